/*
 * Drives the system mount service by reflection. It finds the service interface and its Stub class
 * by name, fetches the "mount" service object from ServiceManager, converts it with the Stub's
 * asInterface, and caches the proxy and six Method handles in static fields. Each public method
 * first calls isInited and, if any handle is missing, runs initReflactMethods before invoking a
 * cached handle on the proxy. Setup or invoke failures are printed and returned as false rather
 * than thrown.
 */
package com.evrotia.system.hardware;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Method;

public class StorageManager {
	/**
	 * Proxy returned by asInterface; it is set before the method handles are looked up, so it can
	 * be non-null even when setup later fails.
	 */
	private static Object msMountService = null;
	/**
	 * Each handle stays null until initReflactMethods finds an interface method of that name;
	 * isInited requires all six.
	 */
	private static Method setUsbMassStorageEnabled = null;
	private static Method isUsbMassStorageEnabled = null;
	private static Method isUsbMassStorageConnected = null;
	private static Method unmountVolume = null;
	private static Method mountVolume = null;
	private static Method getVolumeState = null;

	/**
	 * Returns false both when setup fails and when the call throws, so a false result does not
	 * distinguish "disabled" from "unavailable".
	 */
	public static boolean isUsbMassStorageEnabled(Context mContext) {
		if (!isInited()) {
			if (!initReflactMethods(mContext)) {
				return false;
			}
		}
		boolean res = false;
		try {
			res = (Boolean) isUsbMassStorageEnabled.invoke(msMountService);
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}
		return res;
	}

	public static boolean setUsbMassStorageEnabled(Context context, boolean bEnabled) {
		boolean bSuccess = false;
		// The do/while(false) lets a failed setup break to the single return; true means only that
		// the invoke did not throw.
		do {
			if (!isInited()) {
				if (!initReflactMethods(context)) {
					break;
				}
			}
			Object[] para = new Object[1];
			if (bEnabled) {
				para[0] = Boolean.TRUE;
			} else {
				para[0] = Boolean.FALSE;
			}
			try {
				setUsbMassStorageEnabled.invoke(msMountService, para);
				bSuccess = true;
			} catch (Exception e) {
				bSuccess = false;
				e.printStackTrace();
			}
		} while (false);

		return bSuccess;
	}

