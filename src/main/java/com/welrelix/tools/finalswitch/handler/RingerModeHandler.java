/*
 * Toggles the ringer mode and vibrate settings through AudioManager and reports each change as an
 * app-wide broadcast that carries a STATUS extra. The constructor registers an inner receiver for
 * ringer-mode and vibrate-setting changes. Each such system event goes through updateState to
 * sendRingerBroacast or sendVibrateBroacast, which read the current AudioManager state afresh.
 * Because registration happens in the constructor, delete must be called when the handler is
 * discarded.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class RingerModeHandler {
	private Context mContext;
	private AudioManager mAudioManager;
	
	/**
	 * Registered in the constructor and unregistered in delete. Its only job is to pass each
	 * received intent to updateState.
	 */
	private RangerBrocast mBrocastReciver;
	private IntentFilter  mFilter;
	
	public RingerModeHandler(Context c) {
		mContext = c;
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		mBrocastReciver = new RangerBrocast();
		mFilter = new IntentFilter();
		mFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		mFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		c.registerReceiver(mBrocastReciver, mFilter);
	}
	
	/**
	 * Cycles the ringer. Normal goes to vibrate when isVibrateOn reports either vibrate type on,
	 * and to silent otherwise. Silent and vibrate both return to normal, and any other mode value
	 * is left as it is. The system's resulting mode-change broadcast reaches the receiver, which
	 * then reports the new state.
	 */
	public void setRingState() {
		int ringermode = mAudioManager.getRingerMode();
		if(ringermode == AudioManager.RINGER_MODE_NORMAL) {
			if(isVibrateOn()) {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} else if(ringermode == AudioManager.RINGER_MODE_SILENT) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if(ringermode == AudioManager.RINGER_MODE_VIBRATE) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}
	
	/**
	 * Silent and vibrate swap into each other, with both vibrate types set to match the new mode.
	 * In any other mode only the vibrate settings flip, based on isVibrateOn, and the ringer mode
	 * is left unchanged. For example, in normal mode with only the notification type on, the
	 * settings count as on, so both types are switched off.
	 */
	public void setVibrateState() {
		int state = mAudioManager.getRingerMode();
		if (state == AudioManager.RINGER_MODE_SILENT) {
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			return;
		} else if (state == AudioManager.RINGER_MODE_VIBRATE) {
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			return;
		} else if(!isVibrateOn()) {
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		} else { 
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		}
	}
	
	/**
	 * Normal mode, or any mode other than silent and vibrate, counts as on.
	 */
	public boolean isRingerOn() {
		int mode = mAudioManager.getRingerMode();
		return mode != AudioManager.RINGER_MODE_SILENT && mode != AudioManager.RINGER_MODE_VIBRATE;
	}
	
	/**
	 * True if either the notification type or the ringer type is set to on.
	 */
	public boolean isVibrateOn() {
		return (mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON
				|| mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON);
	}
	
	/**
	 * Both actions are tested independently, so an intent matching neither sends nothing.
	 */
	public void updateState(Intent intent) {
		if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
			sendRingerBroacast();
		}
		if(AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(intent.getAction())) {
			sendVibrateBroacast();
		}
	}
	
	/**
	 * The direction and much arguments are not read. The ring stream is always set to its maximum
	 * minus 3 with flag 1, so a maximum of 7 gives 4.
	 */
	public void adjustVolume(int direction,int much) {
		int i = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int voicenum = 3;
		mAudioManager.setStreamVolume(AudioManager.STREAM_RING, i-voicenum, 1);
	}
	
	public void sendVibrateBroacast() {
		Intent intents = new Intent("gowidget_switch_vibrate_change");
		if (isVibrateOn()) {
			intents.putExtra("STATUS", 1);
			
		} else {
			intents.putExtra("STATUS", 0);
		}
		mContext.sendBroadcast(intents);
	}

	/**
	 * STATUS is 0 for normal and 1 for silent or vibrate, the reverse sense of isRingerOn. Any
	 * other mode sends the intent with no STATUS extra.
	 */
	public void sendRingerBroacast() {
		Intent intents = new Intent("gowidget_switch_ringer_change");
		int rangemode = mAudioManager.getRingerMode();
		if(rangemode == AudioManager.RINGER_MODE_NORMAL) {
			intents.putExtra("STATUS", 0);
		} else if(rangemode == AudioManager.RINGER_MODE_SILENT || rangemode == AudioManager.RINGER_MODE_VIBRATE) {
			intents.putExtra("STATUS", 1);
		}
		mContext.sendBroadcast(intents);
	}
	
	/**
	 * Call once per instance, because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is no longer registered.
	 */
	public void delete() {
		mContext.unregisterReceiver(mBrocastReciver);
	}
	
	class RangerBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateState(intent);
		}
	}
}
