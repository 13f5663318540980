/*
 * Turns the screen into a light by showing a white view in a full-screen, untitled window at
 * maximum brightness.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain white, full-screen window at full brightness, used as a light.
 */
public class LightActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = window.getAttributes();
		// 1.0 is the top of the 0 to 1 range and applies only while this window is shown; the
		// system brightness setting is not changed.
		params.screenBrightness = 1.0F;
		window.setAttributes(params);
		View light = new View(this);
		light.setBackgroundColor(Color.WHITE);
		setContentView(light);
	}
}
