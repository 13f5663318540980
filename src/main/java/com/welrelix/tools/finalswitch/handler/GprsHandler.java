/*
 * Watches and toggles mobile data through MobileData: the constructor registers the observer, each
 * onChange re-reads the state and broadcasts it, and delete unregisters the observer.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.evrotia.system.network.MobileData;

/**
 * Mobile data switch for phones that are not MTK ones. Every change of the secure "mobile_data"
 * setting is re-sent as "gowidget_switch_gprs_change" with STATUS 1 for on and 0 for off.
 */
public class GprsHandler {

	private Context mContext;
	private GprsObserver mObserver;

	public GprsHandler(Context context) {
		mContext = context;
		// The observer's Handler belongs to the constructing thread, so onChange runs there; that
		// thread needs a Looper.
		mObserver = new GprsObserver(new Handler());
		// The true flag also reports changes to URIs beneath the mobile_data one.
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("mobile_data"), true, mObserver);
	}

	/**
	 * Returned as 1 or 0 so it goes straight into the STATUS extra.
	 */
	public int isOn() {
		return MobileData.isOn(mContext) ? 1 : 0;
	}

	public void setState() {
		MobileData.setState(mContext, !MobileData.isOn(mContext));
	}

	public void sendBroacast() {
		Intent intent = new Intent("gowidget_switch_gprs_change");
		intent.putExtra("STATUS", isOn());
		mContext.sendBroadcast(intent);
	}

	public void delete() {
		mContext.getContentResolver().unregisterContentObserver(mObserver);
	}

	private class GprsObserver extends ContentObserver {
		public GprsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			sendBroacast();
		}
	}
}
