/*
 * Checks how Settings maps labels to switch types, sets single values, saves and reloads them, and
 * reports changes to listeners. It also checks the analytics app name and the notification
 * channels that some settings stand for. Every test starts from TestState.newProcess() and a fresh
 * Settings. The channel test sends real requests to the shared club server that TestState starts,
 * and reads the requests that server logs.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ClubServer;
import uk.co.renviza.footballnews.managers.AnalyticManager;
import uk.co.renviza.footballnews.managers.NotificationManager;

/** The rules of Settings, and of the analytics and notification managers that settings drive. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * The order matches the labels in switchLabelsNameTheirTypesIgnoringCase, index for index.
     */
    private static final SettingsType[] SWITCHED = {SettingsType.FAN_BLOGS, SettingsType.LOCAL_PRESS, SettingsType.NATIONAL_PRESS,
            SettingsType.VIDEOS, SettingsType.LATEST_NEWS, SettingsType.CONFIRMED_LINEUPS, SettingsType.SCORES, SettingsType.AUTO_UPDATE_FEEDS};

    private Settings settings;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
        settings = new Settings();
    }

    @Test
    public void switchLabelsNameTheirTypesIgnoringCase() {
        String[] labels = {"FAN BLOGS", "local press", "National Press", "videos", "Latest news", "CONFIRMED lineups", "Scores", "auto update feeds"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(SWITCHED[i], settings.getTypeFromName(labels[i]));
        }
        // Premium is not a switch label, so it maps to SettingsType.NULL.
        assertEquals(SettingsType.NULL, settings.getTypeFromName("Premium"));
    }

    @Test
    public void setByTypeChangesOnlyThatSetting() {
        for (SettingsType type : SWITCHED) {
            settings.setByType(type, false);
            for (SettingsType other : SWITCHED) {
                // Every other switch must still read true, so this also checks that a fresh
                // Settings starts with every switched type on.
                assertEquals(other.toString(), other != type, settings.getByType(other));
            }
            settings.setByType(type, true);
        }
        // Premium can't be set through setByType, and neither PREMIUM_UPGRADE nor NULL reads as
        // true through getByType.
        settings.setByType(SettingsType.PREMIUM_UPGRADE, true);
        assertFalse(settings.isPremium());
        assertFalse(settings.getByType(SettingsType.PREMIUM_UPGRADE));
        assertFalse(settings.getByType(SettingsType.NULL));
    }

    @Test
    public void savedJsonIsReadBackWithEveryValueOnTheNextStart() throws Exception {
        for (SettingsType type : SWITCHED) {
            settings.setByType(type, false);
        }
        // setPremium returns the Settings, so save() stores the values that were just changed.
        settings.setPremium(true).save();
        TestState.newProcess();

        Robolectric.buildActivity(MainActivity.class).setup();

        for (SettingsType type : SWITCHED) {
            assertFalse(type.toString(), Settings.getInstance().getByType(type));
        }
        assertTrue(Settings.getInstance().isPremium());
    }

    @Test
    public void listenersGetNewAndOldValuesOfPremiumAndAutoUpdate() {
        final List<Object> changes = new ArrayList<>();
        settings.registerChangeListener(new SettingChangeListener() {
            @Override
            public void onSettingChange(SettingsType type, Object newValue, Object oldValue) {
                // Each change adds three entries in this order: the type, the new value, the old
                // value.
                changes.addAll(Arrays.asList(type, newValue, oldValue));
            }
        });
        settings.setPremium(true).setAutoFeedUpdates(false);
        // Two calls give six entries, in call order. Premium goes from false to true, and auto
        // update from true to false.
        assertEquals(Arrays.asList(SettingsType.PREMIUM_UPGRADE, true, false, SettingsType.AUTO_UPDATE_FEEDS, false, true), changes);
    }

    @Test
    public void appNameIsTrimmedWithItsSeparatorAndDefaultsOnlyWhileUnset() {
        AnalyticManager analytics = new AnalyticManager();
        assertEquals("Football News App - ", analytics.setAppName("").getAppName());
        assertEquals("EFC - ", analytics.setAppName("  EFC ").getAppName());
        assertEquals("EFC - ", analytics.setAppName(null).getAppName());
    }

    @Test
    public void onlyNotificationSettingsHaveChannelsAndOthersSendNothing() throws Exception {
        NotificationManager notifications = NotificationManager.getInstance();
        assertEquals("news", notifications.getChannelNameFromSetting(SettingsType.LATEST_NEWS));
        assertEquals("lineups", notifications.getChannelNameFromSetting(SettingsType.CONFIRMED_LINEUPS));
        assertEquals("scores", notifications.getChannelNameFromSetting(SettingsType.SCORES));
        // Settings that are not notifications have no channel and give an empty name.
        assertEquals("", notifications.getChannelNameFromSetting(SettingsType.FAN_BLOGS));

        final ClubServer server = TestState.server();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // Only requests logged after this index count, because the server is shared with earlier
        // tests.
        final int before = server.requests().size();
        final String scores = "/addChannel/1/scores/" + token + "?source=fcm";
        // FAN_BLOGS and PREMIUM_UPGRADE have no channel, so only the SCORES call should reach the
        // server.
        notifications.addChannel(SettingsType.FAN_BLOGS).removeChannel(SettingsType.PREMIUM_UPGRADE).addChannel(SettingsType.SCORES);
        // Runs the main looper until the scores request shows up in the server's log.
        TestState.waitFor(() -> server.requests().subList(before, server.requests().size()).contains(scores));
        // Gives any other request time to reach the server before the log is checked for channel
        // requests.
        Thread.sleep(200);
        for (String request : server.requests().subList(before, server.requests().size())) {
            // Any channel request other than the scores one fails the test.
            assertFalse(request, request.contains("Channel") && !request.equals(scores));
        }
    }
}
