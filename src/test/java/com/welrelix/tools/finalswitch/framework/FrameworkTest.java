/*
 * Exercises app-wide pieces that run outside the switches: the default uncaught exception handler,
 * the uninstall and exit receivers, and the check that compares a version stored on external
 * storage with the installed one. Host delivers each broadcast by idling the main looper. Files
 * the app writes to external storage are read back directly to check what it stored.
 */
package com.welrelix.tools.finalswitch.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.constants.SwitchConstants;
import com.welrelix.tools.finalswitch.handler.LockScreenReceiver;
import com.welrelix.tools.optimization.report.LocalPath;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	private final Host host = new Host();

	@Test
	public void anUncaughtExceptionAfterStartIsLoggedToExternalStorage() throws Exception {
		// The handler is called directly, so nothing is thrown and the test can then read the log
		// it wrote.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("switch crashed"));
		// Only the log directory is fixed, not the file name, so the first file listed is the one
		// read.
		File[] logs = new File(Environment.getExternalStorageDirectory() + LocalPath.LOG_DIR).listFiles();
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: switch crashed"));
	}

	@Test
	public void uninstallRequestRemovesTheDeviceAdminAndAllowsIt() {
		DevicePolicyManager policy = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(host.app, LockScreenReceiver.class);
		// Makes the lock receiver an active device admin; an app with an active admin cannot be
		// uninstalled.
		shadowOf(policy).setActiveAdmin(admin);
		// The app answers the uninstall request by removing the admin and broadcasting
		// can_uninstall as true.
		host.app.sendBroadcast(new Intent("com.gau.gowidget_uninstall_gowidget_on_off"));
		host.idle();
		assertFalse(policy.isAdminActive(admin));
		Intent answer = host.broadcasts("com.gau.gowidget_can_uninstall_gowidget_on_off").get(0);
		assertTrue(answer.getBooleanExtra("can_uninstall", false));
	}

	@Test
	public void exitStopsTheServiceAndEndsTheProcess() {
		// Addressed to ExitReceiver by component, so only it receives this broadcast.
		host.app.sendBroadcast(new Intent().setComponent(new ComponentName(host.app, ExitReceiver.class)));
		host.idle();
		assertEquals(SwitchConstants.ACTION_SEND_SERVICE, shadowOf(host.app).getNextStoppedService().getAction());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private int userType() {
		// Builds a new instance on each call, through reflection rather than getInstance.
		UserVersionBuiness business = ReflectionHelpers.callConstructor(UserVersionBuiness.class,
				ClassParameter.from(Context.class, host.app));
		return business.getUserType();
	}

	private void storeVersion(String version) throws Exception {
		// Same path that saveCurrVersion writes to, so the next userType reads this value.
		FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/SwitchWidget/UserInfo/userInfo.txt");
		// The directory must already exist; the test calls saveCurrVersion first, which leaves the
		// file in place.
		out.write(EncryptArithmetic.tripleDesEncrypt(version.getBytes()));
		out.close();
	}

	@Test
	public void savedVersionTellsNewInstallsUpdatesReinstallsAndDowngradesApart() throws Exception {
		// With no stored file yet, the user reads as a new install.
		assertEquals(UserVersionBuiness.USER_TYPE_FOR_NEW_INSTALL, userType());
		UserVersionBuiness business = UserVersionBuiness.getInstance(host.app);
		assertTrue(business.saveCurrVersion(host.app));
		File saved = new File(Environment.getExternalStorageDirectory() + "/SwitchWidget/UserInfo/userInfo.txt");
		byte[] stored = Files.readAllBytes(saved.toPath());
		// Triple DES works in 8-byte blocks, so the one-character version fills exactly one block.
		assertEquals(8, stored.length);
		assertEquals("1", new String(EncryptArithmetic.tripleDesDencrypt(stored)));
		// A stored version equal to the installed one reads as a cover install; a lower one ("0")
		// reads as an update and a higher one ("2") as a reduce install.
		assertEquals(UserVersionBuiness.USER_TYPE_FOR_COVER_INSTALL, userType());
		storeVersion("0");
		assertEquals(UserVersionBuiness.USER_TYPE_FOR_UPDATE, userType());
		storeVersion("2");
		assertEquals(UserVersionBuiness.USER_TYPE_FOR_REDUCE_INSTALL, userType());
	}
}
