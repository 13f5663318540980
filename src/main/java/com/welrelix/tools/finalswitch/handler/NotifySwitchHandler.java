/*
 * Keeps an ongoing notification whose row of quick-toggle buttons reflects and changes device
 * settings such as Wi-Fi, data, GPS, Bluetooth and brightness. The constructor builds one handler
 * object per setting, registers two broadcast receivers and a content observer, and starts
 * SwitchDBTask to load which switch sits in which slot. Taps arrive as broadcasts to
 * SetStateReceiver, which maps the action to a slot and calls setState. Any broadcast in
 * BroadcastBean.BROADCASTS, and the end of each slot load, rebuilds the whole view in
 * updateRemoteViews. release() must be called to undo every registration.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.welrelix.tools.finalswitch.BatteryViewNew;
import com.welrelix.tools.finalswitch.BroadcastBean;
import com.welrelix.tools.finalswitch.DragActivityNotify;
import com.welrelix.tools.finalswitch.NotifyShowViewHandler;
import com.welrelix.tools.finalswitch.NotifySwitchBean;
import com.welrelix.tools.finalswitch.R;
import com.welrelix.tools.finalswitch.SwitchBean;
import com.welrelix.tools.finalswitch.provider.SwitchProvider;
import com.evrotia.system.hardware.BatteryInfo;

import java.lang.reflect.Method;

/**
 * One instance owns the notification, the receivers, the observer and every setting handler; each
 * is created in the constructor and torn down in release().
 */
public class NotifySwitchHandler {
	private Context mContext;

	private NotificationManager mNotificationManager;
	/**
	 * Reused for every update; only its contentView is replaced, so showNotify() posts whatever
	 * view updateRemoteViews() built last.
	 */
	private Notification mNotification;
	/**
	 * The main notification and the tip notification share NOTIFY_TAG and differ only by id (100
	 * and TIP_ID 200), so each can be cancelled on its own.
	 */
	private static final int NOTIFY_SWITCH_ID = 100;
	private static final String NOTIFY_TAG = "notify_switch_tag";

	/**
	 * Each action names a slot position, not a setting; SetStateReceiver turns SWITCHn into
	 * setState(n), which looks up which switch currently sits in side n + 1.
	 */
	public static final String ACTION_CHANGE_SWITCH0_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH0_STATE";
	public static final String ACTION_CHANGE_SWITCH1_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH1_STATE";
	public static final String ACTION_CHANGE_SWITCH2_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH2_STATE";
	public static final String ACTION_CHANGE_SWITCH3_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH3_STATE";
	public static final String ACTION_CHANGE_SWITCH4_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH4_STATE";
	public static final String ACTION_CHANGE_SWITCH5_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH5_STATE";
	public static final String ACTION_CHANGE_SWITCH6_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH6_STATE";
    public static final String ACTION_CHANGE_SWITCH7_STATE = "com.welrelix.tools.finalswitch.ACTION_CHANGE_SWITCH7_STATE";
	public static final String ACTION_TO_MORE_SWITCH = "com.welrelix.tools.finalswitch.ACTION_TO_MORE_SWITCH";
	
	/**
	 * All of these use request code 0, but their intents differ by action, so Android keeps them
	 * as separate PendingIntents; flag 0 reuses a matching one if it already exists.
	 */
	private PendingIntent mSwitch0Intent;
	private PendingIntent mSwitch1Intent;
	private PendingIntent mSwitch2Intent;
	private PendingIntent mSwitch3Intent;
	private PendingIntent mSwitch4Intent;
	private PendingIntent mSwitch5Intent;
	private PendingIntent mMoreIntent;
	
