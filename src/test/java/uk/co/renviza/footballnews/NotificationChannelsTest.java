/*
 * Checks push channel subscriptions through ClubServer. After the first start, the Firebase token
 * must be subscribed to news, lineups and scores for club "1". Turning the scores switch off in
 * SettingsFragment must then remove that subscription while news stays subscribed.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ClubServer;
import uk.co.renviza.footballnews.fragments.SettingsFragment;

/** Push channels on the stand-in club server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
    }

    @Test
    public void firstStartSubscribesAndASwitchedOffSettingUnsubscribes() throws Exception {
        final ClubServer server = TestState.server();
        // Every isSubscribed check below uses this same token.
        final String token = FirebaseInstanceId.getInstance().getToken();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The subscriptions are made asynchronously after the activity starts, so they are polled,
        // not asserted at once.
        TestState.waitFor(() -> server.isSubscribed("1", "news", token) && server.isSubscribed("1", "lineups", token)
                && server.isSubscribed("1", "scores", token));

        // commitNow creates the settings views at once, so findViewById on the next line can find
        // the switch.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commitNow();
        Switch scores = activity.findViewById(R.id.settingsScoresNotificationSelector);
        scores.performClick();

        TestState.waitFor(() -> !server.isSubscribed("1", "scores", token));
        assertTrue(server.isSubscribed("1", "news", token));
    }
}
