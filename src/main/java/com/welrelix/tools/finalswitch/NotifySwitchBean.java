/*
 * Defines the numeric ids of the 18 quick switches, their default order, and one holder per id
 * bundling drawable resource ids, toast string ids and a name string id. An instance initializer
 * builds every holder whenever a bean is created, picking the mobile data images by
 * MtkGprs.isMtkWare(). getSwitchCollection maps an id to its holder, and NotifyShowViewHandler
 * seeds its layout from sIds. After cleanDrawable, every lookup returns null.
 */
package com.welrelix.tools.finalswitch;

import com.welrelix.tools.finalswitch.handler.MtkGprs;

public class NotifySwitchBean {

    /**
     * Ids run from 1 to 18 with no gaps or repeats; being positive lets NotifyShowViewHandler use
     * 0 and -1 as empty slots and count filled shown slots with a greater-than-zero test.
     */
    public static final int WIFI = 1;
    public static final int GPRS = 2;
    public static final int GPS = 3;

    public static final int BLUE_TOOTH = 4;
    public static final int AIRPLANE = 5;
    public static final int AUTO_ROTATE = 6;
    public static final int AUTO_SYNC = 7;
    public static final int BRIGHTNESS = 8;
    public static final int RINGER = 9; 
    public static final int VIBRATE = 10; 
    public static final int TIMEOUT = 11; 
    public static final int LOCK_SCREEN = 12;
    public static final int BATTERY = 13;
    public static final int SD_MASS_MOUNT = 14;
    public static final int SD_VOLUME = 15;
    public static final int WIFI_AP = 16;
    
    
    public static final int HAPTIC_FEEDBACK = 17; 
    public static final int FLASHLIGHT = 18; 
    
    
    /**
     * Default tile order: NotifyShowViewHandler puts the first six in its shown row and moves the
     * entries at indices 6 and 7, SD_MASS_MOUNT and LOCK_SCREEN, to indices 18 and 19 behind the
     * rest. Each id appears once, so getSwitchSideIs finds a single slot for it.
     */
    public static final int[] sIds = {
            WIFI, GPRS, RINGER, VIBRATE,SD_VOLUME,FLASHLIGHT,SD_MASS_MOUNT, 
            LOCK_SCREEN,AIRPLANE, AUTO_ROTATE, TIMEOUT, HAPTIC_FEEDBACK, 
            BATTERY, BRIGHTNESS, BLUE_TOOTH, AUTO_SYNC,GPS, WIFI_AP
    };

    /**
     * Non-static inner class, so each holder belongs to the bean that built it. The constructor
     * stores the passed arrays as given, and mDrawables or mToastId can be null for some switches,
     * so readers must check both.
     */
    public class NotifySwitchAndDrawale {
        public int mId;
        /**
         * Package-private, unlike the other fields; holds the string resource id of the switch's
         * label.
         */
        int mSwitchNameId;
        public int[] mDrawables;
        public int[] mToastId;

        public NotifySwitchAndDrawale(int id, int[] ds, int[] toastId, int nameId) {
            mId = id;
            mDrawables = ds;
            mToastId = toastId;
            mSwitchNameId = nameId;
        }
    }

    /**
     * Tests the id against each constant in turn; an id outside 1 to 18, such as 0 or -1 from an
     * empty handler slot, yields null, as does every id once cleanDrawable has cleared the fields.
     */
    public NotifySwitchAndDrawale getSwitchCollection(int switchId) {
        return (switchId == WIFI) ? mWifi :
                (switchId == AIRPLANE) ? mAirPlan :
                (switchId == AUTO_ROTATE) ? mAutoRotate :
                (switchId == AUTO_SYNC) ? mAutoSync :
                (switchId == BLUE_TOOTH) ? mBlueTooth :
                (switchId == GPRS) ? mGprs :
                (switchId == GPS) ? mGps :
                (switchId == RINGER) ? mRinger :
                (switchId == VIBRATE) ? mVibrate :
                (switchId == LOCK_SCREEN) ? mLockScreen :
                (switchId == BRIGHTNESS) ? mBrightness :
                (switchId == TIMEOUT) ? mTimeout :
                (switchId == SD_MASS_MOUNT) ? mSDMassMount :
                (switchId == SD_VOLUME) ? mVolume :
                (switchId == WIFI_AP) ? mWifiAP:
                (switchId == BATTERY) ? mBattey:
                (switchId == HAPTIC_FEEDBACK) ? mHapticFeedback:
                (switchId == FLASHLIGHT) ? mFlashlight: null;
    }

