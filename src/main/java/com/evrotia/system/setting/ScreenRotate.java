/*
 * Reads and writes the system auto-rotation setting, stored as 1 for on and 0 for off.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;

public class ScreenRotate {
	public static boolean isOn(Context context) {
		// With no default, getInt throws SettingNotFoundException when the setting is absent; that
		// and any other exception are logged and reported as off.
		try {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setState(Context context, boolean isOn) {
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, isOn ? 1 : 0);
	}
}
