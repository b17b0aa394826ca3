// Stand-in for dl7 downloaderlib (com.dl7.downloaderlib): downloads over HttpURLConnection into the configured dir, on worker threads.
package com.dl7.downloaderlib;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dl7.downloaderlib.entity.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class FileDownloader {
    private static final int TIMEOUT_MS = 15000;
    private static final long UPDATE_INTERVAL_MS = 200;

    private static Context sContext;
    private static volatile DownloadConfig sConfig;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static void setConfig(DownloadConfig config) {
        sConfig = config;
    }

    /**
     * Starts downloading fileInfo's url into the download dir. restart = true begins from zero; otherwise a
     * partial file is resumed with a Range request. A url already being downloaded is not started twice:
     * the listener joins the running download and hears its end.
     */
    public static void start(FileInfo fileInfo, DownloadListener listener, boolean restart) {
        fileInfo.setPath(downloadDir());
        synchronized (TASKS) {
            Task running = TASKS.get(fileInfo.getUrl());
            if (running != null) {
                if (!running.listeners.contains(listener)) running.listeners.add(listener);
                running.main.post(() -> listener.onStart(running.info));
                return;
            }
            Task task = new Task(fileInfo, listener, restart);
            TASKS.put(fileInfo.getUrl(), task);
            EXECUTOR.execute(task);
        }
    }

    /** Stops every running download; each reports onStop and keeps its partial file. */
    public static void stopAll() {
        for (Task task : TASKS.values()) {
            task.stopped = true;
        }
    }

    private static String downloadDir() {
        String dir = sConfig != null ? sConfig.getDownloadDir() : null;
        if (dir == null) {
            File base = sContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = (base != null ? base : new File(sContext.getFilesDir(), "download")).getAbsolutePath();
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    private static final class Task implements Runnable {
        final FileInfo info;
        final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
        private final boolean restart;
        final Handler main = new Handler(Looper.getMainLooper());
        volatile boolean stopped;
        private boolean ended;

        Task(FileInfo info, DownloadListener listener, boolean restart) {
            this.info = info;
            this.listeners.add(listener);
            this.restart = restart;
        }

        /** Progress to every listener, on the main thread. */
        private void post(Consumer<DownloadListener> call) {
            main.post(() -> {
                for (DownloadListener l : listeners) call.accept(l);
            });
        }

        /** The download's end, told once: it leaves TASKS first, so a listener may start the url again. */
        private void end(Consumer<DownloadListener> call) {
            synchronized (TASKS) {
                if (ended) return;
                ended = true;
                TASKS.remove(info.getUrl(), this);
            }
            post(call);
        }

        @Override
        public void run() {
            post(l -> l.onStart(info));
            HttpURLConnection conn = null;
            try {
                File dir = new File(info.getPath());
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File target = new File(dir, info.getName());
                if (restart && target.exists() && !target.delete()) {
                    throw new IOException("cannot replace " + target);
                }
                long have = target.exists() ? target.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                boolean append;
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    append = true;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    append = false;
                    have = 0;
                } else if (code == 416 && have > 0) {
                    // The partial file is already the whole file.
                    info.setTotalBytes(have);
                    info.setLoadBytes(have);
                    end(l -> l.onComplete(info));
                    return;
                } else {
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLengthLong();
                info.setTotalBytes(length < 0 ? -1 : have + length);
                info.setLoadBytes(have);
                long lastUpdate = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(target, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (stopped) {
                            end(l -> l.onStop(info));
                            return;
                        }
                        out.write(buf, 0, n);
                        info.setLoadBytes(info.getLoadBytes() + n);
                        long now = System.currentTimeMillis();
                        if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                            lastUpdate = now;
                            post(l -> l.onUpdate(info));
                        }
                    }
                }
                if (info.getTotalBytes() < 0) {
                    info.setTotalBytes(info.getLoadBytes());
                } else if (info.getLoadBytes() != info.getTotalBytes()) {
                    throw new IOException("incomplete: " + info.getLoadBytes() + " of " + info.getTotalBytes() + " bytes");
                }
                end(l -> l.onComplete(info));
            } catch (Exception e) {
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                end(l -> l.onError(info, msg));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
