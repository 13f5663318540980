/*
 * Adds no behaviour to DeviceAdminReceiver; every callback keeps its default.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenReceiver extends DeviceAdminReceiver {
}