	private WifiSettingHandle mWifi;
	private GprsHandler mGprs;
	private AirplaneModeHandler mAirplane;
	private AutosyncHandler mAutosync;
	private BlueToothHandler mBlueTooth;
	private AutoRotateHandler mAutoRotate;
	private BrightnessHandler mBrightness;
	private RingerModeHandler mRinger;
	private GpsHandler mGps;
	private BatteryHandler mBattery;
	private LockScreenHandler mLockScreen;
	/**
	 * Stays null when its constructor throws, which is why every use below checks it first.
	 */
	private StorageManager mSDMount;
	private FlashlightHandler mFlashlight;
	private HapticFeedbackHandler mHapticFeedback;
    /**
     * Only one of mGprs and mMtkGprs is created, chosen by MtkGprs.isMtkWare(); every later use
     * repeats that check so the null one is never touched.
     */
    private MtkGprsHandler mMtkGprs;
	private NotifyShowViewHandler mNotifyShowViewHandler;
	
	private ToggleScreenTimeoutHandler mTimeout;
	
	private SetStateReceiver mSetStateReceiver;
	private StateChangeReceiver mStateChangeReceiver;
	private SwitchObserver mSwitchObserver;
	
	private static final int TIP_ID = 200;
	/**
	 * Built with the default constructor, so it runs on the looper of the thread that created this
	 * object; SwitchObserver also delivers onChange through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Sent by SwitchObserver when the slot table changes; reloads the slot layout,
				// which then rebuilds the view.
				case 0:
					new SwitchDBTask(mContext.getContentResolver()).execute();
					break;
				// Sent by showTipNotify five seconds after posting, so the tip removes itself.
				case 1:
					cancelTipNotify();
					break;
			}
		}
	};
	
	/**
	 * Must run on a thread with a looper because mHandler and SwitchObserver bind to it; the
	 * notification is only built, and posted later by updateRemoteViews() or showNotify().
	 */
	public NotifySwitchHandler(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		// Ongoing means the user cannot swipe it away; only cancelNotify() removes it.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.icon = R.drawable.notify_icon;
		// The empty intent makes tapping the notification body do nothing; only the buttons act.
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent moreIntent = new Intent(ACTION_TO_MORE_SWITCH);
		mMoreIntent = PendingIntent.getBroadcast(mContext, 0, moreIntent, 0);
		Intent switch0Intent = new Intent(ACTION_CHANGE_SWITCH0_STATE);
		mSwitch0Intent = PendingIntent.getBroadcast(mContext, 0, switch0Intent, 0);
		Intent switch1Intent = new Intent(ACTION_CHANGE_SWITCH1_STATE);
		mSwitch1Intent = PendingIntent.getBroadcast(mContext, 0, switch1Intent, 0);
		Intent switch2Intent = new Intent(ACTION_CHANGE_SWITCH2_STATE);
		mSwitch2Intent = PendingIntent.getBroadcast(mContext, 0, switch2Intent, 0);
		Intent switch3Intent = new Intent(ACTION_CHANGE_SWITCH3_STATE);
		mSwitch3Intent = PendingIntent.getBroadcast(mContext, 0, switch3Intent, 0);
		Intent switch4Intent = new Intent(ACTION_CHANGE_SWITCH4_STATE);
		mSwitch4Intent = PendingIntent.getBroadcast(mContext, 0, switch4Intent, 0);
		Intent switch5Intent = new Intent(ACTION_CHANGE_SWITCH5_STATE);
		mSwitch5Intent = PendingIntent.getBroadcast(mContext, 0, switch5Intent, 0);
		Intent switch6Intent = new Intent(ACTION_CHANGE_SWITCH6_STATE);
		
		mWifi = new WifiSettingHandle(mContext);
		mAirplane = new AirplaneModeHandler(mContext);
		mAutoRotate = new AutoRotateHandler(mContext);
		mAutosync = new AutosyncHandler(mContext);
		mBlueTooth = new BlueToothHandler(mContext);
		mBrightness = new BrightnessHandler(mContext);
		if (!MtkGprs.isMtkWare()) {
            mGprs = new GprsHandler(mContext);
        } else {
            mMtkGprs = new MtkGprsHandler(mContext);
        }
		mRinger = new RingerModeHandler(mContext);
		mGps = new GpsHandler(mContext);
		mTimeout = new ToggleScreenTimeoutHandler(mContext);
		mLockScreen = new LockScreenHandler(mContext);
		mBattery = new BatteryHandler(mContext);
		
		try {
            mSDMount = new StorageManager(mContext);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
		
		mFlashlight = new FlashlightHandler(mContext);
	    mHapticFeedback = new HapticFeedbackHandler(mContext);
	    mNotifyShowViewHandler = new NotifyShowViewHandler(mContext);
	    
		// Receives the button taps; the filter must list every action handed out as a
		// PendingIntent, or that button does nothing.
		mSetStateReceiver = new SetStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_SWITCH0_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH1_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH2_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH3_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH4_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH5_STATE);
		filter.addAction(ACTION_CHANGE_SWITCH6_STATE);
        filter.addAction(ACTION_CHANGE_SWITCH7_STATE);
		filter.addAction(ACTION_TO_MORE_SWITCH);
		mContext.registerReceiver(mSetStateReceiver, filter);
		
		// Any of these broadcasts means some setting may have changed, so all slot images are
		// redrawn.
		mStateChangeReceiver = new StateChangeReceiver();
		IntentFilter filter1 = new IntentFilter();
		for(String broadcast : BroadcastBean.BROADCASTS){
			filter1.addAction(broadcast);
		}
		mContext.registerReceiver(mStateChangeReceiver, filter1);
		
		// Watching only NOTIFICATION_URI itself (descendants false); a change posts message 0,
		// which reruns SwitchDBTask.
		mSwitchObserver = new SwitchObserver(mHandler);
		mContext.getContentResolver().registerContentObserver(SwitchProvider.NOTIFICATION_URI, false, mSwitchObserver);
		// First load of the slot layout; the notification is drawn only when this task finishes.
		new SwitchDBTask(mContext.getContentResolver()).execute();
	}
	
