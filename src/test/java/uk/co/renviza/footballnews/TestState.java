package uk.co.renviza.footballnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import stubserver.ClubServer;
import uk.co.renviza.footballnews.managers.PostManager;

/**
 * The app keeps its managers in statics, which outlive a Robolectric test; each test starts from a
 * fresh install with these cleared. Tests that talk to the club's servers share one stand-in server.
 */
public final class TestState {
    private static ClubServer server;
    private static Path serverData;

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void freshInstall() throws Exception {
        Settings.setInstance(null);
        Field manager = PostManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    public static ClubServer server() throws Exception {
        return server(ClubServer.DATA);
    }

    /** The stand-in server, serving the given data file. */
    public static synchronized ClubServer server(Path data) throws Exception {
        if (server != null && !data.equals(serverData)) {
            server.stop();
            server = null;
        }
        if (server == null) {
            server = new ClubServer(ClubServer.PORT, data).start();
            serverData = data;
        }
        return server;
    }

    /** Runs the main looper until the condition holds, while the app's network threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
