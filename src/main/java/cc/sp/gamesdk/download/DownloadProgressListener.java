/*
 * Single callback that receives a download's total size and its bytes so far.
 */
package cc.sp.gamesdk.download;

/**
 * 下载进度回调，在主线程上调用；max等于current时下载完成。
 */
public interface DownloadProgressListener {
    void onDownloadSize(int max, int current);
}
