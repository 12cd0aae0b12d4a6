/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * application context from BarchartApp.
 */
package com.lorviro.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorviro.app.BarchartApp;

public class NetworkUtils {

    public static boolean isConnectedToNetwork() {
        Context context = BarchartApp.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Gives false when there is no active network, and also when the connectivity service
            // is unavailable.
            isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return isConnected;
    }
}
