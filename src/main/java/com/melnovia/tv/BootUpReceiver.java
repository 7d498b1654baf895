/*
 * Reacts to a broadcast by waiting 3.5 seconds and then starting SplashActivity, but only if the
 * "runOnStartUp" flag in the "user_info" preferences is true.
 */
package com.melnovia.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // The flag defaults to false, so the app never launches when it was never set.
                if(preferences.getBoolean("runOnStartUp", false)) {
                    Intent startIntent = new Intent(context, SplashActivity.class);
                    // Required because the start comes from a receiver's context, which has no
                    // task.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                }
            }
        }, 3500);
    }
}
