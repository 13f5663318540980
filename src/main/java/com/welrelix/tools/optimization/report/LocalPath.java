/*
 * Holds name and path string constants; most directory values are relative fragments starting with
 * "/" for appending to a storage root, while a few are absolute or resolved at class load.
 */
package com.welrelix.tools.optimization.report;

import android.os.Environment;

public class LocalPath {
	public static final String APP_NAME = "FinalSwitch";
	public static final String FINALMAIL_NAME = "FinalSwitch";
	public static final String PACKAGE_NAME = "com.welrelix.tools.finalswitch";
	public static final String NOTIFICATION_PACKAGE_NAME = "com.xiaomistudio.tools.finalmail.notification";
	public static final String NOTIFICATION_SERVICE_NAME = "service.NotificationService";
	public static final String BG = "/bg.png";
	/**
	 * Built from APP_NAME, so this gives "/FinalSwitch/fonts", and changing APP_NAME moves every
	 * FINALMAIL_DIR-based path too.
	 */
	public static final String FONT_PATH = "/" + APP_NAME + "/fonts";
	public static final String FINALMAIL_DIR = "/" + APP_NAME;
	public static final String SCREEN_FOLDER = "/screen";
	public static final String DOCK_FOLDER = "/dock";
	public static final String FUNC_FOLDER_OLD = "/ma";
	public static final String FUNC_FOLDER = "/func";
	public static final String SDCARD_HEAD = "/sdcard";
	public static final String PACKAGE_HEAD = "/data/data/" + PACKAGE_NAME;
	/**
	 * Absolute, unlike the relative fragments: "/sdcard/ma/dockbg.png".
	 */
	public static final String DOCK_BG_PATH = SDCARD_HEAD + FUNC_FOLDER_OLD
			+ "/dockbg.png";
	/**
	 * Ends with a slash while SPECIAL_ICON_PATH and THEME_PATH do not, so callers must add one
	 * before a file name.
	 */
	public static final String COMMON_ICON_PATH = FINALMAIL_DIR + "/icon/";
	public static final String SPECIAL_ICON_PATH = FINALMAIL_DIR
			+ "/desk/diy/specialicon";
	public static final String THEME_PATH = FINALMAIL_DIR + "/desk/diy/theme";

	public static final String DBFILE_PATH = FINALMAIL_DIR + "/db";
	public static final String LOG_DIR = FINALMAIL_DIR + "/log/";
	public static final String PREFERENCESFILE_PATH = FINALMAIL_DIR
			+ "/preferences";
	/**
	 * Resolved once at class load; a root of /storage/emulated/0 gives
	 * "/storage/emulated/0/FinalSwitch/theme/".
	 */
	public static final String GOTHEMES_PATH = Environment
			.getExternalStorageDirectory()
			+ FINALMAIL_DIR
			+ "/theme/";
}
