/*
 * Tests ParseReceiver with pushes shaped the way the Parse library broadcasts them: the receive
 * action, a channel, and a JSON Data extra. A store link, either market: or play.google.com, gives
 * a notification titled France TV whose text is the message followed by the link, and a tap on it
 * opens the link. Other links, missing fields, and data that is not JSON give no notification.
 */
package com.example.jay.test2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ParseReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private static Intent push(String data) {
        // The channel is empty; only the JSON in com.parse.Data varies between pushes.
        return new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Channel", "").putExtra("com.parse.Data", data);
    }

    @Test
    public void storeLinkBecomesOneNotificationThatOpensIt() {
        app.sendBroadcast(push("{\"url\":\"market://details?id=one\",\"message\":\"First\"}"));
        app.sendBroadcast(push("{\"url\":\"https://play.google.com/store/apps/details?id=two\",\"message\":\"New app\"}"));
        shadowOf(getMainLooper()).idle();

        // Two store pushes leave one notification, the later one, so each push replaces the one
        // before it.
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getNotification(0);
        assertEquals("France TV", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New app https://play.google.com/store/apps/details?id=two",
                notification.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent wraps an ACTION_VIEW intent whose data is the push's url.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=two", opens.getDataString());
    }

    @Test
    public void otherLinksAndBadPushesMakeNoNotification() {
        // As Android does for a receiver of the manifest, each push gets a new receiver.
        for (String data : new String[]{"{\"url\":\"https://news.example/story\",\"message\":\"Read this\"}",
                "{\"message\":\"no url\"}", "{\"url\":\"market://details?id=one\"}", "not json"}) {
            // onReceive is called directly, so no looper run is needed. A non-store url, a missing
            // url or message, and data that is not JSON each post nothing and throw nothing.
            new ParseReceiver().onReceive(app, push(data));
        }

        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
