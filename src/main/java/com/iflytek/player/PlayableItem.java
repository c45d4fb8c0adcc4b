package com.iflytek.player;

import android.content.Context;

import java.io.IOException;

/**
 * 可播放的数据项：本地文件、网络地址或PCM文件
 */
public abstract class PlayableItem {

    /** 开始播放的位置（毫秒） */
    protected int mStartTime = 0;

    protected int mCategory = 0;

    /**
     * Opens the source for MediaPlayer: a path or a URL. Runs on the player's thread before
     * preparing, so it may do file work.
     */
    protected abstract String openSource(Context context) throws IOException;

    /** The source that identifies this item, compared by isSameItem. */
    protected abstract String getSourceKey();

    public boolean isSameItem(PlayableItem other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        String key = getSourceKey();
        return key != null && key.equals(other.getSourceKey());
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setCategory(int category) {
        mCategory = category;
    }
}
