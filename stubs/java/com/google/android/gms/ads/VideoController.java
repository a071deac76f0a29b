/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; the served SDK breaks play-services-analytics
 * 8.4.0): only the members the app calls. With no ad server, an ad request loads a blank placeholder.
 */
package com.google.android.gms.ads;

public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // The placeholder ad has no video, so no video event ever reaches the callbacks.
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