    /**
     * One holder per switch, set by the instance initializer below and nulled by cleanDrawable.
     */
    private NotifySwitchAndDrawale mWifi ;
    private NotifySwitchAndDrawale mAirPlan ;
    private NotifySwitchAndDrawale mBlueTooth ;
    private NotifySwitchAndDrawale mGprs ;
    private NotifySwitchAndDrawale mGps ;
    private NotifySwitchAndDrawale mRinger ;
    private NotifySwitchAndDrawale mVibrate ;
    private NotifySwitchAndDrawale mBrightness ;
    private NotifySwitchAndDrawale mAutoRotate;
    private NotifySwitchAndDrawale mAutoSync ;
    private NotifySwitchAndDrawale mTimeout;
    private NotifySwitchAndDrawale mLockScreen;
    private NotifySwitchAndDrawale mSDMassMount;
    private NotifySwitchAndDrawale mVolume;
    private NotifySwitchAndDrawale mWifiAP;
    private NotifySwitchAndDrawale mHapticFeedback;
    private NotifySwitchAndDrawale mFlashlight;
    private NotifySwitchAndDrawale mBattey;

    {
        // Instance initializer: runs for each new bean before any constructor body, so all holders
        // exist as soon as the bean does. R resolves to the resource class of this same package.
        int[] wifiSwitchDs = new int[] {
                R.drawable.wifi_black,
                R.drawable.wifi_on_black};
        int[] wifiSwitchMsgs = new int[] {
                R.string.wifi_opening,
                R.string.wifi_closing};
        mWifi = new NotifySwitchAndDrawale(WIFI, wifiSwitchDs, 
                wifiSwitchMsgs, R.string.wifi);

        int[] airDs = new int[] {
                R.drawable.air_off_black,
                R.drawable.air_on_black};
        int[] airMsg = new int[] {
                R.string.air_plane_opening,
                R.string.air_plane_closing};
        mAirPlan = new NotifySwitchAndDrawale(AIRPLANE, airDs, airMsg, R.string.air_plane);

        // Three drawables, the third repeating the off image, so indexes 0, 1 and 2 each map to a
        // picture.
        int[] blueToothDs = new int[] {
                R.drawable.bluetooth_off_black,
                R.drawable.bluetooth_on_black, R.drawable.bluetooth_off_black };
        int[] blueToothMsgs = new int[] {
                R.string.blue_tooth_opening,
                R.string.blue_tooth_closing };
        mBlueTooth = new NotifySwitchAndDrawale(BLUE_TOOTH, blueToothDs, blueToothMsgs, R.string.blue_tooth);

        // The non-MTK set has three images like Bluetooth; the MTK set has five, one off image
        // then four on variants. Code that indexes these must not assume a fixed length.
        int[] gprsSwitchDs = null;
        if (!MtkGprs.isMtkWare()) {
            gprsSwitchDs = new int[] {
                    R.drawable.network_off_black, R.drawable.network_on_black,
                    R.drawable.network_off_black };
        } else {
            gprsSwitchDs = new int[] {
                    R.drawable.network_off_black,
                    R.drawable.network_on_mtk_1_black,
                    R.drawable.network_on_mtk_2_black,
                    R.drawable.network_on_mtk_3_black,
                    R.drawable.network_on_mtk_4_black };
        }
        int[] gprsSwitchMsgs = new int[] {
                R.string.gprs_opening,
                R.string.gprs_closing };
        mGprs = new NotifySwitchAndDrawale(GPRS, gprsSwitchDs, gprsSwitchMsgs, R.string.gprs);

        int[] gpsSwitchDs = new int[] {
                R.drawable.gps_off_black,
                R.drawable.gps_on_black };

        int[] gpsSwitchMsgs = new int[] {
                R.string.gps_opening,
                R.string.gps_closing };
        mGps = new NotifySwitchAndDrawale(GPS, gpsSwitchDs, gpsSwitchMsgs, R.string.gps);

        int[] ringerSwitchDs = new int[] {
                R.drawable.ringer_off_black,
                R.drawable.ringer_on_black };

        int[] ringerSwitchMsgs = new int[] {
                R.string.ringer_silent,
                R.string.ringer_normal };
        mRinger = new NotifySwitchAndDrawale(RINGER, ringerSwitchDs, ringerSwitchMsgs, R.string.ringer);

        int[] vibratorSwitchDs = new int[] {
                R.drawable.vibration_off_black,
                R.drawable.vibration_on_black };
        int[] vibratorSwitchMsgs = new int[] {
                R.string.vibrator_opened,
                R.string.vibrator_closed };
        mVibrate = new NotifySwitchAndDrawale(VIBRATE, vibratorSwitchDs, vibratorSwitchMsgs, R.string.vibrator);
        // Four drawables and four texts in the same order, auto, low, middle, high, so one index
        // selects both.
        int[] brightSwitchDs = new int[] {
                R.drawable.light_auto_black,
                R.drawable.light_low_black, R.drawable.light_middle_black,
                R.drawable.light_hight_black };
        int[] briTxt = new int[] {
                R.string.brightness_auto,
                R.string.brightness_low, R.string.brightness_middle,
                R.string.brightness_high };
        mBrightness = new NotifySwitchAndDrawale(BRIGHTNESS, brightSwitchDs, briTxt, R.string.brightness);
        int[] rotateSwitchDs = new int[] {
                R.drawable.auto_rotation_off_black,
                R.drawable.auto_rotation_on_black };

        int[] rotateSwitchMsgs = new int[] {
                R.string.rotate_opened,
                R.string.rotate_closed };
        mAutoRotate = new NotifySwitchAndDrawale(AUTO_ROTATE, rotateSwitchDs, rotateSwitchMsgs, R.string.rotate);

        int[] syncSwitchDs = new int[] {
                R.drawable.sync_off_black,
                R.drawable.sync_on_black };

        int[] syncSwitchMsgs = new int[] {
                R.string.sync_opened,
                R.string.sync_closed };
        mAutoSync = new NotifySwitchAndDrawale(AUTO_SYNC, syncSwitchDs, syncSwitchMsgs, R.string.sync);

        // Six drawables run 15, 30, 60, 300, 600 and then an always-on image, while the five
        // message ids run 30, 60, 300, 600 and then 15.
        int[] timeoutSwitchDs = new int[] {
                R.drawable.time_15_black,
                R.drawable.time_30_black, R.drawable.time_60_black,
                R.drawable.time_300_black, R.drawable.time_600_black,
                R.drawable.allthetime_black };
        int[] timeoutSwitchMsgs = new int[] {
                R.string.timeout_30,
                R.string.timeout_60, R.string.timeout_300,
                R.string.timeout_600, R.string.timeout_15 };
        mTimeout = new NotifySwitchAndDrawale(TIMEOUT, timeoutSwitchDs, timeoutSwitchMsgs, R.string.timeout);

        int[] lockScreenDs = new int[] {
                R.drawable.process_fskill_black,
                R.drawable.process_fskill_black };
        // Lock screen gets a one-element toast array holding -1 rather than null, and both its
        // drawables are the same image.
        mLockScreen = new NotifySwitchAndDrawale(LOCK_SCREEN, lockScreenDs, new int[]{-1},  R.string.lock_screen);

        int[] sdMassDrawables = new int[] {
                R.drawable.message_unread_black,
                R.drawable.message_unread_black,
                R.drawable.message_unread_black
                };
        // Three identical drawables and the same one-element -1 toast array as lock screen.
        mSDMassMount = new NotifySwitchAndDrawale(SD_MASS_MOUNT, sdMassDrawables, new int[]{-1},  R.string.sdMass);
        int[] volume = new int[]{
                R.drawable.volum_on_black, R.drawable.volum_on_black, R.drawable.volum_on_black
        };
        // From here on the toast arrays are null, so a toast lookup for SD volume, Wi-Fi AP,
        // haptic feedback, flashlight or battery must check for null first.
        mVolume = new NotifySwitchAndDrawale(SD_VOLUME, volume, null,  R.string.sdVolume);
        
        int[] wifiap = new int[]{
                R.drawable.wifishareoff_black, R.drawable.wifishareon_black, R.drawable.wifishareoff_black
        };
        mWifiAP = new NotifySwitchAndDrawale(WIFI_AP, wifiap, null,  R.string.wifiAP);

        int[] hapticfeedback = new int[] {
                R.drawable.haptic_feedback_off_black,
                R.drawable.haptic_feedback_on_black
        };
        mHapticFeedback = new NotifySwitchAndDrawale(HAPTIC_FEEDBACK, hapticfeedback, null, R.string.hapticfeedback);
        // A single drawable, so only index 0 is valid.
        int [] flashlight = new int []{
                R.drawable.light_off_black
        };
        mFlashlight = new NotifySwitchAndDrawale(FLASHLIGHT, flashlight, null, R.string.flashlight);
        
        // Battery has neither drawables nor toasts; only its id and name are set.
        mBattey = new NotifySwitchAndDrawale(BATTERY, null, null, R.string.battery);
    }

