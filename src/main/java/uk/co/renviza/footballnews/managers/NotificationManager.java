/*
 * Subscribes this device to, and unsubscribes it from, server-side notification channels for the
 * app's team. Setting types are mapped to channel names. Given a device token, each add or remove
 * sends an asynchronous HTTP request built with Retrofit, carrying the team id, channel, Firebase
 * token and source tag. register subscribes once to every channel whose setting is enabled,
 * guarded by a flag in the default shared preferences. The device token and team id are fetched
 * lazily and cached in the shared instance.
 */
package uk.co.renviza.footballnews.managers;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.renviza.footballnews.MainApplication;
import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.SettingsType;
import uk.co.renviza.footballnews.services.NotificationService;

public class NotificationManager {
    /**
     * Sent with every request as the source of the device token.
     */
    public static final String NOTIFICATION_SOURCE = "fcm";

    /**
     * Maps each setting type that has a notification channel to its channel name. Any other type
     * maps to the empty string, which the add and remove methods skip.
     */
    private static final HashMap<SettingsType, String> NOTIFICATIONS = new HashMap<SettingsType, String>() {
        {
            put(SettingsType.LATEST_NEWS, "news");
            put(SettingsType.CONFIRMED_LINEUPS, "lineups");
            put(SettingsType.SCORES, "scores");
        }
    };

    private static NotificationManager _manager;

    private String teamId;
    private String deviceToken;


    public static NotificationManager getInstance() {
        if (_manager == null) {
            _manager = new NotificationManager();
        }

        return _manager;
    }

    public NotificationManager register() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        // The flag is written once the requests are queued, not once they succeed. After it is
        // set, later calls skip registration even if a request failed or no token was available.
        if (!prefs.getBoolean("registeredNotifications", false)) {
            if (Settings.getInstance().hasLatestNewsNotificationsEnabled()) {
                addChannel(SettingsType.LATEST_NEWS);
            }

            if (Settings.getInstance().hasConfirmedLineupNotificationsEnabled()) {
                addChannel(SettingsType.CONFIRMED_LINEUPS);
            }

            if (Settings.getInstance().hasScoresNotificationsEnabled()) {
                addChannel(SettingsType.SCORES);
            }

            prefs.edit().putBoolean("registeredNotifications", true).apply();
        }

        return this;
    }

    public NotificationManager addChannel(SettingsType type) {
        String channel = getChannelNameFromSetting(type);

        return addChannel(channel);
    }

    public NotificationManager addChannel(String channel) {
        if (channel != null && !channel.equals("")) {
            doNotificationCall(channel, true);
        }

        return this;
    }

    public NotificationManager removeChannel(SettingsType type) {
        String channel = getChannelNameFromSetting(type);

        return removeChannel(channel);
    }

    public NotificationManager removeChannel(String channel) {
        if (channel != null && !channel.equals("")) {
            doNotificationCall(channel, false);
        }

        return this;
    }

    /**
     * When no token is available, nothing is sent and the null token stays uncached, so the next
     * call asks Firebase again. Each call builds a new Gson and Retrofit instance, with the base
     * URL read from a string resource.
     */
    private NotificationManager doNotificationCall(String channel, boolean add) {
        String deviceToken = getDeviceToken();

        if (deviceToken != null && !deviceToken.equals("")) {
            final Gson gson = new GsonBuilder()
                    .setDateFormat("EEE, dd MMM yyyy HH:mm:ss")
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getNotificationUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            NotificationService service = retrofit.create(NotificationService.class);

            Call<ResponseBody> response = null;

            if (add) {
                response = service.addChannel(getTeamId(), channel, deviceToken, NOTIFICATION_SOURCE);
            } else {
                response = service.removeChannel(getTeamId(), channel, deviceToken, NOTIFICATION_SOURCE);
            }

            // The request runs in the background and this method returns at once. Failures only
            // print a stack trace, and unsuccessful responses are not acted on.
            response.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        return this;
    }

    /**
     * SCORES gives "scores", while a type that is not in the map gives "".
     */
    public String getChannelNameFromSetting(SettingsType settingsType) {
        return !NOTIFICATIONS.containsKey(settingsType) ? "" : NOTIFICATIONS.get(settingsType);
    }

    private String getDeviceToken() {
        if (deviceToken == null) {
            deviceToken = FirebaseInstanceId.getInstance().getToken();
        }

        return deviceToken;
    }

    private NotificationManager setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    private String getNotificationUrl() {
        return MainApplication.getAppContext().getString(R.string.notificationsUrl);
    }

    private String getTeamId() {
        if (teamId == null) {
            // The team id is stored as an integer resource and converted once, so 42 would become
            // "42".
            teamId = String.valueOf(MainApplication.getAppContext().getResources().getInteger(R.integer.teamId));
        }

        return teamId;
    }
}
