/*
 * Lights the LED flash as a torch by opening the camera, setting torch flash mode and running a
 * preview into this surface; stopFlashTorch undoes that and releases the camera, and a failed
 * start ends in the same release.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * The camera preview surface that keeps the LED flash lit in torch mode.
 */
public class FlashTorchSurface extends SurfaceView {

	private Camera mCamera;

	public FlashTorchSurface(Context context) {
		super(context);
	}

	public static boolean hasLedFlash(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Returns false when there is no camera or it cannot be opened.
	 */
	public boolean startFlashTorch() {
		if (Camera.getNumberOfCameras() == 0) {
			return false;
		}
		try {
			// Camera.open() returns the first back-facing camera or null; a null ends in the catch
			// below.
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened before the failure, so a later start can open it
			// again.
			stopFlashTorch();
			return false;
		}
	}

	public void stopFlashTorch() {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			mCamera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when turning the flash off failed; clearing the field makes a second stop do
		// nothing.
		mCamera.release();
		mCamera = null;
	}
}
