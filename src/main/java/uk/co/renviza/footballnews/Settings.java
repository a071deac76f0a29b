package uk.co.renviza.footballnews;

import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import uk.co.renviza.footballnews.managers.AnalyticManager;
import uk.co.renviza.footballnews.managers.NotificationManager;

/**
 * Settings Class, the main brain of the apps settings
 */
public class Settings {
    private static Settings _settings = null;
    /**
     * Listeners are kept on the instance, so a replacement set through setInstance starts with
     * none.
     */
    private ArrayList<SettingChangeListener> listeners = new ArrayList<>();

    // Source Settings
    private boolean fanBlogSource = true;
    private boolean localPressSource = true;
    private boolean nationalPressSource = true;
    private boolean videosSource = true;

    // Notification Settings
    private boolean latestNewsNotifications = true;
    private boolean confirmedLineupNotifications = true;
    private boolean scoresNotifications = true;

    // General Settings
    private boolean premium;
    private boolean autoFeedUpdates = true;


    /**
     * Creates an instance of settings that is defaulted, should only be done once to make sure saved preferences are loaded
     * @throws Exception Returns an exception if an instance already exists telling me to use get instance
     */
    public Settings() throws Exception {
        // Enforces one instance per process. Any later direct construction throws, so use
        // getInstance or setInstance.
        if(Settings._settings != null) throw new Exception("Settings is already defined. Use Settings.getInstance(); instead");
        Settings._settings = this;
    }

