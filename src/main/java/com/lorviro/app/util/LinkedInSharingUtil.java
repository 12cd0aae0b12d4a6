/*
 * Shares a URL to LinkedIn on a new background thread. It first follows redirects from the pair's
 * second value to a final URL. It then sends that URL to the installed LinkedIn app, or opens
 * LinkedIn's web share page in a browser. The network call runs off the caller's thread because
 * Android forbids network access on the main thread.
 */
package com.lorviro.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class LinkedInSharingUtil {

    private static final String LINKEDIN_PACKAGE = "com.linkedin.android";

    public static void shareLink(Activity activity, final Pair<String, String> data) {
        // Only the second value of the pair is used, so without it there is nothing to share.
        if (data == null || data.second == null) {
            return;
        }

        Log.d("LinkedInSharingUtil", "LinkedIn share url (initial) " + data.second);
        new Thread(new Runnable() {
            public void run() {
                String shareUrl = data.second;

                String params = "";
                if (shareUrl.contains("?")) {
                    params = shareUrl.substring(shareUrl.indexOf("?"));
                }

                // Follow redirects to resolve the final URL, keeping the original query
                try {
                    URL url = new URL(data.second);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    connection.getInputStream().close();
                    String resolvedUrl = connection.getURL().toString();
                    // If the final URL has no query, the original one is appended. If the
                    // connection fails, shareUrl stays the original URL.
                    shareUrl = resolvedUrl.contains("?") ? resolvedUrl : resolvedUrl + params;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (isLinkedinInstalled(activity)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Setting an explicit class targets one specific activity inside the LinkedIn
                    // app rather than showing a chooser.
                    intent.setClassName(LINKEDIN_PACKAGE, "com.linkedin.android.l2m.deeplink.DeepLinkHelperActivity");
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    activity.startActivity(intent);
                } else {
                    // Without the app, the share-offsite web page receives the link as its url
                    // parameter.
                    shareUrl = "https://www.linkedin.com/sharing/share-offsite/?url=" + shareUrl;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                    activity.startActivity(browserIntent);
                }

                Log.d("LinkedInSharingUtil", "LinkedIn share url (final) " + shareUrl);
            }
        }).start();
    }

    private static boolean isLinkedinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LINKEDIN_PACKAGE, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
