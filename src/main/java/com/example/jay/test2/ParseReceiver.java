/*
 * Turns an incoming push broadcast into a notification that opens a store link. onReceive reads
 * the JSON in the com.parse.Data extra, takes its message and url, and posts a notification only
 * when the url points to a store page. Tapping the notification opens that url in a fresh task.
 * The url, title and msg fields start empty, so whatever a failed parse did not set stays empty.
 */
package com.example.jay.test2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseReceiver extends BroadcastReceiver {
    private final String TAG = "Parse Notification";
    private String url = "";
    private String title = "";
    private String msg = "";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.i(TAG, "PUSH RECEIVED!!!");

        try {
            intent.getAction();
            intent.getExtras().getString("com.parse.Channel");
            // Missing "url" or "message" keys throw here, leaving url empty, so no notification is
            // made; "message" is read first so that a push without it leaves url unset too.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            title = json.getString("message");
            url = json.getString("url");
            msg = title + " " + url;

        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }

        // Only store links are turned into a notification
        if (url.contains("play.google.com") || url.contains("market://")) {
            Uri uri = Uri.parse(url);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK together with CLEAR_TASK starts the viewer in a new task cleared of earlier
            // activities. NEW_TASK is needed because the start comes from a receiver's context
            // rather than an activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent2, 0);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(ctx)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("France TV")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                            .setContentText(msg)
                            .setLights(Color.rgb(255, 128, 0), 500, 500);

            mBuilder.setContentIntent(pIntent);

            Notification notification = mBuilder.build();
            // The LED color is set again on the built Notification, matching setLights. Setting
            // defaults to 0 turns off default sound, vibration and lights, leaving the explicit
            // vibrate pattern and lights in force.
            notification.ledARGB = Color.rgb(255, 128, 0);
            notification.defaults = 0;
            // A fixed id of 0 means each new push replaces the previous notification rather than
            // adding another.
            int mNotificationId = 0;
            NotificationManager mNotifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, notification);

        }
    }
}
