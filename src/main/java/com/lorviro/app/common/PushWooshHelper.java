/*
 * Connects the app to the PushWoosh push service. initializePushWoosh stores the callback, starts
 * PushManager with the callback's context, requests registration and registers two broadcast
 * receivers on that same context. Push broadcasts pass their JSON payload string to
 * onPushReceived. Registration broadcasts start GetTokenAsync, which reads the push token off the
 * main thread and passes it to onAuthTokenReceived. All state is static, so only the most recent
 * callback gets events, and unregisterReceivers needs the context the receivers were registered
 * on.
 */
package com.lorviro.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

public class PushWooshHelper {

    public interface IPushReceiver {
        public void onPushReceived(String pushData);

        public Context getPushContext();

        public void onAuthTokenReceived(String authToken);
    }

    private static PushManager pushManager;
    private static IPushReceiver receiver = null;

    public static void initializePushWoosh(IPushReceiver rec) {

        // init push service

        if (rec != null) {
            receiver = rec;
            // The context from the callback is used both for the manager and for the receivers, so
            // they stay tied to the same component.
            pushManager = PushManager.getInstance(rec.getPushContext());
            try {
                // A startup failure is swallowed, so registration and the receivers below are
                // still set up.
                pushManager.onStartup(rec.getPushContext());
            } catch (Exception ex) {

            }
            // Register for push notifications and the matching receivers
            pushManager.registerForPushNotifications();
            registerReceivers(rec.getPushContext());
        }
    }

    private static String getAuthToken(Context ctx) {
        return PushManager.getPushToken(ctx);

    }

    private static void registerReceivers(Context context) {
        IntentFilter intentFilter = new IntentFilter(context.getPackageName()
                + ".action.PUSH_MESSAGE_RECEIVE");

        // The extra permission argument means only senders holding
        // <package>.permission.C2D_MESSAGE can deliver to the push receiver.
        context.registerReceiver(mPushReceiver, intentFilter, context.getPackageName()
                + ".permission.C2D_MESSAGE", null);

        // Like the push action, this action is prefixed with the package name, so it only matches
        // broadcasts built the same way.
        context.registerReceiver(mRegistrationReceiver, new IntentFilter(context.getPackageName()
                + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    public static void unregisterReceivers(Context context) {
        // Unregister receivers

        try {
            context.unregisterReceiver(mPushReceiver);
        } catch (Exception e) {
            // pass.
        }

        try {
            context.unregisterReceiver(mRegistrationReceiver);
        } catch (Exception e) {
            // pass through
        }

    }

    // Registration receiver
    private static BroadcastReceiver mRegistrationReceiver = new RegisterBroadcastReceiver() {

        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {

            // The token is fetched asynchronously for every registration broadcast, so
            // onAuthTokenReceived can be called more than once.
            new GetTokenAsync(context).execute();

        }
    };

    // Push message receiver
    private static BroadcastReceiver mPushReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            // The payload is passed on as a raw string, and parsing is left to the callback.
            String data = intent.getExtras().getString("pw_data_json_string");
            receiver.onPushReceived(data);
        }
    };

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so the
     * callback receives the token on the UI thread.
     */
    private static class GetTokenAsync extends AsyncTask<Void, Void, String> {

        Context context;

        public GetTokenAsync(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            return getAuthToken(context);
        }

        @Override
        protected void onPostExecute(String result) {
            receiver.onAuthTokenReceived(result);
        }

    }

}
