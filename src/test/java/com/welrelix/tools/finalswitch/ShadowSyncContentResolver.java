/*
 * Keeps its own static list of sync status observers and calls each one with the settings type
 * whenever the master sync flag is set. The flag is stored in Robolectric's shadow first. The
 * reset hook clears the list along with the base shadow's state between tests.
 */
package com.welrelix.tools.finalswitch;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no sync status listeners; Android calls them when a sync setting changes, as
 * the master sync flag does.
 */
@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {
	/**
	 * Static, as ContentResolver's listener methods are, so the list is shared across the run
	 * until reset empties it.
	 */
	private static final List<SyncStatusObserver> sListeners = new ArrayList<SyncStatusObserver>();

	@Implementation
	protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
		sListeners.add(callback);
		// The callback is its own handle, so removeStatusChangeListener finds it in the list by
		// equality.
		return callback;
	}

	@Implementation
	protected static void removeStatusChangeListener(Object handle) {
		sListeners.remove(handle);
	}

	@Implementation
	protected static void setMasterSyncAutomatically(boolean sync) {
		// Stored before the observers are told, so an observer that reads
		// getMasterSyncAutomatically sees the new value.
		ShadowContentResolver.setMasterSyncAutomatically(sync);
		// Iterates over a copy so an observer may add or remove listeners during its callback. The
		// mask given at registration is not kept, so every observer hears this change.
		for (SyncStatusObserver listener : new ArrayList<SyncStatusObserver>(sListeners)) {
			listener.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
		}
	}

	@Resetter
	public static void reset() {
		ShadowContentResolver.reset();
		sListeners.clear();
	}
}
