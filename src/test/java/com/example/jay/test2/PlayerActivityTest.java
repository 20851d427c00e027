/*
 * Checks that PlayerActivity passes the PATH extra unchanged to its VideoView and starts playback
 * at once.
 */
package com.example.jay.test2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void playsThePathExtra() {
        String path = "http://tv.example/one.m3u8?wmsAuthSign=abc";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("PATH", path);
        // setup runs the lifecycle through resume, so onCreate has already set the URI and called
        // start.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_player));
        assertEquals(path, video.getVideoURIString());
        // START is the state ShadowVideoView records after start(); nothing is actually played.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
