/*
 * Drives the two arrange screens end to end: it opens a screen with a switch order, taps and drags
 * slots, checks that the shown names always follow the screen's handler, and checks that the
 * notification bar shows the order left after Back. Helpers find a slot by side number, read its
 * name and read the handler's id array by reflection.
 */
package com.welrelix.tools.finalswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
	private final Host host = new Host();

	/** Sides 1 to 8 stand in line1, then six a line in line3 to line6 from side 9. */
	private View slot(Activity screen, int side) {
		// Worked through: side 9 gives row (9 - 3) / 6 = 1, line3; side 21 gives row 3, line5;
		// side 27 gives row 4, line6.
		int row = side <= 8 ? 0 : (side - 3) / 6;
		int[] lines = {R.id.line1, R.id.line3, R.id.line4, R.id.line5, R.id.line6};
		// Slots sit at even child indices, so the side's place in its row is doubled: side 10 is
		// child (10 - 9) * 2 = 2, and sides 9, 21 and 27 are child 0.
		return ((ViewGroup) screen.findViewById(lines[row])).getChildAt((side - (row == 0 ? 1 : row * 6 + 3)) * 2);
	}

	private String name(Activity screen, int side) {
		// Child 1 of a slot is the TextView holding the switch name.
		return ((TextView) ((ViewGroup) slot(screen, side)).getChildAt(1)).getText().toString();
	}

	/** Long-presses one slot and lifts the finger over another. */
	private void drag(Activity screen, int from, int to) {
		// The long press must succeed to start a drag; then only the finger's release is sent, at
		// the target's centre in window coordinates.
		assertTrue(slot(screen, from).performLongClick());
		int[] at = new int[2];
		View target = slot(screen, to);
		target.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
	}

	private int[] handlerIds(Activity screen) {
		return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(screen, "mShowViewHandler"), "getSwitchIds");
	}

	/** Each of sides 1 to 20 shows the name of the switch that the handler, and so Back, puts there. */
	private void assertShowsHandlerOrder(Activity screen) {
		Object handler = ReflectionHelpers.getField(screen, "mShowViewHandler");
		int[] ids = handlerIds(screen);
		for (int side = 1; side <= 20; side++) {
			String expected = "";
			// An id of 0 or less marks an empty side, which must show no name.
			if (ids[side - 1] > 0) {
				Object switchInfo = ReflectionHelpers.callInstanceMethod(handler, "getSwitchCollection",
						ClassParameter.from(int.class, ids[side - 1]));
				expected = host.app.getString(ReflectionHelpers.<Integer>getField(switchInfo, "mSwitchNameId"));
			}
			assertEquals("side " + side, expected, name(screen, side));
		}
	}

	private Notification bar() {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification("notify_switch_tag", 100);
	}

	private int barIcon(int slot) {
		int[] icons = {R.id.switch_imageview0, R.id.switch_imageview1, R.id.switch_imageview2};
		// Applies the notification's RemoteViews to a fresh view tree to find which drawable each
		// icon was created from.
		ImageView icon = (ImageView) bar().contentView.apply(host.app, null).findViewById(icons[slot]);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private void arrange(Class<? extends Activity> screenClass, int[] switchIds) throws Exception {
		// Robolectric's adapter starts in state 0, which the Bluetooth switch does not report.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		// The service keeps the notification bar, shown here as the screen's button turns it on.
		host.app.startService(new Intent("com.welrelix.tools.finalswitch.SwitchService"));
		host.runServices();
		Intent intent = new Intent(host.app, screenClass).putExtra("switchIds", switchIds.clone());
		Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		// Runs any services the screen started while being set up.
		host.runServices();
		assertEquals("Wi-Fi", name(screen, 1));
		assertEquals("Data", name(screen, 2));
		assertEquals("Ringer", name(screen, 3));

		slot(screen, 1).performClick();
		// Tapping side 1 starts the service for switch 1.
		assertEquals(1, shadowOf(host.app).getNextStartedService().getIntExtra("switchId", -1));
		// The button turns the bar on by storing key_is_on; idling lets the service draw the bar,
		// whose first icon is Wi-Fi.
		screen.findViewById(R.id.show_notify_switch_view).performClick();
		assertTrue(host.app.getSharedPreferences("pref_notify", 0).getBoolean("key_is_on", false));
		host.idle();
		assertEquals(R.drawable.wifi_on_black, barIcon(0));

		assertShowsHandlerOrder(screen);
		// Drag the first switch onto the third slot.
		drag(screen, 1, 3);
		// The dragged switch takes the target side and the two it passes move up one place.
		assertEquals("Data", name(screen, 1));
		assertEquals("Ringer", name(screen, 2));
		assertEquals("Wi-Fi", name(screen, 3));
		// A shown switch goes below, a hidden one comes up into the row of five, then the row is
		// full and a third drop changes nothing.
		drag(screen, 1, 9);
		assertEquals("", name(screen, 6));
		assertShowsHandlerOrder(screen);
		// Twelve hidden switches count as three lower rows: line5 shows, and its first slot is side 21.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line5).getVisibility());
		slot(screen, 21).performClick();
		assertEquals(handlerIds(screen)[20], shadowOf(host.app).getNextStartedService().getIntExtra("switchId", -1));
		// A lower slot's view id equals its side number.
		assertEquals(27, slot(screen, 27).getId());
		drag(screen, 10, 2);
		assertShowsHandlerOrder(screen);
		int[] full = handlerIds(screen).clone();
		drag(screen, 10, 1);
		// With the rows full, this drop must leave the id array as it was.
		assertArrayEquals(full, handlerIds(screen));
		assertShowsHandlerOrder(screen);

		// Back hands work to the screen's "thread" field; joining that thread waits for the work
		// before the checks.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((Thread) ReflectionHelpers.getField(screen, "thread")).join();
		assertTrue(screen.isFinishing());
		// Lets the bar update posted to the main looper run.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// The bar now follows the rearranged order, Ringer first and Wi-Fi third.
		assertEquals(R.drawable.ringer_on_black, barIcon(0));
		assertEquals(R.drawable.wifi_on_black, barIcon(2));
	}

	@Test
	public void blackScreenShowsTogglesAndRearrangesTheNotificationBar() throws Exception {
		// The black screen starts from NotifyShowViewHandler's ids and the white one from
		// ShowViewHandler's, and both go through the same checks.
		arrange(DragActivityNotify.class, new NotifyShowViewHandler(host.app).getSwitchIds());
	}

	@Test
	public void whiteScreenShowsTogglesAndRearrangesTheNotificationBar() throws Exception {
		arrange(DragActivityNotifyWhite.class, new ShowViewHandler(host.app, false, 2).getSwitchIds());
	}
}
