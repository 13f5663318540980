/*
 * Tracks and cycles which inserted SIM carries mobile data, using the MtkGprs helper and its list
 * of inserted SIMInfo entries. The constructor registers a receiver for default-data-SIM changes
 * and turns each change into a STATUS broadcast, so delete must be called to unregister it once
 * the handler is no longer used. sendBroacast and getState use the same mapping: 0 means no data
 * SIM, and any other value is the SIM's 1-based position in the inserted list.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony.SIMInfo;

import java.util.List;

public class MtkGprsHandler {

	private Context mContext = null;
	MtkMobileDataReceiver mReceiver = null;

	public MtkGprsHandler(Context context) {
		mContext = context;
		mReceiver = new MtkMobileDataReceiver();
		IntentFilter filter = new IntentFilter("android.intent.action.DATA_DEFAULT_SIM");
		mContext.registerReceiver(mReceiver, filter);
	}

	public void sendBroacast(int simId) {
		Intent intent = new Intent("gowidget_switch_gprs_change");
		if (simId == 0) {
			intent.putExtra("STATUS", 0);
			mContext.sendBroadcast(intent);
		} else {
			List<SIMInfo> list = MtkGprs.getInsertedSimList(mContext);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					SIMInfo info = list.get(i);
					if (simId == info.mSimId) {
						// Example: inserted ids [3, 7] and simId 7 give STATUS 2; an id matching
						// no inserted SIM sends nothing.
						intent.putExtra("STATUS", i + 1);
						mContext.sendBroadcast(intent);
						return;
					}
				}
			} else {
				intent.putExtra("STATUS", 0);
				mContext.sendBroadcast(intent);
			}
		}
	}

	public int getState(int simId) {
		int state = 0;
		if (simId == 0) {
			state = 0;
		} else {
			List<SIMInfo> list = MtkGprs.getInsertedSimList(mContext);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					SIMInfo info = list.get(i);
					if (simId == info.mSimId) {
						// Same mapping as sendBroacast, but an unmatched id falls through and
						// returns 0.
						state = i + 1;
						return state;
					}
				}
			} else {
				state = 0;
				return state;
			}
		}
		return state;
	}

	public void setState() {

		List<SIMInfo> list = MtkGprs.getInsertedSimList(mContext);

		if (null == list) {
			MtkGprs.closeMobileDataConnection(mContext);
			return;
		}

		// Each call moves one step along the list: with ids [3, 7], no data goes to SIM 3, SIM 3
		// goes to SIM 7, and SIM 7, the last, turns data off.
		int count = list.size();
		int simId = MtkGprs.getDataConnectedSimId(mContext);
		if (simId == 0) {
			MtkGprs.openMobileDataConnection(mContext, (int) list.get(0).mSimId);
		} else if (simId == list.get(count - 1).mSimId) {
			MtkGprs.closeMobileDataConnection(mContext);
		} else {
			// Stops before the last entry, which is handled above, so i + 1 stays in range; an id
			// not in the list changes nothing.
			for (int i = 0; i < count - 1; i++) {
				SIMInfo info = list.get(i);
				if (simId == info.mSimId) {
					MtkGprs.openMobileDataConnection(mContext, (int) list.get(i + 1).mSimId);
					break;
				}
			}
		}
	}

	private class MtkMobileDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.DATA_DEFAULT_SIM")) {
				// The long extra is narrowed to int, and a missing extra gives 0, which reports no
				// data SIM.
				int simId = (int) intent.getLongExtra("simid", 0);
				sendBroacast(simId);
			}
		}
	}

	public void delete() {
		// Pairs with the constructor's registration; a second call throws IllegalArgumentException
		// from unregisterReceiver.
		mContext.unregisterReceiver(mReceiver);
	}

}
