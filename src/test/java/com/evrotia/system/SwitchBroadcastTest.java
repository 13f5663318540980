/*
 * Checks SwitchBroadcast, which turns system changes into its own GO_ACTION broadcasts: each
 * watched change must be re-sent exactly once with its value, and only the switches named in the
 * constructor's flags are watched.
 */
package com.evrotia.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.evrotia.system.broadcast.SwitchBroadcast;
import com.evrotia.system.network.AirplaneMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchBroadcastTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/**
	 * Idles the main looper first so posted observer callbacks and queued broadcasts have run; the
	 * shadow keeps every broadcast sent during the test, so the result counts all of them so far.
	 */
	private List<Intent> sent(String action) {
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private int status(String action) {
		List<Intent> found = sent(action);
		assertEquals(action, 1, found.size());
		// -9 marks a missing STATUS extra and fails the comparison.
		return found.get(0).getIntExtra(SwitchBroadcast.STATUS, -9);
	}

	@Test
	public void everyWatchedChangeIsRebroadcastOnce() {
		SwitchBroadcast watcher = new SwitchBroadcast(app, SwitchBroadcast.FLAG_ALL);
		Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network,gps");
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_GPS_CHANGED));
		// Brightness and timeout carry their values in their own extras, not as on or off.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 120);
		List<Intent> brightness = sent(SwitchBroadcast.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED);
		assertEquals(1, brightness.size());
		assertEquals(120, brightness.get(0).getIntExtra(SwitchBroadcast.BRIGHTNESS, -9));
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		assertEquals(30000, sent(SwitchBroadcast.GO_ACTION_SCREEN_TIMEOUT_CHANGED).get(0).getIntExtra(SwitchBroadcast.TIMEOUT, -9));
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_HAPTIC_CHANGED));
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_AUTOROTATE_CHANGED));
		ContentResolver.setMasterSyncAutomatically(true);
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_AUTOSYNC_CHANGED));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The test changes the audio state and then sends the system change broadcast itself for
		// the watcher to react to.
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		assertEquals(SwitchBroadcast.OFF, status(SwitchBroadcast.GO_ACTION_RINGER_CHANGED));
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
		// The Wi-Fi status passes on the state from the extra, here WIFI_STATE_ENABLING, not ON or
		// OFF.
		assertEquals(WifiManager.WIFI_STATE_ENABLING, status(SwitchBroadcast.GO_ACTION_WIFI_CHANGED));
		AirplaneMode.setMode(app, true);
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED));
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		app.sendBroadcast(new Intent(AudioManager.VIBRATE_SETTING_CHANGED_ACTION));
		assertEquals(SwitchBroadcast.ON, status(SwitchBroadcast.GO_ACTION_VIBRATE_CHANGED));
		// A repeated value sends nothing more.
		Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network,gps");
		// Still one, counted over all broadcasts since the test began.
		assertEquals(1, sent(SwitchBroadcast.GO_ACTION_GPS_CHANGED).size());
		watcher.freeResources();
	}

	@Test
	public void onlyTheFlaggedSwitchesAreWatched() {
		SwitchBroadcast watcher = new SwitchBroadcast(app, SwitchBroadcast.FLAG_HAPTIC);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		AirplaneMode.setMode(app, true);
		// None of these three changes is re-sent, because the watcher was given only FLAG_HAPTIC.
		assertEquals(0, sent(SwitchBroadcast.GO_ACTION_WIFI_CHANGED).size());
		assertEquals(0, sent(SwitchBroadcast.GO_ACTION_AUTOROTATE_CHANGED).size());
		assertEquals(0, sent(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED).size());
		watcher.freeResources();
		watcher = new SwitchBroadcast(app, SwitchBroadcast.FLAG_AIRPLANE);
		AirplaneMode.setMode(app, false);
		// Exactly one: the earlier change to on went unreported, so only this change back to off
		// was sent.
		assertEquals(SwitchBroadcast.OFF, status(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED));
		watcher.freeResources();
	}
}
