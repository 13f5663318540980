/*
 * Flips the system haptic feedback setting and announces its state. setState reads the current
 * value through isOn and writes the opposite value. The write fires ChangeObsert, and its onChange
 * calls sendBroacast, which sends "haptic_feedback_change" with STATUS 1 or 0. The state is read
 * again on every query, so mSettingEnabled only holds the last value read.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * HapticFeedback Switch Handler
 */
public class HapticFeedbackHandler {

	private ContentResolver mContentResolver;
	private Context mContext;
	private boolean mSettingEnabled;
	private Uri mBrightnessLevelUri = Settings.System
			.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);

	private Handler mHandler;

	public HapticFeedbackHandler(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		mSettingEnabled = Settings.System.getInt(mContentResolver,
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;

		// The observer stays registered until delete is called.
		mChangeObsert = new ChangeObsert(mHandler);
		context.getContentResolver().registerContentObserver(
				mBrightnessLevelUri, true, mChangeObsert);
	}

	public void setState() {
		// Any nonzero stored value counts as on. A stored 2 makes isOn return 1, so 0 is written.
		int state = isOn();
		if (state == 0) {
			Settings.System.putInt(mContentResolver,
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		} else if (state == 1) {
			Settings.System.putInt(mContentResolver,
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		}
	}

	public int isOn() {
		mSettingEnabled = Settings.System.getInt(mContentResolver,
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;

		// The result is 1 or 0, not a boolean, so setState compares it with those two numbers.
		return (!mSettingEnabled ? 0 : 1);
	}

	public void sendBroacast() {
		Intent i = new Intent("haptic_feedback_change");

		// The setting is read again here instead of using the cached flag, so the broadcast
		// matches the value just written.
		mSettingEnabled = Settings.System.getInt(mContentResolver,
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
		if (mSettingEnabled) {
			i.putExtra("STATUS", 1);
		} else {
			i.putExtra("STATUS", 0);
		}

		mContext.sendBroadcast(i);
	}

	public void delete() {
		mContext.getContentResolver().unregisterContentObserver(mChangeObsert);
	}

	private class ChangeObsert extends ContentObserver {
		public ChangeObsert(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			sendBroacast();
		}
	}

	private ChangeObsert mChangeObsert;

}
