/*
 * Reads and writes the system haptic-feedback setting, where any nonzero stored value counts as on
 * and a missing setting reads as off. setState stores 1 or 0 and returns putInt's success flag.
 */
package com.evrotia.system.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class HapticFeedback {
	public static boolean isOn(Context context) {
		int isOn = Settings.System.getInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		return isOn != 0;
	}

	public static boolean setState(Context context, boolean isOn) {
		ContentResolver cr = context.getContentResolver();
		if (isOn)
			return Settings.System.putInt(cr,
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		else
			return Settings.System.putInt(cr,
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
	}
}
