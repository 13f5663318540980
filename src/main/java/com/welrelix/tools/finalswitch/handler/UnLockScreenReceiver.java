package com.welrelix.tools.finalswitch.handler;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * <br>Функция: снять права администратора блокировки экрана
 */

public class UnLockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.gau.gowidget_uninstall_gowidget_on_off")) {
			// Device admin calls are used only above API level 7. Older releases skip them and
			// report that uninstall is allowed.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
				
				// получить компонент администратора записи
				ComponentName componentname = LockScreenActivity.getComponentname();
				// Falls back to the receiver component when the activity has stored none.
				if(componentname == null){
					componentname = new ComponentName(context, LockScreenReceiver.class);
				}
				
				// получить DevicePolicyManager
				DevicePolicyManager devicepolicymanager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				// If removing the admin throws SecurityException, the launcher is sent
				// can_uninstall = false and the stored component is kept.
				try {
					// удалить компонент администратора 
					devicepolicymanager.removeActiveAdmin(componentname);
					// очистить компонент администратора activity
					LockScreenActivity.setComponentname(null);
					// отправить сообщение на разблокировку Go Launcher
					sendGoLauncherUnLockBroadcast(context, true);
					System.out.println("\u6210\u529f\u89e3\u9664\u9501\u5c4f\u6fc0\u6d3b\u7684\u9501\u5b9a");
				} catch (SecurityException ex) {
					// отправить сообщение на разблокировку Go Launcher
					sendGoLauncherUnLockBroadcast(context, false);
				}
			}else{
				// отправить сообщение на разблокировку Go Launcher
				sendGoLauncherUnLockBroadcast(context, true);
			}
		}
	}
	
	/**
	 * отправить сообщение на разблокировку Go Launcher
	 */
	private void sendGoLauncherUnLockBroadcast(Context context, boolean canRemove){
		Intent intent = new Intent("com.gau.gowidget_can_uninstall_gowidget_on_off");
		intent.putExtra("can_uninstall", canRemove);
		context.sendBroadcast(intent);
	}
	
}
