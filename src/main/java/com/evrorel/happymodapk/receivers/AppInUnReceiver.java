package com.evrorel.happymodapk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrorel.happymodapk.R;

/**
 * Receives the system's broadcasts of apps added, removed and replaced, and passes each on as the
 * receiver_package broadcast, on which the main screen reloads its lists.
 */
public class AppInUnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(context.getString(R.string.receiver_package)));
    }
}
