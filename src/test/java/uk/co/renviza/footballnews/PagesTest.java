/*
 * Exercises MainActivity's navigation drawer and the Settings, About and premium purchase pages it
 * opens. setUp gives each test a new process and a fully started activity. tapMenuIcon, pick and
 * settle drive the drawer as a user would, pumping the main looper in 16 ms steps and drawing each
 * frame so the drawer's movement advances. page() and title() read the fragment in the container
 * and the toolbar text after each menu choice. Purchases are delivered by calling
 * BillingManager.onProductPurchased directly with purchases built by TestState.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import uk.co.renviza.footballnews.fragments.AboutFragment;
import uk.co.renviza.footballnews.fragments.NewsFeedFragment;
import uk.co.renviza.footballnews.fragments.SettingsFragment;
import uk.co.renviza.footballnews.managers.AnalyticManager;
import uk.co.renviza.footballnews.managers.BillingManager;

/** The drawer menu and the pages it opens: Settings, About, and premium. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Kept for pause, stop, destroy and recreate within a test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the toolbar's menu icon and lets the drawer move. */
    private void tapMenuIcon() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked, and the navigation icon is
            // expected to be one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** Runs and draws frames, as the screen would, until the drawer has stopped moving. */
    private void settle() {
        // The canvas is 1x1 because the drawn pixels are never read; drawing is only there to run
        // frame work.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 frames of 16 ms give 480 ms of simulated time for the drawer to open or close.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private void pick(int menuItem) {
        NavigationView navigation = activity.findViewById(R.id.vNavigation);
        // performIdentifierAction runs the same handler that a tap on the item would, with flags
        // 0.
        navigation.getMenu().performIdentifierAction(menuItem, 0);
        settle();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void drawerMenuSwapsPagesAndTitles() {
        tapMenuIcon();
        assertTrue(activity.getDrawer().isMenuVisible());

        pick(R.id.menu_settings);
        assertTrue(page() instanceof SettingsFragment);
        assertEquals("SETTINGS", title());
        assertFalse(activity.getDrawer().isMenuVisible());
        // Choosing a page also sets the analytics screen name, which the tracker keeps under
        // "&cd".
        assertEquals("EFC News - Settings (Android)", AnalyticManager.getInstance().getTracker().get("&cd"));

        Fragment settings = page();
        tapMenuIcon();
        pick(R.id.menu_settings);
        // Picking the page already shown keeps the same fragment instance instead of replacing it,
        // and still closes the drawer.
        assertSame(settings, page());
        assertFalse(activity.getDrawer().isMenuVisible());

        pick(R.id.menu_about);
        assertTrue(page() instanceof AboutFragment);
        assertEquals("ABOUT", title());
        pick(R.id.menu_feed);
        assertTrue(page() instanceof NewsFeedFragment);
        assertEquals("EFC NEWS", title());

        tapMenuIcon();
        // Back with the drawer open must close the drawer, not finish the activity.
        activity.onBackPressed();
        settle();
        assertFalse(activity.getDrawer().isMenuVisible());
        assertFalse(activity.isFinishing());
    }

    private boolean checked(int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void settingsSwitchesShowAndSaveTheirValuesAcrossARestart() throws Exception {
        // Only videos is switched off and saved before the page opens, so that switch must show
        // off while all the others show on.
        Settings.getInstance().setVideosSourceEnabled(false).save();
        ShadowLog.clear();
        pick(R.id.menu_settings);

        int[] on = {R.id.settingsFanBlogSourceSelector, R.id.settingsLocalPressSourceSelector, R.id.settingsNationalPressSelector,
                R.id.settingsLatestNewsNotificationSelector, R.id.settingsConfirmedLineupsNotificationSelector,
                R.id.settingsScoresNotificationSelector, R.id.settingsAutoUpdateFeedsSelector};
        for (int id : on) {
            assertTrue(checked(id));
        }
        assertFalse(checked(R.id.settingsVideosSelector));
        // Showing the switches is no toggle.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Toggle Setting"));
        }

        // One click writes the settings JSON at once, with no separate save call.
        activity.findViewById(R.id.settingsAutoUpdateFeedsSelector).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("settings", "").contains("\"autoFeedUpdates\":false"));

        controller.pause().stop().destroy();
        // After the new process the switches are read back from preferences: auto-update and
        // videos off, fan blogs still on.
        TestState.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(R.id.menu_settings);
        assertFalse(checked(R.id.settingsAutoUpdateFeedsSelector));
        assertFalse(checked(R.id.settingsVideosSelector));
        assertTrue(checked(R.id.settingsFanBlogSourceSelector));
    }

    @Test
    public void premiumButtonStartsThePurchase() throws Exception {
        List<String> purchases = TestState.recordPurchases(activity);
        pick(R.id.menu_settings);

        activity.findViewById(R.id.settingsPurchasePremiumSelector).performClick();

        assertEquals(Arrays.asList("premium"), purchases);
        assertFalse(Settings.getInstance().isPremium());
    }

    @Test
    public void premiumPriceIsLookedUpOffTheMainThreadAndShown() throws Exception {
        // offerPremium hands back the threads that ran the price lookup, so the first of them can
        // be compared with the main thread.
        final List<Thread> lookups = TestState.offerPremium(activity, "\u00a31.99");
        pick(R.id.menu_settings);
        final Button premium = activity.findViewById(R.id.settingsPurchasePremiumSelector);

        // The price shows on the button only after the lookup returns, so it is polled.
        TestState.waitFor(() -> premium.getText().toString().contains("\u00a31.99"));
        // The first lookup must not have run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), lookups.get(0));
    }

    @Test
    public void purchasedPremiumIsSavedAndShownOnlyForThePremiumProductPurchased() throws Exception {
        // A rotation makes the settings view again; the first one is gone when the purchase lands.
        pick(R.id.menu_settings);
        // recreate destroys and rebuilds the activity as a rotation would. The field takes the new
        // activity so that pick and findViewById use it.
        activity = controller.recreate().get();
        pick(R.id.menu_settings);
        Button premium = activity.findViewById(R.id.settingsPurchasePremiumSelector);
        String unpaid = premium.getText().toString();

        // Neither another product id nor a premium purchase built with 1 as its second argument
        // may set premium or change the button.
        BillingManager.getInstance().onProductPurchased("coins", TestState.purchase("coins", 0));
        BillingManager.getInstance().onProductPurchased("premium", TestState.purchase("premium", 1));
        assertFalse(Settings.getInstance().isPremium());
        assertEquals(unpaid, premium.getText().toString());

        // Only this purchase sets premium, saves "premium":true in the settings JSON and updates
        // the button of the recreated view.
        BillingManager.getInstance().onProductPurchased("premium", TestState.purchase("premium", 0));
        assertTrue(Settings.getInstance().isPremium());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("settings", "").contains("\"premium\":true"));
        assertEquals(activity.getString(R.string.upgrade_button_text_purchased), premium.getText().toString());
    }

    @Test
    public void aboutShowsThisYearAndOpensItsLinks() {
        pick(R.id.menu_about);

        TextView copyright = activity.findViewById(R.id.aboutCopyrightValue);
        assertTrue(copyright.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertFalse(copyright.getText().toString().contains("${YEAR}"));

        int[] rows = {R.id.aboutWebsite, R.id.aboutFeedback, R.id.aboutReview};
        int[] links = {R.string.websiteLink, R.string.feedbackLink, R.string.reviewLink};
        // Rows and link resources are paired by index. Each click must start an ACTION_VIEW intent
        // whose data is that string resource.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Idling runs the click's queued work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(activity.getString(links[i]), opened.getDataString());
        }
    }
}
