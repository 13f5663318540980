/*
 * Runs the evrotia system helpers on Robolectric's emulated Android and checks that each reads
 * back the state the test sets, starting from Robolectric's defaults: airplane mode, hotspot and
 * rotation off, no sticky battery broadcast and no call log provider.
 */
package com.evrotia.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;

import com.evrotia.system.call.CallRead;
import com.evrotia.system.hardware.BatteryInfo;
import com.evrotia.system.hardware.DeviceScreen;
import com.evrotia.system.network.AirplaneMode;
import com.evrotia.system.network.BlueTooth;
import com.evrotia.system.network.Gps;
import com.evrotia.system.network.MobileData;
import com.evrotia.system.network.Wifi;
import com.evrotia.system.network.WifiHotSpot;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.HapticFeedback;
import com.evrotia.system.setting.ScreenInfo;
import com.evrotia.system.setting.ScreenRotate;
import com.evrotia.system.setting.VolumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Robolectric sets up a fresh application for each test method.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void helpersReadWhatTheySet() {
		// Starts false; the mode written through setMode then reads back true.
		assertFalse(AirplaneMode.isInMode(app));
		AirplaneMode.setMode(app, true);
		assertTrue(AirplaneMode.isInMode(app));
		assertTrue(Wifi.setState(app, false));
		assertTrue(Wifi.isWifiDisabled(app));
		assertFalse(WifiHotSpot.isOn(app));
		AutoSync.setState(app, true);
		assertTrue(AutoSync.isOn(app));
		HapticFeedback.setState(app, true);
		assertTrue(HapticFeedback.isOn(app));
		assertFalse(ScreenRotate.isOn(app));
		ScreenRotate.setState(app, true);
		assertTrue(ScreenRotate.isOn(app));
		// Writes the raw secure value that MobileData reads instead of going through a setter.
		Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 1);
		assertTrue(MobileData.isOn(app));
		// A provider list without "gps" must read as off.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
		assertFalse(Gps.isSwitchOpened(app));
		// 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC, so isAutoBrightness gives true.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		assertTrue(ScreenInfo.isAutoBrightness(app));
		assertEquals(80, ScreenInfo.getBrightness(app));
		assertEquals(60000, ScreenInfo.getLightTimeout(app));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// In vibrate mode the ringer counts as off; with neither vibrate type set to on,
		// isVibrateOn is false until the notification type is switched on.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertFalse(VolumeInfo.isRingerOn(app));
		assertFalse(VolumeInfo.isVibrateOn(app));
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		assertTrue(VolumeInfo.isVibrateOn(app));
		// The adapter state is set on the shadow, so BlueTooth.getState reads it without a radio.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		assertEquals(BluetoothAdapter.STATE_OFF, BlueTooth.getState(app));
		// setState must return false for UNKNOWN and true for ON.
		assertFalse(BlueTooth.setState(app, BlueTooth.UNKNOWN));
		assertTrue(BlueTooth.setState(app, BlueTooth.ON));
		// SDK 35 has no mount service left to ask.
		assertFalse(com.evrotia.system.hardware.StorageManager.isSdcardMounted(app));
	}

	@Test
	public void batteryInfoReadsTheStickyBatteryBroadcast() {
		// With no sticky broadcast yet, the level falls back to 0.
		assertEquals(0, BatteryInfo.getLevelPercent(app));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// 45 of a scale of 50 is 45 * 100 / 50 = 90 percent.
		assertEquals(90, BatteryInfo.getLevelPercent(app));
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, BatteryInfo.getDischargingStatus(app));
	}

	@Test
	public void missedCallsCountOnlyNewMissedOnes() {
		// No call_log provider exists yet, so the count is 0.
		assertEquals(0, CallRead.getMissCallCount(app));
		// The fake provider returns two rows only for the exact selection "type=3 and new=1", so a
		// count of 2 shows that CallRead uses that selection and counts the rows.
		ShadowContentResolver.registerProviderInternal("call_log", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				if ("type=3 and new=1".equals(selection)) {
					cursor.addRow(new Object[] {1});
					cursor.addRow(new Object[] {2});
				}
				return cursor;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		assertEquals(2, CallRead.getMissCallCount(app));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void deviceScreenGivesPixelsAndInches() {
		// At mdpi one inch holds 160 pixels, so 320 by 480 pixels are 2.0 by 3.0 inches, or 6.0
		// square inches.
		assertEquals(320, DeviceScreen.getWidthPixels(app));
		assertEquals(480, DeviceScreen.getHeightPixels(app));
		assertEquals(2.0, DeviceScreen.getWidthInchs(app), 0.01);
		assertEquals(3.0, DeviceScreen.getHeightInchs(app), 0.01);
		assertEquals(6.0, DeviceScreen.getAreaSquareInchs(app), 0.01);
	}
}
