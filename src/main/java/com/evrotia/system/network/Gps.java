/*
 * Tells whether GPS is switched on by searching the secure list of allowed location providers.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class Gps {
	/**
	 * True when gps is among the allowed location providers.
	 */
	public static boolean isSwitchOpened(Context context) {
		String providers = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The list is comma-separated, e.g. "network,gps", so a substring match finds it; a
		// missing setting counts as off.
		return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
	}
}
