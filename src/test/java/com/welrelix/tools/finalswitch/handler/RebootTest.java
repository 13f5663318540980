/*
 * Checks the reboot path of PowerManagerHandler.setState, which goes through whatever su is first
 * on PATH. Without a working su, either absent or one that exits 1, only the reboot tip toast
 * appears and no activity starts. With the su copied from stubs/su, setState starts RebootActivity
 * instead, and confirming its dialog must leave exactly the expected commands in su.log. The PATH
 * check runs before every test, so neither test can reach another su.
 */
package com.welrelix.tools.finalswitch.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.welrelix.tools.finalswitch.Host;
import com.welrelix.tools.finalswitch.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs with target/su-bin alone on PATH (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {
	private final Host host = new Host();
	/**
	 * The only directory on PATH, so su is looked up here and nowhere else.
	 */
	private final File bin = new File("target/su-bin");
	private final File su = new File(bin, "su");
	/**
	 * Read back after the reboot to see what su received.
	 */
	private final File log = new File(bin, "su.log");

	@Before
	public void onlyTheStandInSuIsReachable() {
		// The commands are real reboot commands: never let them reach the machine's own su.
		assertEquals(bin.getAbsolutePath(), System.getenv("PATH"));
	}

	@Test
	public void withoutRootOnlyATipIsShown() throws Exception {
		// Covers the case with no su at all; delete just returns false when the file is already
		// gone.
		su.delete();
		new PowerManagerHandler(host.app).setState();
		host.idle();
		assertEquals(host.app.getString(R.string.reboot_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host.app).getNextStartedActivity());
		// An su that refuses root reads the commands, then exits with 1.
		bin.mkdirs();
		Files.write(su.toPath(), "#!/bin/sh\nwhile read -r line && [ \"$line\" != exit ]; do :; done\nexit 1\n".getBytes());
		su.setExecutable(true);
		// Clears the first tip, so the next assertion passes only if the refusing su produces a
		// new one.
		ShadowToast.reset();
		new PowerManagerHandler(host.app).setState();
		host.idle();
		assertEquals(host.app.getString(R.string.reboot_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void withRootTheConfirmedDialogRunsTheRebootCommandsThroughSu() throws Exception {
		bin.mkdirs();
		// REPLACE_EXISTING is needed because the other test may already have left its refusing su
		// at the same path.
		Files.copy(new File("stubs/su").toPath(), su.toPath(), StandardCopyOption.REPLACE_EXISTING);
		su.setExecutable(true);
		// Removes output from an earlier run, so the exact match below sees only this run's lines.
		log.delete();
		new PowerManagerHandler(host.app).setState();
		// With root, setState opens the confirmation screen instead of showing a toast.
		Intent dialog = shadowOf(host.app).getNextStartedActivity();
		assertEquals(RebootActivity.class.getName(), dialog.getComponent().getClassName());
		Robolectric.buildActivity(RebootActivity.class, dialog).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		// The normal reboot is waited for and succeeds: no other mode is started after it.
		Thread.sleep(500);
		String ran = new String(Files.readAllBytes(log.toPath()));
		// Exactly two entries, the echo test call first and the reboot call second; any further
		// mode started after the reboot would add a line and break the match.
		assertEquals("echo test\n-c /data/data/com.welrelix.tools.finalswitch/protocol now\n", ran);
	}
}
