/*
 * Holds one process-wide flag that switches on the SDK's debug logging.
 */
package com.obvivex.analyticssdk.entry;

public class BaseConfig {

	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean d) {
		debug = d;
	}
}
