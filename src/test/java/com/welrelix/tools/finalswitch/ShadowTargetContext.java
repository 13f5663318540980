/*
 * Checks the application's targetSdkVersion on each service intent check and defers to
 * Robolectric's validation only when it is LOLLIPOP (21) or higher.
 */
package com.welrelix.tools.finalswitch;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; Android does so only for apps that target
 * API 21 or later. This app targets 19, so its implicit starts go through, as on a phone.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetContext extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent intent) {
		// Read on every call, so a test that changes the target level sees the change at once.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(intent);
		}
	}
}
