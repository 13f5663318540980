/*
 * Draws custom views into a canvas backed by a bitmap and inspects Robolectric's text description
 * of that drawing, in which each drawn bitmap shows up under its resource name. The battery views
 * are checked for the level bitmap they choose and for whether the charging bolt is drawn. The
 * background views are checked for how many tiles fill a given size.
 */
package com.welrelix.tools.finalswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the view draws, one line a bitmap, on a canvas of this size. */
	private String draw(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the view asks for, so each drawing covers a
		// known area.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The description is plain text, so the tests check it with substring matches on resource
		// names.
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void batteryViewsDrawTheirLevelInBlueOrRedAndTheChargingBolt() {
		BatteryViewNew battery = new BatteryViewNew(app);
		// With no level set, no blue line is drawn.
		assertFalse(draw(battery, 60, 60).contains("notification_blue_line"));
		battery.setBatteryLevel(55);
		battery.setBatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING);
		String drawn = draw(battery, 60, 60);
		assertTrue(drawn.contains("drawable/notification_blue_line"));
		assertTrue(drawn.contains("drawable/shandian_black"));
		// At 20 percent and discharging, the red level is drawn and no bolt.
		battery.setBatteryLevel(20);
		battery.setBatteryStatus(BatteryManager.BATTERY_STATUS_DISCHARGING);
		drawn = draw(battery, 60, 60);
		assertTrue(drawn.contains("drawable/red_level_black"));
		assertFalse(drawn.contains("shandian"));

		BatteryView old = new BatteryView(app);
		old.setBatteryLevel(80);
		assertTrue(draw(old, 60, 60).contains("drawable/blue_level"));
		old.setBatteryLevel(15);
		assertTrue(draw(old, 60, 60).contains("drawable/red_level"));
	}

	@Test
	public void backgroundViewsTileTheirUnit() {
		// split returns one more piece than there are matches, hence the minus 1. The counts equal
		// (640/4)*(80/4) and (640/4)*(32/4), as if each unit covers 4 by 4 pixels.
		assertEquals(20 * 160, draw(new MyBgView(app), 640, 80).split("drawable/bg_unit").length - 1);
		assertEquals(8 * 160, draw(new MyWarmBgView(app), 640, 32).split("drawable/bg_unit").length - 1);
	}
}
