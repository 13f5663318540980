/*
 * Tracks battery level and charging status from the system battery broadcast and republishes them
 * as a custom broadcast with level and status extras. The constructor registers two receivers, one
 * for battery changes and one for package add, remove and replace events, and delete must
 * unregister both. Each battery update recomputes the level and status fields before broadcasting,
 * and the public sendBroadcast re-sends the last values on demand. onClick tries the launch
 * targets in a BatteryCircs list in turn and falls back to a toast broadcast.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.welrelix.tools.finalswitch.BatteryCircs;
import com.welrelix.tools.finalswitch.R;

public class BatteryHandler {
	
	public static final String BATTERY_LEVEL = "battery_Level";
	public static final String IS_BATTERY_NEW = "is_battery_new";
	public static final String BATTERY_STATUS = "status";
	
	/**
	 * Static, so the last computed percentage is shared by all instances and kept until the next
	 * battery update; it reads 0 before the first one.
	 */
	private static int mBatteryLevel = 0;
	private BatteryCircs mActivityNameBean;	
	private int mStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;	
	private BatteryBroadcastReceiver mReceiver;	
	private GOPowerMasterPackageChangedReceiver mPackageChangedReceiver;
	private Context mContext;
	
	public BatteryHandler(Context aContext){
		mActivityNameBean = new BatteryCircs();
		mReceiver = new BatteryBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Battery-changed is a sticky broadcast, so the receiver is normally called right after
		// registering with the current values.
		aContext.registerReceiver(mReceiver, filter);
		mPackageChangedReceiver = new GOPowerMasterPackageChangedReceiver();
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		packageFilter.addDataScheme("package");
		aContext.registerReceiver(mPackageChangedReceiver, packageFilter);
		mContext = aContext;
	}		
	public void delete(){
		mContext.unregisterReceiver(mReceiver);
		mContext.unregisterReceiver(mPackageChangedReceiver);
	}
	
	public void sendBroadcast(){
		Intent intent = new Intent("gowidget_switch_battery_change");
		intent.putExtra(BATTERY_LEVEL, mBatteryLevel);
		intent.putExtra(BATTERY_STATUS, mStatus);
		mContext.sendBroadcast(intent);
	}
	private void sendBroadcast(Context aContext){
		Intent intent = new Intent("gowidget_switch_battery_change");
		intent.putExtra(BATTERY_LEVEL,mBatteryLevel );
		intent.putExtra(BATTERY_STATUS, mStatus);
		aContext.sendBroadcast(intent);
	}
	
	public void onClick(){
		boolean isSuccess = false;
		// Targets are tried in list order; the loop stops at the first one whose activity starts,
		// and a missing activity only logs and moves on to the next.
		for(BatteryCircs bean:mActivityNameBean.list){
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(bean.getPackageName(), bean.getTotalName());
				if (bean.isHasCat()) {
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				/**
				 * If set, this activity will become the start of a new task on
				 * this history stack.
				 */
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				isSuccess = true;
				if(isSuccess){
					break;
				}
			} catch (ActivityNotFoundException anof) {
				anof.printStackTrace();
			}
		}
		if (!isSuccess) {
			Intent toastIntent = new Intent("com.welrelix.tools.finalswitch.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
			toastIntent.putExtra("extra_toast_string",
					mContext.getResources().getString(
							R.string.bettery_circs_not_found));
			mContext.sendBroadcast(toastIntent);
		}
	}
	
	//**********************内部类*******************************//
	
	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Scales the raw level to a percentage with integer division, e.g. level 45 with
				// scale 50 gives 90; missing extras default to 0 and 100, giving 0.
				mBatteryLevel = level * 100 / scale;
				mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				sendBroadcast(context);
			}
		}
	}
	
	class GOPowerMasterPackageChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form package:<name>, so stripping that prefix leaves the
			// bare package name.
			String packageName = intent.getDataString().replace("package:", "");
			boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		}
	}
}
