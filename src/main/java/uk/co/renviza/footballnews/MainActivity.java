/*
 * Hosts the app's main screen: a flowing drawer menu, a toolbar whose button opens the drawer, and
 * the news feed fragment. onCreate runs a fixed order: analytics, layout, billing, page titles,
 * settings restore, onboarding check, drawer, toolbar and menu, feed fragment, fonts, then the
 * toolbar title and notification registration. Settings are rebuilt from JSON stored under
 * "settings" in the default shared preferences, or created fresh and saved when that string is
 * empty. A static reference to the current instance lets other classes reach the activity. Story
 * clicks from the feed go through openLink, which sends YouTube links to the YouTube app and other
 * links to a Custom Tab.
 */
package uk.co.renviza.footballnews;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.stephentuso.welcome.WelcomeHelper;

import java.util.HashMap;

import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.fragments.MenuListFragment;
import uk.co.renviza.footballnews.fragments.NewsFeedFragment;
import uk.co.renviza.footballnews.managers.AnalyticManager;
import uk.co.renviza.footballnews.managers.BillingManager;
import uk.co.renviza.footballnews.managers.FontManager;
import uk.co.renviza.footballnews.managers.NotificationManager;

public class MainActivity extends AppCompatActivity implements NewsFeedFragment.OnListFragmentInteractionListener {

    private Tracker mTracker;
    /**
     * Reassigned in onCreate, onRestart and onResume, so it tracks the instance last created or
     * brought to the foreground; null until the first onCreate.
     */
    private static MainActivity mainActivity;
    private WelcomeHelper welcomeScreen;
    private FlowingDrawer drawer;
    private TextView title;
    /**
     * Static, so it outlives one activity instance; it maps screen names to toolbar text, for
     * example "News Feed" to the app_name string.
     */
    private static HashMap<String, String> PAGE_TITLES;
    private IInAppBillingService mService;

    public static MainActivity getMainActivity(){
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //add me in to the static so others can use me
        mainActivity = this;

        AnalyticManager.getInstance().setAppName(getString(R.string.analytics_app_name));
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_main);

        setupBilling();
        setupAdverts();

        // Built only once; later activity creations keep the map filled by the first instance.
        if(PAGE_TITLES == null) {
            PAGE_TITLES = new HashMap<String, String>() {{
                put("News Feed", getString(R.string.app_name));
                put("Settings", "SETTINGS");
                put("About", "ABOUT");
            }};
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty-string default marks "nothing saved yet" for the check below.
        String settingsRaw = preferences.getString("settings", "");
        Settings settings = Settings.getInstance();

        // The Settings instance is static, so only the first creation in a process reads
        // preferences; later creations reuse it.
        if(settings == null) {
            // Check if we have an existing settings object or make a new one
            try {
                if (!settingsRaw.equalsIgnoreCase("")) {
                    Gson gson = new GsonBuilder().create();
                    settings = gson.fromJson(settingsRaw, Settings.class);
                } else {
                    // Defaults are written straight back, so the next launch takes the JSON branch
                    // instead.
                    settings = new Settings().save();
                }

                Settings.setInstance(settings);
            } catch (Exception _exception) {
                // Any failure is only printed; in that case no settings instance is assigned on
                // this line.
                _exception.printStackTrace();
            }
        }

        setupWelcomeScreen(savedInstanceState);

        drawer = (FlowingDrawer) findViewById(R.id.activity_main);
        drawer.setTouchMode(2);

        setupToolbar();
        setupMenu();

        // replace installs a new feed fragment on every onCreate, including after rotation.
        NewsFeedFragment fragment = new NewsFeedFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

        FontManager.getInstance()
                .setFjallaOne(Typeface.createFromAsset(getAssets(), "fonts/FjallaOne-Regular.ttf"))
                .setOpenSans(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf"))
                .setRoboto(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(FontManager.getInstance().getFjallaOne());

        setPageTitle(MainActivity.getPageTitles().get("News Feed"));

        NotificationManager.getInstance().register();

        AnalyticManager.getInstance().recordScreenChange("All News");
    }

    private void setupAdverts() {
    }

    public void setPageTitle(String title){
        this.title.setText(title);
        this.setTitle(title);
    }

    /**
     * The processor this creates is the one released in onDestroy and asked first in
     * onActivityResult.
     */
    private void setupBilling(){
        BillingManager.getInstance().setup(this, "YOUR_PLAY_LICENSE_KEY");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Points the static reference back at this instance whenever it returns to the foreground.
        mainActivity = this;

        AnalyticManager.getInstance().recordScreenChange("All News");
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mainActivity = this;

        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // welcomeScreen is always assigned in onCreate, so it exists by the time state is saved.
        welcomeScreen.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Release only runs when a processor exists.
        if (BillingManager.getInstance().getBillingProcessor() != null){
            BillingManager.getInstance().getBillingProcessor().release();
        }

        super.onDestroy();
    }

    /**
     * Returns null until some MainActivity has run onCreate.
     */
    public static HashMap<String, String> getPageTitles(){
        return PAGE_TITLES;
    }

    public FlowingDrawer getDrawer() {
        return drawer;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.toggleMenu();
            }
        });
    }
    /**
     * Reuses {@link MenuListFragment} as the menu list
     */
    private void setupMenu() {
        // After a configuration change the FragmentManager restores the menu fragment itself;
        // adding it only when the lookup is null avoids a second copy.
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragment mMenuFragment = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            MenuListFragment newMenuFragment = new MenuListFragment();
            fm.beginTransaction().add(R.id.id_container_menu, newMenuFragment).commit();
        }
    }

    private void setupWelcomeScreen(Bundle savedInstanceState) {
        welcomeScreen = new WelcomeHelper(this, WelcomeActivity.class);
        // A missing "passedOnBoarding" key reads as false, so a first launch always shows the
        // onboarding screens.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("passedOnBoarding", false)) {
            welcomeScreen.forceShow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; it leaves the activity only when the drawer is already
        // closed.
        if (!drawer.isMenuVisible()) {
            super.onBackPressed();
        } else {
            drawer.closeMenu();
        }
    }

    /**
     * Called when a list fragment item is clicked. Opens the story's link in the YouTube app or in chrome tabs
     */
    @Override
    public void onListFragmentInteraction(Story item) {

        AnalyticManager.getInstance().recordClick("Open story - " + item.getLink());

        MainActivity.openLink(this, item.getLink());
    }

    /**
     * A view's context may be a ContextWrapper around the activity, so the chain is unwrapped
     * until an Activity appears; null is returned if it ends at a context that is neither.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Posting to the UI thread lets callers on any thread use it; link must not be null, as
     * contains is called on it.
     */
    public static void openLink(final Activity activity, final String link) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (link.contains("youtube.com")) {
                    try {
                        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                        youtubeIntent.setPackage("com.google.android.youtube");
                        youtubeIntent.setData(Uri.parse(link));
                        activity.startActivity(youtubeIntent);
                    } catch (Exception e) {
                        MainActivity.chromeIntent(activity, link);
                    }
                } else {
                    MainActivity.chromeIntent(activity, link);
                }
            }
        });
    }

    private static void chromeIntent(Activity activity, String link) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The tab's toolbar takes the app's primary colour.
        builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(activity, Uri.parse(link));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees every result first; only results it does not handle reach the
        // default handler.
        if (!BillingManager.getInstance().getBillingProcessor().handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
