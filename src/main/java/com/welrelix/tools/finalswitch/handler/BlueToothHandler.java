/*
 * Reports and toggles the Bluetooth adapter for a widget switch. isOn folds the adapter state into
 * four codes, and setState acts on that code by disabling, enabling or showing a message. The
 * receiver registered in the constructor turns each adapter state change and airplane-mode change
 * into a custom broadcast with STATUS 0, 1 or 2. Before Honeycomb, airplane mode being on is
 * treated as Bluetooth being unavailable. delete unregisters the receiver.
 */
package com.welrelix.tools.finalswitch.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.welrelix.tools.finalswitch.R;

 public class BlueToothHandler{

	 private static final int OFF = 0;
	 private static final int ON = 1;
	 private static final int DISABLE = -1; // No adapter
	 private static final int AIR_DISABLE = -2;// Adapter but airplane mode on
	 private BlueToothReceiver mReciver;
	 private Context mContext;
	 private BluetoothAdapter mAdapter;

	 public BlueToothHandler(Context aContext){
		 mContext = aContext;
		 mAdapter = BluetoothAdapter.getDefaultAdapter();
		 IntentFilter fileFilter = new IntentFilter();
		 fileFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		 fileFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		 mReciver = new BlueToothReceiver();
		 aContext.registerReceiver(mReciver, fileFilter);
	 }

	 public void setState(){
		 int i = isOn();
		 if (i == ON){
			try {
				// If disabling is refused with a SecurityException, a toast broadcast is sent and
				// the system Bluetooth settings screen is opened so the user can switch it off
				// there.
				mAdapter.disable();
			} catch (SecurityException e) {
				e.printStackTrace();
				Intent toastIntent = new Intent("com.welrelix.tools.finalswitch.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
				toastIntent.putExtra("extra_toast_string", 
						mContext.getResources().getString(R.string.bluetooth_internal_error));
				mContext.sendBroadcast(toastIntent);
				
				Intent intent =new Intent(Intent.ACTION_MAIN); 
				intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try { 
					mContext.startActivity(intent); 
				} catch (ActivityNotFoundException anfe) { 
					anfe.printStackTrace();
				}
			}
		 }else if (i == OFF) {
				// Reached only with an adapter present, since a null adapter yields DISABLE.
				mAdapter.enable();
	     } else if (i == AIR_DISABLE) {
			// Re-sends STATUS 2 so the widget shows unavailable, then starts ToastActivity with
			// the airplane-mode string resource id as an extra.
			sendBroacast();
			Intent intent = new Intent(mContext, ToastActivity.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("stringId", R.string.bluetooth_airplane_on_tips);
			mContext.startActivity(intent);
		} else {
				// Any other code, which here can only be DISABLE, gets the same treatment with the
				// no-adapter message.
				sendBroacast();
				Intent intent = new Intent(mContext, ToastActivity.class);
				intent.putExtra("stringId", R.string.bluetooth_no_adapter);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
		}
	 }
	 public int isOn(){
		 int i = 0 ;// 0 is off,1 is on
		 if (mAdapter == null) {
			 i = DISABLE;
		 } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				 && Settings.System.getInt(mContext.getContentResolver(),
						 Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
			 i = AIR_DISABLE;
		 } else {
			 int state = mAdapter.getState();
			 // An adapter that is still turning on already counts as ON, so a second press
			 // disables it; turning off and off both leave 0.
			 if (state == BluetoothAdapter.STATE_ON
					 || state == BluetoothAdapter.STATE_TURNING_ON) {
				 i = ON;
			 }
		 }
		 return i;

	 }
	 public void sendBroacast(){
		 Intent intents = new Intent("gowidget_switch_blue_tooth_change");
		 boolean isAriPlain = (Settings.System.getInt(mContext.getContentResolver(),
				 Settings.System.AIRPLANE_MODE_ON, 0) == 1)
							&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
		 // The default of -1 covers a null adapter, matching the DISABLE code.
		 int state = -1;
		 if (isAriPlain) {
			 state = -2;
		 } else if (mAdapter != null) {
			 state = mAdapter.getState();
		 }

		 switch (state) {
		 case BluetoothAdapter.STATE_OFF:
			 intents.putExtra("STATUS", 0);// off
			 mContext.sendBroadcast(intents);
			 break;
		 case BluetoothAdapter.STATE_ON:
			 intents.putExtra("STATUS", 1);// on
			 mContext.sendBroadcast(intents);
			 break;
		 case -1:
		 case -2:
			 intents.putExtra("STATUS", 2);// unavailable
			 mContext.sendBroadcast(intents);
			 break;
		 // Transitional states such as turning on or turning off send nothing, so the widget keeps
		 // its last status until the adapter settles.
		 default:
			 break;
		 }
	 }

	 /**
	  * Same mapping as the public overload but reads through the receiver's context;
	  * BlueToothReceiver calls it on each adapter or airplane-mode change.
	  */
	 private void sendBroacast(Context aContext) {
		 Intent intents = new Intent("gowidget_switch_blue_tooth_change");
		 boolean isAriPlain = (Settings.System.getInt(aContext.getContentResolver(),
				 Settings.System.AIRPLANE_MODE_ON, 0) == 1)
							&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
		 int state = -1;
		 if (isAriPlain) {
			 state = -2;
		 } else if (mAdapter != null) {
			 state = mAdapter.getState();
		 }

		 switch (state) {
		 case BluetoothAdapter.STATE_OFF:
			 intents.putExtra("STATUS", 0);// off
			 aContext.sendBroadcast(intents);
			 break;
		 case BluetoothAdapter.STATE_ON:
			 intents.putExtra("STATUS", 1);// on
			 aContext.sendBroadcast(intents);
			 break;
		 case -1:
		 case -2:
			 intents.putExtra("STATUS", 2);// unavailable
			 aContext.sendBroadcast(intents);
			 break;
		 default:
			 break;
		 }
	 }

	 public void delete(){
		 mContext.unregisterReceiver(mReciver);
	 }

	 class BlueToothReceiver extends BroadcastReceiver {

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 sendBroacast(context);
		 }
	 }
 }
