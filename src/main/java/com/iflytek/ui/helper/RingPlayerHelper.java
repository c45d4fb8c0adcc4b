package com.iflytek.ui.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 铃声相关的新提示和变化标记：我的页的制作、喜欢、下载、铃声秀新提示，消息数，铃声管理各页的
 * 红点，求铃变化等。getPreferences() 中的开关由 save() 保存在客户端目录的文件里。
 */
public class RingPlayerHelper {

    private static final String PREFS_FILE = "newtip.properties";

    private static RingPlayerHelper sInstance;

    /** 求铃有变化 */
    public boolean askChanged;

    public boolean makeNew;
    public boolean loveNew;
    /** 下载完成了新铃声，本地铃声和下载列表需要刷新 */
    public boolean downloadNew;
    public boolean ringShowNew;

    public boolean diyTip;
    public boolean colorRingTip;
    public boolean enjoyTip;
    public int tipIndex;

    public int messageCount;
    public int loveNewCount;
    public int friendsDynamicCount;
    public boolean hasNewDynamic;

    public String colorRingTitle;
    public Object pendingItem;
    public boolean mReleasing;

    private boolean mPrevLiked;

    private Preferences mPreferences;

    public static synchronized RingPlayerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RingPlayerHelper();
        }
        return sInstance;
    }

    public static void clearColorRingTip() {
        getInstance().colorRingTip = false;
    }

    public synchronized Preferences getPreferences() {
        if (mPreferences == null) {
            mPreferences = new Preferences(new File(CacheDirHelper.APP_DIR, PREFS_FILE));
        }
        return mPreferences;
    }

    public void save() {
        getPreferences().store();
    }

    /** 来电秀入口还没打开过 */
    public boolean isCallShowNew() {
        return getPreferences().getBoolean("callshow", true);
    }

    public boolean hasNewTip() {
        return makeNew || loveNew || downloadNew || ringShowNew || hasNewMessage();
    }

    public boolean hasNewMessage() {
        return messageCount > 0;
    }

    public boolean hasNewAsk() {
        return askChanged;
    }

    /** 设置未读消息数，save为true时同时保存开关 */
    public void setMessageCount(int count, boolean save) {
        messageCount = count;
        if (save) {
            save();
        }
    }

    public void setLoveNew(boolean isNew) {
        loveNew = isNew;
        if (!isNew) {
            loveNewCount = 0;
        }
    }

    /** 改喜欢之前的喜欢状态 */
    public void setPrevLiked(boolean liked) {
        mPrevLiked = liked;
    }

    /**
     * 一首铃声的喜欢状态变为liked：新喜欢的铃声计入喜欢的新提示和铃声管理的喜欢红点，取消喜欢则
     * 从新提示中减去。
     */
    public void setLiked(boolean liked) {
        if (liked && !mPrevLiked) {
            loveNewCount++;
            loveNew = true;
            enjoyTip = true;
        } else if (!liked && mPrevLiked && loveNewCount > 0) {
            loveNewCount--;
            loveNew = loveNewCount > 0;
        }
        mPrevLiked = liked;
    }

    /** 是否有等待处理的条目 */
    public static boolean isPending() {
        return getInstance().pendingItem != null;
    }

    /** 结束发布状态，提示位置回到 index；save 时保存开关 */
    public void release(int index, boolean save) {
        mReleasing = false;
        tipIndex = index;
        if (save) {
            save();
        }
    }

    /** 注销：清除所有提示 */
    public void clear() {
        askChanged = false;
        makeNew = false;
        loveNew = false;
        downloadNew = false;
        ringShowNew = false;
        diyTip = false;
        colorRingTip = false;
        enjoyTip = false;
        tipIndex = 0;
        messageCount = 0;
        loveNewCount = 0;
        friendsDynamicCount = 0;
        hasNewDynamic = false;
        colorRingTitle = null;
        pendingItem = null;
        mPrevLiked = false;
    }

    /** 保存在文件中的开关 */
    public static class Preferences {

        private final File mFile;

        private final Properties mProps = new Properties();

        Preferences(File file) {
            mFile = file;
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        mProps.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    mProps.clear();
                }
            }
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        final boolean getBoolean(String key, boolean defValue) {
            String value = mProps.getProperty(key);
            return value == null ? defValue : Boolean.parseBoolean(value);
        }

        public void putBoolean(String key, boolean value) {
            mProps.setProperty(key, String.valueOf(value));
        }

        final void store() {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try {
                OutputStream out = new FileOutputStream(mFile);
                try {
                    mProps.store(out, null);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // the switches stay in memory until the next save
            }
        }
    }
}
