/*
 * Passes getService through to Robolectric's shadow unchanged, except that the request code is
 * XORed with the low 16 bits of the flags shifted up by 16.
 */
package com.welrelix.tools.finalswitch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Android keeps one PendingIntent per request code, intent and flags, the fill-in flags
 * included; Robolectric leaves those flags out, so the widgets' slots, told apart by them, would
 * share one PendingIntent. Folding them into the request code keeps Android's identity.
 */
@Implements(PendingIntent.class)
public class ShadowFlagPendingIntent extends ShadowPendingIntent {
	@Implementation
	protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
		// Example: request code 3 with flags 0x10 becomes 3 ^ 0x100000 = 0x100003. Flags of 0
		// leave the code unchanged, and the mask drops flag bits above the low 16.
		return ShadowPendingIntent.getService(context, requestCode ^ ((flags & 0xffff) << 16), intent, flags);
	}
}
