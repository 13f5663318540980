/*
 * Reads battery state from the last sticky ACTION_BATTERY_CHANGED broadcast, which both public
 * methods fetch afresh through getBatteryIntent; with no such broadcast yet they return 0 and
 * BATTERY_STATUS_UNKNOWN.
 */
package com.evrotia.system.hardware;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {
	/**
	 * level * 100 / scale of the sticky battery broadcast; 0 while there is none.
	 */
	public static int getLevelPercent(Context context) {
		Intent battery = getBatteryIntent(context);
		if (battery == null) {
			return 0;
		}
		// A missing level counts as 0 and a missing scale as 100, so an intent without extras
		// gives 0 percent.
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division truncates: level 45 of scale 50 gives 4500 / 50 = 90.
		return level * 100 / scale;
	}

	/**
	 * One of BatteryManager's BATTERY_STATUS_* values.
	 */
	public static int getDischargingStatus(Context context) {
		Intent battery = getBatteryIntent(context);
		if (battery == null) {
			return BatteryManager.BATTERY_STATUS_UNKNOWN;
		}
		return battery.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
	}

	private static Intent getBatteryIntent(Context context) {
		// A null receiver registers nothing; the call only returns the current sticky intent, or
		// null.
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
}
