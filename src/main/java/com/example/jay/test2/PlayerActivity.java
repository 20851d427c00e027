/*
 * Plays the URL string from the "PATH" extra in a VideoView with a MediaController, and starts
 * playback as soon as the activity is created.
 */
package com.example.jay.test2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the stream given in the "PATH" extra.
 */
public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        VideoView videoView = (VideoView) findViewById(R.id.vv_player);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("PATH")));
        // Playback starts without waiting for a tap; the MediaController only adds the on-screen
        // controls.
        videoView.start();
    }
}
