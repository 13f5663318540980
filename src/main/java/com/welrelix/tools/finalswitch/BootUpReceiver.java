/*
 * Starts SwitchService for any broadcast it receives, with the isAllSwitchUpdate extra set to
 * true; the intent's action is never checked.
 */
package com.welrelix.tools.finalswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
			Intent bootIntent = new Intent(context, SwitchService.class);
			bootIntent.putExtra("isAllSwitchUpdate", true);
			context.startService(bootIntent);
	}
}
