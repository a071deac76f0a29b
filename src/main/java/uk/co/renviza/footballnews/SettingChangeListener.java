/*
 * Callback receiving a changed setting's type, new value and old value.
 */
package uk.co.renviza.footballnews;

public interface SettingChangeListener {
    public void onSettingChange(SettingsType type, Object new_value, Object old_value);
}
