/*
 * Runs background tasks on one process-wide pool of three threads, created along with the
 * singleton on the first getInstance call.
 */
package com.veldabex.laundry.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池, shared by the screens for work off the main thread.
 */
public class ThreadPoolManager {
	/**
	 * At most three tasks run at once; further tasks wait in the fixed pool's unbounded queue.
	 */
	private static final int POOL_SIZE = 3;
	private static ThreadPoolManager instance;
	private ExecutorService executor;

	private ThreadPoolManager() {
		executor = Executors.newFixedThreadPool(POOL_SIZE);
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 添加任务: runs the task on one of the pool's threads.
	 */
	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
