/*
 * Runs a background service that owns one handler object per system switch and sends each request
 * to the right one. Handlers are built once in onCreate and released in onDestroy. A start request
 * carries a Bundle: "switchId" picks the handler, and "isInit" picks between broadcasting the
 * switch's current state and changing it. "isAllSwitchUpdate" or a wake broadcast instead makes
 * initBySendBroadcast report every switch at once. A receiver registered in onCreate also shows or
 * cancels the switch notification through NotifySwitchHandler. For GPRS only one of two handlers
 * exists, chosen by MtkGprs.isMtkWare(), and every GPRS call repeats that check.
 */
package com.welrelix.tools.finalswitch;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.welrelix.tools.finalswitch.handler.AirplaneModeHandler;
import com.welrelix.tools.finalswitch.handler.AutoRotateHandler;
import com.welrelix.tools.finalswitch.handler.AutosyncHandler;
import com.welrelix.tools.finalswitch.handler.BatteryHandler;
import com.welrelix.tools.finalswitch.handler.BlueToothHandler;
import com.welrelix.tools.finalswitch.handler.BrightnessHandler;
import com.welrelix.tools.finalswitch.handler.FlashlightHandler;
import com.welrelix.tools.finalswitch.handler.GprsHandler;
import com.welrelix.tools.finalswitch.handler.GpsHandler;
import com.welrelix.tools.finalswitch.handler.HapticFeedbackHandler;
import com.welrelix.tools.finalswitch.handler.LockScreenHandler;
import com.welrelix.tools.finalswitch.handler.MtkGprs;
import com.welrelix.tools.finalswitch.handler.MtkGprsHandler;
import com.welrelix.tools.finalswitch.handler.NotifySwitchHandler;
import com.welrelix.tools.finalswitch.handler.RingerModeHandler;
import com.welrelix.tools.finalswitch.handler.StorageManager;
import com.welrelix.tools.finalswitch.handler.ToggleScreenTimeoutHandler;
import com.welrelix.tools.finalswitch.handler.WifiSettingHandle;

public class SwitchService extends Service {
    /**
     * Notification id passed to startForeground; it only matters on the API levels where onCreate
     * enters the foreground.
     */
    private static final int FORE_GROUND_ID = 10001;
    private WifiSettingHandle mWifi;
    private AirplaneModeHandler mAirplane;
    private AutoRotateHandler mAutoRotate;
    private AutosyncHandler mAutosync;
    private BlueToothHandler mBlueTooth;
    private BrightnessHandler mBrightness;
    private RingerModeHandler mRinger;
    private GprsHandler mGprs;
    private MtkGprsHandler mMtkGprs;
    private GpsHandler mGps;
    private ToggleScreenTimeoutHandler mTimeout;
    private LockScreenHandler mLockScreen;
    private BatteryHandler mBattery;
    private StorageManager mSDMount;
    private FlashlightHandler mFlashlight;
    private HapticFeedbackHandler mHapticFeedback;
    private NotifySwitchHandler mNotifySwitchHandler;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; it is set to null there so
     * that part of teardown runs at most once.
     */
    private NotifyShowReceiver mNotifyShowReceiver;

