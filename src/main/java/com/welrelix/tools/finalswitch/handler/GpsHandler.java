/*
 * Adds a GPS toggle and status broadcasts on top of the system location settings, and learns over
 * repeated taps which toggle method works on the device. setState first sends a broadcast to the
 * Settings app widget and starts a 5000 ms countdown on mHandler. A provider-change broadcast or a
 * change to the allowed-providers setting cancels that countdown and reports the new state. If the
 * countdown runs out, the handler opens the location settings screen instead, or a tips screen if
 * that launch fails. Whatever worked is stored in mHandleGPSType and decides how later taps act.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.welrelix.tools.finalswitch.R;

public class GpsHandler {

    private Context mContext;
    private ContentResolver mContentResolver;

    /**
     * States for mHandleGPSType: UNKNOWNED until a first attempt resolves, BROADCAST once the
     * widget broadcast led to a setting change, SETTING_ACTIVITY once it timed out and the
     * settings screen opened, TOAST once opening that screen threw.
     */
    final private int UNKNOWNED = 0;
    final private int SETTING_ACTIVITY = 1;
    final private int TOAST = 2;
    final private int BROADCAST = 3;

    private int mHandleGPSType = UNKNOWNED;
    private GPSReceiver gpsReceiver;
    private GPSObserver gpsObserver;
    private Handler mHandler;

    public GpsHandler(Context context) {
        mContentResolver = context.getContentResolver();
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        gpsReceiver = new GPSReceiver();
        // A provider change seen here counts as a reply to the widget broadcast, and GPSReceiver
        // cancels the pending fallback.
        context.registerReceiver(gpsReceiver, filter);

        Uri LOCATION_PROVIDERS_ALLOWED_URI = Settings.Secure
                .getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Only carries the observer's callbacks; the mHandler field is set in initHandler().
        Handler handler = new Handler();
        gpsObserver = new GPSObserver(handler);
        // The receiver, the observer and setState all use mHandler, so the callbacks rely on it
        // having been set.
        mContentResolver.registerContentObserver(LOCATION_PROVIDERS_ALLOWED_URI,
                true, gpsObserver);

        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sendBroacast();
                try {
                    // This runs only when 5000 ms passed with no observed change. In BROADCAST
                    // state only the status broadcast above is sent.
                    if (mHandleGPSType == UNKNOWNED) {
                        startLoacationActivity();
                        mHandleGPSType = SETTING_ACTIVITY;
                    } else if (mHandleGPSType == SETTING_ACTIVITY) {
                        startLoacationActivity();
                    } else if (mHandleGPSType == TOAST) {
                        sendToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToast();
                    mHandleGPSType = TOAST;
                }
            }
        };
    }

    private void startLoacationActivity() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Toast the prompts information when the system doesn't award this function
     */
    private void sendToast() {
        Intent intent = new Intent(mContext, ToastActivity.class);
        intent.putExtra("stringId", R.string.gps_func_tips);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setState() {

        if (mHandleGPSType == UNKNOWNED || mHandleGPSType == BROADCAST) {
            // ask the system settings widget to toggle GPS; if nothing changes
            // within the delay, fall back to the location settings screen
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            intent.setData(Uri.parse("custom:3"));
            mContext.sendBroadcast(intent);

            // Clearing message 0 first means repeated taps restart one countdown instead of
            // queueing several fallbacks.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else if (mHandleGPSType == SETTING_ACTIVITY) {
            startLoacationActivity();
            sendBroacast();
        } else if (mHandleGPSType == TOAST) {
            sendToast();
            sendBroacast();
        }
    }

    public boolean isOn() {
        boolean gpsEnabled = false;

        // The setting is a list of provider names, for example "network,gps", which gives true,
        // while null gives false.
        String str = Settings.Secure.getString(mContentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (str != null) {

            // This is a substring match on the provider name.
            gpsEnabled = str.contains(LocationManager.GPS_PROVIDER);
        }
        return gpsEnabled;
    }

    public void sendBroacast() {
        Intent intents = new Intent("gowidget_switch_gps_change");

        // STATUS is 1 when GPS is in the allowed list and 0 otherwise.
        if (isOn()) {
            intents.putExtra("STATUS", 1);
        } else {
            intents.putExtra("STATUS", 0);
        }

        mContext.sendBroadcast(intents);
    }

    /**
     * Call this once when finished, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void delete() {
        mHandler.removeMessages(0);
        mContext.unregisterReceiver(gpsReceiver);
        mContentResolver.unregisterContentObserver(gpsObserver);
    }

    class GPSObserver extends ContentObserver {

        public GPSObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(0);
            // Only the first change seen while UNKNOWNED sets BROADCAST. A later change in
            // SETTING_ACTIVITY or TOAST state leaves the state as it is.
            if(mHandleGPSType ==UNKNOWNED){
                mHandleGPSType = BROADCAST;
            }
            sendBroacast();
        }

    }

    class GPSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancels the pending fallback because the provider state has already changed.
            mHandler.removeMessages(0);
            sendBroacast();

        }
    }

}
