/*
 * Watches a caller-chosen set of device settings and system events and re-announces each change as
 * this app's own broadcast. The constructor's flag bitmask drives initBroadcast, which for each
 * set bit either adds an action to one shared IntentFilter served by Receiver, or registers a
 * ContentObserver, a sync-status listener or a separate SD card receiver. Every callback compares
 * the fresh reading with a per-feature state field that starts at UNKNOWN, and only on a
 * difference sends an intent through sendOwnBroadcast or with its own extras, guarded by the
 * optional permission. freeResources undoes whichever registrations initBroadcast made, so it
 * belongs at the end of the instance's life.
 */
package com.evrotia.system.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrotia.system.network.Gps;
import com.evrotia.system.network.MobileData;
import com.evrotia.system.network.WifiHotSpot;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.ScreenInfo;
import com.evrotia.system.setting.ScreenRotate;
import com.evrotia.system.setting.VolumeInfo;

public class SwitchBroadcast {
	
	/**
	 * Extra key under which sendOwnBroadcast puts the int status; the brightness and timeout
	 * intents use BRIGHTNESS, AUTO_BRIGHTNESS and TIMEOUT instead.
	 */
	public static final String STATUS = "com.evrotia.system.STATUS";

	/**
	 * Values carried in STATUS for on/off features; UNKNOWN is also the starting value of every
	 * state field, so the first reading always differs and is broadcast.
	 */
	public static final int ON = 1;
	public static final int OFF = 0;
	public static final int UNKNOWN = -1;

	/**
	 * Each flag is a distinct single bit, so callers combine them with OR, for example FLAG_GPS |
	 * FLAG_WIFI gives 1 | 2 = 3, and initBroadcast tests each with AND.
	 */
	public static final int FLAG_GPS = 1 << 0x0000;
	public static final int FLAG_WIFI = 1 << 0x0001;
	public static final int FLAG_GPRS = 1 << 0x0002;
	public static final int FLAG_BLUETOOTH = 1 << 0x0003;
	public static final int FLAG_WIFI_HOTSPOT = 1 << 0x0004;
	public static final int FLAG_SCREEN = 1 << 0x0005;
	public static final int FLAG_BRIGHTNESS = 1 << 0x0006;
	public static final int FLAG_SCREEN_TIMEOUT = 1 << 0x0007;
	public static final int FLAG_VIBRATE = 1 << 0x0008;
	public static final int FLAG_RINGER = 1 << 0x0009;
	public static final int FLAG_HAPTIC = 1 << 0x000a;
	/**
	 * Airplane uses bit 14 although it is listed before bits 11 to 13; only the bit values matter,
	 * not the listing order.
	 */
	public static final int FLAG_AIRPLANE = 1 << 0x000e;
	public static final int FLAG_AUTOSYNC = 1 << 0x000b;
	public static final int FLAG_AUTO_ROTATE = 1 << 0x000c;
	public static final int FLAG_SDCARD_VOLUMN = 1 << 0x000d;

	/**
	 * All 32 bits set (the int value -1), so every AND test in initBroadcast is non-zero and every
	 * feature is registered.
	 */
	public static final int FLAG_ALL = 0xffffffff; // All

