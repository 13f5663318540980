/*
 * Shows a dialog-sized activity with six sliders for the ringer, media, alarm, notification,
 * voice-call and system audio streams, and writes each slider's value to its stream when the user
 * lets go of it. onCreate picks a layout, then initViews wires the sliders and seeds them from
 * AudioManager, so mManager must be set before initViews runs. The shared VolumeChange listener
 * converts a released slider's position back to a stream level and, for the ringer and
 * notification sliders, also adjusts the ringer mode through isRingerOn and isVibrateOn. A banner
 * ad is loaded at creation and paused, resumed and destroyed along with the activity.
 */
package com.welrelix.tools.finalswitch.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.welrelix.tools.finalswitch.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DragVolumeActivity extends Activity {
	private SeekBar mRingerVolume;
	private SeekBar mMediaVolume;
	private SeekBar mAlarmVolume;
	private SeekBar mNotifyVolume;
	private SeekBar mPhoneVolume;
	private SeekBar mSystemVolume;

    /**
     * A single listener instance serves all six sliders and tells them apart by view id.
     */
    private VolumeChange mVolumeChangeListener;
    private AudioManager mManager;

    private AdView mAdView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);

        // A missing extra defaults to 1, which selects the white layout; any other value selects
        // the black one.
        int theme = getIntent().getIntExtra("widgetThemeId", 1);

        if(theme == 1) setContentView(R.layout.drag_white);
        else setContentView(R.layout.drag_black);

        mManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // init views
        initViews();

        // get diplay metrics
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayHeight = dm.heightPixels;

        // resize dialog
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog takes 90% of the display width, and dimAmount 0 leaves the screen behind it
        // undimmed.
        p.width = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);

        // setup admob banner
        mAdView = (AdView)findViewById(R.id.adView);
        showAdmobe();
	}

    private void showAdmobe() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each ad call checks for null because findViewById returns null when the layout has no
        // view with that id.
        if(mAdView != null) mAdView.resume();
    }

    @Override
    public void onPause() {
        if(mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView != null) mAdView.destroy();
    }

    private void initViews() {
		mRingerVolume = (SeekBar) findViewById(R.id.slider1);
        Drawable thum = getResources().getDrawable(R.drawable.seek_bar_button);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The thumb width is scaled by density, then divided by 1.5 and halved; for example, an
        // intrinsic width of 48 at density 2.0 gives 48 * 2 / 1.5 / 2 = 32. That value becomes
        // every slider's thumb offset and its left and right padding, so the thumb stays within
        // the bar at both ends.
        int size = (int) (thum.getIntrinsicWidth() * metrics.density / 1.5 / 2);
        mRingerVolume.setThumbOffset(size);
        mRingerVolume.setPadding(size, 0, size, 0);

		mMediaVolume = (SeekBar) findViewById(R.id.slider2);
        mMediaVolume.setThumbOffset(size);
        mMediaVolume.setPadding(size, 0, size, 0);

        mAlarmVolume = (SeekBar) findViewById(R.id.slider3);
        mAlarmVolume.setThumbOffset(size);
        mAlarmVolume.setPadding(size, 0, size, 0);

        mNotifyVolume = (SeekBar) findViewById(R.id.slider4);
        mNotifyVolume.setThumbOffset(size);
        mNotifyVolume.setPadding(size, 0, size, 0);

        mPhoneVolume = (SeekBar) findViewById(R.id.slider5);
        mPhoneVolume.setThumbOffset(size);
        mPhoneVolume.setPadding(size, 0, size, 0);

        mSystemVolume = (SeekBar) findViewById(R.id.slider6);
        mSystemVolume.setThumbOffset(size);
        mSystemVolume.setPadding(size, 0, size, 0);

        mVolumeChangeListener = new VolumeChange();

        mRingerVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
        mMediaVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
        mAlarmVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
        mNotifyVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
        mPhoneVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
        mSystemVolume.setOnSeekBarChangeListener(mVolumeChangeListener);

        mRingerVolume.setOnTouchListener(touchListener);
        mMediaVolume.setOnTouchListener(touchListener);
        mAlarmVolume.setOnTouchListener(touchListener);
        mNotifyVolume.setOnTouchListener(touchListener);
        mPhoneVolume.setOnTouchListener(touchListener);
        mSystemVolume.setOnTouchListener(touchListener);

        // Each block sets the bar's max to the stream's max, then scales the current level by
        // current / max * bar max. Because the two maxes are equal, the progress tracks the stream
        // level: a level of 4 out of 8 gives 0.5 * 8 = 4.
        double volume = mManager.getStreamVolume(AudioManager.STREAM_RING);
        int max = mManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        mRingerVolume.setMax(max);
        volume = volume / max;
        volume = volume * mRingerVolume.getMax();
        mRingerVolume.setProgress((int) volume);

        volume = mManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        max = mManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mMediaVolume.setMax(max);
        volume = volume / max;
        volume = volume * mMediaVolume.getMax();
        mMediaVolume.setProgress((int) volume);

        volume = mManager.getStreamVolume(AudioManager.STREAM_ALARM);
        max = mManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        mAlarmVolume.setMax(max);
        volume = volume / max;
        volume = volume * mAlarmVolume.getMax();
        mAlarmVolume.setProgress((int) volume);

        volume = mManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        max = mManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        mNotifyVolume.setMax(max);
        volume = volume / max;
        volume = volume * mNotifyVolume.getMax();
        mNotifyVolume.setProgress((int) volume);

        volume = mManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        max = mManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        mPhoneVolume.setMax(max);
        volume = volume / max;
        volume = volume * mPhoneVolume.getMax();
        mPhoneVolume.setProgress((int) volume);

        volume = mManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        max = mManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        mSystemVolume.setMax(max);
        volume = volume / max;
        volume = volume * mSystemVolume.getMax();
        mSystemVolume.setProgress((int) volume);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of passing the back press to the superclass.
        finish();
    }

    /**
     * Set the "Volume Instead of Ringer" option
     *
     * @param bool
     */
    private void setRingerInsteadOfNotify(boolean bool) {
        // Writes 1 or 0 into the system setting named notifications_use_ring_volume.
        if (bool)
            Settings.System.putInt(getContentResolver(), "notifications_use_ring_volume", 1);
        else
            Settings.System.putInt(getContentResolver(), "notifications_use_ring_volume", 0);
    }

    /**
     * Check the "Volume Instead of Ringer" option
     */
    private boolean isInsteadRingerOfNotify() {
        boolean isInsteadOf = false;
        // The setting defaults to 1 when it is absent, so a missing entry reads as true.
        int value = Settings.System.getInt(getContentResolver(), "notifications_use_ring_volume", 1);
        if (value == 1)
            isInsteadOf = true;

        return isInsteadOf;
    }

    public class VolumeChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The released position is turned into a fraction of the bar, then multiplied by the
            // target stream's max and truncated to an int. For example, progress 4 on a bar of 8
            // gives 0.5, which is 4 on a stream whose max is 8.
            double max = seekBar.getMax();
            double volume = seekBar.getProgress() / max;
            // FLAG_SHOW_UI shows the system volume panel, and FLAG_PLAY_SOUND and FLAG_VIBRATE ask
            // for audible and tactile feedback on the change.
            int settingFlags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND
                    | AudioManager.FLAG_VIBRATE;
            switch (seekBar.getId()) {
                case R.id.slider1: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    volume = volume * max;
                    mManager.setStreamVolume(AudioManager.STREAM_RING, (int) volume, settingFlags);
                    // At zero, the ringer goes to vibrate if either vibrate setting is on, and to
                    // silent otherwise. At any other level, the mode is set to normal only if it
                    // is currently silent or vibrate.
                    if (volume == 0) {
                        if (isVibrateOn())
                            mManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        else
                            mManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else {
                        if (!isRingerOn())
                            mManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }

                    // On Honeycomb and later the thread pauses 100 ms, and the ring volume is then
                    // applied a second time, after the ringer mode change made above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {}
                    }

                    mManager.setStreamVolume(AudioManager.STREAM_RING, (int) volume, settingFlags);
                    break;
                }
                case R.id.slider2: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volume = volume * max;
                    mManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, settingFlags);
                    break;
                }
                case R.id.slider3: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                    volume = volume * max;
                    mManager.setStreamVolume(AudioManager.STREAM_ALARM, (int) volume, settingFlags);
                    break;
                }
                case R.id.slider4: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                    volume = volume * max;
                    // A non-zero notification level moves the ringer back to normal mode when it
                    // is silent or vibrate; a zero level leaves the ringer mode as it is.
                    if(volume != 0) {
                        if(!isRingerOn()) mManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }

                    mManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (int) volume, settingFlags);

                    break;
                }
                case R.id.slider5: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    volume = volume * max;
                    mManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) volume, settingFlags);
                    break;
                }
                case R.id.slider6: {
                    max = mManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                    volume = volume * max;
                    mManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) volume, settingFlags);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * If Current Ringer Mode is normal
     *
     * @return boolean
     */
    public boolean isRingerOn() {
        // Any mode other than silent or vibrate, including normal, counts as on.
        boolean isOn = true;
        int ringerMode = mManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT)
            isOn = false;
        else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
            isOn = false;
        return isOn;
    }

    /**
     * If phone is set in vibrate mode
     */
    private boolean isVibrateOn() {
        boolean isOn = false;
        // Depricated Method
        if (mManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON)
            isOn = true;
        else if (mManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON)
            isOn = true;

        return isOn;
    }

    private int mDisplayHeight;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Redraws the slider on touch-down. Returning false leaves the event unconsumed, so
            // the SeekBar still handles the drag itself.
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
                v.invalidate();

            return false;
        }
    };
}