	/**
	 * Undoes the constructor; after this the object should not be used again. Receivers and the
	 * observer are nulled so a second call skips unregistering them.
	 */
	public void release(){
		mWifi.delete();
		mAirplane.delete();
		mAutoRotate.delete();
		mAutosync.delete();
		mBlueTooth.delete();
		mBrightness.delete();
		if (!MtkGprs.isMtkWare()) {
            mGprs.delete();
        } else {
            mMtkGprs.delete();
        }
		mGps.delete();
		mRinger.delete();
		mBattery.delete();
		mTimeout.delete();
		if (mSDMount != null) mSDMount.delete();
		// Dropping pending messages first stops a queued tip cancel or slot reload from running
		// after teardown.
		mHandler.removeCallbacksAndMessages(null);
		cancelNotify();
		cancelTipNotify();
		
		if(mSwitchObserver != null){
			mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
			mSwitchObserver = null;
		}
		if(mStateChangeReceiver != null){
			mContext.unregisterReceiver(mStateChangeReceiver);
			mStateChangeReceiver = null;
		}
		if(mSetStateReceiver != null){
		    mContext.unregisterReceiver(mSetStateReceiver);
		    mSetStateReceiver = null;
		}
	}
	
	/**
	 * Index i is slot i in the layout; both arrays hold six entries, so at most six switches can
	 * be shown.
	 */
	private final static int[] SWITCH_BTN_IDS = {R.id.switch_linearlayout0, R.id.switch_linearlayout1,
		R.id.switch_linearlayout2, R.id.switch_linearlayout3, R.id.switch_linearlayout4, R.id.switch_linearlayout5};
	private final static int[] SWITCH_IMG_IDS = {R.id.switch_imageview0, R.id.switch_imageview1, 
		R.id.switch_imageview2, R.id.switch_imageview3,	R.id.switch_imageview4, R.id.switch_imageview5};
	/**
	 * Rebuilds a fresh RemoteViews each time rather than patching the old one, so every slot's
	 * visibility, image and click intent is set again on every call.
	 */
	private void updateRemoteViews(){
		RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.notify_switch);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout_more, mMoreIntent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout0, mSwitch0Intent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout1, mSwitch1Intent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout2, mSwitch2Intent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout3, mSwitch3Intent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout4, mSwitch4Intent);
		contentViews.setOnClickPendingIntent(R.id.switch_linearlayout5, mSwitch5Intent);
		
		// Must not exceed six, the length of the id arrays; slots from num to 5 are hidden further
		// down.
		int num = mNotifyShowViewHandler.getSwitchShowNums();
		for(int i = 0; i < num; i++) {            
			contentViews.setViewVisibility(SWITCH_BTN_IDS[i], View.VISIBLE); 
			// Sides are stored 1-based (SwitchDBTask writes index + 1), so layout slot 0 reads
			// side 1.
			int switchId = mNotifyShowViewHandler.getSwitchId(i + 1);
			// Id 13 takes the bitmap branch below; every other id is drawn from its drawable
			// array.
			if(switchId != 13){
			    NotifySwitchBean.NotifySwitchAndDrawale switchAndDrawale = mNotifyShowViewHandler.getSwitchCollection(switchId);
			    int status = getSwitchStatus(switchId);	
			    if(switchAndDrawale != null){
			        // The status is used as an index into the drawables; for example status 1 with
			        // two drawables picks mDrawables[1], while status 2 skips the slot so it keeps
			        // the layout's default image.
			        if (status >= switchAndDrawale.mDrawables.length || status < 0) {
			            continue;
			        }		
			        int imgResId = switchAndDrawale.mDrawables[status];
			        contentViews.setImageViewResource(SWITCH_IMG_IDS[i], imgResId);
			    }
			}else{
			    // The battery switch is rendered off-screen into a bitmap
			    LayoutInflater inflater = LayoutInflater.from(mContext);
				View rootView = inflater.inflate(R.layout.notify_battery, null);
				// The drawing cache must be enabled before measure and layout so getDrawingCache()
				// below returns a bitmap.
				rootView.setDrawingCacheEnabled(true);
			    BatteryViewNew batteryViewNew = (BatteryViewNew) rootView.findViewById(R.id.icon);
			    int batteryLevel = BatteryInfo.getLevelPercent(mContext);
                int status = BatteryInfo.getDischargingStatus(mContext);
                batteryViewNew.setBatteryLevel(batteryLevel);
                batteryViewNew.setBatteryStatus(status);
                batteryViewNew.setBackgroundResource(R.drawable.empty);
                batteryViewNew.invalidate();
                // UNSPECIFIED lets the view take its natural size; layout at that size is required
                // because an unlaid view has no size and caches nothing.
                rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                Bitmap bitmap = rootView.getDrawingCache();
                contentViews.setImageViewBitmap(SWITCH_IMG_IDS[i], bitmap);
			}
		}   
		
		for(int i = num; i < 6; i++){
			contentViews.setViewVisibility(SWITCH_BTN_IDS[i], View.GONE);
		}
		
		mNotification.contentView = contentViews;
		// Without the "key_is_on" preference the view is only stored, and shows up once
		// showNotify() posts mNotification.
		if (isOn()) {
		    try {
                mNotificationManager.notify(NOTIFY_TAG, NOTIFY_SWITCH_ID, mNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
    /**
     * Closes the notification shade through the "statusbar" service by reflection. API 17 and
     * later name the method collapsePanels, earlier releases collapse; a missing method throws, so
     * each caller catches and carries on.
     */
    private void collapseNotification(Context context) throws Exception{
		Object statusBarService = context.getSystemService("statusbar");
		if (statusBarService != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Method collapse = statusBarService.getClass().getMethod("collapsePanels");
				collapse.invoke(statusBarService);
			} else {
			    Method collapse = statusBarService.getClass().getMethod("collapse");
                collapse.invoke(statusBarService);
			}
		}
	}
	
	/**
	 * Posts the current notification and a short tip that clears itself after five seconds.
	 */
	public void showNotify(){
	    try {
	        mNotificationManager.notify(NOTIFY_TAG, NOTIFY_SWITCH_ID, mNotification);
	        showTipNotify(mContext.getString(R.string.notify_turn_on));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void cancelNotify(){
		mNotificationManager.cancel(NOTIFY_TAG, NOTIFY_SWITCH_ID);
	}
	
	/**
	 * Posts a separate auto-cancel notification showing tickText as ticker and body, then
	 * schedules message 1 so it is removed after 5000 ms even if never tapped.
	 */
	private void showTipNotify(String tickText){
		Intent notifyIntent = new Intent(mContext, getClass());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, 0);
		Notification notify = new Notification();		
		notify.icon = R.drawable.notify_icon;
		notify.tickerText = tickText;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), tickText, pendingIntent);
		mNotificationManager.notify(NOTIFY_TAG, TIP_ID, notify);
		mHandler.sendEmptyMessageDelayed(1, 5000);		
	}

	private void cancelTipNotify(){
		mNotificationManager.cancel(NOTIFY_TAG, TIP_ID);
	}
	
	/**
	 * Defaults to false, so updateRemoteViews() posts nothing until the preference has been set to
	 * true.
	 */
	private boolean isOn(){
		SharedPreferences shp = mContext.getSharedPreferences("pref_notify", Context.MODE_PRIVATE);
		return shp.getBoolean("key_is_on", false);
	}
	
	/**
	 * Returns the index into the switch's drawable array. Toggles give 0 or 1; brightness,
	 * timeout, data, hotspot and haptic feedback return their handler's own value as the index.
	 * Ids not listed give 0.
	 */
	private int getSwitchStatus(int switchId){	
		int state = 0;
		switch (switchId) {
		case SwitchBean.WIFI:
				state = mWifi.isOn()==WifiManager.WIFI_STATE_ENABLED ? 1:0;
				break;
			case SwitchBean.GPRS:
			    if (MtkGprs.isMtkWare()) {
			        // Reads the state for the SIM currently carrying data.
			        state = mMtkGprs.getState(MtkGprs.getDataConnectedSimId(mContext));
			    } else {
			        state = mGprs.isOn();
			    }
				break;
			case SwitchBean.GPS:	
				state = mGps.isOn()?1:0;
				break;
			case SwitchBean.BLUE_TOOTH:
				state = mBlueTooth.isOn()==1 ? 1:0;
				break;
			case SwitchBean.AIRPLANE:	
				state = mAirplane.isOn(mContext)?1:0;
				break;
			case SwitchBean.AUTO_ROTATE:
				state = mAutoRotate.isOn() ? 1:0;
				break;
			case SwitchBean.AUTO_SYNC:		
				state = mAutosync.isOn()?1:0;
				break;		
			case SwitchBean.BRIGHTNESS:
				state = mBrightness.getState();
				break;
			case SwitchBean.RINGER:
				state = mRinger.isRingerOn()?1:0;
				break;
			case SwitchBean.VIBRATE:
				state = mRinger.isVibrateOn()?1:0;
				break;
			case SwitchBean.TIMEOUT:
				state = mTimeout.getTimeOutStatus();
				break;
			case SwitchBean.LOCK_SCREEN:
				// Lock screen and flashlight have no on state, so they always show their first
				// drawable.
				state = 0;
				break;
			case SwitchBean.SD_MASS_MOUNT:
			    // Falls to 0 when the storage helper failed to build.
			    state = mSDMount != null && mSDMount.isUsbMassStorageEnabled() ? 1 : 0;
			    break;
			case SwitchBean.SD_VOLUME:
			    state = mSDMount != null && mSDMount.getetSDState() ? 1 : 0;
			    break;
			case SwitchBean.WIFI_AP:
			    state = mWifi.getWifiApStatus();
			    break;
			case SwitchBean.HAPTIC_FEEDBACK:
			    state = mHapticFeedback.isOn();
			    break;
			case SwitchBean.FLASHLIGHT:
			    state = 0;
			    break;
		}
		
		return state;
	}
	
    /**
     * pos is the 0-based slot from the tapped action. The tap only changes the setting; the image
     * is redrawn later when a broadcast reaches StateChangeReceiver. Entries that open a screen or
     * another UI close the shade first so it is not hidden behind it.
     */
    private void setState(int pos) {
        int switchId = mNotifyShowViewHandler.getSwitchId(pos + 1);
        switch (switchId) {
            case SwitchBean.WIFI:
                mWifi.setState();
                break;
            case SwitchBean.GPRS:
                if (MtkGprs.isMtkWare()) {
                    mMtkGprs.setState();
                } else {
                    mGprs.setState();
                }
                break;
            case SwitchBean.GPS:
                mGps.setState();
                break;
            case SwitchBean.BLUE_TOOTH:
                mBlueTooth.setState();
                break;
            case SwitchBean.AIRPLANE:
                // Up to API 16 the setting is toggled directly; later releases instead open the
                // airplane mode settings screen.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    mAirplane.setState();
                } else {                        
                    try {
                        collapseNotification(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent airIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    // NEW_TASK is required because the activity is started from a non-activity
                    // context.
                    airIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(airIntent);
                }
                break;
            case SwitchBean.AUTO_ROTATE:
                mAutoRotate.setState();
                break;
            case SwitchBean.AUTO_SYNC:
                mAutosync.setState();
                break;
            case SwitchBean.BRIGHTNESS:
                mBrightness.setState();
                break;
            case SwitchBean.RINGER:
                mRinger.setRingState();
                break;
            case SwitchBean.VIBRATE:
                mRinger.setVibrateState();
                break;
            case SwitchBean.TIMEOUT:
                mTimeout.setTimeout();
                break;
            case SwitchBean.LOCK_SCREEN:
                try {
                    collapseNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLockScreen.setLockScreenState();
                break;
            case SwitchBean.BATTERY:
                try {
                    collapseNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBattery.onClick();
                break;
            case SwitchBean.SD_MASS_MOUNT:
                try {
                    collapseNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSDMount != null) mSDMount.setMassState();
                break;
            case SwitchBean.SD_VOLUME:
                try {
                    collapseNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The shade is closed before the mount helper runs; nothing happens if it failed
                // to build.
                if (mSDMount != null) mSDMount.setSDMountState(0);
                break;
            case SwitchBean.WIFI_AP:
                mWifi.setWifiApState();
                break;
            case SwitchBean.HAPTIC_FEEDBACK:
                mHapticFeedback.setState();
                break;
            case SwitchBean.FLASHLIGHT:
                try {
                    collapseNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFlashlight.turnOn();
                break;
        }
    }
	
	/**
	 * Turns a button action into a slot position, or opens the rearrange screen for the "more"
	 * button.
	 */
	private class SetStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION_CHANGE_SWITCH0_STATE)){
				setState(0);
			}else if(action.equals(ACTION_CHANGE_SWITCH1_STATE)){
				setState(1);
			}else if(action.equals(ACTION_CHANGE_SWITCH2_STATE)){
				setState(2);
			}else if(action.equals(ACTION_CHANGE_SWITCH3_STATE)){
				setState(3);
			}else if(action.equals(ACTION_CHANGE_SWITCH4_STATE)){
				setState(4);
			}else if(action.equals(ACTION_CHANGE_SWITCH5_STATE)){
				setState(5);
			}else if(action.equals(ACTION_CHANGE_SWITCH6_STATE)){
				setState(6);
			}
            else if(action.equals(ACTION_CHANGE_SWITCH7_STATE)){
                setState(7);
            }
			else if(action.equals(ACTION_TO_MORE_SWITCH)){
				try {
					collapseNotification(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent dragIntent = new Intent(mContext, DragActivityNotify.class);
				dragIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putIntArray("switchIds", mNotifyShowViewHandler.getSwitchIds());
				dragIntent.putExtras(bundle);
				mContext.startActivity(dragIntent);
			}
		}
	}
	
	/**
	 * Ignores which broadcast arrived; every one triggers a full redraw.
	 */
	private class StateChangeReceiver extends BroadcastReceiver{		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateRemoteViews();
		}
		
	}
	
    /**
     * Loads the slot-to-switch mapping from SwitchProvider into mNotifyShowViewHandler off the
     * main thread, or reseeds the table from the in-memory order when it does not hold exactly
     * ALL_SIDE_NUM rows.
     */
    public class SwitchDBTask extends AsyncTask<Integer, Void, Integer> {
        private final ContentResolver mContentResolver;
        /**
         * Counts rows inserted on the background thread and is read in onPostExecute on the main
         * thread, hence volatile.
         */
        private volatile int insertNum = 0;
        
        public SwitchDBTask(ContentResolver cr){
            mContentResolver = cr;
        }
        
        /**
         * Returns 1 after loading rows, 2 after reseeding the table, and 0 on any exception, which
         * leaves the view untouched.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
        	try {
                Cursor cursor = mContentResolver.query(SwitchProvider.NOTIFICATION_URI, 
                				null, 
                                null, 
                                null, 
                                null);
            
                // A missing cursor or a wrong row count means the table cannot be trusted, so it
                // is wiped and rebuilt rather than partly read.
                if (cursor == null || cursor.getCount() != NotifyShowViewHandler.ALL_SIDE_NUM) {            	
                    if (cursor != null) cursor.close();
            		mContentResolver.delete(SwitchProvider.NOTIFICATION_URI, null, null);
            		//init
            		int[] switchIds = mNotifyShowViewHandler.getSwitchIds();
            		ContentValues values = new ContentValues();
                	// Writes one row per slot; for example with ids {a, b, c} the rows are (side
                	// 1, a), (side 2, b), (side 3, c) and insertNum ends at 3.
                	while(insertNum < switchIds.length){
                		values.clear();
                		values.put("switch_side", insertNum + 1);
                        values.put("switch_id", switchIds[insertNum]);
                        insertNum++;
                        mContentResolver.insert(SwitchProvider.NOTIFICATION_URI, values);
                	}
                	return 2;
                }
                
                try {
                	cursor.moveToFirst();
                	// Clearing before reading keeps no stale slot when the table lists fewer sides
                	// than before.
                	mNotifyShowViewHandler.clearSwitchId();
                    for (;!cursor.isAfterLast(); cursor.moveToNext()) {
                        int index = cursor.getColumnIndex("switch_side");
                        int side = cursor.getInt(index);
                
                        index = cursor.getColumnIndex("switch_id");
                        int switchId = cursor.getInt(index);
                        mNotifyShowViewHandler.setSwitchId(side, switchId);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (cursor != null){
	                	cursor.close();
	                	cursor = null;
	                }
				}                
            
                // Still 1 when reading a row failed partway; the slots read before the failure are
                // kept.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        
        /**
         * Runs on the main thread. A reseed refreshes the view only if every insert finished, that
         * is when insertNum equals the id count.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if(result == 1){
            	updateRemoteViews();
            }else if(result == 2){
            	if(insertNum == mNotifyShowViewHandler.getSwitchIds().length){
            		updateRemoteViews();
            	}
            }
        }
    }
    
    /**
     * Bridges provider changes to mHandler so each table change reloads the slots.
     */
    private class SwitchObserver extends ContentObserver {
    	
		public SwitchObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change posts its own message 0 after 5 ms; the reload then runs from mHandler's
			// queue instead of inside this callback.
			mHandler.sendEmptyMessageDelayed(0, 5);
		}
    	
    }
    
}
