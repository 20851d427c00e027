/*
 * Keeps the running Application in a static field, set in onCreate, and creates one Volley
 * RequestQueue on the first addToRequestQueue call; every later request goes to that same queue.
 */
package com.example.jay.test2;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: owns the one Volley RequestQueue that ApiManager's calls go to.
 */
public class FranceTVApp extends Application {

    private static FranceTVApp sInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static FranceTVApp getInstance() {
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mRequestQueue.add(request);
    }
}
