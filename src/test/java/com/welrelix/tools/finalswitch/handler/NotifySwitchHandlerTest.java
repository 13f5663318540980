/*
 * Runs the notification bar of switches from end to end. The notify preference is turned on and
 * the service is started so that its handler is in place; broadcasts then show, drive and hide the
 * bar. bar() reads the posted notification by its tag and id. firstIcon inflates the bar's
 * RemoteViews to find which drawable the first slot shows. The battery test instead changes the
 * first slot through SwitchProvider and lets the main looper run the update that follows.
 */
package com.welrelix.tools.finalswitch.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.welrelix.tools.finalswitch.DragActivityNotify;
import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.R;
import com.welrelix.tools.finalswitch.provider.SwitchProvider;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifySwitchHandlerTest {
	private final Host host = new Host();

	private Notification bar() {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing is posted under this tag and id, which is how the bar's removal is
		// checked.
		return shadowOf(manager).getNotification("notify_switch_tag", 100);
	}

	private int firstIcon() {
		// apply inflates the RemoteViews into real views so that the ImageView's drawable can be
		// inspected.
		ImageView icon = (ImageView) bar().contentView.apply(host.app, null).findViewById(R.id.switch_imageview0);
		// Gives the id of the drawable resource the image was set from.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private void broadcast(Intent intent) {
		host.app.sendBroadcast(intent);
		host.idle();
	}

	@Test
	public void barShowsTogglesFollowsStatesOpensMoreAndCancels() {
		// commit writes at once, so the preference is in place before the service reads it.
		host.app.getSharedPreferences("pref_notify", 0).edit().putBoolean("key_is_on", true).commit();
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService"));
		host.runServices();
		// This action shows the bar when extra_is_on is true and removes it when it is false.
		broadcast(new Intent("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY").putExtra("extra_is_on", true));
		assertNotNull(bar());
		assertEquals(R.drawable.wifi_on_black, firstIcon());

		// Toggling the first slot turns wifi off at once, but its icon changes only when the wifi
		// status broadcast with STATUS 0 arrives.
		broadcast(new Intent(NotifySwitchHandler.ACTION_CHANGE_SWITCH0_STATE));
		assertFalse(((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		broadcast(new Intent("gowidget_switch_wifi_change").putExtra("STATUS", 0));
		assertEquals(R.drawable.wifi_black, firstIcon());

		broadcast(new Intent(NotifySwitchHandler.ACTION_TO_MORE_SWITCH));
		Intent more = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DragActivityNotify.class.getName(), more.getComponent().getClassName());
		// The arrange screen receives all 28 switch ids.
		assertEquals(28, more.getIntArrayExtra("switchIds").length);

		broadcast(new Intent("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY").putExtra("extra_is_on", false));
		assertNull(bar());
	}

	@Test
	public void batterySlotIsDrawnFromTheBatteryState() {
		// 45 of 50 is 90 percent. A sticky broadcast stays available to receivers registered
		// later, such as the handler the service starts next.
		host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50));
		host.app.getSharedPreferences("pref_notify", 0).edit().putBoolean("key_is_on", true).commit();
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService"));
		host.runServices();
		ContentValues battery = new ContentValues();
		battery.put("switch_id", 13);
		// Puts switch 13 into side 1 through the provider.
		host.app.getContentResolver().update(SwitchProvider.NOTIFICATION_URI, battery, "switch_side=1", null);
		// Advances the main looper by 10 ms so that the update queued by the provider change runs
		// before the bar is read.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		ImageView icon = (ImageView) bar().contentView.apply(host.app, null).findViewById(R.id.switch_imageview0);
		// 90 percent is drawn as the full-colour level, not the low one.
		Bitmap drawn = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		assertTrue(shadowOf(drawn).getDescription().contains("drawable/notification_blue_line"));
	}
}
