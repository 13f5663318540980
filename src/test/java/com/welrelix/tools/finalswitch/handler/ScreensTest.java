/*
 * Drives three screens through Robolectric and checks the system state each one leaves behind. The
 * volume screen's sliders set stream volumes, and ring volume zero picks silent or vibrate
 * depending on the vibrate setting. The torch screen switches the camera flash on and off with
 * each tap, and falls back to a toast when no camera exists. The brightness screen copies the
 * saved system brightness into its window and then finishes.
 */
package com.welrelix.tools.finalswitch.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Host host = new Host();
	/**
	 * Read back after each slide to see what the screen actually set.
	 */
	private final AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Robolectric performs no real drag, so the listener's onStopTrackingTouch is called by hand,
	 * as a finished drag would call it.
	 */
	private void slide(DragVolumeActivity screen, int slider, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(slider);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void volumeSlidersSetTheirStreamsAndRingVolumeZeroSilencesOrVibrates() {
		// Started with no extras, as a plain intent does: the white layout is the default.
		Intent intent = new Intent(host.app, DragVolumeActivity.class);
		DragVolumeActivity screen = Robolectric.buildActivity(DragVolumeActivity.class, intent).setup().get();
		// Paired by index with the streams below: slider2 sets music, slider3 alarm, and so on up
		// to slider6 and system.
		int[] sliders = {R.id.slider2, R.id.slider3, R.id.slider4, R.id.slider5, R.id.slider6};
		int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION,
				AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM};
		for (int i = 0; i < sliders.length; i++) {
			slide(screen, sliders[i], 2);
			assertEquals(2, audio.getStreamVolume(streams[i]));
		}
		// With vibrate off, ring volume 0 gives silent.
		slide(screen, R.id.slider1, 0);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// A non-zero ring value restores normal mode and also sets the ring volume.
		slide(screen, R.id.slider1, 3);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		// The same 0 now gives vibrate, so the mode follows the vibrate setting and not the slider
		// value alone.
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		slide(screen, R.id.slider1, 0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	/**
	 * A single ACTION_UP at (10, 10) is passed straight to onTouchEvent, which is enough to count
	 * as one tap.
	 */
	private void touch(LedFlashActivity screen) {
		long now = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Returns the resource the background was inflated from, which tells the on and off images
	 * apart.
	 */
	private int background(LedFlashActivity screen) {
		return shadowOf(screen.findViewById(R.id.linear_layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void torchTurnsOnAndOffWithEachTapAndItsButtonOpensTheWhiteLight() {
		// Registers camera 0 so that opening a camera succeeds; the test below skips this to reach
		// the failure path.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		LedFlashActivity screen = Robolectric.buildActivity(LedFlashActivity.class).setup().get();
		touch(screen);
		// The open Camera is read by reflection from the torch surface's mCamera field.
		Camera camera = ReflectionHelpers.getField(screen.mFlashTorchSurface, "mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.gw_switch_flash_on, background(screen));
		touch(screen);
		// The second tap switches the flash off by releasing the camera.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.gw_switch_flash_off, background(screen));
		// The white-light button opens LightActivity and closes the torch screen.
		screen.findViewById(R.id.button_switch_white).performClick();
		assertEquals(LightActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		LightActivity light = Robolectric.buildActivity(LightActivity.class).setup().get();
		// 1.0 is full window brightness; a delta of 0 demands an exact match.
		assertEquals(1.0F, light.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void torchWithoutACameraSaysSo() {
		// With no camera registered, opening one fails, so the tap shows the failure toast and the
		// image stays off.
		LedFlashActivity screen = Robolectric.buildActivity(LedFlashActivity.class).setup().get();
		touch(screen);
		assertEquals(host.app.getString(R.string.prompt_open_camera_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.gw_switch_flash_off, background(screen));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void brightnessScreenAppliesTheSavedBrightnessAndCloses() {
		// Stored on the system 0 to 255 scale.
		Settings.System.putInt(host.app.getContentResolver(), "screen_brightness", 150);
		BrightnessSettingActivity screen = Robolectric.buildActivity(BrightnessSettingActivity.class).setup().get();
		// Window brightness is a 0 to 1 fraction: 150 / 255 is about 0.588, and 0.001 allows for
		// float rounding.
		assertEquals(150 / 255F, screen.getWindow().getAttributes().screenBrightness, 0.001);
		// The screen finishes only after main-looper time passes, so 10 ms is run before the
		// check.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}
}
