/*
 * Shows an activity briefly, setting its window brightness from the stored screen_brightness
 * value, then closes it about 10 ms later through a Handler message.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessSettingActivity extends Activity {

    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int nowBrightness = getScreenBrightness(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
    	// Converts the 0 to 255 setting to the 0.0 to 1.0 window scale, e.g. 150 gives about 0.59;
    	// the float literal avoids integer division, which would give 0.
    	params.screenBrightness = nowBrightness / 255.0F;
    	window.setAttributes(params);
        initHandler();
        // The message content is ignored; any message that is handled finishes the activity.
        mHandler.sendEmptyMessageDelayed(1, 10);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finish();
            }
        };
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
}
