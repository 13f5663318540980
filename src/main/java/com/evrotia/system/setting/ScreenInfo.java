/*
 * Reads the brightness mode, brightness level and screen-off timeout straight from system settings
 * on every call, with a fallback when a setting is absent.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;

public class ScreenInfo {
	public static boolean isAutoBrightness(Context context) {
		// A missing mode counts as manual, so only an explicit automatic value gives true.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static int getBrightness(Context context) {
		// Gives 0 when unset, otherwise the raw stored level, e.g. 80.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	/**
	 * The screen-off timeout in milliseconds.
	 */
	public static int getLightTimeout(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}
}
