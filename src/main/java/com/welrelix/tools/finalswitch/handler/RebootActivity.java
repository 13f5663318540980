/*
 * Shows a confirmation dialog and, once confirmed, reboots through root shell commands. Cancelling
 * the dialog or pressing the negative button finishes the activity, while the positive button runs
 * reboot and leaves the activity open. reboot first runs a protocol file from the app's data
 * directory in several modes, then the system reboot command.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.welrelix.tools.finalswitch.R;

import java.io.File;
import java.io.IOException;

public class RebootActivity extends Activity {
	
	/**
	 * Absolute path inside this package's private data directory; it is run as a program with a
	 * mode argument.
	 */
	private static final String REBOOT_FILE_PATH = "/data/data/com.welrelix.tools.finalswitch/protocol";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		String sure = getResources().getString(R.string.sure);
		String cancle = getResources().getString(R.string.cancle);
		
		File rebootFile = new File(REBOOT_FILE_PATH);
		
		new AlertDialog.Builder(RebootActivity.this).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
					finish();
			}
		}).setTitle(R.string.rebootdlatitle).setMessage(R.string.rebootsure)
		.setPositiveButton(sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reboot();
			}
		}).setNegativeButton(cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
		
	}
	
	private void reboot() {
		// The normal reboot is waited for: once it succeeds, no other mode is started. exec does
		// not wait for the commands after it.
		try {
			
			
			//reboot now
			if (Runtime.getRuntime().exec("su -c " +  REBOOT_FILE_PATH +" now").waitFor() == 0) {
				return;
			}
						
			//reboot into recovery
			Runtime.getRuntime().exec("su -c " +  REBOOT_FILE_PATH +" recovery");

			//reboot into download mode, or bootloader on Samsung devices
			if (!Build.MANUFACTURER.toLowerCase().contains("samsung")) {
				// Non-Samsung devices run download mode through su; Samsung devices run bootloader
				// mode without su.
				Runtime.getRuntime().exec("su -c " +  REBOOT_FILE_PATH +" download");
			} else {
				Runtime.getRuntime().exec(REBOOT_FILE_PATH + " bootloader");
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		
		
		// Runs after every path except a successful normal reboot, including after an exception
		// above.
		try {
			Runtime.getRuntime().exec("su -c reboot now");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
}
