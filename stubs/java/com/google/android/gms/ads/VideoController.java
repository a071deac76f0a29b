/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; the served SDK breaks play-services-analytics
 * 8.4.0): only the members the app calls. With no ad server, an ad request loads a blank placeholder.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
