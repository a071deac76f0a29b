/*
 * Walks the onboarding pager that MainActivity's first start opens. setUp builds MainActivity,
 * takes the intent it started, builds WelcomeActivity from that intent and finds the ViewPager by
 * a depth-first search of the window. showPage jumps to a page without animation and idles the
 * main looper, so the page exists before its views are looked up. The tests check the page count,
 * switches bound to Settings, the continue and upgrade buttons, and a purchase that lands after
 * the welcome screen is destroyed.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import uk.co.renviza.footballnews.managers.BillingManager;

/** The onboarding pages that the first start opens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private MainActivity main;
    private ActivityController<WelcomeActivity> welcomeController;
    private WelcomeActivity welcome;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so it is read only once here.
        welcomeController = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        welcome = welcomeController.get();
        pager = findPager(welcome.getWindow().getDecorView());
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // The loop condition also checks for a ViewGroup, so a leaf view ends that branch and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    private View showPage(int index) {
        // Passing false skips the scroll animation. The idle then runs queued layout so the new
        // page's views exist.
        pager.setCurrentItem(index, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the pager rather than the page, so findViewById searches every page the pager
        // keeps, and ids must be unique across them.
        return pager;
    }

    private static boolean passedOnBoarding() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("passedOnBoarding", false);
    }

    @Test
    public void pagesShowTitleAndSwitchesBoundToSettingsThenContinueEndsOnboarding() {
        assertEquals(4, pager.getAdapter().getCount());
        // Child 0 of the pager is the first page, and its second child is the title. The check
        // depends on that child order in the layout.
        assertEquals("Welcome to EFC News", ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1)).getText().toString());

        Switch fanBlogs = showPage(1).findViewById(R.id.fanBlogsSourceSelector);
        // The switch starts from the Settings value, and a click writes straight back to
        // Settings.getInstance(), so the in-memory check needs no save step.
        assertTrue(fanBlogs.isChecked());
        fanBlogs.performClick();
        assertFalse(Settings.getInstance().hasFanBlogSourceEnabled());

        Switch scores = showPage(2).findViewById(R.id.scoresNotificationSelector);
        assertTrue(scores.isChecked());

        // The continue button both finishes WelcomeActivity and stores passedOnBoarding in default
        // preferences.
        showPage(3).findViewById(R.id.continueWithAdvertsWelcome).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(passedOnBoarding());
    }

    @Test
    public void upgradeButtonStartsThePurchaseAndEndsOnboarding() throws Exception {
        // Collects the product ids of purchases started through main.
        List<String> purchases = TestState.recordPurchases(main);

        showPage(3).findViewById(R.id.upgradeWelcomeButton).performClick();

        assertEquals(Arrays.asList("premium"), purchases);
        assertTrue(welcome.isFinishing());
        assertTrue(passedOnBoarding());
        // Starting the purchase does not make the user premium; only a later onProductPurchased
        // call does.
        assertFalse(Settings.getInstance().isPremium());

        // While the welcome page is still open, its button changes to the purchased text.
        BillingManager.getInstance().onProductPurchased("premium", TestState.purchase("premium", 0));
        assertEquals(welcome.getString(R.string.upgrade_button_text_purchased),
                ((Button) pager.findViewById(R.id.upgradeWelcomeButton)).getText().toString());

        // The upgrade button closes the welcome screen, so the purchase often lands once it is gone.
        welcomeController.pause().stop().destroy();
        // A purchase delivered after destroy must still mark Settings as premium, so handling it
        // cannot depend on the welcome views.
        BillingManager.getInstance().onProductPurchased("premium", TestState.purchase("premium", 0));
        assertTrue(Settings.getInstance().isPremium());
    }
}
