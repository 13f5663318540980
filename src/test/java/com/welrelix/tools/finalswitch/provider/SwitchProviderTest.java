/*
 * Exercises SwitchProvider's two tables, the widget table at TABLE_URI and the notification table
 * at NOTIFICATION_URI, through the ContentResolver. Each table gets its own row ids, and both
 * insert, query, update and delete work. An update of the notification table notifies an observer
 * of that URI. Single-row URIs and unknown paths return null or zero for every operation.
 */
package com.welrelix.tools.finalswitch.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.welrelix.tools.finalswitch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchProviderTest {
	private final Host host = new Host();
	private final ContentResolver resolver = host.app.getContentResolver();

	/**
	 * Rows here carry only side and switch id; widget rows add widget_id separately.
	 */
	private ContentValues row(int side, int switchId) {
		ContentValues values = new ContentValues();
		values.put("switch_side", side);
		values.put("switch_id", switchId);
		return values;
	}

	/**
	 * Builds the selection by concatenation and reads the first match; a side with no row would
	 * make moveToFirst fail and getInt throw.
	 */
	private int switchIdAt(Uri table, int side) {
		Cursor cursor = resolver.query(table, new String[] {"switch_id"}, "switch_side=" + side, null, null);
		cursor.moveToFirst();
		int switchId = cursor.getInt(0);
		cursor.close();
		return switchId;
	}

	@Test
	public void bothTablesInsertQueryUpdateAndDeleteAndUpdatesNotify() {
		ContentValues widgetRow = row(1, 5);
		widgetRow.put("widget_id", 3);
		// Each insert returns the table URI plus the new row id; both tables start at 1, so ids
		// are counted per table.
		assertEquals(SwitchProvider.TABLE_URI + "/1", resolver.insert(SwitchProvider.TABLE_URI, widgetRow).toString());
		assertEquals(SwitchProvider.NOTIFICATION_URI + "/1", resolver.insert(SwitchProvider.NOTIFICATION_URI, row(2, 9)).toString());
		assertEquals(5, switchIdAt(SwitchProvider.TABLE_URI, 1));
		assertEquals(9, switchIdAt(SwitchProvider.NOTIFICATION_URI, 2));

		final boolean[] notified = {false};
		// A null handler and notifyForDescendants false: only changes to this exact URI count.
		resolver.registerContentObserver(SwitchProvider.NOTIFICATION_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				notified[0] = true;
			}
		});
		// update returns the number of rows changed, here the single side-2 row.
		assertEquals(1, resolver.update(SwitchProvider.NOTIFICATION_URI, row(2, 4), "switch_side=2", null));
		// The observer callback is delivered only after host.idle().
		host.idle();
		assertTrue(notified[0]);
		assertEquals(4, switchIdAt(SwitchProvider.NOTIFICATION_URI, 2));
		assertEquals(1, resolver.update(SwitchProvider.TABLE_URI, row(1, 6), "widget_id=3", null));
		assertEquals(6, switchIdAt(SwitchProvider.TABLE_URI, 1));

		assertEquals(1, resolver.delete(SwitchProvider.TABLE_URI, "widget_id=3", null));
		// A null selection deletes every row in the table, here just the one.
		assertEquals(1, resolver.delete(SwitchProvider.NOTIFICATION_URI, null, null));
	}

	@Test
	public void rowUrisAndUnknownPathsAreMatchedButNotServed() {
		// A URI with an id appended names a single row; the provider answers it with null for
		// query and insert and 0 for update and delete, just as for an unknown path.
		Uri single = Uri.withAppendedPath(SwitchProvider.TABLE_URI, "5");
		assertNull(resolver.query(single, null, null, null, null));
		assertNull(resolver.insert(single, row(1, 1)));
		assertEquals(0, resolver.update(single, row(1, 1), null, null));
		assertEquals(0, resolver.delete(single, null, null));
		Uri unknown = Uri.parse("content://com.welrelix.tools.finalswitch.SwitchProvider/other");
		assertNull(resolver.query(unknown, null, null, null, null));
	}
}
