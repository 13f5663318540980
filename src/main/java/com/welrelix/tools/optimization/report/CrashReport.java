/*
 * Records crashes: start saves the current default uncaught-exception handler and puts this object
 * in its place, so each uncaught exception is first written to a file and then handed on.
 */
package com.welrelix.tools.optimization.report;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of every uncaught exception to a file in the log folder under external
 * storage, then hands the exception on to the handler that was there before.
 */
public class CrashReport implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void start(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// If creating the folder fails, opening the file throws, the error is caught, and the
		// exception is still handed on.
		File dir = new File(Environment.getExternalStorageDirectory() + LocalPath.LOG_DIR);
		dir.mkdirs();
		try {
			// A millisecond timestamp in the name gives each crash its own file.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_"
					+ System.currentTimeMillis() + ".txt")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			// With no previous handler, writing the file is all that happens.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
