package com.welrelix.tools.finalswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelix.tools.finalswitch.handler.ShowViewHandler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
	private final Host host = new Host();

	private View slot(Activity screen, int side) {
		return ((ViewGroup) screen.findViewById(R.id.line1)).getChildAt((side - 1) * 2);
	}

	private String name(Activity screen, int side) {
		return ((TextView) ((ViewGroup) slot(screen, side)).getChildAt(1)).getText().toString();
	}

	private Notification bar() {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification("notify_switch_tag", 100);
	}

	private int barIcon(int slot) {
		int[] icons = {R.id.switch_imageview0, R.id.switch_imageview1, R.id.switch_imageview2};
		ImageView icon = (ImageView) bar().contentView.apply(host.app, null).findViewById(icons[slot]);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private void arrange(Class<? extends Activity> screenClass, int[] switchIds) throws Exception {
		// The service keeps the notification bar, shown here as the screen's button turns it on.
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService"));
		host.runServices();
		Intent intent = new Intent(host.app, screenClass).putExtra("switchIds", switchIds.clone());
		Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		host.runServices();
		assertEquals("Wi-Fi", name(screen, 1));
		assertEquals("Data", name(screen, 2));
		assertEquals("Ringer", name(screen, 3));

		slot(screen, 1).performClick();
		assertEquals(1, shadowOf(host.app).getNextStartedService().getIntExtra("switchId", -1));
		screen.findViewById(R.id.show_notify_switch_view).performClick();
		assertTrue(host.app.getSharedPreferences("pref_notify", 0).getBoolean("key_is_on", false));
		host.idle();
		assertEquals(R.drawable.wifi_on_black, barIcon(0));

		// Drag the first switch onto the third slot.
		assertTrue(slot(screen, 1).performLongClick());
		int[] at = new int[2];
		View third = slot(screen, 3);
		third.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				at[0] + third.getWidth() / 2f, at[1] + third.getHeight() / 2f, 0));
		assertEquals("Data", name(screen, 1));
		assertEquals("Ringer", name(screen, 2));
		assertEquals("Wi-Fi", name(screen, 3));

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((Thread) ReflectionHelpers.getField(screen, "thread")).join();
		assertTrue(screen.isFinishing());
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.network_off_black, barIcon(0));
		assertEquals(R.drawable.wifi_on_black, barIcon(2));
	}

	@Test
	public void blackScreenShowsTogglesAndRearrangesTheNotificationBar() throws Exception {
		arrange(DragActivityNotify.class, new NotifyShowViewHandler(host.app).getSwitchIds());
	}

	@Test
	public void whiteScreenShowsTogglesAndRearrangesTheNotificationBar() throws Exception {
		arrange(DragActivityNotifyWhite.class, new ShowViewHandler(host.app, false, 2).getSwitchIds());
	}
}
