/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.support.v4.app.Fragment;

/** A page shown by the fragment that fragment() makes. */
public abstract class FragmentWelcomePage extends WelcomePage {

    protected abstract Fragment fragment();

    @Override
    Fragment createFragment() {
        return fragment();
    }
}
