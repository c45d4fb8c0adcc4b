package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.ui.AppContext;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.XmlConvertible;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a config as XML to a file of the app's private files folder (run on the cache worker).
 * Nothing is written when the config gives no XML, so a failed conversion never empties the file.
 */
public class SaveConfigTask implements Runnable {

    /** The only place a config is saved to: the app's private files folder. */
    public static final int TYPE_PRIVATE_FILE = 1;

    private final int mType;
    private final String mFileName;
    private final XmlConvertible mConfig;

    public SaveConfigTask(int type, String fileName, XmlConvertible config) {
        mType = type;
        mFileName = fileName;
        mConfig = config;
    }

    @Override
    public void run() {
        Context context = AppContext.getInstance().getContext();
        if (mType != TYPE_PRIVATE_FILE || context == null || mConfig == null) {
            return;
        }
        String xml = mConfig.toXML();
        if (xml == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
            out.write(xml.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeQuietly(out);
        }
    }
}
