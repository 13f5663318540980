/*
 * Reads and switches Wi-Fi access-point (hotspot) mode by calling WifiManager's hotspot methods
 * through reflection. initMethods scans WifiManager's public methods once and caches the ones
 * named isWifiApEnabled, setWifiApEnabled, getWifiApConfiguration and getWifiApState in static
 * fields. isOn and setState both call it first, and any method it didn't find stays null and its
 * call is skipped. setState fetches the current hotspot configuration and passes it with the
 * requested state to setWifiApEnabled. Both public entry points return false on API 7 and below.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public class WifiHotSpot {
	/**
	 * Two groups of state codes, _ORIGINAL and _14; setState treats the failure value of either
	 * group as failed.
	 */
	public static final int WIFI_AP_STATE_FAILED_ORIGINAL = 4;
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	public static final int WIFI_AP_STATE_DISABLING_ORIGINAL = 0;
	public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";
	public static final int WIFI_AP_STATE_ENABLED_ORIGINAL = 3;
	public static final int WIFI_AP_STATE_ENABLING_ORIGINAL = 2;
	public static final int WIFI_AP_STATE_DISABLED_ORIGINAL = 1;
	
	
	public static final int WIFI_AP_STATE_FAILED_14 = 14;
	public static final int WIFI_AP_STATE_ENABLED_14 = 13;
	public static final int WIFI_AP_STATE_ENABLING_14 = 12;
	public static final int WIFI_AP_STATE_DISABLED_14 = 11;
	public static final int WIFI_AP_STATE_DISABLING_14 = 10;
	
	
	/**
	 * Set after the first scan; later calls reuse the cached Methods without scanning again, even
	 * when given a different WifiManager.
	 */
	private static boolean mIsInited = false;
	private static Method isWifiApEnabled = null;
	private static Method setWifiApEnabled = null;
	private static Method getWifiApConfiguration = null;
	private static Method getWifiApState = null;
	

	public static boolean isOn(Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return false;
		}

		boolean on = false;
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// initMethods returning true doesn't mean isWifiApEnabled was found, so it is null-checked
		// separately; a failed invoke leaves on as false.
		if (!initMethods(wm) || isWifiApEnabled == null) {
			return on;
		}

		try {
			on = (Boolean) isWifiApEnabled.invoke(wm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return on;
	}

	public static boolean isWifiOn(WifiManager wm) {
		int state = wm.getWifiState();
		// ENABLING counts as on, so a radio that is still starting already blocks the hotspot in
		// setState.
		return (state == WifiManager.WIFI_STATE_ENABLED)
				|| (state == WifiManager.WIFI_STATE_ENABLING);
	}

	/**
	 * 设置热点状态。打开热点时，若WIFI已打开或正在打开，则不作处理。
	 * 
	 * @param context
	 *            上下文对象
	 * @param isOn
	 *            热点状态，true为打开，false为关闭
	 */
	public static boolean setState(Context context, boolean isOn) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return false; // API2.1及以下的版本，不支持AP模式
		}

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The result is ignored: if nothing was found, turning on returns false through the
		// getWifiApState null check, while turning off skips the call and still returns true.
		initMethods(wm);
		// wc is null when getWifiApConfiguration is missing or throws, and it is passed on as is.
		WifiConfiguration wc = getWifiConfiguration(wm);
		Object[] para = new Object[]{wc, isOn};

		if (isOn) {
			if (Wifi.isWifiEnabled(context) || Wifi.isWifiEnabling(context) || getWifiApState == null) {
				return false;
			}
			int wifiApState = getWifiApState(wm);
			// 不同机型，原生方法返回的失败状态值不一样，这里进行兼容
			if (wifiApState != WIFI_AP_STATE_FAILED_14 && wifiApState != WIFI_AP_STATE_FAILED_ORIGINAL) {
				try {
					// setWifiApEnabled's return value is never inspected, so true from setState
					// means only that no exception was thrown.
					if (setWifiApEnabled != null) {
						setWifiApEnabled.invoke(wm, para);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}

		} else {
			try {
				if (setWifiApEnabled != null) {
					setWifiApEnabled.invoke(wm, para);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			
		}
		
		return true;
	}

	private static boolean initMethods(WifiManager wm) {
		if (mIsInited) {
			return true;
		}
		if (wm == null) {
			return false;
		}
		// getMethods includes inherited public methods, and matching is by name only, so among
		// overloads the last one listed wins.
		Method[] mArray = wm.getClass().getMethods();
		if (mArray == null) {
			return false;
		}
		int len = mArray.length;
		for (int i = 0; i < len; i++) {
			Method m = mArray[i];
			if (m.getName().equals("isWifiApEnabled")) {
				isWifiApEnabled = m;
			} else if (m.getName().equals("setWifiApEnabled")) {
				setWifiApEnabled = m;
			} else if (m.getName().equals("getWifiApConfiguration")) {
				getWifiApConfiguration = m;
			} else if (m.getName().equals("getWifiApState")) {
				getWifiApState = m;
			}
		}
		// Marked done even if none of the four names matched.
		mIsInited = true;
		return true;
	}
	/**
	 * Returns null when the method is missing or the call throws.
	 */
	private static WifiConfiguration getWifiConfiguration(WifiManager wm) {
		WifiConfiguration wc = null;
		try {
			if (getWifiApConfiguration != null) {
				wc = (WifiConfiguration) getWifiApConfiguration.invoke(wm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wc;
	}

	/**
	 * The same reflective query as isOn but without the version check or initMethods, so it
	 * returns false until the cache has been filled.
	 */
	private boolean isWifiApEnabled(WifiManager wm) {
		
		try {
			if (isWifiApEnabled != null) {
				return (Boolean)isWifiApEnabled.invoke(wm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	 
	/**
	 * Errors map to FAILED_14, so setState then skips enabling and returns false.
	 */
	private static int getWifiApState(WifiManager wm) {
		try {
			if (getWifiApState != null) {
				return (Integer)getWifiApState.invoke(wm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WifiHotSpot.WIFI_AP_STATE_FAILED_14;
		
	}

}
