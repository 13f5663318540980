/*
 * Decides how a reboot switch acts by checking for root, which it does by running a test command
 * through su and reading the exit code. With root it opens RebootActivity for confirmation.
 * Without root it broadcasts a toast request that carries the reboot tip. sendBroad reports the
 * same check to widget listeners, and each check blocks the calling thread until su exits.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.Intent;

import com.welrelix.tools.finalswitch.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PowerManagerHandler {

	private Context mContext;

	public PowerManagerHandler(Context context) {
		mContext = context;
	}
	

	public void setState() {
		if (!haveRoot()) {
			Intent intentToast = new Intent("com.welrelix.tools.finalswitch.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
			intentToast.putExtra("extra_toast_string", mContext.getResources().getString(R.string.reboot_tips));
			mContext.sendBroadcast(intentToast);
        }else{
			Intent intent = new Intent(mContext,RebootActivity.class);
			// NEW_TASK lets the activity start from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
        }
		
	}

	/**
	 * Only exit code 0 counts as root; a refused su exits with another code, and a failed launch
	 * gives -1.
	 */
	protected static boolean haveRoot() {
		int i = execRootCmdSilent("echo test"); // 通过执行测试命令来检测
		if (i == 0) {
			return true;
		}
		return false;
	}

	public static void rebootSU() {
		Runtime mRuntime = Runtime.getRuntime();
		Process mProcess = null;
		OutputStreamWriter oos = null;
		String mCommand = "/system/bin/reboot";
		try {
			// The command goes to su's standard input with no trailing newline, and closing the
			// stream ends that input.
			mProcess = mRuntime.exec("su");
			oos = new OutputStreamWriter(mProcess.getOutputStream());
			oos.write(mCommand);
			oos.flush();
			oos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (mProcess != null) {
			try {
				// Blocks until su exits; the exit value is read but dropped, so callers cannot
				// tell if the reboot was allowed.
				mProcess.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mProcess.exitValue();
		}
	}

	
	protected static int execRootCmdSilent(String cmd) {
		int result = -1;
		DataOutputStream dos = null;
		try {
			Process p = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(p.getOutputStream());
			// The command and an explicit exit each end with a newline, so su's shell runs them
			// and quits, letting waitFor return.
			dos.writeBytes(cmd + "\n");
			dos.flush();
			dos.writeBytes("exit\n");
			dos.flush();
			p.waitFor();
			result = p.exitValue();
			p.destroy();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays -1 when starting su or any later step throws, for example when no su binary
		// exists.
		return result;
	}

	public void sendBroad() {
		Intent intents = new Intent("gowidget_switch_reboot_change");
		if (haveRoot()) {
			// With root no flag bits are added; without root, bit value 1 is added.
			intents.addFlags(0);
		} else {
			intents.addFlags(1);
		}
		mContext.sendBroadcast(intents);

	}

}