	public static boolean isUsbConnected(Context context) {
		if (!isInited()) {
			if (!initReflactMethods(context)) {
				return false;
			}
		}
		boolean res = false;
		try {
			res = (Boolean) isUsbMassStorageConnected.invoke(msMountService);
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * True only when the state string returned by getVolumeState equals Environment.MEDIA_MOUNTED.
	 */
	public static boolean isSdcardMounted(Context context) {
		boolean res = false;
		do {
			if (!isInited()) {
				if (!initReflactMethods(context)) {
					break;
				}
			}
			String path = "";
			try {
				path = Environment.getExternalStorageDirectory().toString();
				Object[] para = new Object[1];
				para[0] = path;
				path = (String) getVolumeState.invoke(msMountService, para);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (path.equals(Environment.MEDIA_MOUNTED)) {
				res = true;
			}
		} while (false);
		return res;
	}

	public static boolean setSdcardMountState(Context context, boolean bEnabled) {
		if (!isInited()) {
			if (!initReflactMethods(context)) {
				return false;
			}
		}
		// Mounting and unmounting both target the primary external storage directory.
		String path = Environment.getExternalStorageDirectory().toString();
		if (bEnabled) {
			Object res = null;
			Object[] para = new Object[1];
			para[0] = path;
			try {
				res = mountVolume.invoke(msMountService, para);
				// mountVolume returns an int status; any non-zero value is reported as failure.
				if ((Integer) res != 0) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			Object[] para = null;
			// unmountVolume gained an extra boolean argument after API 13
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				// Every flag after the path is passed as false, whichever argument count is
				// chosen.
				para = new Object[2];
				para[0] = path;
				para[1] = false;
			} else {
				para = new Object[3];
				para[0] = path;
				para[1] = false;
				para[2] = false;
			}

			try {
				unmountVolume.invoke(msMountService, para);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// Unmount success is judged only by the invoke not throwing; its return value is not
		// checked.
		return true;
	}

	/**
	 * msMountService is not checked here; readiness depends only on the six method handles.
	 */
	private static boolean isInited() {
		if (setUsbMassStorageEnabled != null && isUsbMassStorageEnabled != null
				&& isUsbMassStorageConnected != null
				&& unmountVolume != null && mountVolume != null
				&& getVolumeState != null) {
			return true;
		}
		return false;
	}

	/**
	 * Each step needs the previous one. A missing class or method, or a failed invoke, returns
	 * false at once, and fields set by earlier steps stay set.
	 */
	private static boolean initReflactMethods(Context context) {
		Class<?> clsInterface = null;
		Class<?> clsServiceManager = null;
		Class<?> clsIMountServiceListener = null;
		Class<?>[] cls = { String.class };
		Class<?> IMountService_Stub = null;
		Class<?> IMountServiceListener_Stub = null;
		Method getService = null;

		try {
			clsInterface = Class.forName("android.os.storage.IMountService");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			clsServiceManager = Class.forName("android.os.ServiceManager");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			clsIMountServiceListener = Class.forName("android.os.storage.IMountServiceListener");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			getService = clsServiceManager.getMethod("getService", cls);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (null != clsInterface) {
			// Picks the nested Stub class out of the interface's member classes by its binary
			// name.
			Class<?>[] classes = clsInterface.getClasses();
			String temp = new String();
			for (int i = 0; i < classes.length; i++) {
				temp = classes[i].getName();
				if (temp.equals("android.os.storage.IMountService$Stub")
						|| temp == "android.os.storage.IMountService$Stub") {
					IMountService_Stub = classes[i];
					break;
				}
			}
		}

		if (null != IMountService_Stub) {
			// The listener Stub only has to exist; nothing beyond this null check uses it.
			Class<?>[] classes = clsIMountServiceListener.getClasses();
			String temp = new String();
			for (int i = 0; i < classes.length; i++) {
				temp = classes[i].getName();
				if (temp.equals("android.os.storage.IMountServiceListener$Stub")
						|| temp == "android.os.storage.IMountServiceListener$Stub") {
					IMountServiceListener_Stub = classes[i];
					break;
				}
			}
		} else {
			return false;
		}

		Object IMountService_obj = null;
		if (null != IMountServiceListener_Stub) {
			Object[] paraList = new Object[1];
			// The service name passed to ServiceManager.getService; the object it returns is what
			// asInterface converts into the proxy.
			paraList[0] = "mount";
			if (null != getService) {
				try {
					IMountService_obj = getService.invoke(null, paraList);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		} else {
			return false;
		}

		Method asInterface = null;
		if (null != IMountService_Stub) {
			// asInterface is chosen by name alone: the first match in the getMethods order.
			Method[] method = IMountService_Stub.getMethods();
			String temp = new String();
			for (int i = 0; i < method.length; i++) {
				temp = method[i].getName();
				if (temp.equals("asInterface")) {
					asInterface = method[i];
					break;
				}
			}
		}

		if (null != asInterface) {
			Object res = null;
			try {
				res = asInterface.invoke(null, IMountService_obj);
				msMountService = res;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}

		if (null != clsInterface) {
			// Assignments overwrite, so for overloaded names the last method in the getMethods
			// order wins; each continue only skips the remaining comparisons.
			Method[] method = clsInterface.getMethods();
			String temp = new String();
			for (int i = 0; i < method.length; i++) {
				temp = method[i].getName();
				if (temp.equals("setUsbMassStorageEnabled")) {
					setUsbMassStorageEnabled = method[i];
					continue;
				} else if (temp.equals("isUsbMassStorageEnabled")) {
					isUsbMassStorageEnabled = method[i];
					continue;
				} else if (temp.equals("isUsbMassStorageConnected")) {
					isUsbMassStorageConnected = method[i];
					continue;
				} else if (temp.equals("unmountVolume")) {
					unmountVolume = method[i];
					continue;
				} else if (temp.equals("mountVolume")) {
					mountVolume = method[i];
					continue;
				} else if (temp.equals("getVolumeState")) {
					getVolumeState = method[i];
					continue;
				}
			}
		} else {
			return false;
		}
		// Setup counts as successful only if all six names were found.
		return isInited();
	}

}
