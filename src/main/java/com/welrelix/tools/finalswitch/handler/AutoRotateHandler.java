/*
 * Mirrors the accelerometer-rotation setting to a custom broadcast. A content observer registered
 * in the constructor sends STATUS 1 or 0 on each change of that setting, while setState flips the
 * setting between the strings "1" and "0". delete removes the observer.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public class AutoRotateHandler {
	
	private Context mContext;
	private AutoRotateObserver mObserver;
	private Handler mHandler;
	
	public AutoRotateHandler(Context aContext){
		mContext = aContext;
		// Observer callbacks are posted through this Handler, so the constructor must run on a
		// thread with a Looper, such as the main thread.
		mHandler = new Handler();
		mObserver = new AutoRotateObserver(mHandler);
		Uri mUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		aContext.getContentResolver().registerContentObserver(mUri, true, mObserver);
	}
	
	public void setState(){
		if (isOn()){ // is on
			Settings.System.putString(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, "0");
		}else{ // is off
			Settings.System.putString(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, "1");
		}
	}
	public boolean isOn(){
		// Only the exact string "1" counts as on; a null or any other value counts as off, so
		// setState would then write "1".
		boolean isOn = ("1".equals(Settings.System.getString(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)));
		return isOn;
	}
	public void delete(){
		mContext.getContentResolver().unregisterContentObserver(mObserver);
	}
	private class AutoRotateObserver extends ContentObserver {
		public AutoRotateObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange){

			sendBroacast();
		}
	}
	public void sendBroacast(){
		Intent intents = new Intent("gowidget_switch_auto_rotate_change");
		
		if (isOn()) {
			intents.putExtra("STATUS", 1);
		} else {
			intents.putExtra("STATUS", 0);
		}
		
		mContext.sendBroadcast(intents);
	}
}
