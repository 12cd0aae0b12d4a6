/*
 * Checks whether the Twitter app package is installed; getPackageInfo throws when it is absent,
 * which becomes false.
 */
package com.lorviro.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class TwitterSharingUtil {

    public static boolean isTwitterInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