    /**
     * Allows a class to register with the settings object to track changes and update whenever they happen
     */
    public void registerChangeListener(SettingChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes a listener from the list of registered listeners
     */
    public void unregisterChangeListener(SettingChangeListener listener) {
        // The contains check means removing an unknown listener does nothing.
        if (this.listeners.contains(listener))
            this.listeners.remove(listener);
    }

    /**
     * Saves the instance of settings to the preference manager
     */
    public Settings save() {
        Gson gson = new GsonBuilder().create();
        // Written with apply, so the save is asynchronous and the method returns before it reaches
        // disk.
        PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit().putString("settings", gson.toJson(this)).apply();
        return this;
    }

    /**
     * Returns an instance of settings
     */
    public static Settings getInstance() {
        return _settings;
    }

    /**
     * Replaces the singleton without the constructor's duplicate check; used after deserialising
     * saved JSON.
     */
    public static Settings setInstance(Settings settings) {
        _settings = settings;
        return settings;
    }

    /**
     * Sets a specific setting by type
     */
    public Settings setByType(SettingsType type, boolean val) {
        // PREMIUM_UPGRADE and NULL have no case, so for them nothing changes but the click is
        // still recorded.
        switch (type) {
            case FAN_BLOGS:
                this.setFanBlogSourceEnabled(val);
                break;
            case LOCAL_PRESS:
                this.setLocalPressSourceEnabled(val);
                break;
            case NATIONAL_PRESS:
                this.setNationalPressSourceEnabled(val);
                break;
            case VIDEOS:
                this.setVideosSourceEnabled(val);
                break;
            case LATEST_NEWS:
                this.setLatestNewsNotifications(val);
                break;
            case CONFIRMED_LINEUPS:
                this.setConfirmedLineupNotifications(val);
                break;
            case SCORES:
                this.setScoresNotificationsEnabled(val);
                break;
            case AUTO_UPDATE_FEEDS:
                this.setAutoFeedUpdates(val);
                break;
        }

        // The "On " padding makes both labels three characters long.
        AnalyticManager.getInstance().recordClick("Toggle Setting - " + type + " - "+ ((val)?"On ":"Off"));

        return this;
    }

    /**
     * Returns the value of a setting by type
     */
    public boolean getByType(SettingsType type) {
        // Types without a case, including NULL and PREMIUM_UPGRADE, read as false.
        boolean result = false;

        switch (type) {
            case FAN_BLOGS:
                result = this.hasFanBlogSourceEnabled();
                break;
            case LOCAL_PRESS:
                result = this.hasLocalPressSourceEnabled();
                break;
            case NATIONAL_PRESS:
                result = this.hasNationalPressSourceEnabled();
                break;
            case VIDEOS:
                result = this.hasVideosSourceEnabled();
                break;
            case LATEST_NEWS:
                result = this.hasLatestNewsNotificationsEnabled();
                break;
            case CONFIRMED_LINEUPS:
                result = this.hasConfirmedLineupNotificationsEnabled();
                break;
            case SCORES:
                result = this.hasScoresNotificationsEnabled();
                break;
            case AUTO_UPDATE_FEEDS:
                result = this.hasAutoFeedUpdatesEnabled();
                break;
        }

        return result;
    }

    /**
     * Used for finding a switch and creating the hook point to setting and where the setting is currently
     */
    public void setSwitchUp(View view) {
        // Views that are not a Switch are ignored, so callers can pass any child view.
        if (view == null || !(view instanceof Switch)) return;

        final Switch item = (Switch) view;
        // The setting is matched by the switch's visible label, so renaming the label text breaks
        // the binding (it becomes NULL).
        final SettingsType settingsType = Settings.getInstance().getTypeFromName(item.getText().toString());
        // The switch shows the saved value before the listener is attached, so showing it is not
        // taken for a toggle.
        item.setChecked(Settings.getInstance().getByType(settingsType));
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle saves the whole settings object straight away.
                Settings.getInstance().setByType(settingsType, b).save();
            }
        });
    }

    /**
     * Returns the settings type based on a string
     */
    public SettingsType getTypeFromName(String setting_name) {
        SettingsType type;
        // Matching ignores case; any unknown label maps to SettingsType.NULL, never null.
        switch (setting_name.toLowerCase()) {
            case "fan blogs":
                type = SettingsType.FAN_BLOGS;
                break;
            case "local press":
                type = SettingsType.LOCAL_PRESS;
                break;
            case "national press":
                type = SettingsType.NATIONAL_PRESS;
                break;
            case "videos":
                type = SettingsType.VIDEOS;
                break;
            case "latest news":
                type = SettingsType.LATEST_NEWS;
                break;
            case "confirmed lineups":
                type = SettingsType.CONFIRMED_LINEUPS;
                break;
            case "scores":
                type = SettingsType.SCORES;
                break;
            case "auto update feeds":
                type = SettingsType.AUTO_UPDATE_FEEDS;
                break;
            default:
                type = SettingsType.NULL;
        }

        return type;
    }

    /**
     * Returns if the setting fanBlogSource is enabled
     * @return Boolean of if the fan blog source is enabled
     */
    public boolean hasFanBlogSourceEnabled() {
        return fanBlogSource;
    }

    /**
     * Sets the setting for if the fan blog source is enabled
     */
    public Settings setFanBlogSourceEnabled(boolean fanBlogSource) {
        this.fanBlogSource = fanBlogSource;
        return this;
    }

    /**
     * Returns if the local press source is enabled
     */
    public boolean hasLocalPressSourceEnabled() {
        return localPressSource;
    }

    /**
     * Sets if the local press source is enabled
     * @param localPressSource Boolean of if the local press source is enabled
     */
    public Settings setLocalPressSourceEnabled(boolean localPressSource) {
        this.localPressSource = localPressSource;
        return this;
    }

    /**
     * Returns if the national press source is enabled
     */
    public boolean hasNationalPressSourceEnabled() {
        return nationalPressSource;
    }

    /**
     * Sets if the national press source is enabled
     * @param nationalPressSource Boolean of if the national press source is enabled
     */
    public Settings setNationalPressSourceEnabled(boolean nationalPressSource) {
        this.nationalPressSource = nationalPressSource;
        return this;
    }

    /**
     * Returns if the videos source is enabled
     * @return boolean if the video source is enabled
     */
    public boolean hasVideosSourceEnabled() {
        return videosSource;
    }

    /**
     * Sets if the videos source is enabled
     * @param videosSource Boolean of if the videos source is enabled
     */
    public Settings setVideosSourceEnabled(boolean videosSource) {
        this.videosSource = videosSource;
        return this;
    }

    /**
     * Returns if the latest news notifications are enabled
     * @return Boolean if the latest news notifications are enabled
     */
    public boolean hasLatestNewsNotificationsEnabled() {
        return latestNewsNotifications;
    }

    /**
     * Sets the setting for if the latest news notifications are enabled
     * @param latestNewsNotifications Boolean of if the latest news notifications are enabled
     */
    public Settings setLatestNewsNotifications(boolean latestNewsNotifications) {
        this.latestNewsNotifications = latestNewsNotifications;

        // Enabling or disabling also adds or removes the matching notification channel, so the
        // flag and the subscription move together.
        if (latestNewsNotifications) {
            NotificationManager.getInstance().addChannel(SettingsType.LATEST_NEWS);
        } else {
            NotificationManager.getInstance().removeChannel(SettingsType.LATEST_NEWS);
        }

        return this;
    }

    /**
     * Returns if the confirmed lineup notifications are enabled
     * @return Boolean of if the confirmed lineup notifications are enabled
     */
    public boolean hasConfirmedLineupNotificationsEnabled() {
        return confirmedLineupNotifications;
    }

    /**
     * Sets the setting for if the confirmed lineup notifications are enabled
     */
    public Settings setConfirmedLineupNotifications(boolean confirmedLineupNotifications) {
        this.confirmedLineupNotifications = confirmedLineupNotifications;

        if (confirmedLineupNotifications) {
            NotificationManager.getInstance().addChannel(SettingsType.CONFIRMED_LINEUPS);
        } else {
            NotificationManager.getInstance().removeChannel(SettingsType.CONFIRMED_LINEUPS);
        }
        return this;
    }

    /**
     * Returns Boolean of if the score notifications are enabled
     */
    public Boolean hasScoresNotificationsEnabled() {
        return scoresNotifications;
    }

    /**
     * Sets the setting for if the score notifications are enabled
     * @param scoresNotifications Boolean of if score notifications are enabled
     */
    public Settings setScoresNotificationsEnabled(boolean scoresNotifications) {
        this.scoresNotifications = scoresNotifications;

        if (scoresNotifications) {
            NotificationManager.getInstance().addChannel(SettingsType.SCORES);
        } else {
            NotificationManager.getInstance().removeChannel(SettingsType.SCORES);
        }
        return this;
    }

    /**
     * Returns if premium is enabled
     * @return Boolean if premium is enabled
     */
    public boolean isPremium() {
        return premium;
    }

    /**
     * Sets if premium is enabled and notifies listeners of the change
     */
    public Settings setPremium(boolean premium) {
        // The old value is captured before overwriting so listeners receive both values.
        boolean _premium = this.isPremium();
        this.premium = premium;

        this.notifyListener(SettingsType.PREMIUM_UPGRADE, premium, _premium);

        return this;
    }

    /**
     * Returns if the app is setup to continuously update the source feeds
     * @return Boolean if the feeds should autoupdate
     */
    public boolean hasAutoFeedUpdatesEnabled() {
        return autoFeedUpdates;
    }

    /**
     * Sets if the app is setup to continuously update the source feeds
     */
    public Settings setAutoFeedUpdates(boolean autoFeedUpdates) {
        boolean _autoFeedUpdate = this.hasAutoFeedUpdatesEnabled();
        this.autoFeedUpdates = autoFeedUpdates;

        // Listeners are notified even when the value has not changed.
        this.notifyListener(SettingsType.AUTO_UPDATE_FEEDS, autoFeedUpdates, _autoFeedUpdate);

        return this;
    }

    /**
     * Notify Listeners a setting has changed
     */
    private void notifyListener(SettingsType settingsType, Object newValue, Object oldValue) {
        // Listeners are called in the order they registered; null entries are skipped.
        for (SettingChangeListener listener : this.listeners) {
            if (listener != null) {
                listener.onSettingChange(settingsType, newValue, oldValue);
            }
        }
    }
}
