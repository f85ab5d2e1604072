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

	/**
	 * The SDK's servers are written into the code as full URLs. With the system property
	 * "mirivan.sdk.server" set (for example "http://127.0.0.1:8080"), its scheme and host take the
	 * place of the URL's own, so every request goes to that server; without it the URL is kept.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("mirivan.sdk.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[a-z]+://[^/?]+", server.replaceAll("/+$", ""));
	}
}
