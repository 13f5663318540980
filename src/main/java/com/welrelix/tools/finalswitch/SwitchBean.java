/*
 * Builds a lookup table of quick-setting switches, pairing each numeric switch id with its state
 * icons, its toast string ids and its name string id. The constructor chosen sets the icon theme:
 * the two-argument and the int-theme overloads load white icons, and the three-argument boolean
 * overload loads the *_black variants. Each constructor loads every icon at once through the
 * Resources held in mResources. getSwitchCollection maps an id to its entry, setSwichDrawable
 * swaps an entry's icon array in place, and cleanDrawable drops every entry so later lookups
 * return null. mIds gives a display order over the ids.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welrelix.tools.finalswitch.handler.MtkGprs;

public class SwitchBean {
	/**
	 * MORE (0) has no entry and no branch in getSwitchCollection, so looking it up returns null.
	 */
	public static final int MORE = 0;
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
	public static final int TIMEOUT =11;
	public static final int LOCK_SCREEN=12;
	public static final int BATTERY=13;
	
	/**
	 * Ids 14 to 18 continue the same numbering. Every constant is distinct, so the if-chain in
	 * getSwitchCollection can match at most one branch.
	 */
	public static final int SD_MASS_MOUNT=14;
	public static final int SD_VOLUME=15;
	public static final int WIFI_AP=16;
	public static final int HAPTIC_FEEDBACK=17;
	public static final int FLASHLIGHT=18;
	
	/**
	 * Display order that lists each id from 1 to 18 exactly once and leaves out MORE. A caller
	 * walking this array gets switches in this position order, not in numeric order; for example,
	 * index 2 is RINGER (9), not GPS.
	 */
	public static final int[] mIds={
		WIFI,
		GPRS,
		RINGER,
		VIBRATE,
		SD_VOLUME,
		FLASHLIGHT,
		SD_MASS_MOUNT,
		LOCK_SCREEN,
		AIRPLANE,
		AUTO_ROTATE,
		TIMEOUT,
		HAPTIC_FEEDBACK,
		BATTERY,
		BRIGHTNESS,
		BLUE_TOOTH,
		AUTO_SYNC,
		GPS,
		WIFI_AP
	};
	/**
	 * One entry per switch. A constructor fills each of these, and cleanDrawable sets them back to
	 * null.
	 */
	private SwitchAndDrawale mWifi;
	private SwitchAndDrawale mAirPlan;
	private SwitchAndDrawale mBlueTooth;
	private SwitchAndDrawale mGprs;
	private SwitchAndDrawale mGps;
	private SwitchAndDrawale mRinger;
	private SwitchAndDrawale mVibrate;
	private SwitchAndDrawale mBrightness;
	private SwitchAndDrawale mAutoRotate;
	private SwitchAndDrawale mAutoSync;
	private SwitchAndDrawale mTimeout;
	private SwitchAndDrawale mLockScreen;
	
	private SwitchAndDrawale mSDMassMount;
	private SwitchAndDrawale mVolume;
	private SwitchAndDrawale mWifiAP;
	
	private SwitchAndDrawale mFlashlight;
	private SwitchAndDrawale mHapticFeedback;
	
	
	
	/**
	 * The battery entry holds only an id and a name. Its drawable and toast arrays are null, so
	 * callers must not index them.
	 */
	private SwitchAndDrawale mBattey;
	
	/**
	 * Must be set before the first getDrwables call, which is why every constructor assigns it as
	 * its first step.
	 */
	private Resources mResources ;
	/**
	 * Inner class, so each entry keeps a reference to its enclosing SwitchBean. Its fields are
	 * public and mutable: setSwichDrawable and cleanDrawable write mDrawables directly.
	 */
	public class SwitchAndDrawale{
		public SwitchAndDrawale(int id, Drawable[] mDrawable,int[]mToast,int name) {
			super();
			this.mId = id;
			this.mDrawables = mDrawable;
			this.mToastId = mToast;
			this.mSwitchNameId = name;
		}

		/**
		 * Icons indexed by switch state. The length varies per switch, from 1 for the flashlight
		 * to 6 for the timeout, and it is null for the battery.
		 */
		public Drawable[] mDrawables;
		public int mId;
		/**
		 * String ids for state toasts. Lock screen and SD mass mount store {-1}, while volume,
		 * Wi-Fi AP, haptic feedback, flashlight and battery store null, so a reader should check
		 * both cases before resolving an id.
		 */
		public int[] mToastId;
		/**
		 * Package-private string id of the switch's display name, set once by the constructor.
		 */
		int mSwitchNameId;
		
	}

	/**
	 * Builds the white icon set. Each switch follows the same steps: list the drawable ids by
	 * state, list the toast ids, resolve the drawables, then wrap everything in an entry with the
	 * switch constant and name.
	 */
	public SwitchBean(Context context,boolean isTablet ) {
		super();
		mResources = context.getResources();
		int[] WifiDrawable = new int[] { R.drawable.white_wifi, R.drawable.white_wifi_on };
		int[] WifiToast = new int[] { R.string.wifi_opening, R.string.wifi_closing };
		// getDrwables resolves every id right away. A missing drawable id throws
		// Resources.NotFoundException and aborts the whole constructor, leaving no partly built
		// bean.
		Drawable[] mDrawale = getDrwables(WifiDrawable);
		mWifi = new SwitchAndDrawale(WIFI, mDrawale,WifiToast,R.string.wifi);

		int[] airPlaneDrawable = new int[] { R.drawable.white_air_off, R.drawable.white_air_on };
		int[] airPlanToast = new int[] { R.string.air_plane_opening, R.string.air_plane_closing };
		mAirPlan = new SwitchAndDrawale(AIRPLANE, getDrwables(airPlaneDrawable),airPlanToast,R.string.air_plane);

		// The Bluetooth list has three entries with the off icon repeated at index 2, so a state
		// index of 0 or 2 shows the off picture and only index 1 shows on.
		int[] blueToothDrawable = new int[] { R.drawable.white_bluetooth_off, R.drawable.white_bluetooth_on,R.drawable.white_bluetooth_off };
		int[] blueToothToast = new int[] { R.string.blue_tooth_opening, R.string.blue_tooth_closing };
		mBlueTooth = new SwitchAndDrawale(BLUE_TOOTH, getDrwables(blueToothDrawable),blueToothToast,R.string.blue_tooth);

		int[] gprsDrawable;
		// MtkGprs.isMtkWare() picks between a three-icon set (off, on, off) and a five-icon set
		// (off followed by four on variants). Code indexing mGprs.mDrawables must allow for either
		// length.
		if(!MtkGprs.isMtkWare()){
			gprsDrawable= new int[] { R.drawable.white_network_off, R.drawable.white_network_on,R.drawable.white_network_off };
		}else{
			gprsDrawable= new int[]{R.drawable.white_network_off, R.drawable.white_network_on_mtk_1,R.drawable.white_network_on_mtk_2
					,R.drawable.white_network_on_mtk_3,R.drawable.white_network_on_mtk_4};
		}
		// The GPRS toasts stay at two entries whichever icon set was chosen, so icon and toast
		// indexes only match for 0 and 1.
		int[] gprsToast = new int[] {R.string.gprs_opening, R.string.gprs_closing };
		mGprs = new SwitchAndDrawale(GPRS, getDrwables(gprsDrawable),gprsToast,R.string.gprs);

		int[] gpsDrawable = new int[] { R.drawable.white_gps_off, R.drawable.white_gps_on };
		int[] gpsToast = new int[] { R.string.gps_opening, R.string.gps_closing };
		mGps = new SwitchAndDrawale(GPS, getDrwables(gpsDrawable), gpsToast,R.string.gps);

		// Ringer icons go on then off, and its toasts go silent then normal, so index 0 pairs the
		// on icon with the silent toast.
		int[] ringerDrawable = new int[] { R.drawable.white_ringer_on, R.drawable.white_ringer_off };
		int[] ringerToast = new int[] { R.string.ringer_silent, R.string.ringer_normal };
		mRinger = new SwitchAndDrawale(RINGER, getDrwables(ringerDrawable), ringerToast,R.string.ringer);

		int[] vibrateDrawable = new int[] { R.drawable.white_vibration_off, R.drawable.white_vibration_on };
		int[] vibrateToast = new int[] { R.string.vibrator_opened, R.string.vibrator_closed };
		mVibrate = new SwitchAndDrawale(VIBRATE, getDrwables(vibrateDrawable), vibrateToast,R.string.vibrator);
		
		// Four brightness levels. Drawables and toasts are both ordered auto, low, middle, high,
		// so one index selects the matching pair; for example, 2 gives the middle icon and the
		// middle toast.
		int[] brightnessDrawable = new int[] {R.drawable.white_light_auto, R.drawable.white_light_low,R.drawable.white_light_middle,R.drawable.white_light_hight };
		int[] brightnessToast = new int[] {  R.string.brightness_auto,R.string.brightness_low,R.string.brightness_middle ,R.string.brightness_high};
		mBrightness = new SwitchAndDrawale(BRIGHTNESS, getDrwables(brightnessDrawable), brightnessToast,R.string.brightness);
		
		int[] autoRotateDrawable = new int[] { R.drawable.white_auto_rotation_off, R.drawable.white_auto_rotation_on };
		int[] autoRotateToast = new int[] { R.string.rotate_opened, R.string.rotate_closed };
		mAutoRotate = new SwitchAndDrawale(AUTO_ROTATE, getDrwables(autoRotateDrawable), autoRotateToast,R.string.rotate);
		
		int[] autoSyncDrawable = new int[] { R.drawable.white_sync_off, R.drawable.white_sync_on};
		int[] autoSyncToast = new int[] {  R.string.sync_opened ,R.string.sync_closed};
		mAutoSync = new SwitchAndDrawale(AUTO_SYNC, getDrwables(autoSyncDrawable), autoSyncToast,R.string.sync);
		
		// Six timeout icons in the order 15, 30, 60, 300, 600, then always-on.
		int[] timeoutDrawable = new int[] { 
				R.drawable.white_time_15,
				R.drawable.white_time_30, R.drawable.white_time_60, R.drawable.white_time_300, R.drawable.white_time_600,R.drawable.white_allthetime };
		// Five toasts starting at 30 and ending with 15, so index i here differs from index i in
		// timeoutDrawable. For example, index 0 is the 30 toast but the 15 icon, and index 5
		// exists only for icons.
		int[] timeoutToast = new int[] {  R.string.timeout_30, 
						R.string.timeout_60, R.string.timeout_300, R.string.timeout_600 ,R.string.timeout_15};
		mTimeout = new SwitchAndDrawale(TIMEOUT, getDrwables(timeoutDrawable), timeoutToast,R.string.timeout);
		
		
		// The lock screen repeats one icon for both states and carries a single -1 toast entry.
		int[] lockDrawable = new int[] {R.drawable.process_fskill,R.drawable.process_fskill  };
		mLockScreen=new SwitchAndDrawale(LOCK_SCREEN, getDrwables(lockDrawable),new int[] { -1 }, R.string.lock_screen);
		
		// SD mass mount repeats one icon three times, so states 0 to 2 all look the same. This
		// same resource is used in every theme.
		int[] sdDrawble=new int[]{R.drawable.message_unread,R.drawable.message_unread,R.drawable.message_unread};
		mSDMassMount=new SwitchAndDrawale(SD_MASS_MOUNT,getDrwables(sdDrawble) ,new int[] { -1 },R.string.sdMass); 
		
		// The volume entry repeats one icon three times and has a null toast array.
		int[] volumeDrable = new int[]{R.drawable.volum_on_white,R.drawable.volum_on_white,R.drawable.volum_on_white};
		mVolume=new SwitchAndDrawale(SD_VOLUME, getDrwables(volumeDrable),null,R.string.sdVolume);
		
		// Wi-Fi AP uses the same off, on, off layout as Bluetooth, with no toasts.
		int[] wifiApDrawable = new int[] { R.drawable.white_wifishareoff, R.drawable.white_wifishareon,R.drawable.white_wifishareoff };
		mWifiAP=new SwitchAndDrawale(WIFI_AP, getDrwables(wifiApDrawable),null,R.string.wifiAP);
		
		int[] hapticFeedbackDrawable = new int[] {R.drawable.white_haptic_feedback_off,R.drawable.white_haptic_feedback_on};
		mHapticFeedback = new SwitchAndDrawale(HAPTIC_FEEDBACK, getDrwables(hapticFeedbackDrawable),null,R.string.hapticfeedback);
		
		// The flashlight has a single icon, so only index 0 is valid.
		int[] flashlightDrawable = new int[] {R.drawable.white_light_off };
		mFlashlight= new SwitchAndDrawale(FLASHLIGHT, getDrwables(flashlightDrawable),null,R.string.flashlight);
		
		// The battery entry passes null directly instead of calling getDrwables, which would throw
		// on a null array.
		mBattey=new SwitchAndDrawale(BATTERY, null,null,R.string.battery);
		
		
	}

	/**
	 * Same layout and ids as the two-argument constructor, but it loads the *_black icon variants.
	 * The exception is SD mass mount, which keeps the shared icon.
	 */
	public SwitchBean(Context context,boolean isTablet, boolean isBlack) {
		super();
		mResources = context.getResources();
		int[] WifiDrawable = new int[] { R.drawable.wifi_black, R.drawable.wifi_on_black };
		int[] WifiToast = new int[] { R.string.wifi_opening, R.string.wifi_closing };
		Drawable[] mDrawale = getDrwables(WifiDrawable);
		mWifi = new SwitchAndDrawale(WIFI, mDrawale,WifiToast,R.string.wifi);

		int[] airPlaneDrawable = new int[] { R.drawable.air_off_black, R.drawable.air_on_black };
		int[] airPlanToast = new int[] { R.string.air_plane_opening, R.string.air_plane_closing };
		mAirPlan = new SwitchAndDrawale(AIRPLANE, getDrwables(airPlaneDrawable),airPlanToast,R.string.air_plane);

		
		int[] blueToothDrawable = new int[] { R.drawable.bluetooth_off_black, R.drawable.bluetooth_on_black,R.drawable.bluetooth_off_black };
		int[] blueToothToast = new int[] { R.string.blue_tooth_opening, R.string.blue_tooth_closing };
		mBlueTooth = new SwitchAndDrawale(BLUE_TOOTH, getDrwables(blueToothDrawable),blueToothToast,R.string.blue_tooth);

		
		int[] gprsDrawable ;
		// Same MTK check as the white set. It yields three or five black GPRS icons.
		if(!MtkGprs.isMtkWare()){
			gprsDrawable = new int[] { R.drawable.network_off_black, R.drawable.network_on_black ,R.drawable.network_off_black};
		}else{
			gprsDrawable = new int[]{R.drawable.network_off_black, R.drawable.network_on_mtk_1_black,R.drawable.network_on_mtk_2_black
					,R.drawable.network_on_mtk_3_black,R.drawable.network_on_mtk_4_black};
		}

		
		int[] gprsToast = new int[] {R.string.gprs_opening, R.string.gprs_closing };
		// Logs the chosen GPRS icon count under the tag TEST: 3 on the normal path and 5 on the
		// MTK path.
		Log.i("TEST","gprsDrawable lenght"+gprsDrawable.length);
		mGprs = new SwitchAndDrawale(GPRS, getDrwables(gprsDrawable),gprsToast,R.string.gprs);

		
		int[] gpsDrawable = new int[]{ R.drawable.gps_off_black, R.drawable.gps_on_black };
		int[] gpsToast = new int[] { R.string.gps_opening, R.string.gps_closing };
		mGps = new SwitchAndDrawale(GPS, getDrwables(gpsDrawable), gpsToast,R.string.gps);

		int[] ringerDrawable = new int[]{R.drawable.ringer_on_black, R.drawable.ringer_off_black};
		
		int[] ringerToast = new int[] { R.string.ringer_silent, R.string.ringer_normal };
		mRinger = new SwitchAndDrawale(RINGER, getDrwables(ringerDrawable), ringerToast,R.string.ringer);

		int[] vibrateDrawable = new int[]{ R.drawable.vibration_off_black, R.drawable.vibration_on_black };
		int[] vibrateToast = new int[] { R.string.vibrator_opened, R.string.vibrator_closed };
		mVibrate = new SwitchAndDrawale(VIBRATE, getDrwables(vibrateDrawable), vibrateToast,R.string.vibrator);
		
		int[] brightnessDrawable = new int[]{ R.drawable.light_auto_black, R.drawable.light_low_black,R.drawable.light_middle_black,R.drawable.light_hight_black };
		int[] brightnessToast = new int[] {  R.string.brightness_auto,R.string.brightness_low,R.string.brightness_middle ,R.string.brightness_high};
		mBrightness = new SwitchAndDrawale(BRIGHTNESS, getDrwables(brightnessDrawable), brightnessToast,R.string.brightness);

		
		int[] autoRotateDrawable = new int[]{ R.drawable.auto_rotation_off_black, R.drawable.auto_rotation_on_black };
		int[] autoRotateToast = new int[] { R.string.rotate_opened, R.string.rotate_closed };
		mAutoRotate = new SwitchAndDrawale(AUTO_ROTATE, getDrwables(autoRotateDrawable), autoRotateToast,R.string.rotate);
		
		int[] autoSyncDrawable = new int[]{ R.drawable.sync_off_black, R.drawable.sync_on_black };
		int[] autoSyncToast = new int[] {  R.string.sync_opened ,R.string.sync_closed};
		mAutoSync = new SwitchAndDrawale(AUTO_SYNC, getDrwables(autoSyncDrawable), autoSyncToast,R.string.sync);
		
		// Same six-step timeout icon order as the white set. The five-entry toast list below
		// repeats the same order as well.
		int[] timeoutDrawable = new int[]{
				R.drawable.time_15_black,
				R.drawable.time_30_black, R.drawable.time_60_black, R.drawable.time_300_black, R.drawable.time_600_black,R.drawable.allthetime_black};
		int[] timeoutToast = new int[] {  R.string.timeout_30, 
						R.string.timeout_60, R.string.timeout_300, R.string.timeout_600 ,R.string.timeout_15};
		mTimeout = new SwitchAndDrawale(TIMEOUT, getDrwables(timeoutDrawable), timeoutToast,R.string.timeout);
		
		
		
		int[] lockDrawable = new int[]{R.drawable.process_fskill_black,R.drawable.process_fskill_black };
		mLockScreen=new SwitchAndDrawale(LOCK_SCREEN, getDrwables(lockDrawable),new int[] { -1 }, R.string.lock_screen);
		
		int[] sdDrawble=new int[]{R.drawable.message_unread,R.drawable.message_unread,R.drawable.message_unread};
		mSDMassMount=new SwitchAndDrawale(SD_MASS_MOUNT,getDrwables(sdDrawble) ,new int[] { -1 },R.string.sdMass); 
		
		int[] volumeDrable = new int[]{R.drawable.volum_on_black,R.drawable.volum_on_black,R.drawable.volum_on_black};
		mVolume=new SwitchAndDrawale(SD_VOLUME, getDrwables(volumeDrable),null,R.string.sdVolume);
		
		int[] wifiApDrawable = new int[]{R.drawable.wifishareoff_black, R.drawable.wifishareon_black,R.drawable.wifishareoff_black };
		mWifiAP=new SwitchAndDrawale(WIFI_AP, getDrwables(wifiApDrawable),null,R.string.wifiAP);
		
		int[] hapticFeedbackDrawable = new int[]{R.drawable.haptic_feedback_off_black,R.drawable.haptic_feedback_on_black};
    	mHapticFeedback = new SwitchAndDrawale(HAPTIC_FEEDBACK, getDrwables(hapticFeedbackDrawable),null,R.string.hapticfeedback);
    	
    	int[] flashlightDrawable = new int[] {R.drawable.light_off_black };
     	  mFlashlight= new SwitchAndDrawale(FLASHLIGHT, getDrwables(flashlightDrawable),null,R.string.flashlight);
		
		mBattey=new SwitchAndDrawale(BATTERY, null,null,R.string.battery);
		
	}
	
	/**
	 * Loads exactly the same white resource ids, in the same order, as the two-argument
	 * constructor.
	 */
	public SwitchBean(Context context,boolean isTablet, int widgetThemeId) {
		super();
		mResources = context.getResources();
		
		int[] WifiDrawable =  new int[] { R.drawable.white_wifi, R.drawable.white_wifi_on };
		int[] WifiToast = new int[] { R.string.wifi_opening, R.string.wifi_closing };
		Drawable[] mDrawale = getDrwables(WifiDrawable);
		mWifi = new SwitchAndDrawale(WIFI, mDrawale,WifiToast,R.string.wifi);

		int[] airPlaneDrawable = new int[] { R.drawable.white_air_off, R.drawable.white_air_on };
		int[] airPlanToast = new int[] { R.string.air_plane_opening, R.string.air_plane_closing };
		mAirPlan = new SwitchAndDrawale(AIRPLANE, getDrwables(airPlaneDrawable),airPlanToast,R.string.air_plane);

		int[] blueToothDrawable = new int[] { R.drawable.white_bluetooth_off, R.drawable.white_bluetooth_on , R.drawable.white_bluetooth_off};
		int[] blueToothToast = new int[] { R.string.blue_tooth_opening, R.string.blue_tooth_closing };
		mBlueTooth = new SwitchAndDrawale(BLUE_TOOTH, getDrwables(blueToothDrawable),blueToothToast,R.string.blue_tooth);

		
		int[] gprsDrawable;
		if(!MtkGprs.isMtkWare()){
			gprsDrawable  = new int[] { R.drawable.white_network_off, R.drawable.white_network_on,R.drawable.white_network_off };
		}else{
			gprsDrawable = new int[]{R.drawable.white_network_off, R.drawable.white_network_on_mtk_1,R.drawable.white_network_on_mtk_2
					,R.drawable.white_network_on_mtk_3,R.drawable.white_network_on_mtk_4};
		}
		
		int[] gprsToast = new int[] {R.string.gprs_opening, R.string.gprs_closing };
		mGprs = new SwitchAndDrawale(GPRS, getDrwables(gprsDrawable),gprsToast,R.string.gprs);

		
		int[] gpsDrawable   = new int[] { R.drawable.white_gps_off, R.drawable.white_gps_on };
		
		int[] gpsToast = new int[] { R.string.gps_opening, R.string.gps_closing };
		mGps = new SwitchAndDrawale(GPS, getDrwables(gpsDrawable), gpsToast,R.string.gps);

		int[] ringerDrawable   = new int[] { R.drawable.white_ringer_on, R.drawable.white_ringer_off};
		
		
		int[] ringerToast = new int[] { R.string.ringer_silent, R.string.ringer_normal };
		mRinger = new SwitchAndDrawale(RINGER, getDrwables(ringerDrawable), ringerToast,R.string.ringer);

		int[] vibrateDrawable   = new int[] { R.drawable.white_vibration_off, R.drawable.white_vibration_on};
		
		int[] vibrateToast = new int[] { R.string.vibrator_opened, R.string.vibrator_closed };
		mVibrate = new SwitchAndDrawale(VIBRATE, getDrwables(vibrateDrawable), vibrateToast,R.string.vibrator);
		
		int[] brightnessDrawable  = new int[] {R.drawable.white_light_auto, R.drawable.white_light_low,R.drawable.white_light_middle,R.drawable.white_light_hight };
		
		int[] brightnessToast = new int[] {  R.string.brightness_auto,R.string.brightness_low,R.string.brightness_middle ,R.string.brightness_high};
		mBrightness = new SwitchAndDrawale(BRIGHTNESS, getDrwables(brightnessDrawable), brightnessToast,R.string.brightness);

		
		int[] autoRotateDrawable = new int[] { R.drawable.white_auto_rotation_off, R.drawable.white_auto_rotation_on};
		
		int[] autoRotateToast = new int[] { R.string.rotate_opened, R.string.rotate_closed };
		mAutoRotate = new SwitchAndDrawale(AUTO_ROTATE, getDrwables(autoRotateDrawable), autoRotateToast,R.string.rotate);
		
		int[] autoSyncDrawable = new int[] { R.drawable.white_sync_off, R.drawable.white_sync_on};
		
		int[] autoSyncToast = new int[] {  R.string.sync_opened ,R.string.sync_closed};
		mAutoSync = new SwitchAndDrawale(AUTO_SYNC, getDrwables(autoSyncDrawable), autoSyncToast,R.string.sync);
		
		int[] timeoutDrawable  = new int[] { 
				R.drawable.white_time_15,
				R.drawable.white_time_30, R.drawable.white_time_60, R.drawable.white_time_300, R.drawable.white_time_600,R.drawable.white_allthetime };
		int[] timeoutToast = new int[] {  R.string.timeout_30, 
						R.string.timeout_60, R.string.timeout_300, R.string.timeout_600 ,R.string.timeout_15};
		mTimeout = new SwitchAndDrawale(TIMEOUT, getDrwables(timeoutDrawable), timeoutToast,R.string.timeout);
		
		
		int[] lockDrawable = new int[] {R.drawable.process_fskill,R.drawable.process_fskill  };
		mLockScreen=new SwitchAndDrawale(LOCK_SCREEN, getDrwables(lockDrawable),new int[] { -1 }, R.string.lock_screen);
		
		int[] sdDrawble=new int[]{R.drawable.message_unread,R.drawable.message_unread,R.drawable.message_unread};
		mSDMassMount=new SwitchAndDrawale(SD_MASS_MOUNT,getDrwables(sdDrawble) ,new int[] { -1 },R.string.sdMass); 
		
		int[] volumeDrable = new int[]{R.drawable.volum_on_white,R.drawable.volum_on_white,R.drawable.volum_on_white};
		mVolume=new SwitchAndDrawale(SD_VOLUME, getDrwables(volumeDrable),null,R.string.sdVolume);
		
		int[] wifiApDrawable = new int[] { R.drawable.white_wifishareoff, R.drawable.white_wifishareon,R.drawable.white_wifishareoff };
		mWifiAP=new SwitchAndDrawale(WIFI_AP, getDrwables(wifiApDrawable),null,R.string.wifiAP);
		
		// The braces below form a plain block, so the assignment always runs and the variable is
		// definitely assigned before getDrwables reads it.
		int[] hapticFeedbackDrawable ;
    	{
    		hapticFeedbackDrawable = new int[]{R.drawable.white_haptic_feedback_off,R.drawable.white_haptic_feedback_on};
    	}
    	mHapticFeedback = new SwitchAndDrawale(HAPTIC_FEEDBACK, getDrwables(hapticFeedbackDrawable),null,R.string.hapticfeedback);
    	
    	int[] flashlightDrawable;
    	{
    		flashlightDrawable = new int[] {R.drawable.white_light_off };
    	}
     	  mFlashlight= new SwitchAndDrawale(FLASHLIGHT, getDrwables(flashlightDrawable),null,R.string.flashlight);
    	
		
		// As in the other constructors, the battery entry gets no icons and no toasts.
		mBattey=new SwitchAndDrawale(BATTERY, null,null,R.string.battery);
	}
	
	
	/**
	 * Compares id with each constant in turn and returns the matching field. It returns null when
	 * id is MORE, lies outside 0 to 18, or its field was cleared by cleanDrawable. For example, 9
	 * returns mRinger and 0 returns null.
	 */
	public SwitchAndDrawale getSwitchCollection(int id) {
		SwitchAndDrawale collection = null;
		if (id == WIFI) {
			collection = mWifi;
		} else if (id == AIRPLANE) {
			collection = mAirPlan;
		} else if (id == AUTO_ROTATE) {
			collection = mAutoRotate;
		} else if (id == AUTO_SYNC) {
			collection = mAutoSync;
		} else if (id == BLUE_TOOTH) {
			collection = mBlueTooth;
		} else if (id == GPRS) {
			collection = mGprs;
		} else if (id == GPS) {
			collection = mGps;
		} else if (id==RINGER){
			collection=mRinger;
		}else if (id==VIBRATE){
			collection=mVibrate;
		}else if (id==LOCK_SCREEN){
			collection=mLockScreen;
		}else if (id==BRIGHTNESS){
			collection=mBrightness;
		}else if (id==TIMEOUT){
			collection=mTimeout;
		}
		else if(id==SD_MASS_MOUNT){
			collection=mSDMassMount;
		}
		else if(id==SD_VOLUME){
			collection=mVolume;
		}
		else if(id==WIFI_AP){
			collection=mWifiAP;
		}
		else if(id==BATTERY){
			collection=mBattey;
		}
		else if(id==HAPTIC_FEEDBACK){
			collection=mHapticFeedback;
		}
		else if(id==FLASHLIGHT){
			collection=mFlashlight;
		}
		
		return collection;

	}
	/**
	 * Replaces the whole array reference on the stored entry, so every holder of that entry sees
	 * the new icons. It does nothing for ids without an entry or after cleanDrawable. The length
	 * is not checked, so the new array may differ in size from the old one.
	 */
	public void setSwichDrawable(int id,Drawable[] drawbles){
		SwitchAndDrawale collection = getSwitchCollection(id);
		if(collection!=null){
			collection.mDrawables=drawbles;
		}
	}
	/**
	 * Returns a new array the same length as ids, with slot i filled from
	 * mResources.getDrawable(ids[i]). ids must not be null; an empty ids array gives an empty
	 * result.
	 */
	private Drawable[] getDrwables(int[] ids){
		int size=ids.length;
		Drawable[] drwable=new Drawable[size];
		for (int i=0;i<size;i++) {
			drwable[i]=mResources.getDrawable(ids[i]);
		}
		return drwable;
		
	}
	
	


	/**
	 * For each field that is still set, clears its icon array first and then the field itself.
	 * Anyone still holding an entry afterwards sees mDrawables as null. After this call every
	 * getSwitchCollection returns null and setSwichDrawable does nothing. No method here refills
	 * the fields, so a fresh SwitchBean is needed, and a second call finds every field null and
	 * changes nothing.
	 */
	public void cleanDrawable() {
		if (mWifi != null) {
			mWifi.mDrawables = null;
			mWifi = null;
		}
		if (mAirPlan != null) {
			mAirPlan.mDrawables = null;
			mAirPlan = null;
		}
		if (mBlueTooth != null) {
			mBlueTooth.mDrawables = null;
			mBlueTooth = null;
		}
		if (mGprs != null) {
			mGprs.mDrawables = null;
			mGprs = null;
		}
		if (mGps != null) {
			mGps.mDrawables = null;
			mGps = null;
		}
		if (mRinger != null) {
			mRinger.mDrawables = null;
			mRinger = null;
		}
		if (mVibrate != null) {
			mVibrate.mDrawables = null;
			mVibrate = null;
		}
		if (mBrightness != null) {
			mBrightness.mDrawables = null;
			mBrightness = null;
		}
		if (mAutoRotate != null) {
			mAutoRotate.mDrawables = null;
			mAutoRotate = null;
		}
		if (mAutoSync != null) {
			mAutoSync.mDrawables = null;
			mAutoSync = null;
		}	
		if (mTimeout != null){
			mTimeout.mDrawables = null;
			mTimeout = null;
		}	
		if (mLockScreen != null){
			mLockScreen.mDrawables = null;
			mLockScreen = null;
		}	
		// The battery's icon array was already null from construction. Only dropping the field
		// changes anything here.
		if (mBattey != null){
			mBattey.mDrawables = null;
			mBattey = null;
		}
		
		// The last five entries are cleared the same way, so every field filled by a constructor
		// ends up null.
		if (mSDMassMount != null){
			mSDMassMount.mDrawables = null;
			mSDMassMount = null;
		}
		if (mVolume != null){
			mVolume.mDrawables = null;
			mVolume = null;
		}
		if (mWifiAP != null){
			mWifiAP.mDrawables = null;
			mWifiAP = null;
		}
		if (mHapticFeedback != null){
			mHapticFeedback.mDrawables = null;
			mHapticFeedback = null;
		}
		if (mFlashlight != null){
			mFlashlight.mDrawables = null;
			mFlashlight = null;
		}
		
	}
}
