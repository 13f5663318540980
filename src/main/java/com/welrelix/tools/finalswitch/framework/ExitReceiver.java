/*
 * On any broadcast it receives, asks the switch service to stop and then kills its own process.
 */
package com.welrelix.tools.finalswitch.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelix.tools.finalswitch.constants.SwitchConstants;

/**
 * 隐藏的退出广播接收者
 */
public class ExitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(SwitchConstants.ACTION_SEND_SERVICE);
		context.stopService(i);
		// The kill comes last because no code after it in this process runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
