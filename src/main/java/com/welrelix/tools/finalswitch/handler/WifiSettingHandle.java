/*
 * Toggles Wi-Fi and the portable hotspot and broadcasts their states as status codes 0 (off), 1
 * (on) or 2 (unknown, in progress or failed). The constructor registers WiFiStateReceiver for
 * Wi-Fi and hotspot state changes. It also looks up WifiManager's hotspot methods by name through
 * reflection; each reflective call is skipped when its method was not found and falls back to a
 * default result. Hotspot state codes are read as 1/3/4 up to Jelly Bean and as 11/13/14 after it,
 * so broadcasting and toggling branch on the SDK level. The receiver stays registered until delete
 * is called.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.welrelix.tools.finalswitch.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <br>Функция: обработка Wifi 
 * <br>Класс пояснение: Обработка Wifi 
 */
public class WifiSettingHandle {
	private Context mContext;
	private WifiManager mWiFiManager;
	private IntentFilter mFileFilter;
	private WiFiStateReceiver mReciver;
	/**
	 * These four fields are filled by the constructor's name lookup and stay null when WifiManager
	 * has no public method of that name.
	 */
	private Method getWifiApConfiguration;
	private Method getWifiApState;
	private Method isWifiApEnabled;
	private Method setWifiApEnabled;
	/**
	 * Type codes passed to sendBroacast to choose between the hotspot and plain Wi-Fi broadcast.
	 */
	public static final int WIFI_AP_MANAGER = 2;
	public static final int WIFI_MANAGER = 1;
	private static final int WIFI_AP_STATE_DISABLED = 1;
	private static final int WIFI_AP_STATE_ENABLED = 3;
	private static final int WIFI_AP_STATE_FAILED = 4;
	/**
	 * Shares the value 11 with WIFI_AP_STATE_DISABLED_17, so only the SDK check decides whether 11
	 * means off or unknown.
	 */
	private static final int WIFI_AP_UNKNOWN = 11;
	public static final int WIFI_AP_STATE_DISABLED_17 = 11;
	public static final int WIFI_AP_STATE_ENABLED_17 = 13;
	public static final int WIFI_AP_STATE_FAILED_17 = 14;
	public static final String EXTRA_WIFI_AP_STATE_17 = "wifi_state";

	public WifiSettingHandle(Context context) {
		mContext = context;
		mWiFiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mFileFilter = new IntentFilter();
		mFileFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		mFileFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		mReciver = new WiFiStateReceiver();
		// Registered here with no matching unregister other than delete.
		context.registerReceiver(mReciver, mFileFilter);
		if (mWiFiManager != null) {
			// getMethods includes inherited public methods, and matching is by name only, without
			// checking parameter types.
			Method[] wmMethods = mWiFiManager.getClass().getMethods();
			for (Method method : wmMethods) {
				if (method.getName().equals("isWifiApEnabled"))
					isWifiApEnabled = method;
				else if (method.getName().equals("setWifiApEnabled"))
					setWifiApEnabled = method;
				else if (method.getName().equals("getWifiApConfiguration"))
					getWifiApConfiguration = method;
				else if (method.getName().equals("getWifiApState"))
					getWifiApState = method;
			}
		}
	}

