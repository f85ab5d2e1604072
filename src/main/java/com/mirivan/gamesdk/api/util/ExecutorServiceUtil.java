package com.mirivan.gamesdk.api.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool the SDK's requests run on.
 */
public class ExecutorServiceUtil {
	private static ExecutorService mExecutor;

	public static synchronized ExecutorService getInstance() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(5);
		}
		return mExecutor;
	}
}
