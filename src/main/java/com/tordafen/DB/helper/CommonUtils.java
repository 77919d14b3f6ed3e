/*
 * Builds storage paths under external storage and returns an empty string whenever external
 * storage is not mounted.
 */
package com.tordafen.DB.helper;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class CommonUtils {
    public static String getSDPath(){
        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            return Environment.getExternalStorageDirectory().toString();
        } else{
            return "";
        }
    }

    public static String getDBPath(){
        String path = getSDPath();
        if(TextUtils.isEmpty(path)){
            return "";
        } else{
            // Appends two fixed folder segments with File.separator; getAvatarPath extends this
            // same prefix by one more segment.
            return path+ File.separator+"xx"+File.separator+"X²intells";
        }
    }

    public static String getAvatarPath(){
        String path = getSDPath();
        if(TextUtils.isEmpty(path)){
            return "";
        } else{
            return path+ File.separator+"xx"+File.separator+"X²intells"+File.separator+"avatarUrl";
        }
    }
}
