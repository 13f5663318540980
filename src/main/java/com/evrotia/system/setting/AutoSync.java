/*
 * Reads and sets the global automatic-sync switch through static ContentResolver methods. setState
 * returns true whatever the outcome.
 */
package com.evrotia.system.setting;

import android.content.ContentResolver;
import android.content.Context;

public class AutoSync {
	public static boolean isOn(Context context) {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static boolean setState(Context context, boolean isOn) {
		ContentResolver.setMasterSyncAutomatically(isOn);
		return true;
	}
}
