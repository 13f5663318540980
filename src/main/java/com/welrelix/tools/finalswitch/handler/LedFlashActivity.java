/*
 * Shows a screen where a tap outside the button switches the camera LED on or off. The tap goes
 * through FlashTorchSurface, and the background image shows the on or off state. The button opens
 * LightActivity and closes this screen. mIsLedFlashOn changes only when a start succeeds or a stop
 * is asked for. Back and destroy both switch the light off. The screen also loads a banner ad and
 * reports start and stop to EasyTracker.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrelix.tools.finalswitch.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * To create this activity which can use the camera LED flash light
 */
public class LedFlashActivity extends Activity {
	private AdView mAdView;
	private boolean mIsLedFlashOn = false;
	private boolean mIsTablet = false;

	// layout container
	private RelativeLayout mLayout = null;
	private Button mButton = null;
	FlashTorchSurface mFlashTorchSurface = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This call must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// remove background to save the memory
		getWindow().setBackgroundDrawable(null);

		mIsTablet = getIntent().getBooleanExtra("gowidget_is_tablet", false);
		// Both branches load the same layout. The tablet flag is still kept for the touch
		// listener.
		if (mIsTablet) {
			setContentView(R.layout.led_flash);
		} else {
			setContentView(R.layout.led_flash);
		}

		// set the layout
		mLayout = (RelativeLayout) findViewById(R.id.linear_layout);
		mButton = (Button) findViewById(R.id.button_switch_white);

		// set the button listener
		mButton.setOnTouchListener(mButtonTouchListener);
		mButton.setOnClickListener(mButtonClickListener);
		
		mFlashTorchSurface = new FlashTorchSurface(this);
		// The surface is added at 1x1 pixels so it joins the window while staying almost
		// invisible.
		addContentView(mFlashTorchSurface, new ViewGroup.LayoutParams(1, 1));
        mFlashTorchSurface.setBackgroundColor(Color.BLACK);
		
		//show admob
		mAdView = (AdView)findViewById(R.id.adView);
		showAdmobe();
	}
	
	/**
	 *  show Admob
	 */
	private void showAdmobe(){
        AdRequest adRequest = new AdRequest.Builder()
       .build();
        // Start loading the ad.
        mAdView.loadAd(adRequest); 
	}

	/**
	 * Set the background of button, when touch it
	 */
	private View.OnTouchListener mButtonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mIsTablet) {
					v.setBackgroundResource(R.drawable.gw_switch_white_button_touch);
				} else {
					v.setBackgroundResource(R.drawable.gw_switch_white_button_touch);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mIsTablet) {
					v.setBackgroundResource(R.drawable.gw_switch_white_button_normal);
				} else {
					v.setBackgroundResource(R.drawable.gw_switch_white_button_normal);
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still gets the
			// tap.
			return false;
		}
	};

	/**
	 * Start the white Activity, when click the button
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			startWhiteScreen();
			// This screen closes after launching LightActivity.
			finish();
		}
	};

	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles the light, so one tap gives one change.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// if LED flash on, to close it
			if (mIsLedFlashOn) {
				mIsLedFlashOn = false;

				mLayout.setBackgroundResource(R.drawable.gw_switch_flash_off);
				mFlashTorchSurface.stopFlashTorch();
			} else {
				// If the start fails, the flag stays false and the next tap tries again.
				if (!mFlashTorchSurface.startFlashTorch()) {
					Toast.makeText(this, R.string.prompt_open_camera_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					mIsLedFlashOn = true;

					mLayout.setBackgroundResource(R.drawable.gw_switch_flash_on);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	protected void onResume() {
		super.onResume();
		if(mAdView != null){
			mAdView.resume();
		}
	}

	public void onPause() {
		// Only the background image is reset here. The ad view is paused before super.onPause.
		mLayout.setBackgroundResource(R.drawable.gw_switch_flash_off);
		if(mAdView != null){
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		mLayout.setBackgroundResource(R.drawable.gw_switch_flash_off);
		// The light is switched off before the screen closes.
		mFlashTorchSurface.stopFlashTorch();

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mLayout.setBackgroundResource(R.drawable.gw_switch_flash_off);
		mFlashTorchSurface.stopFlashTorch();

		super.onDestroy();
		// The ad view is destroyed after the activity's own teardown.
		if(mAdView != null){
			mAdView.destroy();
		}
	}

	/**
	 * Start the white Activity
	 */
	private void startWhiteScreen() {
		Intent intent = new Intent(this, LightActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop, so each visible period is reported
		// once.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
