/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.view.View;
import android.view.ViewGroup;

public class WelcomeUtils {

    /**
     * Moves the root's children sideways by the page offset times a factor that starts at
     * startFactor and grows by factorStep for each later child; with recursive, nested groups'
     * children move the same way.
     */
    public static void applyParallaxEffect(ViewGroup root, boolean recursive, int offsetPixels, float startFactor, float factorStep) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            child.setTranslationX(offsetPixels * (startFactor + i * factorStep));
            if (recursive && child instanceof ViewGroup) {
                applyParallaxEffect((ViewGroup) child, true, offsetPixels, startFactor, factorStep);
            }
        }
    }
}
