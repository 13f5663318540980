/*
 * Checks the black and white widget providers against SwitchProvider and the started services.
 * Adding a widget asks for an update of every switch and writes 28 rows for that widget id, or
 * loads rows that already exist instead of rewriting them. Taps on slots start a service carrying
 * that slot's switch id. Table changes are watched by one shared observer, which onDisabled
 * removes. State broadcasts flip each switch's on and off views.
 */
package com.welrelix.tools.finalswitch.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Host host = new Host();

	/**
	 * Clicks a slot in the widget's rendered view and returns the switchId extra of the service it
	 * started, or -1 if there is none. getNextStartedService removes the intent it returns, so
	 * calls must follow the order in which the services started.
	 */
	private int tapSlot(int widgetId, int slot) {
		View widget = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId);
		widget.findViewById(slot).performClick();
		return shadowOf(host.app).getNextStartedService().getIntExtra("switchId", -1);
	}

	private int countRows(int widgetId) {
		Cursor cursor = host.app.getContentResolver().query(SwitchProvider.TABLE_URI, null, "widget_id=" + widgetId, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Counts the observers registered on the widget table URI.
	 */
	private int observers() {
		return shadowOf(host.app.getContentResolver()).getContentObservers(SwitchProvider.TABLE_URI).size();
	}

	/**
	 * Runs the full check for one provider class and its layout; both widget tests share it.
	 */
	private void checkWidget(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
		int id = host.addWidget(provider, layout);
		Intent enabled = shadowOf(host.app).getNextStartedService();
		// Adding a widget first starts a service that asks for an update of all switches.
		assertTrue(enabled.getBooleanExtra("isAllSwitchUpdate", false));
		// The default arrangement is written at once as 28 rows for this widget id.
		assertEquals(28, countRows(id));
		host.runServices();
		// With the default order, the first slot holds switch 1, the third 9 and the sixth 18.
		assertEquals(1, tapSlot(id, R.id.first));
		assertEquals(9, tapSlot(id, R.id.third));
		assertEquals(18, tapSlot(id, R.id.sixth));
		shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id).findViewById(R.id.more).performClick();
		Intent more = shadowOf(host.app).getNextStartedService();
		// The more button sends switch id 0 together with all 28 ids of the arrangement.
		assertEquals(0, more.getIntExtra("switchId", -1));
		assertEquals(28, more.getIntArrayExtra("switchIds").length);
		// A second widget keeps rows of its own. A table change reloads the arrangement with one
		// observer, which onDisabled removes in a new receiver, as Android delivers each broadcast.
		int second = host.addWidget(provider, layout);
		assertEquals(28, countRows(second));
		// Rows are keyed by widget_id, so adding the second widget leaves the first widget's 28
		// rows in place.
		assertEquals(28, countRows(id));
		ContentValues values = new ContentValues();
		values.put("switch_id", 1);
		// The selection has no widget_id, so side 1 changes for both widgets.
		host.app.getContentResolver().update(SwitchProvider.TABLE_URI, values, "switch_side=1", null);
		// Lets the observer's change callback run.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// Still one observer for two widgets, so it is registered once and not once per widget.
		assertEquals(1, observers());
		// A fresh instance calls onDisabled, so the observer must be reachable without the
		// receiver that registered it.
		provider.getDeclaredConstructor().newInstance().onDisabled(host.app);
		assertEquals(0, observers());
	}

	@Test
	public void blackWidgetEnablesStoresItsArrangementAndTapsStartTheirSwitches() throws Exception {
		checkWidget(Appwidget41BlackProvider.class, R.layout.new_widget_new_black);
	}

	@Test
	public void whiteWidgetEnablesStoresItsArrangementAndTapsStartTheirSwitches() throws Exception {
		checkWidget(Appwidget41WhiteProvider.class, R.layout.new_widget_new);
	}

	@Test
	public void storedArrangementIsLoadedInsteadOfRewritten() {
		// Prepares widget 1's arrangement: side 1 holds switch 7 and the other 27 sides hold 0.
		ContentValues values = new ContentValues();
		// Robolectric gives the first widget id 1.
		for (int side = 1; side <= 28; side++) {
			values.put("widget_id", 1);
			values.put("switch_side", side);
			values.put("switch_id", side == 1 ? 7 : 0);
			host.app.getContentResolver().insert(SwitchProvider.TABLE_URI, values);
		}
		int id = host.addWidget(Appwidget41BlackProvider.class, R.layout.new_widget_new_black);
		assertEquals(1, id);
		// Still 28: the stored rows were loaded, with nothing added or rewritten.
		assertEquals(28, countRows(id));
		// The loaded order shows one switch: the other slots are hidden and only it is asked for.
		View widget = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id);
		// The second slot holds 0, so it is hidden.
		assertEquals(View.GONE, widget.findViewById(R.id.second).getVisibility());
		// The first started service is skipped; the second must be the init request.
		shadowOf(host.app).getNextStartedService();
		Intent init = shadowOf(host.app).getNextStartedService();
		assertTrue(init.getBooleanExtra("isInit", false));
		assertEquals(7, init.getIntExtra("switchId", -1));
		// No further service: only switch 7 was asked for.
		assertEquals(null, shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void stateBroadcastsFlipTheOnAndOffViews() {
		int id = host.addWidget(Appwidget41WhiteProvider.class, R.layout.new_widget_new);
		host.app.sendBroadcast(new Intent("gowidget_switch_wifi_change").putExtra("STATUS", 1));
		host.app.sendBroadcast(new Intent("gowidget_switch_ringer_change").putExtra("STATUS", 1));
		// Lets both broadcasts reach the widget before the views are checked.
		host.idle();
		View widget = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.wifi_on).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.wifi_off).getVisibility());
		// The ringer is the other way round: STATUS 1 means silent.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.ringer_off).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.ringer_on).getVisibility());
	}
}
