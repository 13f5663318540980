/*
 * Gives tests one object that plays the system's role without a device. AsyncTask background work
 * runs inline on the calling thread, so idling the main looper once finishes both queued messages
 * and the background work they started. runServices drains the queue of started services into one
 * SwitchService that lives as long as this Host. broadcasts and lastStatus read back what the app
 * sent. A test usually starts a service or sends a broadcast, calls runServices or idle, and then
 * inspects the broadcasts.
 */
package com.welrelix.tools.finalswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Android's part under Robolectric: runs the app's AsyncTasks and looper messages, starts
 * the services it asks for and adds widgets through AppWidgetManager.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created on the first queued start and reused after that, so anything the service keeps in
	 * fields carries over to later starts within one test.
	 */
	private ServiceController<SwitchService> mService;
	/**
	 * Grows by one on every start, across all runServices calls of this Host, so start ids run 1,
	 * 2, 3 and so on.
	 */
	private int mStartId;

	public Host() {
		// Without this override, background work would run on another thread and tests would have
		// to wait for it before idling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a widget of this provider, as a launcher does: enabled first, then updated. */
	public int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
		// Idling lets the provider handle whatever createWidget queued before the id is handed
		// back.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
		idle();
		return id;
	}

	/** Runs every service start the app has asked for, in order, in one SwitchService. */
	public SwitchService runServices() {
		Intent intent;
		// Loops until the queue is empty, so starts that the service itself issues while handling
		// one start are also run here.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (mService == null) {
				// create() runs onCreate once, with the first intent; later intents reach only
				// onStartCommand.
				mService = Robolectric.buildService(SwitchService.class, intent).create();
			}
			mService.withIntent(intent).startCommand(0, ++mStartId);
			// Idling after each start lets work posted by that start finish before the next start
			// is handled, which keeps their order.
			idle();
		}
		// Null when this Host never had a start to run.
		return mService == null ? null : mService.get();
	}

	/** The broadcasts sent so far with this action (null: with none), oldest first. */
	public List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// A null action matches only broadcasts that carry no action, such as ones addressed
			// to a component.
			if (action == null ? intent.getAction() == null : action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * Returns the STATUS extra of the newest broadcast with this action; -99 means there was no
	 * such broadcast, or it carried no STATUS.
	 */
	public int lastStatus(String action) {
		List<Intent> found = broadcasts(action);
		return found.isEmpty() ? -99 : found.get(found.size() - 1).getIntExtra("STATUS", -99);
	}
}