	/**
	 * Hotspot state action given as a literal string rather than a WifiManager constant.
	 */
	private static final String ACTION_WIFI_AP_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	/**
	 * Outgoing actions, one per feature; receivers of these read the new value from the STATUS
	 * extra.
	 */
	public static final String GO_ACTION_GPS_CHANGED = "com.evrotia.system.GO_ACTION_GPS_CHANGED";
	public static final String GO_ACTION_WIFI_CHANGED = "com.evrotia.system.GO_ACTION_WIFI_CHANGED";
	public static final String GO_ACTION_GPRS_CHANGED = "com.evrotia.system.GO_ACTION_GPRS_CHANGED";
	public static final String GO_ACTION_BLUETOOTH_CHANGED = "com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED";
	public static final String GO_ACTION_WIFI_HOTSPOT_CHANGED = "com.evrotia.system.GO_ACTION_WIFI_HOTSPOT_CHANGED";
	public static final String GO_ACTION_SCREEN_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_CHANGED";
	/**
	 * Extra keys for the brightness intent, holding the raw brightness reading and ON or OFF for
	 * automatic mode.
	 */
	public static final String BRIGHTNESS = "com.evrotia.system.BRIGHTNESS";
	public static final String AUTO_BRIGHTNESS = "com.evrotia.system.AUTO_BRIGHTNESS";
	public static final String TIMEOUT = "com.evrotia.system.TIMEOUT";
	public static final String GO_ACTION_SCREEN_BRIGHTNESS_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED";
	public static final String GO_ACTION_SCREEN_TIMEOUT_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_TIMEOUT_CHANGED";
	public static final String GO_ACTION_VIBRATE_CHANGED = "com.evrotia.system.GO_ACTION_VIBRATE_CHANGED";
	public static final String GO_ACTION_RINGER_CHANGED = "com.evrotia.system.GO_ACTION_RINGER_CHANGED";
	public static final String GO_ACTION_HAPTIC_CHANGED = "com.evrotia.system.GO_ACTION_HAPTIC_CHANGED";
	public static final String GO_ACTION_AIRPLANE_CHANGED = "com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED";
	public static final String GO_ACTION_AUTOSYNC_CHANGED = "com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED";
	public static final String GO_ACTION_AUTOROTATE_CHANGED = "com.evrotia.system.GO_ACTION_AUTOROTATE_CHANGED";
	public static final String GO_ACTION_SDCARD_VOLUMN = "com.evrotia.system.GO_ACTION_SDCARD_VOLUMN";

	/**
	 * Shared filter and receiver for every feature that is observed through a system broadcast;
	 * the SD card receiver gets its own filter because it needs a data scheme.
	 */
	private IntentFilter mFilter;
	private Receiver mReceiver;
	/**
	 * Token returned by ContentResolver.addStatusChangeListener; it is the handle later passed to
	 * removeStatusChangeListener.
	 */
	private Object mAutoSyncObject;
	private SdcardReceiver mSdcardReceiver;

	private AutoSyncObserver mAutoSyncObserver;
	private AutoRotateObserver mAutoRotateObserver;

	private HapticObserver mHapticObserver;
	private GPSObserver mGpsObserver;
	private GPRSObserver mGprsObserver;
	private ScreenBrightnessObserver mScreenBrightnessObserver;
	private ScreenTimeoutObserver mScreenTimeoutObserver;

	private Context mContext;
	private ContentResolver mGpsContentResolver;
	private ContentResolver mGprsContentResolver;
	private ContentResolver mScreenBrightnessResolver;
	private ContentResolver mScreenTimeoutResolver;
	private ContentResolver mHapticResolver;
	private ContentResolver mAutoRotateResolver;

	/**
	 * Permission that receivers of the outgoing broadcasts must hold; null means no permission is
	 * required.
	 */
	private String mPermission;

	/**
	 * Bitmask of FLAG_ values chosen at construction; each state field below is touched only if
	 * its flag is set.
	 */
	private int mFlag;
	private int mGpsState = UNKNOWN;
	private int mWifiState = UNKNOWN;
	private int mGprsState = UNKNOWN;
	private int mBlueToothState = UNKNOWN;
	private int mWifiHotspotState = UNKNOWN;
	private int mScreenState = UNKNOWN;

	private int mScreenBrightness = UNKNOWN;
	private int mScreenAutoBrightness = UNKNOWN;
	private int mScreenTimeout = UNKNOWN;

	private int mVibrateState = UNKNOWN;
	private int mRingerState = UNKNOWN;
	private int mHapticState = UNKNOWN;
	private int mAirplaneState = UNKNOWN;
	private int mAutoSyncState = UNKNOWN;
	private int mAutoRotateState = UNKNOWN;

	/**
	 * Without a permission, the re-announced broadcasts can be received by any app.
	 */
	public SwitchBroadcast(Context context, int flag) {
		initBroadcast(context, flag, null);
	}

	/**
	 * An empty permission string is treated like null by initBroadcast.
	 */
	public SwitchBroadcast(Context context, int flag, String permission) {
		initBroadcast(context, flag, permission);
	}

