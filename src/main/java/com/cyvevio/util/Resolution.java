/*
 * Reads the display metrics of the context's resources: density scales dp to px (at 2.0, 48dp is
 * 96px), while width and height are in pixels.
 */
package com.cyvevio.util;

import android.content.Context;

/**
 * 화면 해상도 정보
 */
public class Resolution {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
