/*
 * Thin helpers over WifiManager and ConnectivityManager. Five predicates each compare the radio
 * state with one WifiManager state constant, and isWifiConnected checks the active network. Two
 * readers report the signal level and link speed of the current connection, and setState toggles
 * the radio. Each call fetches its service afresh, so nothing is cached. The readers,
 * isWifiConnected and setState catch exceptions and fall back to 0 or false, while the five state
 * predicates don't catch.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Wifi {
	/**
	 * Number of buckets passed to calculateSignalLevel, so levels run from 0 to 4.
	 */
	public static final int MAX_WIFI_RSSI = 5;

	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	public static boolean isWifiEnabling(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
	}

	public static boolean isWifiDisabled(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
	}

	public static boolean isWifiDisabling(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
	}

	public static boolean isWifiUnknown(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN;
	}

	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A null service or any exception ends at the final return false.
			if (connectivity != null) {
				NetworkInfo currNetInfo = connectivity.getActiveNetworkInfo();
				// Only the active network counts.
				return (currNetInfo != null) && currNetInfo.isConnected()
						&& (currNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static int getWifiSignalLevel(Context context) {
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wm.getConnectionInfo();
			if (wInfo != null) {
				// The bucket is 0 to 4, and 0 is also the fallback on error, so a 0 can't tell the
				// weakest signal from a failure.
				return WifiManager.calculateSignalLevel(wInfo.getRssi(),
						MAX_WIFI_RSSI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取WIFI当前链接速度
	 * */
	public static int getWifiLinkSpeed(Context context) {
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wm.getConnectionInfo();
			if (wInfo != null) {
				// Link speed is in Mbps as WifiInfo reports it, and 0 is returned when there is no
				// info or an exception occurs.
				return wInfo.getLinkSpeed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static boolean setState(Context context, boolean isOn) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean isSucc = true;
		try {
			// setWifiEnabled's own result is returned, and any exception turns into false.
			isSucc = wm.setWifiEnabled(isOn);
		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
		}
		return isSucc;
	}
}
