/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** What the welcome screen shows: its pages in order, background colour and buttons. */
public class WelcomeConfiguration {
    final int backgroundColor;
    final boolean canSkip;
    final boolean useCustomDoneButton;
    final List<WelcomePage> pages;

    private WelcomeConfiguration(Builder builder) {
        backgroundColor = builder.backgroundColor;
        canSkip = builder.canSkip;
        useCustomDoneButton = builder.useCustomDoneButton;
        pages = new ArrayList<>(builder.pages);
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor;
        private boolean canSkip = true;
        private boolean useCustomDoneButton;
        private final List<WelcomePage> pages = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Takes a colour resource id. */
        public Builder defaultBackgroundColor(int colorResId) {
            backgroundColor = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder canSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public Builder page(WelcomePage page) {
            pages.add(page);
            return this;
        }

        /** True when a page ends the screen itself (through WelcomeFinisher), so no done button is shown. */
        public Builder useCustomDoneButton(boolean useCustomDoneButton) {
            this.useCustomDoneButton = useCustomDoneButton;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
