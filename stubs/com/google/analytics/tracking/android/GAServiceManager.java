/*
 * Stand-in for the analytics service's dispatcher: there is nothing to send.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager sInstance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	/**
	 * Empty here, while the real one sends queued hits.
	 */
	public void dispatch() {
	}
}
