package com.example.jay.test2;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host: builds MainActivity under Robolectric, waits until the channel list
 * has loaded and prints what the screen shows. Run it with the stand-in server of stubs/ up:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        ListView list = (ListView) activity.findViewById(R.id.lv_channels);
        WebView page = (WebView) activity.findViewById(R.id.wv_video);
        if (page.getVisibility() == View.VISIBLE)
            System.out.println("Page shown: " + shadowOf(page).getLastLoadedUrl());
        System.out.println(list.getCount() + " channels");
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            System.out.println(row.getText() + "  " + ((Channel) list.getItemAtPosition(i)).getChannelLinks());
        }
    }
}
