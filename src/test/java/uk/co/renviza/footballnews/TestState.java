package uk.co.renviza.footballnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ClubServer;
import uk.co.renviza.footballnews.fragments.NewsFeedFragment;
import uk.co.renviza.footballnews.managers.BillingManager;
import uk.co.renviza.footballnews.managers.PostManager;

/**
 * The app keeps its managers in statics, which outlive a Robolectric test; each test starts as a new
 * process with these cleared, talking to the one stand-in club server that tests share.
 */
public final class TestState {
    /**
     * One server is shared by every test in the JVM. It is replaced only when a different data
     * file is asked for.
     */
    private static ClubServer server;
    private static Path serverData;

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Clears the app's statics, as a new process would; preferences are left as they are. */
    public static void newProcess() throws Exception {
        // The field names must match the app's exactly; if one is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Settings.setInstance(null);
        setStatic(PostManager.class, "manager", null);
        setStatic(NewsFeedFragment.class, "interstitialAd", null);
        setStatic(NewsFeedFragment.class, "seenPostsSinceLastAd", 0);
        // This makes sure the shared server is running before the app starts talking to it.
        server();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Hands BillingManager a billing processor that records the products whose purchase is
     * started; the real library, with no Play Store here, would do nothing with them.
     */
    public static List<String> recordPurchases(Activity activity) throws Exception {
        final List<String> purchases = new ArrayList<>();
        useProcessor(new BillingProcessor(activity, "YOUR_PLAY_LICENSE_KEY", BillingManager.getInstance()) {
            @Override
            public boolean purchase(Activity activity, String productId) {
                // The list fills as purchases are started, so a test reads it after acting.
                purchases.add(productId);
                return false;
            }
        });
        return purchases;
    }

    /**
     * Hands BillingManager a billing processor that offers premium at the given price, as the
     * Play Store would, and records the threads that look the price up.
     */
    public static List<Thread> offerPremium(Activity activity, String price) throws Exception {
        final List<Thread> lookups = new ArrayList<>();
        // The listing holds only a product id and a price.
        final SkuDetails premium = new SkuDetails(new JSONObject().put("productId", "premium").put("price", price));
        useProcessor(new BillingProcessor(activity, "YOUR_PLAY_LICENSE_KEY", BillingManager.getInstance()) {
            @Override
            public SkuDetails getPurchaseListingDetails(String productId) {
                // The threads are recorded so that a test can check whether the lookup ran off the
                // main thread.
                lookups.add(Thread.currentThread());
                // Any product other than premium gets no listing.
                return productId.equals("premium") ? premium : null;
            }
        });
        return lookups;
    }

    private static void useProcessor(BillingProcessor processor) throws Exception {
        // The field name must match BillingManager's exactly.
        Field field = BillingManager.class.getDeclaredField("billingProcessor");
        field.setAccessible(true);
        field.set(BillingManager.getInstance(), processor);
    }

    /** What the billing library reports for a purchase of the product in the given state (0 is purchased). */
    public static TransactionDetails purchase(String productId, int state) {
        // The JSON is built by joining strings, so productId must contain no quote marks.
        return new TransactionDetails(new PurchaseInfo("{\"productId\":\"" + productId + "\",\"orderId\":\"order\","
                + "\"purchaseToken\":\"token\",\"purchaseTime\":0,\"purchaseState\":" + state + "}", "signature"));
    }

    public static ClubServer server() throws Exception {
        return server(ClubServer.DATA);
    }

    /** The stand-in server, serving the given data file. */
    public static synchronized ClubServer server(Path data) throws Exception {
        // Asking for a different data file stops the old server first, which frees the fixed port.
        if (server != null && !data.equals(serverData)) {
            server.stop();
            server = null;
        }
        if (server == null) {
            // The port is always the same, so the URLs the app uses keep reaching whichever server
            // is running.
            server = new ClubServer(ClubServer.PORT, data).start();
            serverData = data;
        }
        return server;
    }

    /** Runs the main looper until the condition holds, while the app's network threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds, polled every 20 ms, which gives about 750 checks at most.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper delivers callbacks that network threads have posted. Without
            // it, a condition that depends on them never turns true.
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