	/**
	 * Each null check below matches a registration that initBroadcast makes only when its flag is
	 * set; mReceiver is created unconditionally, so it is always unregistered. unregisterReceiver
	 * throws for a receiver that is not registered, so this should run once per instance.
	 */
	public void freeResources() {
		// gps通知
		if (mGpsContentResolver != null) {
			mGpsContentResolver.unregisterContentObserver(mGpsObserver);
		}

		// gprs通知
		if (mGprsContentResolver != null) {
			mGprsContentResolver.unregisterContentObserver(mGprsObserver);
		}

		// 屏幕亮度通知
		if (mScreenBrightnessResolver != null) {
			mScreenBrightnessResolver
					.unregisterContentObserver(mScreenBrightnessObserver);
		}

		// 屏幕超时通知
		if (mScreenTimeoutResolver != null) {
			mScreenTimeoutResolver
					.unregisterContentObserver(mScreenTimeoutObserver);
		}

		// 反馈通知
		if (mHapticResolver != null) {
			mHapticResolver.unregisterContentObserver(mHapticObserver);
		}

		// 同步通知
		if (mAutoSyncObject != null) {
			// The sync listener is removed by its token, not by the observer object.
			ContentResolver.removeStatusChangeListener(mAutoSyncObject);
		}

		// 自动旋转通知
		if (mAutoRotateResolver != null) {
			mAutoRotateResolver.unregisterContentObserver(mAutoRotateObserver);
		}

		// 接收器通知
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}

