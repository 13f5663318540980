/*
 * Handles a lock-screen switch by opening another app's screen when GlobalUtil reports that app
 * present. Otherwise it opens that app's Google Play page, or shows a toast when Play cannot
 * handle market links. The market check, the market launch and the toast use the context stored at
 * construction, while the direct launch uses the context passed to doLockScreen.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.welrelix.tools.finalswitch.R;
import com.welrelix.tools.finalswitch.framework.GlobalUtil;

import java.util.List;

public class LockScreenHandler {

	private Context mContext;

	public LockScreenHandler(Context context) {
		mContext = context;
	}

	public void setLockScreenState() {

		doLockScreen(mContext);

	}

	public void sendBroacast() {
		Intent intent = new Intent("gowidget_switch_lock_screen_change");
		// STATUS is 0 on platforms newer than API level 7 (ECLAIR_MR1) and 1 on that level or
		// older, checked at run time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			intent.putExtra("STATUS", 0);
		} else {
			intent.putExtra("STATUS", 1);
		}
		mContext.sendBroadcast(intent);
	}

	public void doLockScreen(Context context) {
		if(GlobalUtil.isFinalKillerExists(context)){
			try {
                Intent toKillActivity = new Intent();
                toKillActivity.setClassName("com.xiaomistudio.tools.optimization", "com.xiaomistudio.tools.optimization.activity.FragmentManagerActivity");
                // NEW_TASK lets startActivity work when the context is not an activity.
                toKillActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toKillActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}else{
			if(hasMarket()) {
		        goToAppMarket();
		    } else {
		        Toast.makeText(mContext, R.string.need_google_play, Toast.LENGTH_SHORT).show();
		    }
		}
	}
	
	//检查是否可以打开Google Play
    private boolean hasMarket(){
        // Searching for this app's own package only tests whether the Play Store app
        // (com.android.vending) resolves market URIs at all.
        String url = "market://search?q=" + mContext.getPackageName();
        Uri uri = Uri.parse(url);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage("com.android.vending");
        it.addCategory("android.intent.category.DEFAULT");

        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(it, 0);
        if(apps != null && apps.size() != 0) {
            return true;
        }
        
        return false;
    }
    
	private boolean goToAppMarket(){
		boolean rst = false;
		String url = "market://details?id=" + "com.xiaomistudio.tools.optimization";
		Uri uri = Uri.parse(url);

		try {
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
	        it.setPackage("com.android.vending");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mContext.startActivity(it);
			
			rst = true;
		}
		catch(ActivityNotFoundException anfe) {
		}
		catch (Exception e) {
            e.printStackTrace();
        }
		// True only when startActivity returned without throwing; doLockScreen ignores the result.
		return rst;
	}
}
