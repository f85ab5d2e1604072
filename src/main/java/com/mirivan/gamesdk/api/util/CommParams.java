package com.mirivan.gamesdk.api.util;

/**
 * Values the SDK shares between its requests and screens.
 */
public class CommParams {
	/** The device id sent (hashed) in every request's User-Agent; filled on first use. */
	public static String UUID;
	/** The channel from the manifest's UMENG_CHANNEL meta-data; filled on first use. */
	public static String UMENG_CHANNEL;
	/** True while the user-center screen is shown. */
	public static boolean USERINFO_STATE = false;
}
