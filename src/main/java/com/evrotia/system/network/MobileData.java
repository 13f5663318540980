/*
 * Reports whether mobile data is switched on, read from the secure "mobile_data" setting, and
 * whether the active network is a connected mobile one. It also switches mobile data by calling
 * ConnectivityManager's setMobileDataEnabled through reflection. setState returns false on Froyo
 * and earlier without trying, and otherwise delegates to setStateInternal, whose result is true
 * unless the lookup or the call throws.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class MobileData {
	private static final int ON = 1;
	private static final int OFF = 0;
	private static final String MOBILE_DATA = "mobile_data";

	public static boolean isOn(Context context) {
		// A missing setting reads as OFF, so isOn is true only when the stored value is exactly 1.
		int state = Settings.Secure.getInt(context.getContentResolver(),
				MOBILE_DATA, OFF);
		return state == ON;
	}

	/**
	 * @param context
	 * @return true或者false 表示是否连接上移动互联网
	 */
	public static boolean isConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null service or any thrown exception ends at the final return false.
			if (connectivity != null) {
				NetworkInfo currNetInfo = connectivity.getActiveNetworkInfo();
				// False whenever Wi-Fi is the active network.
				return (currNetInfo != null) && currNetInfo.isConnected()
						&& (currNetInfo.getType() == ConnectivityManager.TYPE_MOBILE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setState(Context context, boolean isOn) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			return false; // Froyo和之前版本，不用作处理
		}

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return setStateInternal(manager, isOn);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean setStateInternal(ConnectivityManager manager,
			Boolean isOn) {
		// Starts true, so only a thrown exception reports failure; nothing here checks that the
		// data state actually changed.
		boolean isSucc = true;
		Class cmClass = ConnectivityManager.class;

		// (api level 9) ConnectivityManager.class#setMobileDataEnabled(boolean)
		Class[] argClasses = new Class[] { boolean.class };
		Method setMobileDataEnabledMethod = null;

		try {
			setMobileDataEnabledMethod = cmClass.getMethod(
					"setMobileDataEnabled", argClasses);
			if (setMobileDataEnabledMethod != null) {
				// The Boolean is wrapped in an argument array, and invoke unboxes it to match the
				// boolean parameter.
				Object[] objects = new Object[] { isOn };
				// The original accessibility flag is saved and restored around the call, so the
				// override lasts only for this invocation when invoke returns normally.
				boolean accessible = setMobileDataEnabledMethod.isAccessible();
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(manager, objects);
				setMobileDataEnabledMethod.setAccessible(accessible);
			}

		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
		}

		return isSucc;
	}

}
