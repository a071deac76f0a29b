/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; the served SDK breaks play-services-analytics
 * 8.4.0): only the members the app calls. With no ad server, an ad request loads a blank placeholder.
 */
package com.google.android.gms.ads;

/** With no ad server there is nothing to tell apart, so a request holds nothing. */
public final class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
