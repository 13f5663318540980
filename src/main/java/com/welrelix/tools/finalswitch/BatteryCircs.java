/*
 * Holds candidate component names for the system battery-usage screen; a caller builds one
 * instance with the public constructor and walks its list in order.
 */
package com.welrelix.tools.finalswitch;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery-usage screens of the system settings app, in the order they are tried.
 */
public class BatteryCircs {

	/**
	 * Filled only by the public constructor; the entries, built by the private constructor, leave
	 * their own list null.
	 */
	public List<BatteryCircs> list;

	private String mPackageName;
	private String mTotalName;
	private boolean mHasCat;

	/**
	 * The instance made here keeps null names and false in its own fields; only its list entries
	 * carry data.
	 */
	public BatteryCircs() {
		list = new ArrayList<BatteryCircs>();
		list.add(new BatteryCircs("com.android.settings",
				"com.android.settings.Settings$PowerUsageSummaryActivity", false));
		list.add(new BatteryCircs("com.android.settings",
				"com.android.settings.fuelgauge.PowerUsageSummary", false));
		list.add(new BatteryCircs("com.android.settings",
				"com.android.settings.BatteryInfo", false));
	}

	private BatteryCircs(String packageName, String totalName, boolean hasCat) {
		mPackageName = packageName;
		mTotalName = totalName;
		mHasCat = hasCat;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getTotalName() {
		return mTotalName;
	}

	public boolean isHasCat() {
		return mHasCat;
	}
}
