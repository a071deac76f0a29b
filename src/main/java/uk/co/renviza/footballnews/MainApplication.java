package uk.co.renviza.footballnews;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import uk.co.renviza.footballnews.managers.AnalyticManager;

/**
 * The application class; holds the application context for the managers that have no other.
 */
public class MainApplication extends Application {
    /**
     * Set only in onCreate and null until the application has been created, so nothing may read it
     * earlier.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Application.onCreate runs before any activity, so AnalyticManager has its tracker before
        // the first screen reports.
        AnalyticManager.getInstance().setTracker(GoogleAnalytics.getInstance(this).newTracker(getString(R.string.trackingId)));
    }
}
