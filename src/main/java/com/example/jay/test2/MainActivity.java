/*
 * Hosts the app's screens in one content frame and switches between the live TV list and the
 * website view. onCreate calls AppRater.app_launched and shows the live TV fragment. Each of the
 * two action-bar items, built with ids 1 and 2, replaces the frame's fragment with a fresh
 * instance.
 */
package com.example.jay.test2;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import org.codechimp.apprater.AppRater;

public class MainActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppRater.app_launched(this);
        // This runs on every creation, including after rotation, so a new fragment replaces any
        // restored one.
        showFragment(Fragments.LIVE_TV_FRAGMENT);
    }

    private void showFragment(Fragments frag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (frag) {
            case LIVE_TV_FRAGMENT:
                // Each call builds a new instance, so choosing a screen again reloads it from
                // scratch, and replace removes whatever fragment the frame held.
                LiveTVFragment fragment = LiveTVFragment.newInstance("", "");
                fragmentTransaction.replace(R.id.content_frame, fragment);
                break;

            case WEBSITE_FRAGMENT:
                WebsiteFragment websiteFragment = WebsiteFragment.newInstance("", "");
                fragmentTransaction.replace(R.id.content_frame, websiteFragment);
                break;
            default:
                break;
        }
        // Commit changes
        fragmentTransaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 must match the cases in onOptionsItemSelected. The titles are empty, so
        // only the icons identify the items.
        menu.add(Menu.NONE, 1, 1, "")
                .setIcon(android.R.drawable.ic_popup_sync)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 2, 1, "")
                .setIcon(R.drawable.icon_action)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                showFragment(Fragments.LIVE_TV_FRAGMENT);
                break;
            case 2:
                showFragment(Fragments.WEBSITE_FRAGMENT);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    enum Fragments {
        LIVE_TV_FRAGMENT,
        WEBSITE_FRAGMENT;
    }
}
