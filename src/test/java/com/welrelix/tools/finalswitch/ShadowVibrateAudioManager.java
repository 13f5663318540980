/*
 * Keeps vibrate settings in a map keyed by vibrate type, so getVibrateSetting returns what
 * setVibrateSetting last stored for that type, and a type never set reads as VIBRATE_SETTING_OFF.
 */
package com.welrelix.tools.finalswitch;

import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Robolectric keeps no vibrate settings; Android keeps one per vibrate type.
 */
@Implements(AudioManager.class)
public class ShadowVibrateAudioManager extends ShadowAudioManager {
	/**
	 * One map for each AudioManager shadow instance.
	 */
	private final Map<Integer, Integer> mVibrateSettings = new HashMap<Integer, Integer>();

	@Implementation
	protected int getVibrateSetting(int vibrateType) {
		Integer setting = mVibrateSettings.get(vibrateType);
		return setting == null ? AudioManager.VIBRATE_SETTING_OFF : setting;
	}

	@Implementation
	protected void setVibrateSetting(int vibrateType, int vibrateSetting) {
		// Any int is stored as given; a later call for the same type overwrites it.
		mVibrateSettings.put(vibrateType, vibrateSetting);
	}
}