		// SD卡挂载通知
		if (mSdcardReceiver != null) {
			mContext.unregisterReceiver(mSdcardReceiver);
		}
	}

	/**
	 * 初始化广播类
	 */
	private void initBroadcast(Context context, int flag, String permission) {
		mContext = context;

		mFlag = flag;
		mPermission = permission;
		// Normalizes an empty string to null so that sendBroadcast places no permission
		// requirement on receivers.
		if (TextUtils.isEmpty(mPermission)) {
			mPermission = null;
		}

		// Filter and receiver are built before the flag checks so that the checks can add actions
		// to the filter; the receiver is registered even if no action was added.
		mFilter = new IntentFilter();
		mReceiver = new Receiver();
		// gps通知
		if ((mFlag & FLAG_GPS) != 0) {
			initGps();
		}

		// wifi通知
		if ((mFlag & FLAG_WIFI) != 0) {
			mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		}

		// gprs通知
		if ((mFlag & FLAG_GPRS) != 0) {
			initGprs();
		}

		// 蓝牙通知
		if ((mFlag & FLAG_BLUETOOTH) != 0) {
			mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		}

		// wifi热点通知
		if ((mFlag & FLAG_WIFI_HOTSPOT) != 0) {
			mFilter.addAction(ACTION_WIFI_AP_CHANGED);
		}

		// 屏幕状态通知
		if ((mFlag & FLAG_SCREEN) != 0) {
			mFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mFilter.addAction(Intent.ACTION_SCREEN_ON);
		}

		// 屏幕亮度通知
		if ((mFlag & FLAG_BRIGHTNESS) != 0) {
			initScreenBrightness();
		}

		// 屏幕超时通知
		if ((mFlag & FLAG_SCREEN_TIMEOUT) != 0) {
			initScreenTimeOut();
		}

		// 震动通知
		if ((mFlag & FLAG_VIBRATE) != 0) {
			mFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		}

		// 声音通知
		if ((mFlag & FLAG_RINGER) != 0) {
			mFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			// Seeds the ringer state from the current setting, so unlike the other features the
			// first ringer event broadcasts only if it differs from the state at startup.
			if (VolumeInfo.isRingerOn(context)) {
				mRingerState = ON;
			} else {
				mRingerState = OFF;
			}
		}

		// 反馈通知
		if ((mFlag & FLAG_HAPTIC) != 0) {
			initHaptic();
		}
		
		// 飞行模式通知
		if ((mFlag & FLAG_AIRPLANE) != 0) {
			mFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		}

		// 同步通知
		if ((mFlag & FLAG_AUTOSYNC) != 0) {
			initAutoSync();
		}

		// 自动旋转通知
		if ((mFlag & FLAG_AUTO_ROTATE) != 0) {
			initAutoRotate();
		}

		// Registered after all flag checks so the filter already holds every selected action.
		context.registerReceiver(mReceiver, mFilter);

		// SD卡挂载通知
		if ((mFlag & FLAG_SDCARD_VOLUMN) != 0) {
			mSdcardReceiver = new SdcardReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media mount intents carry a file URI, so without this scheme the filter would not
			// match them.
			filter.addDataScheme("file");
			context.registerReceiver(mSdcardReceiver, filter);
		}
	}

	// *****************************************以下为初始化PART************************************************//
	/**
	 * 初始化GPS开关
	 */
	private void initGps() {
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, and onChange then runs on that thread.
		Handler handler = new Handler();
		mGpsContentResolver = mContext.getContentResolver();
		Uri uri = Settings.Secure
				.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		mGpsObserver = new GPSObserver(handler);
		// Passing true for notifyForDescendants also reports changes to URIs below this one.
		mGpsContentResolver.registerContentObserver(uri, true, mGpsObserver);
	}

	private void initGprs() {
		Handler handler = new Handler();
		mGprsContentResolver = mContext.getContentResolver();
		// Mobile data is observed through the "mobile_data" secure setting, given as a literal
		// key.
		Uri uri = Settings.Secure.getUriFor("mobile_data");
		mGprsObserver = new GPRSObserver(handler);
		mGprsContentResolver.registerContentObserver(uri, true, mGprsObserver);
	}

	/**
	 * 初始化屏幕亮度
	 */
	private void initScreenBrightness() {
		Handler handler = new Handler();
		mScreenBrightnessResolver = mContext.getContentResolver();

		// 手动调节
		Uri brightnessUri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

		// 自动调节
		Uri screenmodeUri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);

		// One observer serves both URIs, so a change to either the brightness value or the
		// brightness mode reruns the same comparison.
		mScreenBrightnessObserver = new ScreenBrightnessObserver(handler);
		mScreenBrightnessResolver.registerContentObserver(brightnessUri, true,
				mScreenBrightnessObserver);
		mScreenBrightnessResolver.registerContentObserver(screenmodeUri, true,
				mScreenBrightnessObserver);
	}

	/**
	 * 初始化有操作时的灭屏时间
	 */
	private void initScreenTimeOut() {
		Handler handler = new Handler();
		mScreenTimeoutResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
		mScreenTimeoutObserver = new ScreenTimeoutObserver(handler);
		mScreenTimeoutResolver.registerContentObserver(uri, true,
				mScreenTimeoutObserver);
	}

	private void initHaptic() {
		Handler handler = new Handler();
		mHapticResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
		mHapticObserver = new HapticObserver(handler);
		mHapticResolver.registerContentObserver(uri, true, mHapticObserver);
	}

	private void initAutoSync() {
		mAutoSyncObserver = new AutoSyncObserver();
		// Listens for sync setting changes; the callback does not use the which argument and
		// rereads AutoSync.isOn itself.
		mAutoSyncObject = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, mAutoSyncObserver);
	}

	private void initAutoRotate() {
		Handler handler = new Handler();
		mAutoRotateResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		mAutoRotateObserver = new AutoRotateObserver(handler);
		mAutoRotateResolver.registerContentObserver(uri, true, mAutoRotateObserver);
	}

	// ***************************************自动同步**********************************
	@SuppressWarnings("deprecation")
	private class AutoSyncObserver implements SyncStatusObserver {

		/**
		 * Called for any sync-settings change, not only the auto-sync switch, so the comparison
		 * with mAutoSyncState filters out repeats.
		 */
		@Override
		public void onStatusChanged(int which) {
			if (AutoSync.isOn(mContext)) {
				if (mAutoSyncState != ON) {
					sendOwnBroadcast(GO_ACTION_AUTOSYNC_CHANGED, ON);
					mAutoSyncState = ON;
				}

			} else {
				if (mAutoSyncState != OFF) {
					sendOwnBroadcast(GO_ACTION_AUTOSYNC_CHANGED, OFF);
					mAutoSyncState = OFF;
				}

			}
		}

	}

	// ***************************************SDCARD状态**********************************
	private class SdcardReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only mount and unmount are in the filter; no state field is kept here, so every such
			// event is re-announced.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				sendOwnBroadcast(GO_ACTION_SDCARD_VOLUMN, ON);
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				sendOwnBroadcast(GO_ACTION_SDCARD_VOLUMN, OFF);
			}
		}

	}

	// ***************************************GPS开关**********************************
	private class GPSObserver extends ContentObserver {

		public GPSObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// ContentObserver may fire several times for one switch; comparing with mGpsState
			// sends one broadcast per real change.
			if (Gps.isSwitchOpened(mContext)) {
				if (mGpsState != ON) {
					sendOwnBroadcast(GO_ACTION_GPS_CHANGED, ON);
					mGpsState = ON;
				}

			} else {
				if (mGpsState != OFF) {
					sendOwnBroadcast(GO_ACTION_GPS_CHANGED, OFF);
					mGpsState = OFF;
				}
			}
		}
	}

	private class GPRSObserver extends ContentObserver {

		public GPRSObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (MobileData.isOn(mContext)) {
				if (mGprsState != ON) {
					sendOwnBroadcast(GO_ACTION_GPRS_CHANGED, ON);
					mGprsState = ON;
				}

			} else {
				if (mGprsState != OFF) {
					sendOwnBroadcast(GO_ACTION_GPRS_CHANGED, OFF);
					mGprsState = OFF;
				}

			}
		}

	}

	// ****************************************屏幕亮度********************************
	private class ScreenBrightnessObserver extends ContentObserver {

		public ScreenBrightnessObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Both the mode and the brightness are read on every change, since the observer cannot
			// tell which of its two URIs fired.
			int isAuto = OFF;
			if (ScreenInfo.isAutoBrightness(mContext)) {
				isAuto = ON;
			}
			int brightness = ScreenInfo.getBrightness(mContext);
			// A broadcast is sent when either value differs; with both fields at UNKNOWN the first
			// change always sends.
			if (mScreenBrightness != brightness
					|| mScreenAutoBrightness != isAuto) {
				mScreenBrightness = brightness;
				mScreenAutoBrightness = isAuto;
				Intent intent = new Intent(
						GO_ACTION_SCREEN_BRIGHTNESS_CHANGED);
				intent.putExtra(BRIGHTNESS, brightness);
				intent.putExtra(AUTO_BRIGHTNESS, isAuto);
				// Sent directly rather than through sendOwnBroadcast because it carries two extras
				// instead of STATUS.
				mContext.sendBroadcast(intent, mPermission);
			}
		}

	}

	private class ScreenTimeoutObserver extends ContentObserver {

		public ScreenTimeoutObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The raw timeout value from ScreenInfo is stored and sent in the TIMEOUT extra, not
			// mapped to ON or OFF.
			int timeout = ScreenInfo.getLightTimeout(mContext);
			if (mScreenTimeout != timeout) {
				mScreenTimeout = timeout;
				Intent intent = new Intent(GO_ACTION_SCREEN_TIMEOUT_CHANGED);
				intent.putExtra(TIMEOUT, timeout);
				mContext.sendBroadcast(intent, mPermission);
			}
		}
	}
	
	private class AutoRotateObserver extends ContentObserver {

		public AutoRotateObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (ScreenRotate.isOn(mContext)) {
				if (mAutoRotateState != ON) {
					sendOwnBroadcast(GO_ACTION_AUTOROTATE_CHANGED, ON);
					mAutoRotateState = ON;
				}
			} else {
				if (mAutoRotateState != OFF) {
					sendOwnBroadcast(GO_ACTION_AUTOROTATE_CHANGED, OFF);
					mAutoRotateState = OFF;
				}

			}
		}

	}

	private class HapticObserver extends ContentObserver {

		public HapticObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reads the setting with a default of 0, so a missing value counts as off.
			int state = Settings.System.getInt(mHapticResolver,
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
			// The raw setting value is what is stored and compared, while the broadcast maps 1 to
			// ON and any other value to OFF.
			if (mHapticState != state) {
				mHapticState = state;
				if (state == 1) {
					sendOwnBroadcast(GO_ACTION_HAPTIC_CHANGED, ON);
				} else {
					sendOwnBroadcast(GO_ACTION_HAPTIC_CHANGED, OFF);
				}
			}
		}
	}

	// **********************************接收器部分**************************************//
	private class Receiver extends BroadcastReceiver {

		public Receiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Forwards the raw WifiManager state, such as enabling or disabled, as STATUS rather
			// than ON or OFF, so listeners must compare against WifiManager constants.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				if (mWifiState != state) {
					mWifiState = state;
					sendOwnBroadcast(GO_ACTION_WIFI_CHANGED, mWifiState);
				}

			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Also forwards the raw BluetoothAdapter state; the default of -1 equals UNKNOWN,
				// so an intent missing the extra sends nothing while the state is still unknown.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				if (mBlueToothState != state) {
					mBlueToothState = state;
					sendOwnBroadcast(GO_ACTION_BLUETOOTH_CHANGED, mBlueToothState);
				}

			} else if (action.equals(ACTION_WIFI_AP_CHANGED)) {
				// The intent's extras are not read; the current hotspot state is queried again
				// through WifiHotSpot.
				if (WifiHotSpot.isOn(context)) {
					if (mWifiHotspotState != ON) {
						sendOwnBroadcast(GO_ACTION_WIFI_HOTSPOT_CHANGED, ON);
						mWifiHotspotState = ON;
					}
				} else {
					if (mWifiHotspotState != OFF) {
						sendOwnBroadcast(GO_ACTION_WIFI_HOTSPOT_CHANGED, OFF);
						mWifiHotspotState = OFF;
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// The screen state comes from the action itself, with no extra to read.
				if (mScreenState != OFF) {
					sendOwnBroadcast(GO_ACTION_SCREEN_CHANGED, OFF);
					mScreenState = OFF;
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if (mScreenState != ON) {
					sendOwnBroadcast(GO_ACTION_SCREEN_CHANGED, ON);
					mScreenState = ON;
				}
			} else if (action.equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION)) {
				// Vibrate and ringer likewise requery VolumeInfo instead of reading the intent,
				// then send only on a change.
				if (VolumeInfo.isVibrateOn(context)) {
					if (mVibrateState != ON) {
						sendOwnBroadcast(GO_ACTION_VIBRATE_CHANGED, ON);
						mVibrateState = ON;
					}

				} else {
					if (mVibrateState != OFF) {
						sendOwnBroadcast(GO_ACTION_VIBRATE_CHANGED, OFF);
						mVibrateState = OFF;
					}
				}
			} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				if (VolumeInfo.isRingerOn(context)) {
					if (mRingerState != ON) {
						sendOwnBroadcast(GO_ACTION_RINGER_CHANGED, ON);
						mRingerState = ON;
					}
				} else {
					if (mRingerState != OFF) {
						sendOwnBroadcast(GO_ACTION_RINGER_CHANGED, OFF);
						mRingerState = OFF;
					}
				}
			} else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
				// The airplane-mode intent carries its new value in the "state" extra; a missing
				// extra reads as false and is reported as OFF.
				boolean state = intent.getBooleanExtra("state", false);
				
				if (state) {
					if (mAirplaneState != ON) {
						sendOwnBroadcast(GO_ACTION_AIRPLANE_CHANGED, ON);
						mAirplaneState = ON;
					}
				} else {
					if (mAirplaneState != OFF) {
						sendOwnBroadcast(GO_ACTION_AIRPLANE_CHANGED, OFF);
						mAirplaneState = OFF;
					}
				}
			}
		}
	}

	/**
	 * 发广播的方法
	 */
	private void sendOwnBroadcast(String action, int status) {
		// An empty action would build an intent no receiver matches, so nothing is sent.
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent(action);
			intent.putExtra(STATUS, status);
			// mPermission is null or a non-empty permission name, as normalized in initBroadcast.
			mContext.sendBroadcast(intent, mPermission);
		}
	}
}
