/*
 * Plays a network address directly: openSource does no I/O and returns the url, which is also its
 * isSameItem key. A temp path set before play makes PlayerService download the same address to
 * that path.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;

/**
 * 网络地址播放项。设置了临时路径时，播放的同时把音频数据保存到该路径，保存完成后播放器发出
 * com.iflytek.ringdiy.streamdata_end 广播。
 */
public class UrlPlayableItem extends PlayableItem {

    public final String url;

    /**
     * Null means no copy is saved.
     */
    private String mTempPath;

    public UrlPlayableItem(String url) {
        this.url = url;
    }

    public void setTempPath(String tempPath) {
        mTempPath = tempPath;
    }

    public String getTempPath() {
        return mTempPath;
    }

    @Override
    protected String openSource(Context context) {
        return url;
    }

    @Override
    protected String getSourceKey() {
        return url;
    }
}
