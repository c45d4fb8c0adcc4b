/*
 * Holds the state of one audio download: the file name, total length, bytes received so far,
 * source URL, progress value, completion flag and an arbitrary tag. The download URL passes
 * through UrlHelper before it is stored. Completion is judged by comparing the received size with
 * the total length.
 */
package com.iflytek.http;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.utility.LogUtil;

import java.io.Serializable;

/**
 * 功能：下载音频的数据项
 */
public class WebMusicItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable when the class changes in compatible
     * ways.
     */
    private static final long serialVersionUID = 3153402040240486842L;

    private String mFileName;
    private int mFileLength;
    private int mCurrentDownloadingSize;
    private String mFileDownloadUrl;
    private double mDownloadProgress;
    private Object mTag;
    public boolean mCompleted;

    public static final String CONFIG_FILE_NAME = "save.properties";

    public WebMusicItem() {
        mCompleted = false;
        // Names start from this prefix; mDownloadProgress keeps its default of 0.0 and mTag stays
        // null.
        mFileName = "RingDiy_";
        mFileLength = 0;
        mCurrentDownloadingSize = 0;
        mFileDownloadUrl = "";
    }

    /**
     * Copies every field except mTag, so a copy starts without a tag; the strings are shared,
     * which is harmless because they are immutable.
     */
    public WebMusicItem(WebMusicItem other) {
        this.mFileName = other.mFileName;
        this.mFileLength = other.mFileLength;
        this.mCurrentDownloadingSize = other.mCurrentDownloadingSize;
        this.mFileDownloadUrl = other.mFileDownloadUrl;
        this.mDownloadProgress = other.mDownloadProgress;
        this.mCompleted = other.mCompleted;
    }

    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String pFileName) {
        mFileName = pFileName;
    }

    public int getFileLength() {
        return mFileLength;
    }

    public void setFileLength(int pFileLength) {
        mFileLength = pFileLength;
    }

    public int getCurrentDownloadingSize() {
        return mCurrentDownloadingSize;
    }

    public void setCurrentDownloadingSize(int pCurrentDownloadingSize) {
        mCurrentDownloadingSize = pCurrentDownloadingSize;
    }

    public String getFileDownloadUrl() {
        return mFileDownloadUrl;
    }

    public void setFileDownloadUrl(String pFileDownloadUrl) {

        // The stored value is the URL returned by UrlHelper.getPlayUrl, so getFileDownloadUrl may
        // return something other than the argument, while the log records the raw argument.
        mFileDownloadUrl = UrlHelper.getPlayUrl(
                MyApplication.getInstance(), pFileDownloadUrl);
        LogUtil.log("kuyin", "设置音频下载地址：" + pFileDownloadUrl);
    }

    public boolean isDownloaded() {
        // Exact equality decides completion: a length of 5000 with 5000 bytes received gives true,
        // and a new item (0 and 0) also reports true before a length is set.
        return mCurrentDownloadingSize == mFileLength;
    }
}
