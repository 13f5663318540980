/*
 * Drives the switch service the way a widget tap does. tap starts the service with a switchId;
 * report also sets isInit and reads back the STATUS of the newest broadcast for that switch's
 * action. Each test sets a system value through Settings, a manager or a shadow, then taps. It
 * then checks the changed value, the status broadcast or the activity the service opened. Host
 * replays every start into one service instance, so state the service keeps carries from one tap
 * to the next within a test.
 */
package com.welrelix.tools.finalswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;

import com.welrelix.tools.finalswitch.handler.BrightnessSettingActivity;
import com.welrelix.tools.finalswitch.handler.DragVolumeActivity;
import com.welrelix.tools.finalswitch.handler.LedFlashActivity;
import com.welrelix.tools.finalswitch.handler.LightActivity;
import com.welrelix.tools.finalswitch.handler.ToastActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchServiceTest {
	/**
	 * JUnit makes a new instance of the class for each test, so each test gets its own Host and
	 * service.
	 */
	private final Host host = new Host();
	private final ContentResolver resolver = host.app.getContentResolver();

	private void tap(int switchId) {
		// Without isInit the service acts on the switch and changes its state.
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService").putExtra("switchId", switchId));
		host.runServices();
	}

	private int report(int switchId, String action) {
		// Judging by the assertions, an isInit start only reports the current state and changes
		// nothing.
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService")
				.putExtra("switchId", switchId).putExtra("isInit", true));
		host.runServices();
		return host.lastStatus(action);
	}

	private Intent nextActivity() {
		// Takes the oldest started activity not yet read, so each call consumes one; returns null
		// once none are left.
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void wifiAndMobileDataReportTheirStateAndWifiToggles() {
		WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
		// Wifi starts on here, so the first report is 1 and a tap turns it off.
		assertEquals(1, report(1, "gowidget_switch_wifi_change"));
		tap(1);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(0, report(1, "gowidget_switch_wifi_change"));
		// Mobile data follows the mobile_data secure setting: 0 while it is unset, 1 once it is
		// written.
		assertEquals(0, report(2, "gowidget_switch_gprs_change"));
		Settings.Secure.putInt(resolver, "mobile_data", 1);
		assertEquals(1, report(2, "gowidget_switch_gprs_change"));
	}

	@Test
	public void mtkPhoneCyclesDataOffFirstSimSecondSimOff() {
		// With this hardware value and two SIMs in slots 0 and 1, the data switch steps through
		// three states: 0 off, 1 first SIM, 2 second SIM.
		ShadowBuild.setHardware("mt6589");
		SubscriptionManager subscriptions = host.app.getSystemService(SubscriptionManager.class);
		shadowOf(subscriptions).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(5).setSimSlotIndex(1).buildSubscriptionInfo());
		String action = "gowidget_switch_gprs_change";
		assertEquals(0, report(2, action));
		tap(2);
		// A tap broadcasts the new state itself, so no report is needed to read it.
		assertEquals(1, host.lastStatus(action));
		tap(2);
		assertEquals(2, host.lastStatus(action));
		// A report after the taps repeats the state without moving it on; the next tap still goes
		// from 2 to 0.
		assertEquals(2, report(2, action));
		tap(2);
		assertEquals(0, host.lastStatus(action));
	}

	@Test
	public void autoSyncRotateHapticAndVibrateFlip() {
		// Sync starts off, so the tap turns it on and broadcasts 1.
		ContentResolver.setMasterSyncAutomatically(false);
		tap(7);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(1, host.lastStatus("gowidget_switch_auto_sync_change"));
		tap(6);
		// Rotation is read back as a string, so the stored value must be exactly "1".
		assertEquals("1", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));
		tap(17);
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0));
		// Vibrate reports 0 until a tap turns it on.
		assertEquals(0, report(10, "gowidget_switch_vibrate_change"));
		tap(10);
		assertEquals(1, report(10, "gowidget_switch_vibrate_change"));
	}

	@Test
	public void brightnessCyclesAutoLowMiddleHighAuto() throws Exception {
		// Starts in automatic mode (1).
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		// The manual levels in the order the taps step through them: low, middle and high.
		int[] expected = {25, 150, 255};
		for (int brightness : expected) {
			tap(8);
			assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
			assertEquals(brightness, Settings.System.getInt(resolver, "screen_brightness"));
			// Every manual step opens BrightnessSettingActivity. Taking it off the queue here
			// keeps the queue empty for the assertNull after the loop.
			assertEquals(BrightnessSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
		}
		tap(8);
		// The fourth tap returns to automatic and opens no screen.
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertNull(nextActivity());
	}

	@Test
	public void timeoutStepsFromTheStoredValueAndWrapsAfterAlwaysOn() throws Exception {
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		// From 60000 ms one tap moves the timeout to 300000 ms.
		tap(11);
		assertEquals(300000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		// 45000 matches none of the values tried here, yet it reports status 2, and a tap from it
		// also lands on 300000.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		assertEquals(2, report(11, "gowidget_switch_timeout_change"));
		tap(11);
		assertEquals(300000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		// -1 (always on) reports status 5, and the next tap wraps to 15000.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1);
		assertEquals(5, report(11, "gowidget_switch_timeout_change"));
		tap(11);
		assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void ringerGoesSilentWithoutVibrateOrVibrateWithItAndBack() {
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		// Starts from normal so that the first tap's target is known.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		tap(9);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(1, report(9, "gowidget_switch_ringer_change"));
		tap(9);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Turning vibrate on first makes the next ringer tap from normal go to vibrate instead of
		// silent.
		tap(10);
		tap(9);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void gpsAsksTheSettingsWidgetThenFallsBackToLocationSettings() {
		tap(3);
		// The only broadcast without an action is the one addressed to the settings widget by
		// component; no activity has been opened yet.
		Intent widget = host.broadcasts(null).get(0);
		assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", widget.getComponent().getClassName());
		assertNull(nextActivity());
		// After five seconds of looper time, a delayed message falls back to opening the location
		// settings.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextActivity().getAction());
		// From then on a tap opens the settings screen at once.
		tap(3);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextActivity().getAction());
	}

	@Test
	public void airplaneVolumeAndFlashlightOpenTheirScreens() {
		tap(5);
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
		// Started directly so that widgetThemeId can be added, which the service passes on to
		// DragVolumeActivity.
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService")
				.putExtra("switchId", 15).putExtra("widgetThemeId", 0));
		host.runServices();
		Intent volume = nextActivity();
		assertEquals(DragVolumeActivity.class.getName(), volume.getComponent().getClassName());
		// The default of 1 in the read makes sure the 0 really came through.
		assertEquals(0, volume.getIntExtra("widgetThemeId", 1));
		tap(18);
		// Without FEATURE_CAMERA_FLASH the screen light opens; once the feature is present,
		// LedFlashActivity opens instead.
		assertEquals(LightActivity.class.getName(), nextActivity().getComponent().getClassName());
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		tap(18);
		assertEquals(LedFlashActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void lockScreenAndMassStorageOpenTheirHelperElseTheStoreElseShowATip() {
		// With neither the helper app nor a store that resolves, the service only shows a toast.
		tap(12);
		assertEquals(host.app.getString(R.string.need_google_play), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		// Built to match the store query the service makes, so the store counts as installed once
		// this ResolveInfo is registered.
		Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + host.app.getPackageName()))
				.setPackage("com.android.vending").addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(search, store);
		tap(12);
		// With a store but no helper, a tap opens the helper's page in the store.
		assertEquals("market://details?id=com.xiaomistudio.tools.optimization", nextActivity().getDataString());
		// With both helper packages installed, switches 12 and 14 open them directly.
		for (String name : new String[] {"com.xiaomistudio.tools.optimization", "com.xiaomistudio.tools.finalmail"}) {
			PackageInfo helper = new PackageInfo();
			helper.packageName = name;
			shadowOf(host.app.getPackageManager()).installPackage(helper);
		}
		tap(12);
		assertEquals("com.xiaomistudio.tools.optimization.activity.FragmentManagerActivity",
				nextActivity().getComponent().getClassName());
		tap(14);
		assertEquals("com.xiaomistudio.tools.finalmail.activity.StartupPageActivity",
				nextActivity().getComponent().getClassName());
	}

	@Test
	public void batteryOpensTheFirstUsageScreenThatStartsElseToastsThroughTheReceiver() {
		// checkActivities(true) makes startActivity throw for an activity nothing resolves, which
		// is what sends the service on to its next candidate and finally to the toast.
		shadowOf(host.app).checkActivities(true);
		tap(13);
		assertNull(nextActivity());
		assertEquals(host.app.getString(R.string.bettery_circs_not_found), ShadowToast.getTextOfLatestToast());
		ComponentName second = new ComponentName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(second);
		// The ACTION_MAIN filter makes this component resolve, so starting it no longer throws.
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(second, new android.content.IntentFilter(Intent.ACTION_MAIN));
		tap(13);
		assertEquals(second, nextActivity().getComponent());
	}

	@Test
	public void bluetoothWithoutAnAdapterShowsItsTip() {
		// With no adapter, the service reports status 2 and opens ToastActivity to explain why.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		tap(4);
		assertEquals(2, host.lastStatus("gowidget_switch_blue_tooth_change"));
		Intent tip = nextActivity();
		assertEquals(ToastActivity.class.getName(), tip.getComponent().getClassName());
		// Starting an activity only queues it; creating it from the started intent is what shows
		// the tip toast.
		Robolectric.buildActivity(ToastActivity.class, tip).create();
		assertEquals(host.app.getString(R.string.bluetooth_no_adapter), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bootAndWakeRefreshEverySwitch() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		// Idling delivers the boot broadcast, and runServices then runs the service start it
		// caused.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.idle();
		host.runServices();
		// After boot, each state action has been broadcast exactly once.
		for (String action : BroadcastBean.BROADCASTS) {
			assertEquals(action, 1, host.broadcasts(action).size());
		}
		// No runServices follows this broadcast: the refresh happens while idling, and each action
		// is sent a second time.
		host.app.sendBroadcast(new Intent("com.welrelix.tools.finalswitch.ACTION_WAKE_SERVICE"));
		host.idle();
		for (String action : BroadcastBean.BROADCASTS) {
			assertEquals(action, 2, host.broadcasts(action).size());
		}
	}
}
