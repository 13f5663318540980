/*
 * Reads display metrics from the context's resources to give screen size in pixels, and in inches
 * by dividing pixels by the physical dots per inch on each axis.
 */
package com.evrotia.system.hardware;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DeviceScreen {

	/**
	 * 获取当前手机屏的水平像素(px)
	 *
	 * @param context
	 *            上下文
	 */
	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取当前手机屏的垂直像素(px)
	 *
	 * @param context
	 *            上下文
	 */
	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取当前手机宽度对应的寸数
	 *
	 * @param context
	 *            上下文
	 */
	public static double getWidthInchs(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 1080 px wide at an xdpi of 400 gives 2.7 inches.
		return (double) dm.widthPixels / dm.xdpi;
	}

	/**
	 * 获取当前手机高度对应的寸数
	 *
	 * @param context
	 *            上下文
	 */
	public static double getHeightInchs(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (double) dm.heightPixels / dm.ydpi;
	}

	/**
	 * 获取当前手机面积对应的寸数
	 *
	 * @param context
	 *            上下文
	 */
	public static double getAreaSquareInchs(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 1080 by 1920 px at 400 dpi on both axes gives 2073600 / 160000 ≈ 12.96 square
		// inches.
		return (double) (dm.widthPixels * dm.heightPixels) / (dm.xdpi * dm.ydpi);
	}
}
