/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/** Starts a WelcomeActivity from another activity. */
public class WelcomeHelper {
    /** Tag of the empty fragment that marks an activity that has started its welcome screen. */
    private static final String SHOWN_TAG = "com.stephentuso.welcome.shown";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> welcomeActivityClass;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> welcomeActivityClass) {
        this.activity = activity;
        this.welcomeActivityClass = welcomeActivityClass;
    }

    /** Shows the welcome screen, but not again for an activity restored from its saved state. */
    public void forceShow() {
        if (activity instanceof FragmentActivity) {
            FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fragments.findFragmentByTag(SHOWN_TAG) != null) {
                return;
            }
            fragments.beginTransaction().add(new Fragment(), SHOWN_TAG).commit();
        }
        // Started without a request code, unlike the library, which starts it for a result.
        activity.startActivity(new Intent(activity, welcomeActivityClass));
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing more to save: the marker fragment is saved with the activity's fragments.
    }
}
