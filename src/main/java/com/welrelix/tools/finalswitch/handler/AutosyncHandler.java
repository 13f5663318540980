/*
 * Wraps the master auto-sync flag: the constructor starts listening for sync-setting changes at
 * once, each change posts sendBroacast to the constructing thread, setState flips the flag and
 * delete ends the listening.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Handler;

import com.evrotia.system.setting.AutoSync;

/**
 * Auto-sync switch. Changes of the master sync flag are re-sent as
 * "gowidget_switch_auto_sync_change" with STATUS 1 for on and 0 for off.
 */
public class AutosyncHandler {

	private Context mContext;
	private Handler mHandler;
	private Object mListenerHandle;

	public AutosyncHandler(Context context) {
		mContext = context;
		// The Handler binds to the constructing thread's Looper, so construction needs a thread
		// that has one, such as the main thread.
		mHandler = new Handler();
		// The listener is called on a sync thread, so the broadcast is posted to this thread.
		mListenerHandle = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, new SyncStatusObserver() {
					@Override
					public void onStatusChanged(int which) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								sendBroacast();
							}
						});
					}
				});
	}

	public boolean isOn() {
		return AutoSync.isOn(mContext);
	}

	public void setState() {
		// Reads the flag first, then writes its opposite.
		AutoSync.setState(mContext, !isOn());
	}

	public void sendBroacast() {
		Intent intent = new Intent("gowidget_switch_auto_sync_change");
		// The state is read at send time, so each of several quick changes reports the value
		// current then.
		intent.putExtra("STATUS", isOn() ? 1 : 0);
		mContext.sendBroadcast(intent);
	}

	public void delete() {
		// Until this is called the listener, and this object through it, stays registered.
		ContentResolver.removeStatusChangeListener(mListenerHandle);
	}
}