    /**
     * Clears each holder's drawable array, then its field; the null checks make repeat calls do
     * nothing. Holders already returned by getSwitchCollection keep their id and toast ids but
     * lose their drawables. The bean has no path that rebuilds them, so every later lookup returns
     * null.
     */
    public void cleanDrawable() {
        if(mWifi!=null){
            mWifi.mDrawables = null;
            mWifi = null;
        }
        if(mAirPlan!=null){
            mAirPlan.mDrawables = null;
            mAirPlan = null;
        }
        if(mBlueTooth!=null){
            mBlueTooth.mDrawables = null;
            mBlueTooth = null;
        }
        if(mGprs!=null){
            mGprs.mDrawables = null;
            mGprs = null;
        }
        if(mGps!=null){
            mGps.mDrawables = null;
            mGps = null;
        }
        if(mRinger!=null){
            mRinger.mDrawables = null;
            mRinger = null;
        }
        if(mVibrate!=null){
            mVibrate.mDrawables = null;
            mVibrate = null;
        }
        if(mBrightness!=null){
            mBrightness.mDrawables = null;
            mBrightness = null;
        }
        if(mAutoRotate!=null){
            mAutoRotate.mDrawables = null;
            mAutoRotate = null;
        }
        if(mAutoSync!=null){
            mAutoSync.mDrawables = null;
            mAutoSync = null;
        }
        if(mTimeout!=null){
            mTimeout.mDrawables = null;
            mTimeout = null;
        }
        if(mLockScreen!=null){
            mLockScreen.mDrawables = null;
            mLockScreen = null;
        }
        if(mBattey!=null){
            mBattey.mDrawables = null;
            mBattey = null;
        }
        if(mSDMassMount!=null){
            mSDMassMount.mDrawables = null;
            mSDMassMount = null;
        }
        if(mVolume != null){
            mVolume.mDrawables = null;
            mVolume = null;
        }
        if(mWifiAP != null){
            mWifiAP.mDrawables = null;
            mWifiAP = null;
        }
        if(mHapticFeedback != null){
            mHapticFeedback.mDrawables = null;
            mHapticFeedback = null;
        }
        if(mFlashlight != null){
            mFlashlight.mDrawables = null;
            mFlashlight = null;
        }
    }
}
