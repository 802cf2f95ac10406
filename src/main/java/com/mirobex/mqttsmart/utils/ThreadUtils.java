/*
 * Gives callers three places to run a Runnable. The single worker made with the singleton runs
 * tasks one after another in the order they were sent. The factory's common pool may run them in
 * parallel. The main thread runs them either through the factory's main-thread executor or, after
 * a delay, through a Handler on the main looper.
 */
package com.mirobex.mqttsmart.utils;

import android.os.Handler;
import android.os.Looper;

import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;

import java.util.concurrent.ExecutorService;

/**
 * Runs work off the main thread (in order on one worker, or in the common pool) and back on it.
 */
public class ThreadUtils {
    private static final ThreadUtils ins = new ThreadUtils();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Every caller of runSingleThread shares this one worker and its queue, so a slow task delays
     * all later ones.
     */
    private final ExecutorService single = ThreadPoolExecutorFactory.getNewSingleThreadExecutor();

    public static ThreadUtils getIns() {
        return ins;
    }

    public void runSingleThread(Runnable task) {
        single.execute(task);
    }

    public void runThread(Runnable task) {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(task);
    }

    public void runOnMainThread(Runnable task) {
        ThreadPoolExecutorFactory.getMianThreadPool().execute(task);
    }

    public void runOnMainThread(Runnable task, long delayMs) {
        // delayMs counts from this call; a delay of 0 or less still posts the task to the main
        // queue instead of running it here.
        MAIN.postDelayed(task, delayMs);
    }
}
