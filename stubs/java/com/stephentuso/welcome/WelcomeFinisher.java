/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** Ends the welcome screen that hosts a page fragment. */
public class WelcomeFinisher {
    private final Fragment fragment;

    public WelcomeFinisher(Fragment fragment) {
        this.fragment = fragment;
    }

    public void finish() {
        Activity activity = fragment.getActivity();
        if (activity instanceof WelcomeActivity) {
            // Only finishes, unlike the library, which completes the screen with RESULT_OK.
            activity.finish();
        }
    }
}
