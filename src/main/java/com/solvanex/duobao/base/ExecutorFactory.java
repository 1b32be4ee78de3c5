/*
 * Runs background tasks on one shared pool of ten threads. A null task is ignored, and any tasks
 * beyond ten wait in the pool's unbounded queue.
 */
package com.solvanex.duobao.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorFactory {

	private static ExecutorService	EXCUTOR_THREAD_POOL	= Executors.newFixedThreadPool(10);

	private ExecutorFactory() {
	}

	public static void executeThread(Runnable runable) {
		if (runable != null) {
			EXCUTOR_THREAD_POOL.execute(runable);
		}
	}
}
