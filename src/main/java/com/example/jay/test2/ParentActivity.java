package com.example.jay.test2;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public class ParentActivity extends FragmentActivity {
}
