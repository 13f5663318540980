/*
 * Displays a toast with the string resource named in the intent and finishes at once.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shows the string resource given as "stringId" in a toast and closes; it has no window of its
 * own.
 */
public class ToastActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, getIntent().getIntExtra("stringId", 0), Toast.LENGTH_LONG).show();
		// Finishing in onCreate means the activity is never shown, while the toast stays up on its
		// own.
		finish();
	}
}
