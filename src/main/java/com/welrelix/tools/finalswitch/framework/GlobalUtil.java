/*
 * Checks whether two other packages, named by the constants below, are installed by asking the
 * PackageManager for their package info. Each check returns false when the context is null. It
 * also returns false when the lookup throws, as getPackageInfo does for a package that is not
 * installed; the exception is logged and not passed on.
 */
package com.welrelix.tools.finalswitch.framework;

import android.content.Context;
import android.content.pm.PackageInfo;

public class GlobalUtil {


    public static final String FINAL_EMAIL = "com.xiaomistudio.tools.finalmail";
    public static final String FINAL_KILLER = "com.xiaomistudio.tools.optimization";
    
    public static final String PLUGIN_EMAIL_ACTIVITY = "com.xiaomistudio.tools.finalmail.activity.StartupPageActivity";
    public static final String PLUGIN_FK_ACTIVITY = "com.xiaomistudio.tools.optimization.activity.FragmentManagerActivity";
 
    public static boolean isFinalKillerExists(Context context) {
        boolean is = false;
        try {
            PackageInfo info = null;
            if(null != context){
                // Flags of 0 ask for no extra package detail, since only existence matters.
                info = context.getPackageManager().getPackageInfo(FINAL_KILLER, 0);
            }
            if(null != info) {
                is = true; 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return is;
    }
    
    public static boolean isFinalEmailExists(Context context) {
        boolean is = false;
        try {
            PackageInfo info = null;
            if(null != context){
                info = context.getPackageManager().getPackageInfo(FINAL_EMAIL, 0);
            }
            if(null != info) {
                is = true; 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return is;
    }
}
