/*
 * Checks what MainActivity's first start leaves behind: the toolbar title and its typeface, the
 * settings JSON written to default shared preferences, and the intent that opens onboarding. A
 * second test checks that no onboarding starts once the passedOnBoarding flag is set. Each test
 * calls TestState.newProcess() before building the activity.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.renviza.footballnews.managers.FontManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
    }

    @Test
    public void firstStartSavesSettingsShowsTitleAndStartsOnboarding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.toolbar_title);
        // The title is expected in upper case, and its typeface is compared by identity with
        // FontManager's shared instance.
        assertEquals("EFC NEWS", title.getText().toString());
        assertSame(FontManager.getInstance().getFjallaOne(), title.getTypeface());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Settings are stored as one JSON string under "settings". The check matches the exact
        // serialised text, so spacing or a renamed field breaks it.
        assertTrue(preferences.getString("settings", "").contains("\"autoFeedUpdates\":true"));

        Intent onboarding = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), onboarding.getComponent().getClassName());
    }

    @Test
    public void startAfterOnboardingShowsNoOnboarding() {
        // apply() writes to disk later, but the in-memory preferences change at once, so the
        // activity built next already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("passedOnBoarding", true).apply();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
