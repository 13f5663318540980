/*
 * Moves mobile data between SIMs on MTK hardware by writing the carrying SIM's id to a system
 * setting and broadcasting it; open passes a SIM id, close writes 0, and reads return the stored
 * id.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony.SIMInfo;

import java.util.List;

/**
 * Mobile data on MTK phones, where data is carried by one of the inserted SIMs. The SIM that
 * carries it is kept in the system setting "gprs_connection_sim_setting", 0 meaning none, and
 * every move is announced with "android.intent.action.DATA_DEFAULT_SIM" and a long "simid".
 */
public class MtkGprs {

	private static final String GPRS_CONNECTION_SIM_SETTING = "gprs_connection_sim_setting";

	/**
	 * MTK chips name the hardware after themselves, e.g. "mt6589".
	 */
	public static boolean isMtkWare() {
		// Lower-casing first lets an upper-case name such as "MT6589" match as well.
		return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("mt");
	}

	public static List<SIMInfo> getInsertedSimList(Context context) {
		return SIMInfo.getInsertedSIMList(context);
	}

	public static int getDataConnectedSimId(Context context) {
		// Stored as a long but returned as an int; 0 comes back both when the setting is absent
		// and when data is closed.
		return (int) Settings.System.getLong(context.getContentResolver(),
				GPRS_CONNECTION_SIM_SETTING, 0);
	}

	public static void openMobileDataConnection(Context context, int simId) {
		// The int id widens to long, the type of the "simid" extra.
		setDataConnectedSimId(context, simId);
	}

	public static void closeMobileDataConnection(Context context) {
		setDataConnectedSimId(context, 0);
	}

	private static void setDataConnectedSimId(Context context, long simId) {
		Settings.System.putLong(context.getContentResolver(), GPRS_CONNECTION_SIM_SETTING, simId);
		Intent intent = new Intent("android.intent.action.DATA_DEFAULT_SIM");
		intent.putExtra("simid", simId);
		context.sendBroadcast(intent);
	}
}
