/*
 * Reads and writes the system airplane-mode setting, where only a stored 1 means on and a missing
 * setting reads as off. setMode writes 1 or 0, then broadcasts the change.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneMode {
	public static boolean isInMode(Context context) {
		int mode = Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		return mode == 1;
	}

	@SuppressWarnings("deprecation")
	public static boolean setMode(Context context, boolean isInAirplane) {
		boolean ret = Settings.System
				.putInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON,
						isInAirplane ? 1 : 0);
		// The broadcast is sent even when putInt fails; the returned value reflects only the
		// write.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", isInAirplane);
		context.sendBroadcast(intent);
		return ret;
	}
}
