package uk.co.renviza.footballnews;

import java.lang.reflect.Field;

import uk.co.renviza.footballnews.managers.PostManager;

/**
 * The app keeps its managers in statics, which outlive a Robolectric test; each test starts from a
 * fresh install with these cleared.
 */
public final class TestState {
    public static void freshInstall() throws Exception {
        Settings.setInstance(null);
        Field manager = PostManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
