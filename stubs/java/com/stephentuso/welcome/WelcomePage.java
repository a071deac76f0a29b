/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.support.v4.app.Fragment;

/** One page of the welcome screen. */
public abstract class WelcomePage {

    /** Makes the fragment that shows this page. */
    abstract Fragment createFragment();

    /** Page fragments that implement this get the pager's events. */
    public interface OnChangeListener {
        void onWelcomeScreenPageScrolled(int pageIndex, float offset, int offsetPixels);

        void onWelcomeScreenPageSelected(int pageIndex, int selectedPageIndex);

        void onWelcomeScreenPageScrollStateChanged(int pageIndex, int state);
    }
}
