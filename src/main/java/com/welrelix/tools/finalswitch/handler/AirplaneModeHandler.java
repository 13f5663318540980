/*
 * Watches the system airplane-mode setting and republishes it as a custom broadcast with STATUS 1
 * when on and 0 when off. The constructor registers a receiver for the system airplane-mode
 * action, and its callback calls the private sendBroacast with the receiver's context. setState
 * flips the stored setting and announces the new state with that same system action. delete must
 * be called to unregister the receiver taken in the constructor.
 */
package com.welrelix.tools.finalswitch.handler;

import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

public class AirplaneModeHandler extends AppWidgetProvider {
	
	private Context mContext;
	
	private BroadcastReceiver mReceiver;

	public AirplaneModeHandler(Context aContext){
		mContext = aContext;
		IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sendBroacast(context);
			}
		};
		aContext.registerReceiver(mReceiver, filter);
	}
	
	public boolean isOn(Context aContext){
		// The setting is 1 when airplane mode is on; a missing setting reads as 0, so it counts as
		// off.
		boolean isEnable =(Settings.System.getInt(mContext.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1);
		return isEnable;
	}
	
	public void setState(){
		boolean isEnable =(Settings.System.getInt(mContext.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1);
		Settings.System.putInt(mContext.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 
				isEnable ? 0 : 1);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The extra carries the new state, the inverse of what was read: reading 1 writes 0 and
		// sends state false.
		intent.putExtra("state", isEnable ? false : true);
		mContext.sendBroadcast(intent);
	}
	
	public void sendBroacast(){
		Intent intents = new Intent("gowidget_switch_airplane_change");

		if (isOn(mContext)) {
			intents.putExtra("STATUS", 1);// on
		} else {
			intents.putExtra("STATUS", 0);// off
		}
		mContext.sendBroadcast(intents);
	}

	private void sendBroacast(Context aContext) {
		Intent intents = new Intent("gowidget_switch_airplane_change");

		if (isOn(aContext)) {
			intents.putExtra("STATUS", 1);// on
		} else {
			intents.putExtra("STATUS", 0);// off
		}
		aContext.sendBroadcast(intents);
	}	

	public void delete(){
		mContext.unregisterReceiver(mReceiver);
	}
		
}
