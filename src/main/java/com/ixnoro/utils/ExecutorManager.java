/*
 * Runs background work on lazily created java.util.concurrent executors and hands results back to
 * the Android main thread. Each execute method creates its pool on first use, calls
 * IThreadCallback.beforeDoing on the caller's thread, and runs doingBackground on a pool thread.
 * It then posts runOnUIThread through a Handler bound to the main looper. shutdownAll stops every
 * pool, drops pending UI posts and clears that Handler; pool fields stay non-null afterwards, so
 * later submissions reach a shut-down executor and are rejected rather than starting a new pool.
 */
package com.ixnoro.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具:
 * 封装线程 提供统一调用线程池方法（SingleThread ，Cached ， Fixed）
 */
public class ExecutorManager {

    /**
     * Sizes the fixed and scheduled pools as 2n+1 threads, so a device reporting 4 processors gets
     * 9 threads.
     */
    private final int cpu_count = Runtime.getRuntime().availableProcessors();

    private ExecutorService newSingleThreadExecutor; // 总是可以避免内存吃紧的情况，因为该线程池的线程数目是有上限的，默认
    // 只有一个线程，该线程数目是不会增加的。通常该类型用于各种后台任务的管理、回收利用等场景
    private ExecutorService newCachedThreadPool; //
    // 数目极多的线程，该线程池可以提交大量的需要在较短时间内连续完成的后台任务，而内部的回收机制则能保证线程池的缓存线程数目始终有一个最优的数量
    private ExecutorService newFixedThreadPool; //
    // 作用是该线程池可以控制其内部线程的最大数量，当其拥有了最大数量的线程后，新增加的线程就会被暂时阻塞起来，直到有一个已有的线程从阻塞状态返回了，新的线程才有机会被调用
    // 该类型线程池适合于小型应用程序的开发。
    private ScheduledExecutorService newScheduledThreadPool;// 可以延迟或者定时的来完成一个后台任务，而该后台任务完成的载体是一个线程池
    private ScheduledExecutorService newSinglecheduledExecutorService;// 创建一个单线程化的Executor

    /**
     * Bound to the main looper in the constructor and set to null by shutdownAll. The background
     * runnables read it when they finish, not when they are submitted, so work that completes
     * after shutdownAll posts no UI step.
     */
    private Handler handler;

    /**
     * 创建一个单线程化的Executor
     */

