package com.dorromex.gamesforkids.painting.cars.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.LoadingActivity;

/**
 * Receives the daily alarm set by LoadingFragment and posts the reminder notification. Tapping it
 * opens the app at its launcher screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";
    // One fixed id, so a new reminder replaces an unread one instead of stacking.
    private static final int NOTIFICATION_ID = 1730;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification without a channel is not shown. Creating an existing
            // channel again does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Started from outside an activity, so the activity needs a new task.
            Intent openIntent = new Intent(context, LoadingActivity.class);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 23) {
                pendingIntent = PendingIntent.getActivity(
                        context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(
                        context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.notification_title))
                    .setContentText(context.getString(R.string.notification_text))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // Without POST_NOTIFICATIONS on API 33+ the system drops it; nothing to do here.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
