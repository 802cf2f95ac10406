/*
 * ThreadPoolExecutor subclass whose overridden methods only call the superclass. The five-argument
 * constructor, taking an int keep-alive, supplies DiscardPolicy, so tasks rejected once the queue
 * and threads are full are dropped without an exception; the six-argument form takes a custom
 * handler.
 */
package com.mirobex.mqttsmart.mk.utils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorProxy extends ThreadPoolExecutor {

	public ThreadPoolExecutorProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	public ThreadPoolExecutorProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue) {
		// A long keep-alive needs a handler, since only the int overload fills one in.
		this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new DiscardPolicy());
	}

	@Override
	public void shutdown() {
		super.shutdown();
	}

	@Override
	public void execute(Runnable command) {
		super.execute(command);
	}

	@Override
	public long getTaskCount() {
		return super.getTaskCount();
	}

	@Override
	public boolean isShutdown() {
		return super.isShutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		return super.shutdownNow();
	}

}
