/*
 * Shared string keys, intent action names and integer state codes that the widget's receivers,
 * services and preferences refer to by value, so a sender and a receiver stay in step only while
 * both use the same constant. The integers form small code sets, such as on/off, brightness levels
 * and ringer modes, and their values overlap across sets.
 */
package com.welrelix.tools.finalswitch.constants;

/**
 * 业务的常亮
 */
public class SwitchConstants {
	/**
	 * ExitReceiver builds its stop intent from this action, so renaming it changes which service
	 * gets stopped.
	 */
	public static final String ACTION_SEND_SERVICE = "com.welrelix.tools.finalswitch.SwitchService";//唤醒服务
	public static final String WIDGET_ID              = "WIDGET_ID";
	public static final String KEY_IS_ON              = "key_is_on";
	
	/**
	 * STATUS_ON and STATUS_OFF are 1 and 0, while LOCK_SCREEN and LIGHT_AUTO are also 0, so an int
	 * alone does not tell which set it belongs to.
	 */
	public static final int STATUS_ON                     = 1;
	public static final int STATUS_OFF                    = 0;
	public static final int LOCK_SCREEN                   = 0;//锁屏
	/**
	 * The value 2 differs from both STATUS_ON and STATUS_OFF, so it can sit in the same int as a
	 * third state; SD_FALSE and BLUETOOTH_FALSE share it.
	 */
	public static final int WIFI_AP_FALSE                 = 2;//未停用 
	public static final int SD_FALSE                      = 2;//未停用 
	/**
	 * Brightness codes run from 0 to 3: automatic first, then rising from low to high.
	 */
	public static final int LIGHT_AUTO                    = 0;//自动
	public static final int LIGHT_LOW                     = 1;//低亮
	public static final int LIGHT_MIDDLE                  = 2;//中亮
	public static final int LIGHT_HIGHT                   = 3;//高亮
	public static final String NOTIFY_TAG                 = "com.welrelix.tools.finalswitch.NOTIFY";
	public static final String PREF_NOTIFY                = "pref_notify";
	public static final int BLUETOOTH_FALSE                = 2;//未停用
	
	public static final int RINGER_NORMAL                 = 0;//正常
	public static final int RINGER_SILENT                 = 1;//静音
	
	//***新提示***
	public static final String ACTION_ANSWER_IS_MORE_NEW = "com.welrelix.tools.finalswitch.ACTION_ANSWER_IS_MORE_NEW";//取消底部loadmore的新提示
	public static final String KEY_IS_NOTIFI_TAB_NEW     = "key_is_notifi_tab_new";//消息tab第一次开启此widget
	public static final String IS_BATTERY_NEW            = "is_battery_new";
	public static final String IS_GO_POWER_MASTER_NEW    = "is_go_power_master_new";
	public static final String KEY_IS_MORE_NEW           = "key_is_more_new";
	public static final String EXTRA_IS_ON               = "extra_is_on";
	public static final String GOWIDGET_IS_TABLET        = "gowidget_is_tablet";
	public static final String ACTION_NOTIFY_DOWNLOAD_GO_LAUNCHER_EX  = "com.welrelix.tools.finalswitch.action_notify_download_go_launcher_ex";
	public static final String ACTION_SHOW_NOTIFY        = "com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY";
	public static final String ACTION_WAKE_SERVICE       = "com.welrelix.tools.finalswitch.ACTION_WAKE_SERVICE";
	public static final String ACTION_GO_POWER_MASTER_PACKAGE_CHANGED = "action_go_power_master_package_changed";
}