	/** Получить конфигурацию точки доступа */
	private WifiConfiguration getWifiConfiguration() {
		// Stays null when the method is missing or the call throws; that null is then passed on as
		// the configuration argument to setWifiApEnabled.
		WifiConfiguration wifiConfig = null;
		try {
			if (getWifiApConfiguration != null) {
				wifiConfig = (WifiConfiguration) getWifiApConfiguration
						.invoke(mWiFiManager);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return wifiConfig;
	}

	/** Переключить Wifi */
	public boolean setState() {
		boolean bFlags = false;
		try {
			// Toggles: whichever state isWifiEnabled reports, the opposite is requested. The
			// result is WifiManager's boolean, or false after a SecurityException.
			if (mWiFiManager.isWifiEnabled()) {
				bFlags = mWiFiManager.setWifiEnabled(false);
			} else {
				bFlags = mWiFiManager.setWifiEnabled(true);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			// On a SecurityException, asks for a toast through a broadcast and then opens the
			// system Wi-Fi settings screen in a new task. If that screen does not exist, the error
			// is only printed.
			Intent intent = new Intent("com.welrelix.tools.finalswitch.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
			intent.putExtra("extra_toast_string",mContext.getResources().getString(R.string.wifi_internal_error));
			mContext.sendBroadcast(intent);
			try {
				Intent wifiIntent = new Intent(Intent.ACTION_MAIN);
				wifiIntent.setClassName("com.android.settings",
						"com.android.settings.wifi.WifiSettings");
				wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(wifiIntent);
			} catch (ActivityNotFoundException activityException) {
				activityException.printStackTrace();
			}
		}
		return bFlags;
	}

	/** Получить статус точки доступа */
	public int getWifiApState() {
		try {
			if (getWifiApState != null) {
				return (Integer) getWifiApState.invoke(mWiFiManager);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Returned when the method is missing or the call fails. From API 17 it matches no code,
		// so the status becomes 2.
		return WIFI_AP_STATE_FAILED;
	}

	/** Получить статус точки доступа 0 - выкл. 1 - вкл 2 - неизвестно/процесс /ошибка */
	public int getWifiApStatus() {
		int status = 2;
		int wifiapsta = getWifiApState();
		// Up to API 16, raw 3 gives 1 and 1 gives 0. From API 17, 13 gives 1 and 11 gives 0. Every
		// other value keeps the default 2.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			if (wifiapsta == WIFI_AP_STATE_ENABLED) {
				status = 1;
			} else if (wifiapsta == WIFI_AP_STATE_DISABLED) {
				status = 0;
			} else if (wifiapsta == WIFI_AP_STATE_FAILED
					|| wifiapsta == WIFI_AP_UNKNOWN) {
				status = 2;
			} else {
				status = 2;
			}
		} else {
			if (wifiapsta == WIFI_AP_STATE_ENABLED_17) {
				status = 1;
			} else if (wifiapsta == WIFI_AP_STATE_DISABLED_17) {
				status = 0;
			} else if (wifiapsta == WIFI_AP_STATE_FAILED_17) {
				status = 2;
			} else {
				status = 2;
			}

		}
		return status;
	}

	/** Получить текущий статус Wifi */
	public int isOn() {
		// Returns the raw WifiManager.WIFI_STATE_* code, not a 0/1 status.
		int bResult = mWiFiManager.getWifiState();
		return bResult;
	}

	/** Рассылка состояния Wifi или точки доступа */
	public void sendBroacast(int type) {
		Intent intents = null;
		// Before Froyo the hotspot is always reported as 2 without querying. This test comes
		// first, so old SDKs never reach the hotspot branch below.
		if (type == WIFI_AP_MANAGER && Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			intents = new Intent("gowidget_switch_wifi_ap_change");
			intents.putExtra("STATUS", 2);
			mContext.sendBroadcast(intents);
		} else if (type == WIFI_MANAGER) {
			intents = new Intent("gowidget_switch_wifi_change");
			int wifistate = isOn();
			// Enabled maps to 1, and disabled or unknown maps to 0. The enabling and disabling
			// states send no broadcast at all.
			if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
				intents.putExtra("STATUS", 1);
				mContext.sendBroadcast(intents);
			} else if (wifistate == WifiManager.WIFI_STATE_DISABLED
					|| wifistate == WifiManager.WIFI_STATE_UNKNOWN) {
				intents.putExtra("STATUS", 0);
				mContext.sendBroadcast(intents);
			}
		} else if (type == WIFI_AP_MANAGER) {
			intents = new Intent("gowidget_switch_wifi_ap_change");
			int state = getWifiApState();
			// Uses only the pre-17 codes. The receiver sends API 17+ devices to
			// sendWifiAPBroadcastForApi17 instead.
			if (state == WIFI_AP_STATE_ENABLED) {
				intents.putExtra("STATUS", 1);
				mContext.sendBroadcast(intents);
			} else if (state == WIFI_AP_STATE_DISABLED) {
				intents.putExtra("STATUS", 0);
				mContext.sendBroadcast(intents);
			} else if (state == WIFI_AP_STATE_FAILED
					|| state == WIFI_AP_UNKNOWN) {
				intents.putExtra("STATUS", 2);
				mContext.sendBroadcast(intents);
			} else {
				intents.putExtra("STATUS", 2);
				mContext.sendBroadcast(intents);
			}
		}
	}

	class WiFiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reference comparison is tried first, and equals catches action strings that are
			// equal but not the same instance.
			if (intent.getAction() == WifiManager.WIFI_STATE_CHANGED_ACTION
					|| intent.getAction().equals(
							WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				sendBroacast(WIFI_MANAGER);
			} else if (intent.getAction() == "android.net.wifi.WIFI_AP_STATE_CHANGED"
					|| intent.getAction().equals(
							"android.net.wifi.WIFI_AP_STATE_CHANGED")) {
				Log.i("go switch", "WIFI_AP_STATE_CHANGED");
				// Picks the mapping that matches this SDK's hotspot state codes.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					sendBroacast(WIFI_AP_MANAGER);
				} else {
					sendWifiAPBroadcastForApi17();
				}
			}
		}

	}

	/**
	 * 检查热点当前是否开启.
	 * 
	 * @return 开启返回为true,否则返回false
	 */
	private boolean isWifiApEnabled() {
		try {
			if (isWifiApEnabled != null) {
				// Falls back to false when the method is missing or fails, which sends
				// setWifiApState into its enable branch.
				return (Boolean) isWifiApEnabled.invoke(mWiFiManager);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setWifiApState() {
		// On SDKs older than Froyo nothing is toggled. The code only broadcasts status 2 and a tip
		// toast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			sendBroacast(WIFI_AP_MANAGER);
			Intent intent = new Intent("com.welrelix.tools.finalswitch.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
			intent.putExtra("extra_toast_string",mContext.getResources().getString(R.string.wifi_ap_func_tips));
			mContext.sendBroadcast(intent);
		}else{
		WifiConfiguration wifiConfig = getWifiConfiguration();
		// Argument array for setWifiApEnabled, holding the configuration and the enable flag. The
		// flag starts false for disabling and is flipped to true before enabling.
		Object[] objects = new Object[] { wifiConfig, false };
		// Hotspot on: it is turned off, then setState toggles Wi-Fi. setState runs only when
		// setWifiApEnabled exists and its invoke did not throw.
		if (isWifiApEnabled()) {
			try {
				if (setWifiApEnabled != null) {
					setWifiApEnabled.invoke(mWiFiManager, objects);
					setState();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			int wifiApState = getWifiApState();
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				// A failed or unknown hotspot state shows ToastActivity with a tip instead of
				// enabling. The fallback 4 from getWifiApState lands here too.
				if (wifiApState == WIFI_AP_STATE_FAILED
						|| wifiApState == WIFI_AP_UNKNOWN) {
					Intent intent = new Intent(mContext, ToastActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("stringId", R.string.no_wifi_ap_func_tips);
					mContext.startActivity(intent);
				} else {
					// setState is a toggle, so it is called only while Wi-Fi is enabled, which
					// turns Wi-Fi off before the hotspot is started.
					if (isOn() == WifiManager.WIFI_STATE_ENABLED) {
						setState();
					}
					objects[1] = true;
					try {
						if (setWifiApEnabled != null) {
							setWifiApEnabled.invoke(mWiFiManager, objects);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Only 14 stops this path. The fallback 4 from a failed lookup does not, so it
				// continues to the enable call, and there the null check on setWifiApEnabled skips
				// the call.
				if (wifiApState == WIFI_AP_STATE_FAILED_17) {
					Intent intent = new Intent(mContext, ToastActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("stringId", R.string.no_wifi_ap_func_tips);
					mContext.startActivity(intent);
				} else {
					if (isOn() == WifiManager.WIFI_STATE_ENABLED) {
						setState();
					}
					objects[1] = true;
					try {
						if (setWifiApEnabled != null) {
							setWifiApEnabled.invoke(mWiFiManager, objects);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		}
	}

	public void sendWifiAPBroadcastForApi17() {
		// API 17+ mapping: 13 gives 1, 11 gives 0, and any other code gives 2.
		Intent intents = new Intent("gowidget_switch_wifi_ap_change");
		int state = getWifiApState();
		if (state == WIFI_AP_STATE_ENABLED_17) {
			intents.putExtra("STATUS", 1);
			mContext.sendBroadcast(intents);
		} else if (state == WIFI_AP_STATE_DISABLED_17) {
			intents.putExtra("STATUS", 0);
			mContext.sendBroadcast(intents);
		} else if (state == WIFI_AP_STATE_FAILED_17) {
			intents.putExtra("STATUS", 2);
			mContext.sendBroadcast(intents);
		} else {
			intents.putExtra("STATUS", 2);
			mContext.sendBroadcast(intents);
		}

	}

	public void delete() {
		// Undoes the constructor's registerReceiver. The framework throws IllegalArgumentException
		// if the receiver is unregistered a second time.
		mContext.unregisterReceiver(mReciver);
	}

}
