package uk.co.renviza.footballnews;

/**
 * Enum type to help with settings callbacks and grabbing settings
 */
public enum SettingsType {
    /**
     * The source toggles; each maps to a switch label in getTypeFromName.
     */
    FAN_BLOGS,
    LOCAL_PRESS,
    NATIONAL_PRESS,
    VIDEOS,

    LATEST_NEWS,
    CONFIRMED_LINEUPS,
    SCORES,

    AUTO_UPDATE_FEEDS,
    PREMIUM_UPGRADE,

    /**
     * Returned for unrecognised setting names; it matches no setting.
     */
    NULL
}
