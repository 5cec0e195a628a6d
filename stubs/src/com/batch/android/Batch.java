/*
 * Stand-in for the Batch push SDK (not served by any registry here): user attributes are kept
 * in memory, and a push intent (its "msg" and optional "title" extras) is shown as a real
 * Android notification on the "batch_default" channel.
 */
package com.batch.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Batch {

    private Batch() {
    }

    public static final class User {

        private static final Map<String, Object> savedAttributes = new LinkedHashMap<>();

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        /**
         * Stand-in only: the attributes saved so far, by lower-case key (String or Boolean values).
         */
        public static synchronized Map<String, Object> getSavedAttributes() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(savedAttributes));
        }

        static synchronized void store(Map<String, Object> attributes) {
            savedAttributes.putAll(attributes);
        }
    }

    public static final class Push {

        private static final String CHANNEL_ID = "batch_default";
        private static int notificationId;

        /**
         * A push is displayed when it carries a non-empty "msg" extra.
         */
        public static boolean shouldDisplayPush(Context context, Intent intent) {
            String message = intent == null ? null : intent.getStringExtra("msg");
            return message != null && !message.isEmpty();
        }

        /**
         * Posts the push's "title" (the application name when absent) and "msg" as a
         * notification that opens the application.
         */
        public static void displayNotification(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence title = intent.getStringExtra("title");
            if (title == null) {
                title = context.getApplicationInfo().loadLabel(context.getPackageManager());
            }
            String message = intent.getStringExtra("msg");
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            synchronized (Push.class) {
                manager.notify(++notificationId, builder.build());
            }
        }
    }
}