    /**
     * Binding is not offered, so clients can reach the service only through start intents and the
     * broadcasts its receiver listens for.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Only below API 18 does the service enter the foreground, with an empty Notification. A
        // NullPointerException from startForeground is logged and creation goes on, so the
        // handlers are still built.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();
            notification.flags = -1;
            try {
                startForeground(FORE_GROUND_ID, notification);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // On a new instance these fields are still null, so each handler is built here once. The
        // null checks only skip construction for a field that is already set.
        if (mWifi == null) {
            mWifi = new WifiSettingHandle(this);
        }
        if (mAirplane == null) {
            mAirplane = new AirplaneModeHandler(this);
        }
        if (mAutoRotate == null) {
            mAutoRotate = new AutoRotateHandler(this);
        }
        if (mAutosync == null) {
            mAutosync = new AutosyncHandler(this);
        }
        if (mBlueTooth == null) {
            mBlueTooth = new BlueToothHandler(this);
        }
        if (mBrightness == null) {
            mBrightness = new BrightnessHandler(this);
        }
        // Only one of mGprs and mMtkGprs is created, chosen by MtkGprs.isMtkWare(). Every later
        // use (onStart's GPRS case, initBySendBroadcast, onDestroy) must repeat this same check,
        // or it reaches the field that was never set.
        if(!MtkGprs.isMtkWare()){
            if (mGprs == null) {
                mGprs = new GprsHandler(this);
            }
        }else{
            if (mMtkGprs == null) {
                mMtkGprs = new MtkGprsHandler(this);
            }
        }
        if (mRinger == null) {
            mRinger = new RingerModeHandler(this);
        }
        if (mGps == null) {
            mGps = new GpsHandler(this);
        }
        if (mTimeout == null) {
            mTimeout = new ToggleScreenTimeoutHandler(this);
        }
        if (mLockScreen == null) {
            mLockScreen = new LockScreenHandler(this);
        }
        if (mBattery == null) {
            mBattery = new BatteryHandler(this);
        }
        // If the StorageManager constructor throws, the exception is only logged and mSDMount
        // stays null; the two SD switches then do nothing.
        if (mSDMount == null) {
            try {
                mSDMount = new StorageManager(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (mFlashlight == null) {
            mFlashlight = new FlashlightHandler(this);
        }
        if (mHapticFeedback == null) {
            mHapticFeedback = new HapticFeedbackHandler(this);
        }
        if(mNotifySwitchHandler==null){
            mNotifySwitchHandler = new NotifySwitchHandler(this);
        }

        // The receiver is registered only after every handler exists, because its branches call
        // mNotifySwitchHandler and initBySendBroadcast, which use the handlers.
        mNotifyShowReceiver = new NotifyShowReceiver();
        IntentFilter intentFilter =  new IntentFilter();
        intentFilter.addAction("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY");
        intentFilter.addAction("com.welrelix.tools.finalswitch.ACTION_WAKE_SERVICE");
        intentFilter.addAction("com.welrelix.tools.finalswitch.SwitchService");
        registerReceiver(mNotifyShowReceiver,intentFilter);

    }


    /**
     * Requests arrive through the deprecated onStart; on API levels that call onStartCommand, the
     * default onStartCommand forwards to it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        // A null intent, or an intent with no extras, does nothing and gives no defaults.
        if(intent==null)return;
        Bundle bundle = intent.getExtras();
        if(bundle==null)return;
        // A full update takes precedence: when "isAllSwitchUpdate" is true, switchId and isInit
        // are never read.
        boolean isAllSwitchUpdate = bundle.getBoolean("isAllSwitchUpdate", false);
    	if(isAllSwitchUpdate){
    		initBySendBroadcast();
    		return;
    	}
        boolean isInit = bundle.getBoolean("isInit", false);
        // The theme defaults to 1. Only SD_VOLUME and MORE read it; for MORE, 1 picks the white
        // drag activity.
        int widgetThemeId = bundle.getInt("widgetThemeId", 1);
        // A missing "switchId" gives -1, which matches no case and falls to default, so the
        // request is ignored.
        int switchId = bundle.getInt("switchId", -1);

        // In each case, isInit true asks the handler to broadcast its current state, and false
        // asks it to change that state. BATTERY tests !isInit first, but the mapping is the same.
        switch (switchId) {

            case SwitchBean.WIFI:
                if(isInit){
                    mWifi.sendBroacast(WifiSettingHandle.WIFI_MANAGER);
                }else{
                    mWifi.setState();
                }
                break;
            case SwitchBean.GPRS:

                    if(!MtkGprs.isMtkWare()){
                        if(isInit){
                            mGprs.sendBroacast();
                        }else{
                            mGprs.setState();
                        }
                    }else{
                        if(isInit){
                            mMtkGprs.sendBroacast(MtkGprs.getDataConnectedSimId(getApplicationContext()));
                        }else{
                            mMtkGprs.setState();
                        }
                    }
                break;
            case SwitchBean.GPS:

                if(isInit){
                    mGps.sendBroacast();
                }else{
                    mGps.setState();
                }
                break;
            case SwitchBean.BLUE_TOOTH:

                if(isInit){
                    mBlueTooth.sendBroacast();
                }else{
                    mBlueTooth.setState();
                }
                break;
            case SwitchBean.AIRPLANE:
                if(isInit){
                    mAirplane.sendBroacast();
                }else{
                    // On API 16 and lower the handler changes airplane mode itself. On newer
                    // levels the system Airplane settings screen opens instead, so the user
                    // changes it there.
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN){
                        mAirplane.setState();
                    }else{
                        Intent sysettingIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        // A service has no task of its own, so startActivity from this context
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        sysettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(sysettingIntent);
                    }
                }
                break;
            case SwitchBean.AUTO_ROTATE:

                if(isInit){
                    mAutoRotate.sendBroacast();
                }else{
                    mAutoRotate.setState();
                }
                break;
            case SwitchBean.AUTO_SYNC:

                if(isInit){
                    mAutosync.sendBroacast();
                }else{
                    mAutosync.setState();
                }
                break;
            case SwitchBean.BRIGHTNESS:

                if(isInit){
                    mBrightness.sendBroacast();
                }else{
                    mBrightness.setState();
                }
                break;
            case SwitchBean.RINGER:

                if(isInit){
                    // RINGER and VIBRATE share mRinger.
                    mRinger.sendRingerBroacast();
                }else{
                    mRinger.setRingState();
                }
                break;
            case SwitchBean.VIBRATE:

                if(isInit){
                    mRinger.sendVibrateBroacast();
                }else{
                    mRinger.setVibrateState();
                }
                break;
            case SwitchBean.TIMEOUT:

                if(isInit){
                    mTimeout.sendBroacast();
                }else{
                    mTimeout.setTimeout();
                }
                break;
            case SwitchBean.LOCK_SCREEN:
                if(isInit){
                    mLockScreen.sendBroacast();
                }else{
                    mLockScreen.setLockScreenState();
                }
                break;
            case SwitchBean.BATTERY://更新电池信息
                if(!isInit){
                    mBattery.onClick();
                }else{
                    mBattery.sendBroadcast();
                }
                break;
            case SwitchBean.SD_MASS_MOUNT:
                // SD_MASS_MOUNT and SD_VOLUME share mSDMount. Only SD_VOLUME uses widgetThemeId,
                // which it passes when changing mount state.
                if(mSDMount == null) break;
                if(isInit){
                    mSDMount.sendBroadcast();
                }else{
                    mSDMount.setMassState();
                }
                break;
            // A null mSDMount breaks out before either branch, so a failed StorageManager
            // construction turns both SD requests into no-ops.
            case SwitchBean.SD_VOLUME://sd卡相关
                if(mSDMount == null) break;
                if(isInit){
                    mSDMount.sendVolumeBroadcast();
                }else{
                    mSDMount.setSDMountState(widgetThemeId);
                }
                break;
            case SwitchBean.WIFI_AP:
                // The access point uses the Wi-Fi handler. Above API 16 it has its own broadcast;
                // below that, sendBroacast reports it for WIFI_AP_MANAGER.
                if(isInit){
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
                    {
                        mWifi.sendWifiAPBroadcastForApi17();
                    }else{
                        mWifi.sendBroacast(WifiSettingHandle.WIFI_AP_MANAGER);
                    }
                }else{
                    mWifi.setWifiApState();
                }
                break;
            case SwitchBean.HAPTIC_FEEDBACK:
                if(isInit){
                    mHapticFeedback.sendBroacast();
                }else{
                    mHapticFeedback.setState();
                }
                break;
            case SwitchBean.FLASHLIGHT:
                if(isInit){
                    mFlashlight.sendBroacast();
                }else{
                    mFlashlight.turnOn();
                }
                break;
            // MORE opens an activity instead of using a handler. It forwards the caller's
            // "switchIds" array unchanged, which is null when the extra is absent, and forwards
            // the theme under the key "themetype".
            case SwitchBean.MORE:
            {
                int[] bufSwichId  = bundle.getIntArray("switchIds");
                // For example, widgetThemeId 1 (also the default) starts DragActivityNotifyWhite,
                // while 2 or any other value starts DragActivityNotify. Both get the same extras
                // and the NEW_TASK flag.
                if(widgetThemeId == 1) {
                    Intent intent1 = new Intent(getApplicationContext(), DragActivityNotifyWhite.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("themetype", widgetThemeId);
                    bundle1.putIntArray("switchIds", bufSwichId);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(getApplicationContext(), DragActivityNotify.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("themetype", widgetThemeId);
                    bundle1.putIntArray("switchIds", bufSwichId);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
            }
            break;
            default:
                break;

        }
    }



    /**
     * Tears down the handlers built in onCreate by calling delete on each listed one. A null
     * mSDMount is skipped, and the receiver is unregistered last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWifi.delete();
        mAirplane.delete();
        mAutoRotate.delete();
        mAutosync.delete();
        mBlueTooth.delete();
        mBrightness.delete();
        // Repeats onCreate's device check, so delete reaches whichever GPRS handler was actually
        // built.
        if(!MtkGprs.isMtkWare()){
            mGprs.delete();
        }else{
            mMtkGprs.delete();
        }

        mGps.delete();
        mRinger.delete();
        mBattery.delete();
        mTimeout.delete();
        if(mSDMount != null) mSDMount.delete();
        // Notification cleanup uses release rather than delete.
        mNotifySwitchHandler.release();
        if(mNotifyShowReceiver != null) {
            unregisterReceiver(mNotifyShowReceiver);
            mNotifyShowReceiver = null;
        }
    }

    /**
     * Makes each handler broadcast its current state, with no state changes. It runs for an
     * "isAllSwitchUpdate" start request and for ACTION_WAKE_SERVICE.
     */
    @SuppressWarnings("deprecation")
    private void initBySendBroadcast() {
        mWifi.sendBroacast(WifiSettingHandle.WIFI_MANAGER);
        // The access-point state follows the same API split as the WIFI_AP case in onStart, so a
        // full refresh and a single refresh report it the same way.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
        {
            mWifi.sendWifiAPBroadcastForApi17();
        }else{
            mWifi.sendBroacast(WifiSettingHandle.WIFI_AP_MANAGER);
        }
        mAirplane.sendBroacast();
        mAutoRotate.sendBroacast();
        mAutosync.sendBroacast();
        mBlueTooth.sendBroacast();
        mBrightness.sendBroacast();
        mRinger.sendRingerBroacast();
        mRinger.sendVibrateBroacast();
        // On MTK devices the broadcast needs the SIM currently carrying data, looked up with this
        // service as the Context; onStart uses the application context for the same lookup.
        if(!MtkGprs.isMtkWare()) {
            mGprs.sendBroacast();
        }else{
            mMtkGprs.sendBroacast(MtkGprs.getDataConnectedSimId(this));
        }
        mGps.sendBroacast();
        mTimeout.sendBroacast();
        mLockScreen.sendBroacast();
        mBattery.sendBroadcast();
        // Both SD states, mount and volume, are reported only when StorageManager was built.
        if(mSDMount != null) {
            mSDMount.sendBroadcast();
            mSDMount.sendVolumeBroadcast();
        }
        mHapticFeedback.sendBroacast();
        mFlashlight.sendBroacast();
    }

