/*
 * Turns on a light by starting the LED flash activity when FlashTorchSurface reports an LED flash
 * and the white-screen activity otherwise, then broadcasts "flash_light_change" with STATUS 0.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.Intent;

public class FlashlightHandler {
    private Context mContext;

    public FlashlightHandler(Context context) {
        mContext = context;
    }

    public void turnOn() {
        if (FlashTorchSurface.hasLedFlash(mContext))
            startLedFlashScreen();
        else
            startWhiteScreen();

        sendBroacast();
    }

    public void sendBroacast() {
        Intent queryIntent = new Intent("flash_light_change");
        queryIntent.putExtra("STATUS", 0);
        mContext.sendBroadcast(queryIntent);
    }

    private void startLedFlashScreen() {
        Intent i = new Intent(mContext, LedFlashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not an
        // Activity, such as a service or a receiver.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(i);
    }

    private void startWhiteScreen() {
        Intent i = new Intent(mContext, LightActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(i);
    }
}
