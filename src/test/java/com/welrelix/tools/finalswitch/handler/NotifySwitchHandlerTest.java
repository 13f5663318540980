package com.welrelix.tools.finalswitch.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.welrelix.tools.finalswitch.DragActivityNotify;
import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifySwitchHandlerTest {
	private final Host host = new Host();

	private Notification bar() {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification("notify_switch_tag", 100);
	}

	private int firstIcon() {
		ImageView icon = (ImageView) bar().contentView.apply(host.app, null).findViewById(R.id.switch_imageview0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private void broadcast(Intent intent) {
		host.app.sendBroadcast(intent);
		host.idle();
	}

	@Test
	public void barShowsTogglesFollowsStatesOpensMoreAndCancels() {
		host.app.getSharedPreferences("pref_notify", 0).edit().putBoolean("key_is_on", true).commit();
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService"));
		host.runServices();
		broadcast(new Intent("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY").putExtra("extra_is_on", true));
		assertNotNull(bar());
		assertEquals(R.drawable.wifi_on_black, firstIcon());

		broadcast(new Intent(NotifySwitchHandler.ACTION_CHANGE_SWITCH0_STATE));
		assertFalse(((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		broadcast(new Intent("gowidget_switch_wifi_change").putExtra("STATUS", 0));
		assertEquals(R.drawable.wifi_black, firstIcon());

		broadcast(new Intent(NotifySwitchHandler.ACTION_TO_MORE_SWITCH));
		Intent more = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DragActivityNotify.class.getName(), more.getComponent().getClassName());
		assertEquals(28, more.getIntArrayExtra("switchIds").length);

		broadcast(new Intent("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY").putExtra("extra_is_on", false));
		assertNull(bar());
	}
}