    /**
     * Decides whether this is a first use by comparing the installed versionCode with the one
     * saved in the "is_first_use" preferences. The saved value is written only when none is stored
     * (0), so it keeps the first version seen.
     */
    private boolean checkIsNewUser() {//是否第一次使用
        boolean isNewUser = true;
        PackageManager pm = getPackageManager();
        // If the package lookup fails, the current version stays 0. Storing 0 then leaves the
        // preference looking empty, so the next call stores again and still returns true.
        int curVersionCode = 0;
        try {
            PackageInfo pkg = pm.getPackageInfo(getPackageName(), 0);
            curVersionCode = pkg.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sp = getSharedPreferences("is_first_use", MODE_PRIVATE);
        int newInstallVersionCode = sp.getInt("new_install_version_code", 0);
        if (newInstallVersionCode == 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("new_install_version_code", curVersionCode);
            editor.commit();
        } else {
            // Returns false only after an upgrade. For example, with 5 saved: current 5 gives
            // true, and current 6 gives false. A lower current version also gives true.
            if (curVersionCode > newInstallVersionCode) {
                isNewUser = false;
            }
        }
        return isNewUser;
    }

    /**
     * Runs on the main thread, so it shares the handler fields with the service without extra
     * locking. Each branch compares the intent action with one of the strings registered in
     * onCreate.
     */
    private class NotifyShowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY")){
                // When "extra_is_on" is absent, it is read as false, so the notification is
                // cancelled.
                boolean isShow = intent.getBooleanExtra("extra_is_on",false);
                if(isShow) {
                    mNotifySwitchHandler.showNotify();
                }else{
                    mNotifySwitchHandler.cancelNotify();
                }
            }else if(action.equals("com.welrelix.tools.finalswitch.ACTION_WAKE_SERVICE")){
                // A wake broadcast has the same effect as a start request with
                // "isAllSwitchUpdate": every switch re-broadcasts its state.
                initBySendBroadcast();
            } else if(action.equals("com.welrelix.tools.finalswitch.SwitchService")){
                if(intent!=null){
                    intent.getExtras();
                }
            }
        }
    }

}
