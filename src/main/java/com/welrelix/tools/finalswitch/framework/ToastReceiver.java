/*
 * Shows a toast whose text comes from the broadcast's extra_toast_string extra, with a duration
 * read from an int extra that falls back to 0 when absent.
 */
package com.welrelix.tools.finalswitch.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ToastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
	
	String text = intent.getStringExtra("extra_toast_string");
	int duration = intent.getIntExtra("", 0);
	Toast.makeText(context, text, duration).show();
    }
}
