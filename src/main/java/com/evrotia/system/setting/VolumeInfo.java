/*
 * Reports the ringer and vibrate switches from an AudioManager fetched anew on each call.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.media.AudioManager;

public class VolumeInfo {
	/**
	 * The ringer counts as on unless it is silent or vibrate.
	 */
	public static boolean isRingerOn(Context context) {
		int mode = getAudioManager(context).getRingerMode();
		// Of the three ringer modes only normal is left, so only it gives true.
		return mode != AudioManager.RINGER_MODE_SILENT && mode != AudioManager.RINGER_MODE_VIBRATE;
	}

	/**
	 * Vibrate is on for notifications or for the ringer.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isVibrateOn(Context context) {
		AudioManager manager = getAudioManager(context);
		// Only VIBRATE_SETTING_ON counts; OFF or VIBRATE_SETTING_ONLY_SILENT for both the
		// notification and ringer types gives false.
		return manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON
				|| manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
	}

	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
