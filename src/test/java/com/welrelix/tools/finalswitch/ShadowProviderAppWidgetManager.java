/*
 * Supplies the provider-wide form of updateAppWidget by looking up every widget id of the provider
 * and giving the same RemoteViews to the per-id update that Robolectric already has.
 */
package com.welrelix.tools.finalswitch;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric lacks updateAppWidget(ComponentName, RemoteViews), with which Android updates every
 * widget of a provider.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderAppWidgetManager extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