    public void executeWithSinglecheduledExecutorService(long initialDelay, long period, final IBackgroundCallback
            callback) {
        // Only doingBackground runs on this executor, once per period; beforeDoing and
        // runOnUIThread are never called here, even for an IThreadCallback.
        if (newSinglecheduledExecutorService == null) {
            newSinglecheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        // Times are in milliseconds: initialDelay 1000 and period 5000 give runs at about 1s, 6s
        // and 11s. A run that overruns the period delays the next one rather than overlapping it.
        // An exception thrown from doingBackground cancels all later runs.
        newSinglecheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.doingBackground();
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Handler uses Looper.getMainLooper(), so the manager can be built on any thread and UI steps
     * still land on the main thread.
     */
    public ExecutorManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 在规定间隔时间重复执行一个内容
     *
     * @param initialDelay
     * @param period
     * @param callback
     */

    public void executeRateTask(long initialDelay, long period, final IBackgroundCallback callback) {
        if (newScheduledThreadPool == null) {
            newScheduledThreadPool = Executors.newScheduledThreadPool(cpu_count * 2 + 1);
        }
        // beforeDoing runs once, on the caller's thread, before the first tick; it is not repeated
        // each period.
        if (callback != null && callback instanceof IThreadCallback)
            ((IThreadCallback) callback).beforeDoing();
        // Every tick runs doingBackground and then posts one runOnUIThread, so a 5000 ms period
        // also yields one UI call per 5 seconds.
        newScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                if (callback != null) callback.doingBackground();
                if (handler != null)
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null && callback instanceof IThreadCallback)
                                ((IThreadCallback) callback).runOnUIThread();
                        }
                    });
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS);

    }

    public void executeWithFixedThreadPool(final IBackgroundCallback callback) {
        if (newFixedThreadPool == null) {
            // Threads are capped at 2n+1; extra tasks wait in the executor's queue until a thread
            // frees up.
            newFixedThreadPool = Executors.newFixedThreadPool(cpu_count * 2 + 1);
        }
        if (callback != null && callback instanceof IThreadCallback)
            ((IThreadCallback) callback).beforeDoing();

        newFixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.doingBackground();
                if (handler != null)
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null && callback instanceof IThreadCallback)
                                ((IThreadCallback) callback).runOnUIThread();
                        }
                    });
            }
        });
    }

    public void executeWithCachedThreadPool(final IBackgroundCallback callback) {
        if (newCachedThreadPool == null) {
            // Creates threads on demand and reuses idle ones, so a burst of short tasks is not
            // queued behind one another.
            newCachedThreadPool = Executors.newCachedThreadPool();
        }
        if (callback != null && callback instanceof IThreadCallback)
            ((IThreadCallback) callback).beforeDoing();
        newCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.doingBackground();
                if (handler != null)
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null && callback instanceof IThreadCallback)
                                ((IThreadCallback) callback).runOnUIThread();
                        }
                    });
            }
        });
    }

    /**
     * @param callback 在后台计算，在callback中处理UI
     */
    public void executeSingleThreadExecutor(final IBackgroundCallback callback) {
        // One worker thread shared with the Runnable overload below, so tasks from both methods
        // run one at a time in submission order.
        if (newSingleThreadExecutor == null) {
            newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        if (callback != null && callback instanceof IThreadCallback) {
            ((IThreadCallback) callback).beforeDoing();
        }
        newSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.doingBackground();
                if (handler != null) {
                    // Posting happens only after doingBackground returns, so runOnUIThread can
                    // read whatever the background step produced.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && callback instanceof IThreadCallback)
                                ((IThreadCallback) callback).runOnUIThread();
                        }
                    });
                }
            }
        });

    }

    /**
     * Plain Runnable variant: no beforeDoing or UI step, but queued on the same single thread as
     * the callback variant.
     */
    public void executeSingleThreadExecutor(final Runnable runnable) {
        if (newSingleThreadExecutor == null) {
            newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        newSingleThreadExecutor.execute(runnable);

    }

    /**
     * 程序退出前需关闭线程池
     */
    public void shutdownAll() {

        // shutdown() lets already queued tasks finish; it does not interrupt running ones.
        if (newSingleThreadExecutor != null && !newSingleThreadExecutor.isShutdown()) {
            newSingleThreadExecutor.shutdown();
        }
        if (newCachedThreadPool != null && !newCachedThreadPool.isShutdown()) {
            newCachedThreadPool.shutdown();
        }
        if (newFixedThreadPool != null && !newFixedThreadPool.isShutdown()) {
            newFixedThreadPool.shutdown();
        }
        if (newScheduledThreadPool != null && !newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool.shutdown();
        }
        if (newSinglecheduledExecutorService != null && !newSinglecheduledExecutorService.isShutdown()) {
            newSinglecheduledExecutorService.shutdown();
        }
        if (handler != null) {
            // A null token removes every pending post on this Handler, including runOnUIThread
            // posts not yet delivered.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * The individual shutdown methods leave the Handler in place, so work still running on other
     * pools keeps posting its UI step.
     */
    public void shutdownSingleThreadExecutor() {
        if (newSingleThreadExecutor != null && !newSingleThreadExecutor.isShutdown()) {
            newSingleThreadExecutor.shutdown();
        }
    }

    public void shutdownCachedThreadPool() {
        if (newCachedThreadPool != null && !newCachedThreadPool.isShutdown()) {
            newCachedThreadPool.shutdown();
        }
    }

    public void shutdownFixedThreadPool() {
        if (newFixedThreadPool != null && !newFixedThreadPool.isShutdown()) {
            newFixedThreadPool.shutdown();
        }
    }

    public void shutdownScheduledThreadPool() {
        if (newScheduledThreadPool != null && !newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool.shutdown();
        }
    }

    public void shutdownSinglecheduledExecutorService() {
        if (newSinglecheduledExecutorService != null && !newSinglecheduledExecutorService.isShutdown()) {
            newSinglecheduledExecutorService.shutdown();
        }
    }

    /**
     * Background-only contract; passing just this interface skips both the before step and the UI
     * step.
     */
    public interface IBackgroundCallback {
        void doingBackground();
    }

    /**
     * beforeDoing runs on the submitting thread, and runOnUIThread runs on the main thread after
     * doingBackground has returned.
     */
    public interface IThreadCallback extends IBackgroundCallback {
        void beforeDoing();

        void runOnUIThread();
    }
}
