/*
 * Cycles the screen brightness through four levels (automatic, 25, 150 and 255) and reports the
 * current level as STATUS 0 to 3 in a custom broadcast. The constructor derives the starting index
 * from the stored settings and registers one observer on both the brightness and brightness-mode
 * settings. Each change recomputes the index the same way and broadcasts it. setState only writes
 * the next setting and leaves the index to the observer. Manual levels are stored first and then
 * applied to the screen by starting BrightnessSettingActivity.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

public class BrightnessHandler {
	private static final int LIGHT_AUTO = -1; //Auto brightness
	private static final int LIGHT_LOW = 25; //mini brightness
	private static final int LIGHT_MIDDLE = 150; //middle brightness
	private static final int LIGHT_HIGHT = 255; //max brightness
	private Context mContext;
	/**
	 * Index into mBrightnessNum and the STATUS sent: 0 auto, 1 low, 2 middle, 3 high.
	 */
	private int index = 0;//current index
	private  int [] mBrightnessNum = new int[]{LIGHT_AUTO,LIGHT_LOW,LIGHT_MIDDLE,LIGHT_HIGHT};
	private BrightnessObserver brightnessObserver;
	private Uri uri;
	private Uri uriAuto;
	public BrightnessHandler(Context aContext){
		uri= Settings.System.getUriFor("screen_brightness");
		mContext = aContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			uriAuto=Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
		} else {
			uriAuto= Settings.System.getUriFor("screen_brightness_mode");
		}
		boolean isAuto = isAutoBrightness(mContext.getContentResolver());
		if (isAuto) {
			index = 0;
		} else {
			int brightValue = getScreenBrightness(mContext);
			// A manual value maps to the highest level it reaches, e.g. 200 gives index 2, and
			// anything below 150, such as 25 or 100, gives index 1.
			if(brightValue>=LIGHT_HIGHT){
				index = 3;
			}else if(brightValue>=LIGHT_MIDDLE){
				index = 2;
			}else {
				index = 1;
			}
		}	
		Handler handler = new Handler();
		brightnessObserver = new BrightnessObserver(handler);
		// With false, only these exact setting URIs notify the observer, not URIs beneath them.
		aContext.getContentResolver().registerContentObserver(uri, false,brightnessObserver);
		aContext.getContentResolver().registerContentObserver(uriAuto, false,brightnessObserver);

	}
		/*notify the current brightness level*/
		public void sendBroacast(){
			Intent intents = new Intent("gowidget_switch_brightness_change");
			if (index  == 0) {
				intents.putExtra("STATUS", 0);// auto
			} else if (index  == 1) {
				intents.putExtra("STATUS", 1);// min light
			} else if (index  == 2) {
				intents.putExtra("STATUS", 2);// half light
			} else if (index  == 3) {
				intents.putExtra("STATUS", 3);// max light
			}
			mContext.sendBroadcast(intents);
		}
		
		public int getState() {
			return index;
		}

		public void setState() {
			boolean isAuto = isAutoBrightness(mContext.getContentResolver());
			// Advances one step: auto goes to 25, 255 or more goes to auto, 150 to 254 goes to
			// 255, and below 150 goes to 150, so a manual 100 jumps to 150.
			if (isAuto) {
				stopAutoBrightness(mContext);
				// The value is saved before the activity starts because that activity reads the
				// stored value to set its window brightness.
				saveBrightness(mContext.getContentResolver() ,mBrightnessNum[1]);
				setBrightness(mContext, mBrightnessNum[1]);
			} else {		
				int brightValue = getScreenBrightness(mContext);
				if(brightValue>=LIGHT_HIGHT){
					startAutoBrightness(mContext);
				}else if(brightValue>=LIGHT_MIDDLE){
					saveBrightness(mContext.getContentResolver() ,mBrightnessNum[3]);
					setBrightness(mContext, mBrightnessNum[3]);
				}else {
					saveBrightness(mContext.getContentResolver() ,mBrightnessNum[2]);
					setBrightness(mContext, mBrightnessNum[2]);
				}
			}
		}
		
		public boolean isAutoBrightness(ContentResolver aContentResolver) {
			boolean automicBrightness = false;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							
					automicBrightness =(Settings.System.getInt(aContentResolver,
							Settings.System.SCREEN_BRIGHTNESS_MODE) == 1);
				} else {
					automicBrightness = (Settings.System.getInt(
							aContentResolver,
							"screen_brightness_mode") == 1);
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return automicBrightness;
		}
		public void stopAutoBrightness(Context aContext) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				Settings.System.putInt(aContext.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} else {
				Settings.System.putInt(aContext.getContentResolver(),
						"screen_brightness_mode", 0);
			}
			// Tells observers of the mode URI, including this class's own observer, so the index
			// and broadcast follow the new mode.
			aContext.getContentResolver().notifyChange(uriAuto, null);
		}
		public void startAutoBrightness(Context aContext) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				Settings.System.putInt(aContext.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(aContext.getContentResolver(),
						"screen_brightness_mode", 1);
			}
			aContext.getContentResolver().notifyChange(uriAuto, null);
		}
		public void saveBrightness(ContentResolver resolver, int brightness) {
			Settings.System.putInt(resolver, "screen_brightness", brightness);
			resolver.notifyChange(uri, null);
			
		}
		public int getScreenBrightness(Context mContext) {
			
			int nowBrightnessValue = 0;
			ContentResolver resolver = mContext.getContentResolver();
			try {
				nowBrightnessValue = Settings.System.getInt(
						resolver, "screen_brightness");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nowBrightnessValue;
		}
		class BrightnessObserver extends ContentObserver{

			public BrightnessObserver(Handler handler) {
				super(handler);
			}

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				
				boolean isAuto = isAutoBrightness(mContext.getContentResolver());
				if (isAuto) {
					index = 0;
				} else {		
					int brightValue = getScreenBrightness(mContext);
					if(brightValue>=LIGHT_HIGHT){
						index = 3;
					}else if(brightValue>=LIGHT_MIDDLE){
						index = 2;
					}else {
						index = 1;
					}
				}
				sendBroacast();
			}
			
		}
		/**
		 * Starts BrightnessSettingActivity, which reads the stored brightness and applies it to
		 * its own window, so callers must save the value first, as setState does.
		 */
		public void setBrightness(Context aContext, int brightness) {
			Intent intent = new Intent(aContext,
					BrightnessSettingActivity.class);
			// Required to start an activity from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aContext.startActivity(intent);

		}
		public void delete(){
			mContext.getContentResolver().unregisterContentObserver(brightnessObserver);
		}
}
