/*
 * Plays a local file by its path: opening only checks that the file exists and returns the path,
 * which is also its isSameItem key.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 本地文件播放项
 */
public class FilePlayableItem extends PlayableItem {

    private final String mPath;

    public FilePlayableItem(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    protected String openSource(Context context) throws FileNotFoundException {
        // A null or missing path fails here, and playOnStream reports it as a player error.
        if (mPath == null || !new File(mPath).exists()) {
            throw new FileNotFoundException("文件不存在: " + mPath);
        }
        return mPath;
    }

    @Override
    protected String getSourceKey() {
        return mPath;
    }
}
