package com.te.scaprim.batch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push broadcast and hands it to PushService while holding a wake lock; PushService
 * releases it with completeWakefulIntent once it has handled the intent.
 */
public class PushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent itself is forwarded, so PushService reads the push extras ("msg")
        // from it.
        ComponentName service = new ComponentName(context, PushService.class);
        // setComponent turns the broadcast into an explicit service intent. startWakefulService
        // takes the wake lock and tags this intent so the lock can be released later.
        startWakefulService(context, intent.setComponent(service));
    }
}
