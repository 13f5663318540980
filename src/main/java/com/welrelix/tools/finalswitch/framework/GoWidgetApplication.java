/*
 * Process-wide start-up: after the framework's own setup, calls start on a CrashReport with this
 * application, then asks the Google Analytics service manager to dispatch queued hits.
 */
package com.welrelix.tools.finalswitch.framework;

import android.app.Application;

import com.welrelix.tools.optimization.report.CrashReport;
import com.google.analytics.tracking.android.GAServiceManager;

public class GoWidgetApplication extends Application {

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		CrashReport report = new CrashReport();
		report.start(this);
		
		GAServiceManager.getInstance().dispatch();
	}

}
