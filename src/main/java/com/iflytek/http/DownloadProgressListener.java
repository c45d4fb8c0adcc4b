package com.iflytek.http;

/**
 * 铃声下载的回调，在下载线程中调用
 */
public interface DownloadProgressListener {

    /** 已连上服务器，item中已有文件长度 */
    void onDownloadStarted(WebMusicItem item);

    /** item中的已下载大小有更新 */
    void onProgress(WebMusicItem item);

    /** 已下载到文件长度，随后是 onDownloadCompleted */
    void onProgressMax();

    /** 下载失败；cancelled 为 true 表示是调用 cancel 停止的 */
    void onError(boolean cancelled);

    /** 存储卡剩余空间不够放下文件 */
    void onSdcardSpaceError();

    /** 存储卡不可用：保存目录无法建立或写入 */
    void onSdcardInvalid();

    /** 文件已完整保存为 WebDownloader.getMusicCacheFile() */
    void onDownloadCompleted();
}
