/*
 * Opens switch.db through SQLiteOpenHelper and forwards query, insert, delete and update to it, so
 * callers pass table names and clauses as they would to SQLiteDatabase.
 */
package com.welrelix.tools.finalswitch.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * switch.db: switch_situation keeps each widget's slot order, notification_switch the order of
 * the notification bar and the arrange screens.
 */
public class SwitchDatabaseHelp extends SQLiteOpenHelper {

	public SwitchDatabaseHelp(Context context, String name, int version) {
		// The null factory gives default cursors; the file name and version come from the caller.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created, making both tables in one step.
		db.execSQL("CREATE TABLE switch_situation (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " widget_id INTEGER, switch_side INTEGER, switch_id INTEGER)");
		db.execSQL("CREATE TABLE notification_switch (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " switch_side INTEGER, switch_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// switch.db has only version 1.
	}

	public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// The helper opens the file on first use, running onCreate if needed, and reuses the open
		// database afterwards.
		return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the row could not be inserted.
		return getWritableDatabase().insert(table, null, values);
	}

	public int delete(String table, String where, String[] whereArgs) {
		// Returns the number of rows removed; a null where clause removes every row.
		return getWritableDatabase().delete(table, where, whereArgs);
	}

	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		// Returns the number of rows changed.
		return getWritableDatabase().update(table, values, where, whereArgs);
	}
}
