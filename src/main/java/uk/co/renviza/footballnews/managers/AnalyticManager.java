/*
 * Wraps a Google Analytics tracker in a lazily created shared instance that sends screen-view and
 * click-event hits. Callers hand in the tracker and an app name first. Each recorded label is then
 * prefixed with that name, suffixed with the platform tag, logged and sent. Setters return the
 * instance so calls can be chained.
 */
package uk.co.renviza.footballnews.managers;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticManager {
    private static AnalyticManager _instance = null;

    private final static String LOG_TAG = "[Analytics]";
    private final static String PLATFORM_TAG = " (Android)";

    private String appName;
    private Tracker tracker;

    public static AnalyticManager getInstance() {
        if (_instance == null) {
            _instance = new AnalyticManager();
        }

        return _instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public AnalyticManager setTracker(Tracker tracker) {
        this.tracker = tracker;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * A non-empty name is trimmed and given a separator, so " Football " becomes "Football - ".
     * Null or empty input keeps a name that is already set; if none is set, the method recurses
     * once with the default name.
     */
    public AnalyticManager setAppName(String appName) {
        if (appName != null && !appName.equals("")) {
            this.appName = appName.trim() + " - ";
        } else {
            if (this.appName == null) {
                return this.setAppName("Football News App");
            }
        }

        return this;
    }

    /**
     * Null or empty labels are ignored. The tracker must already be set, because it is used
     * without a null check.
     */
    public AnalyticManager recordScreenChange(String screenText) {
        if (screenText != null && !screenText.equals("")) {
            // With app name "Football News App - " and label " Home ", the screen is sent as
            // "Football News App - Home (Android)".
            screenText = this.getAppName() + screenText.trim() + PLATFORM_TAG;

            Log.i(LOG_TAG, "Recording screen change: " + screenText);
            tracker.setScreenName(screenText);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        return this;
    }

    public AnalyticManager recordClick(String clickText) {
        if (clickText != null && !clickText.equals("")) {
            clickText = this.getAppName() + clickText.trim() + PLATFORM_TAG;

            Log.i(LOG_TAG, "Recording click: " + clickText);
            tracker.send(new HitBuilders.EventBuilder().setAction(clickText).build());
        }

        return this;
    }
}
