/*
 * Prints rather than asserts: widget ids come from the helper Host, slot contents are found by
 * clicking each slot and reading the switchId of the service start it causes, and the state line
 * gathers STATUS extras from every broadcast so far.
 */
package com.welrelix.tools.finalswitch;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import com.welrelix.tools.finalswitch.provider.Appwidget41BlackProvider;
import com.welrelix.tools.finalswitch.provider.Appwidget41WhiteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric creates the application, a black and a white widget are added,
 * SwitchService runs its full refresh, and each widget's slots and the state broadcasts are
 * printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Six slots per widget, read in this order.
	 */
	private static final int[] SLOTS = {R.id.first, R.id.second, R.id.third, R.id.fourth,
			R.id.fifth, R.id.sixth};

	@Test
	public void start() {
		Host host = new Host();
		System.out.println("Application: " + host.app.getClass().getName());
		int black = host.addWidget(Appwidget41BlackProvider.class, R.layout.new_widget_new_black);
		int white = host.addWidget(Appwidget41WhiteProvider.class, R.layout.new_widget_new);
		host.runServices();
		printSlots(host, "black", black);
		printSlots(host, "white", white);
		Map<String, Integer> states = new LinkedHashMap<String, Integer>();
		// A LinkedHashMap keeps each action where it first appeared and overwrites its value, so
		// the last STATUS sent wins.
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			if (intent.hasExtra("STATUS")) {
				states.put(intent.getAction(), intent.getIntExtra("STATUS", -1));
			}
		}
		System.out.println("state broadcasts: " + states);
	}

	private void printSlots(Host host, String name, int widgetId) {
		StringBuilder line = new StringBuilder(name + " widget " + widgetId + " slots:");
		for (int slot : SLOTS) {
			// Each click starts one service; -1 means its intent carried no switchId.
			shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId).findViewById(slot).performClick();
			Intent tap = shadowOf(host.app).getNextStartedService();
			line.append(' ').append(tap.getIntExtra("switchId", -1));
		}
		System.out.println(line);
	}
}
