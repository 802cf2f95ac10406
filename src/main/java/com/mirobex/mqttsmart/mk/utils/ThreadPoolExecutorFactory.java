/*
 * Lazily builds shared executors: a main-thread executor that posts to a Handler, and three
 * bounded ThreadPoolExecutorProxy pools sized from the CPU count. Each getter uses double-checked
 * creation under the class lock, so the first caller creates the pool and later callers get the
 * same one. In every bounded pool, tasks beyond the running threads and a full queue are dropped
 * without an exception. The two getNew methods build a fresh executor on each call instead.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池的工厂，(单例模式)和判断线程池类型</br>
 *
 */
public class ThreadPoolExecutorFactory {
    /** 主线程池*/
    private static Executor mianThreadPoolExecutorProxy;
    /**普通的线程池*/
    private static ThreadPoolExecutorProxy commonThreadPool;
    /** 下载的线程池*/
    private static ThreadPoolExecutorProxy networkTaskThreadPool;
    /**
     * Small pool capped at two core threads, returned by getAppendThreadPool.
     */
    private static ThreadPoolExecutorProxy appendThreadPool;

    private ThreadPoolExecutorFactory() {

    }

    /** 得到主线程池，避免一直重新创建，造成资源浪费*/
    public static Executor getMianThreadPool() {
        if (mianThreadPoolExecutorProxy == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (mianThreadPoolExecutorProxy == null) {
                    mianThreadPoolExecutorProxy = new MianThreadPoolExecutorProxy();
                }
            }
        }
        return mianThreadPoolExecutorProxy;
    }

    /** 得到常规线程池*/
    public static ThreadPoolExecutorProxy getCommonThreadPool() {
        if (commonThreadPool == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (commonThreadPool == null) {
                    int corePoolSize =  Runtime.getRuntime().availableProcessors();
                    // At most eight, so a ten-core device is treated as eight.
                    corePoolSize = corePoolSize > 8? 8: corePoolSize;
                    int workQueueSize = corePoolSize<< 2;
                    BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(workQueueSize);
                    int maximumPoolSize = corePoolSize << 1;
                    int keepAliveTime = 10;
                    TimeUnit unit = TimeUnit.SECONDS;

                    // maximumPoolSize is passed as the core size and workQueueSize as the maximum:
                    // with 4 CPUs that gives 8 core threads, up to 16 threads and 16 queued tasks.
                    commonThreadPool = new ThreadPoolExecutorProxy(maximumPoolSize, workQueueSize, keepAliveTime, unit, workQueue);
                }
            }
        }
        return commonThreadPool;
    }

    public static ThreadPoolExecutorProxy getNetworkTaskThreadPool() {
        if (networkTaskThreadPool == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (networkTaskThreadPool == null) {
                    // Not capped, unlike the common pool.
                    int corePoolSize =  Runtime.getRuntime().availableProcessors();
                    int workQueueSize = corePoolSize << 2;
                    BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(workQueueSize);
                    int maximumPoolSize = corePoolSize << 3;
                    long keepAliveTime = 10;
                    TimeUnit unit = TimeUnit.SECONDS;

                    // The empty handler drops rejected tasks silently.
                    RejectedExecutionHandler handler = new RejectedExecutionHandler() {

                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        }
                    };

                    // The queue size is passed as the core size: with 4 CPUs that gives 16 core
                    // threads, up to 32 threads and 16 queued tasks.
                    networkTaskThreadPool = new ThreadPoolExecutorProxy(workQueueSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
                }
            }
        }
        return networkTaskThreadPool;
    }

    /**
     * A new executor on every call; the caller must shut it down.
     */
    public static ExecutorService getNewSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService getNewScheduledThreadPool() {
        // Five core threads on a new pool per call.
        return Executors.newScheduledThreadPool(5);
    }

    public static ThreadPoolExecutorProxy getAppendThreadPool() {
        if (appendThreadPool == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (appendThreadPool == null) {
                    int corePoolSize =  Runtime.getRuntime().availableProcessors();
                    // Capped at two: with 4 CPUs that gives 2 core threads, up to 8 threads and 16
                    // queued tasks.
                    corePoolSize = corePoolSize> 2 ? 2 : corePoolSize;
                    int workQueueSize = corePoolSize<< 3;
                    BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(workQueueSize);
                    int maximumPoolSize = corePoolSize << 2;
                    int keepAliveTime = 10;
                    TimeUnit unit = TimeUnit.SECONDS;

                    appendThreadPool = new ThreadPoolExecutorProxy(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
                }
            }
        }
        return appendThreadPool;
    }

    /**
     * 为了切换到主线程，封装了handler来实现切换主线程
     */
    private static class MianThreadPoolExecutorProxy implements Executor {
        /**用主线程的looper新建一个handler，往这个handler发消息，消息就在主线程中执行 */
        private Handler mainThreadHeadler = new Handler(Looper.getMainLooper());
        /**
         * Runs nothing itself; commands queue on the main looper and run there in post order,
         * whichever thread calls execute.
         */
        @Override
        public void execute(Runnable command) {
            mainThreadHeadler.post(command);
        }

    }

}
