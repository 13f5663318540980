/*
 * Counts missed calls still marked new by asking the call-log provider for matching rows and
 * returning the cursor's row count.
 */
package com.evrotia.system.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

public class CallRead {
	
	/**
	 * 获取所有的未接电话数
	 */
	public static int getMissCallCount(Context context) {
		Cursor cursor = null;
		int retCount = 0;
		try {
			Uri callUri = CallLog.Calls.CONTENT_URI;
			String[] callLogProjection = new String[] { CallLog.Calls._ID };
			// Only the ID column is requested because just the count matters; a null cursor or any
			// exception leaves the result at 0.
			cursor = context.getContentResolver().query(callUri, callLogProjection,
					"type=" + CallLog.Calls.MISSED_TYPE + " and new=1", null, null);
			if (cursor != null) {
				retCount = cursor.getCount();
			}

		} catch (Exception ignored) {
			ignored.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ignored) {
			}
		}
		return retCount;
	}
}
