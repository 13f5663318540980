/*
 * Queries and toggles the default Bluetooth adapter, returning UNKNOWN or false when the device
 * has none. getState passes the adapter's own state code through unchanged, so its value is a
 * BluetoothAdapter state code rather than OFF or ON.
 */
package com.evrotia.system.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

public class BlueTooth {
	public static final int UNKNOWN = -1;
	public static final int OFF = 0;
	public static final int ON = 1;

	public static int getState(Context context) {
		if(Looper.myLooper() == null)
			Looper.prepare();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return UNKNOWN;
		} else {
			return adapter.getState();
		}
	}

	public static boolean setState(Context context, int status) {
		if (status == BlueTooth.UNKNOWN) {
			return false;
		}
		if(Looper.myLooper() == null)
			Looper.prepare();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		} else {
			try {
				// A status other than ON or OFF falls through to false, and a SecurityException is
				// logged and also yields false.
				if (status == BlueTooth.ON) {
					return adapter.enable();
				} else if (status == BlueTooth.OFF) {
					return adapter.disable();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
