/*
 * Shares content through the Facebook SDK share dialog. shareImage posts a screenshot decoded from
 * a file when the Facebook app is installed. Otherwise it falls back to shareQuote with a link and
 * quote taken from the pair. shareLink and shareQuote open the dialog directly, and AUTOMATIC mode
 * lets the SDK choose how the dialog is shown.
 */
package com.lorviro.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.util.Pair;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FacebookSharingUtil {


    public static void shareImage(Activity activity, File screenShotFile,  Pair<String, String> data) {
        if (isFbInstalled(activity)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(getImage(screenShotFile))
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            new ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            // The pair's second value is used as the URL and its first as the quote. With a null
            // pair, nothing is shared when the app is missing.
            if (data != null) {
                shareQuote(activity, data.second, data.first);
            }
        }
    }

    public static void shareLink(Activity activity, String url){
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        new ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC);
    }
    public static void shareQuote(Activity activity, String url, String description){
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(description)
                .build();

        new ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Default options decode the image at full size. decodeFile returns null if the file cannot be
     * decoded.
     */
    private static Bitmap getImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * getPackageInfo throws when the package is not installed, and that exception is mapped to
     * false.
     */
    private static boolean isFbInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE,
                    PackageManager.GET_META_DATA);
            return true;

        } catch (Exception e) {
            return false;
        }
    }
}
