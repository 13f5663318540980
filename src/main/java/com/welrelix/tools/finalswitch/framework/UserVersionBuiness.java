/*
 * Sorts the current run into fresh install, upgrade, same-version reinstall or downgrade by
 * comparing the app's versionCode with one stored earlier in an encrypted file on external
 * storage. The singleton computes the type once, in its constructor, so a later saveCurrVersion
 * call does not change getUserType or isOldVersion for the life of the process. Reading goes
 * readVersionInfo, then readDataFromFile, then decryption; writing goes saveCurrVersion, then
 * encryption, then saveDataIntoFile, which first creates the directory and file.
 */
package com.welrelix.tools.finalswitch.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UserVersionBuiness {
    
    private static UserVersionBuiness sInstance;
    private int mCurrUserType = 1;
    
    public static final int USER_TYPE_FOR_NEW_INSTALL = 1;
    public static final int USER_TYPE_FOR_UPDATE = 2;
    public static final int USER_TYPE_FOR_COVER_INSTALL = 3;
    public static final int USER_TYPE_FOR_REDUCE_INSTALL = 4;
    
    /**
     * Computed once at class load from the external storage root and used as a directory, with
     * BASE_FILE_PATH as the file name inside it.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/SwitchWidget/UserInfo";
    private static final String BASE_FILE_PATH = "userInfo.txt";

    private UserVersionBuiness(Context context) {
        
        mCurrUserType = validateUserType(context);
    }
    
    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass, and synchronized stops two first callers from building two instances.
     */
    public static synchronized UserVersionBuiness getInstance(Context context) {
        
        if (sInstance == null) {
            sInstance = new UserVersionBuiness(context);
        }
        
        return sInstance;
    }
    
    /**
     * True for upgrade, same-version reinstall and downgrade alike.
     */
    public boolean isOldVersion() {
        
        return (mCurrUserType != USER_TYPE_FOR_NEW_INSTALL);
    }
    
    public int getUserType() {
        return mCurrUserType;
    }
    
    /**
     * Stores the running versionCode as decimal text, encrypted, replacing any earlier record, and
     * returns false if encryption or writing fails.
     */
    public boolean saveCurrVersion(Context context) {
        boolean ret = false;
        int currVersion = getVersionCode(context);
        try {
            byte[] tripleDesData = EncryptArithmetic.tripleDesEncrypt(String.valueOf(currVersion).getBytes());
            ret = saveDataIntoFile(BASE_PATH, tripleDesData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * A missing, undecryptable or empty record means fresh install; otherwise, with current
     * version 7, a stored 5 gives USER_TYPE_FOR_UPDATE, a stored 7 gives
     * USER_TYPE_FOR_COVER_INSTALL and a stored 9 gives USER_TYPE_FOR_REDUCE_INSTALL.
     */
    private int validateUserType(Context context) {
        int type = USER_TYPE_FOR_NEW_INSTALL;
        String oldVersion = readVersionInfo();
        if ((oldVersion != null) && (!"".equals(oldVersion))) {
            int currVersion = getVersionCode(context);
            int oldVersionCode = Integer.parseInt(oldVersion);
            
            if (oldVersionCode < currVersion) {
                type = USER_TYPE_FOR_UPDATE;
            } else if (oldVersionCode == currVersion) {
                type = USER_TYPE_FOR_COVER_INSTALL;
            } else {
                type = USER_TYPE_FOR_REDUCE_INSTALL;
            }
        } else {
            type = USER_TYPE_FOR_NEW_INSTALL;
        }
        
        return type;
    }
    
    /**
     * Returns null when the file is absent, unreadable or fails to decrypt; decrypted bytes become
     * text with the platform default charset.
     */
    private synchronized String readVersionInfo() {
        String ret = null;
        byte[] ori = readDataFromFile(BASE_PATH + File.separator + BASE_FILE_PATH);
        if(ori != null) {
            try {
                byte[] strBytes = EncryptArithmetic.tripleDesDencrypt(ori);
                ret = new String(strBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    private byte[] readDataFromFile(String path) {
        File file = new File(path);
        byte[] ret = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            int reads = -1;
            int index = 0;
            // The buffer is sized from available() before reading; if more bytes arrive, the
            // overrun is caught below and null is returned, and if fewer arrive, the tail stays
            // zero.
            ret = new byte[fis.available()];
            while ((reads = fis.read()) != -1) {
                ret[index] = (byte) reads;
                index++;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = null;
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // a failed close discards the data
                    ret = null;
                }
            }
        }

        return ret;
    }
    
    private boolean saveDataIntoFile(String path, byte[] data) {
        boolean ret = false;
        // Creates the directory and an empty file first, so the stream below can open the path.
        createPaidFile(path);
        
        OutputStream os = null;
        try {
            File file = new File(path + File.separator + BASE_FILE_PATH);
            // Passing false truncates the old contents instead of appending, so the file holds
            // only the latest version.
            os = new FileOutputStream(file, false);
            os.write(data);
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(os != null) {    
                    os.close();
                }
            } catch (IOException e) {
                // a failed close counts as a failed save
                ret = false;
            }
        }
        return ret;
    }
    
    private void createPaidFile(String paidSimPath) {
        File file = new File(paidSimPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File flagFile = new File(paidSimPath, BASE_FILE_PATH);

        if (!flagFile.exists()) {
            try {
                flagFile.createNewFile();
            } catch (Exception e) {
                //nothing to do
            }
        }
    }
    
    /**
     * Returns 0 when the lookup throws, and that 0 is then compared and saved like a real code.
     */
    public int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return version;
    }
}
