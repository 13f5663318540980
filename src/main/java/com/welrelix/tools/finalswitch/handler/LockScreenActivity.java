/*
 * Keeps one device-admin ComponentName in a static field that any code in the process reads and
 * sets; it is null until set.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.content.ComponentName;

/**
 * Holds the device-admin component of the lock screen.
 */
public class LockScreenActivity extends Activity {

	private static ComponentName sComponentname;

	public static ComponentName getComponentname() {
		return sComponentname;
	}

	public static void setComponentname(ComponentName componentname) {
		sComponentname = componentname;
	}
}
