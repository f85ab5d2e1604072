package com.mirivan.gamesdk.api.util;

/**
 * The screen's size and density, as the screens record them, and dip to pixel conversion.
 */
public class DisplayUtil {
	public static int Winwidth;
	public static int Winheight;
	private static float density = 1f;
	private static float scaledDensity = 1f;

	public static void setDensity(float d) {
		density = d;
	}

	public static void setScaledDensity(float d) {
		scaledDensity = d;
	}

	public static void setWinSize(int width, int height) {
		Winwidth = width;
		Winheight = height;
	}

	public static int dip2px(int dip) {
		return (int) (dip * density + 0.5f);
	}
}
