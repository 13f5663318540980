/*
 * Serves two tables, switch_situation and notification_switch, under one authority, backed by
 * SwitchDatabaseHelp. The UriMatcher maps each path to a code, and query, insert, delete and
 * update route by that code to the table of the same name. An unmatched URI gives null from query
 * and insert and 0 from delete and update. Only update calls notifyChange, so inserts and deletes,
 * such as the widget rewriting its rows, do not wake observers.
 */
package com.welrelix.tools.finalswitch.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class SwitchProvider extends ContentProvider {

	
	public static final int INSERT_SHOW_SWITCH_SINGLE = 0;
	public static final int INSERT_PROFILE_SINGLE = 100;
	public static final int NOTIFICATION_SWITCH = 200;

	/**
	 * URI_AUTHORITY is declared further down but is a compile-time constant, so it is inlined and
	 * already set when this initializer runs.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://"
			+ SwitchProvider.URI_AUTHORITY + "/");

	public static final Uri TABLE_URI = Uri.parse(CONTENT_URI.toString()
			+ SwitchProvider.URI_TABLE_PATH);
	
	public static final Uri NOTIFICATION_URI = Uri.parse(CONTENT_URI.toString()
			+ SwitchProvider.URI_NOTIFICATION_SWITCH_PATH);
	
	private SwitchDatabaseHelp mDBHelper;

	private static final String URI_AUTHORITY = "com.welrelix.tools.finalswitch.SwitchProvider";

	public static final String URI_TABLE_PATH = "switch_situation";
	/**
	 * "#" matches a numeric id, so .../switch_situation/5 maps to INSERT_PROFILE_SINGLE; no method
	 * has a case for that code, so such calls fall through to the default.
	 */
	public static final String URI_TABLE_PATH2 = URI_TABLE_PATH + "/#";

	public static final String URI_NOTIFICATION_SWITCH_PATH = "notification_switch";
	private static final UriMatcher sMatcher;
	static {
		sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sMatcher.addURI(URI_AUTHORITY, URI_TABLE_PATH,
				INSERT_SHOW_SWITCH_SINGLE);

		sMatcher.addURI(URI_AUTHORITY, URI_TABLE_PATH2, INSERT_PROFILE_SINGLE);

		sMatcher.addURI(URI_AUTHORITY, URI_NOTIFICATION_SWITCH_PATH,
		NOTIFICATION_SWITCH);
	}

	@Override
	public boolean onCreate() {

		if (mDBHelper == null) {
			// Opens "switch.db" at schema version 1 through the helper.
			mDBHelper = new SwitchDatabaseHelp(getContext(), "switch.db", 1);   
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = sMatcher.match(uri);
		switch (match) {

		case INSERT_SHOW_SWITCH_SINGLE:
			return mDBHelper.query(URI_TABLE_PATH, projection, selection, 
					selectionArgs, null, null, sortOrder, null);
			
		case NOTIFICATION_SWITCH:
			return mDBHelper.query(URI_NOTIFICATION_SWITCH_PATH, projection, selection, selectionArgs, null, null, sortOrder, null);
			
		default:
		}
		return null;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri myUri = null;

		int match = sMatcher.match(uri);
		switch (match) {
		case INSERT_SHOW_SWITCH_SINGLE:
			long rowId = mDBHelper.insert(URI_TABLE_PATH, values);  
			// Only a positive row id yields a URI with that id appended; otherwise the caller gets
			// null.
			if (rowId > 0) {
				myUri = ContentUris.withAppendedId(TABLE_URI, rowId);
			}
			break;
		case NOTIFICATION_SWITCH:
			rowId = mDBHelper.insert(URI_NOTIFICATION_SWITCH_PATH, values);
			if (rowId > 0) {
				myUri = ContentUris.withAppendedId(NOTIFICATION_URI, rowId);
			}
			break;
		default:
			break;
		}

		return myUri;
	}

	@Override 
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.i("ouTest", "delete in the provider");
		int count = 0;
		int match = sMatcher.match(uri);
		switch (match) {
		case INSERT_SHOW_SWITCH_SINGLE:
			count = mDBHelper.delete(URI_TABLE_PATH, selection, selectionArgs);
			break;
		case NOTIFICATION_SWITCH:
			count = mDBHelper.delete(URI_NOTIFICATION_SWITCH_PATH, selection,
					selectionArgs);
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		int match = sMatcher.match(uri);
		switch (match) {

		case INSERT_SHOW_SWITCH_SINGLE:
			count = mDBHelper.update(URI_TABLE_PATH, values, selection,
					selectionArgs);
			break;
		case NOTIFICATION_SWITCH:
			count = mDBHelper.update(URI_NOTIFICATION_SWITCH_PATH, values,
					selection, selectionArgs);
			break;
		default:
			break;
		}
		// Notifies on the URI as given, even when no row changed or the URI matched nothing;
		// observers registered on TABLE_URI receive this for every update to switch_situation.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
}
