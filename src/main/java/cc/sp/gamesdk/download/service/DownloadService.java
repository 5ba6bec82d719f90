/*
 * Bound service that runs one DownloadTask thread per URL and tracks it in mTasks, so a repeated
 * download call for the same URL only swaps the listener. Each task resumes from the current file
 * length with an HTTP Range request, writes through a RandomAccessFile and records progress rows
 * in FileService. Progress is posted to the main looper and delivered to whatever listener is
 * registered for the URL at that moment, so a screen can detach and reattach without stopping the
 * transfer. Clients reach the instance through DownloadBinder.getService after binding.
 */
package cc.sp.gamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cc.sp.gamesdk.download.DownloadProgressListener;
import cc.sp.gamesdk.download.dao.FileService;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.MD5;

/**
 * 游戏下载服务：每个地址一个下载线程，用HttpURLConnection写入文件，中断后按Range续传；
 * 进度记入FileService，并在主线程上报给该地址当前的监听（监听里有界面更新、安装和统计请求）。
 */
public class DownloadService extends Service {

    private final DownloadBinder mBinder = new DownloadBinder();
    /**
     * Both maps are written from the main thread and read or cleared from download threads;
     * ConcurrentHashMap rejects null keys and values, which is why the listener setter checks for
     * null.
     */
    private final Map<String, DownloadProgressListener> mListeners = new ConcurrentHashMap<String, DownloadProgressListener>();
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Handler on the main looper, so report delivers listener callbacks on the UI thread whichever
     * thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FileService mFileService;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFileService = new FileService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Cancelling only sets a flag; each thread stops after its current read, and its finally
        // block still saves a paused row.
        for (DownloadTask task : mTasks.values()) {
            task.cancel();
        }
        super.onDestroy();
    }

    public void setDownloadProgressListener(String url, DownloadProgressListener listener) {
        if (url != null && listener != null) {
            mListeners.put(url, listener);
        }
    }

    public void removeDownloadProgressListener(String url) {
        if (url != null) {
            mListeners.remove(url);
        }
    }

    /**
     * 开始或继续下载；saveDir为null时保存到外部存储的SPSDK目录。
     */
    public void download(String url, DownloadProgressListener listener, String saveDir) {
        // The listener is replaced even when the URL is already downloading, so a reopened screen
        // picks up later progress.
        setDownloadProgressListener(url, listener);
        // An entry means a thread is running; it leaves the map only in that thread's finally
        // block.
        if (mTasks.containsKey(url)) {
            return;
        }
        File dir = saveDir != null ? new File(saveDir) : new File(Environment.getExternalStorageDirectory(), Constant.SAVE_DIR);
        String name = Uri.parse(url).getLastPathSegment();
        DownloadTask task = new DownloadTask(url, new File(dir, TextUtils.isEmpty(name) ? MD5.getMD5(url) : name));
        // Registered before start, so a second call arriving while the thread spins up already
        // sees the task.
        mTasks.put(url, task);
        task.start();
    }

    /**
     * No task for the URL makes this a no-op; the stored state is written by the thread itself.
     */
    public void stopDownload(String url) {
        DownloadTask task = mTasks.get(url);
        if (task != null) {
            task.cancel();
        }
    }

    private class DownloadTask extends Thread {
        private final String url;
        private final File file;
        /**
         * volatile because cancel runs on a different thread from run's read loop.
         */
        private volatile boolean cancelled;
        /**
         * Byte counts are held as int, and file.length() is cast down, so lengths must fit in an
         * int.
         */
        private int done;
        private int total;

        DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        /** 停止：下载线程读完当前一块后结束。 */
        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            int state = FileService.STATE_PAUSED;
            try {
                file.getParentFile().mkdirs();
                // The resume point is the bytes already on disk, not the stored downloaded column.
                done = (int) file.length();
                total = mFileService.getDownloadLength(url)[1];
                // Already complete on disk (e.g. stored total 5000, file 5000 bytes): return skips
                // the network, and finally still saves STATE_FINISHED and reports once.
                if (total > 0 && done == total) {
                    state = FileService.STATE_FINISHED;
                    return;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Only a partial file asks for a range, e.g. done=4096 sends "bytes=4096-".
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // HTTP errors go to the catch, leaving the row paused with the bytes already kept.
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                // A server that ignores Range answers 200 with the whole body, so writing restarts
                // at zero and setLength below truncates the file.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                int length = conn.getContentLength();
                // A partial reply's Content-Length counts only the rest, e.g. 4096 on disk plus
                // 6000 remaining gives 10096; an unknown length (-1) leaves total 0.
                total = length < 0 ? 0 : done + length;
                mFileService.save(url, file.getPath(), done, total, FileService.STATE_DOWNLOADING);
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                // n lives outside the loop so the completion check can tell end of stream (-1)
                // from a cancel.
                int n = 0;
                try {
                    // "rw" creates a missing file; setLength(done) drops any stale bytes past the
                    // resume point.
                    out.setLength(done);
                    out.seek(done);
                    InputStream in = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int lastPercent = -1;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Whole percent computed in long so 100*done cannot overflow, e.g. 5048 of
                        // 10096 gives 50; -1 when total is unknown.
                        int percent = total > 0 ? (int) (100L * done / total) : -1;
                        // Saves and reports only when the percent changes, about 100 times at
                        // most; done < total leaves the last chunk to the finished path, and with
                        // total 0 nothing is reported mid-download.
                        if (percent != lastPercent && done < total) {
                            lastPercent = percent;
                            mFileService.save(url, file.getPath(), done, total, FileService.STATE_DOWNLOADING);
                            report();
                        }
                    }
                    in.close();
                } finally {
                    out.close();
                }
                // 读到结尾才算完成；长度未知时以实际长度为准
                if (n == -1 && (length < 0 || done == total)) {
                    total = done;
                    state = FileService.STATE_FINISHED;
                }
            } catch (Exception e) {
                // 网络中断或被停止：保留已下载部分，下次续传
            } finally {
                // Runs on every exit, including the early finished return, so the URL can be
                // downloaded again.
                mTasks.remove(url);
                // The stored total is never below done; with an unknown length it becomes the
                // bytes received.
                mFileService.save(url, file.getPath(), done, Math.max(total, done), state);
                // Only completion is reported here; a pause or failure reaches the listener only
                // through the last in-loop report.
                if (state == FileService.STATE_FINISHED) {
                    report();
                }
            }
        }

        private void report() {
            // Copies are taken now because done and total keep changing on the download thread
            // before the posted Runnable runs.
            final int max = total, current = done;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is looked up at delivery time, so one removed in the meantime
                    // receives nothing.
                    DownloadProgressListener listener = mListeners.get(url);
                    if (listener != null) {
                        listener.onDownloadSize(max, current);
                    }
                }
            });
        }
    }
}
