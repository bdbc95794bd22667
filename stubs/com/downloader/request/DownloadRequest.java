// Stand-in for PRDownloader's DownloadRequest (see com/downloader/PRDownloader.java): downloads
// into "<file>.temp" and renames it when complete; listeners run on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadRequest {
    private static final Handler main = new Handler(Looper.getMainLooper());
    public final String url;
    public final String dirPath;
    public final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;
    private int downloadId;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * This stub stores the pause listener but never calls it, because it has no pause operation;
     * in PRDownloader, pause(id) reports through this listener.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id, which PRDownloader.cancel takes. */
    public int start(OnDownloadListener listener) {
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
        PRDownloader.running.put(downloadId, this);
        PRDownloader.executor.execute(() -> run(listener));
        return downloadId;
    }

    public void cancel() {
        cancelled = true;
    }

    private void run(OnDownloadListener listener) {
        PRDownloaderConfig config = PRDownloader.config;
        File file = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
        try {
            new File(dirPath).mkdirs();
            long done = config.databaseEnabled && temp.exists() ? temp.length() : 0L;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            conn.setRequestProperty("User-Agent", config.userAgent);
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if (code >= 400) {
                String message = conn.getResponseMessage();
                finish(() -> listener.onError(new Error(true, false, code, message)));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0L;
            long total = conn.getContentLengthLong() < 0 ? -1L : conn.getContentLengthLong() + done;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (cancelled) break;
                    out.write(buf, 0, n);
                    done += n;
                    final Progress progress = new Progress(done, total);
                    if (onProgressListener != null) main.post(() -> onProgressListener.onProgress(progress));
                }
            }
            if (cancelled) {
                temp.delete();
                finish(() -> { if (onCancelListener != null) onCancelListener.onCancel(); });
                return;
            }
            if (!temp.renameTo(file)) throw new IOException("cannot rename " + temp);
            finish(listener::onDownloadComplete);
        } catch (IOException e) {
            finish(() -> listener.onError(new Error(false, true, 0, e.toString())));
        }
    }

    private void finish(Runnable report) {
        PRDownloader.running.remove(downloadId);
        main.post(report);
    }
}
