/*
 * Builds MainActivity through its whole lifecycle and waits until the news list has rows. It then
 * prints the toolbar title and one line per attached row (title, details and likes, or an advert
 * marker) and draws the window into a PNG. If MainActivity asked to start another activity, that
 * intent builds WelcomeActivity, whose visible texts are printed and whose window is saved the
 * same way. printTexts and save serve both screens.
 */
package uk.co.renviza.footballnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import uk.co.renviza.footballnews.views.StoryViewHolder;

/**
 * The README's start command (mvn -B test -Dtest=AppLauncher): starts the stand-in club server,
 * then the app as Android would from its manifest, prints what the screen shows and saves PNGs of
 * the windows under target/. Not part of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2200dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is started before the activity is built, so it is already there when the
        // activity loads its feed.
        TestState.server();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = main.findViewById(R.id.news_feed_list);
        // Waits only until the adapter holds at least one story. The one-second sleep and the wait
        // on an always-true condition then give background work time to land before anything is
        // printed.
        TestState.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        Thread.sleep(1000);
        TestState.waitFor(() -> true);

        System.out.println("== " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        // Only attached children are listed, so rows laid out beyond the tall screen set by the
        // qualifiers would not be printed.
        for (int i = 0; i < feed.getChildCount(); i++) {
            StoryViewHolder row = (StoryViewHolder) feed.getChildViewHolder(feed.getChildAt(i));
            System.out.println(row.isAdvert ? "  [Advert]"
                    : "  " + row.postTitle.getText() + " | " + row.details.getText() + " | " + row.likes.getText());
        }
        save(main.getWindow().getDecorView(), "target/launcher-feed.png");

        // getNextStartedActivity gives null when nothing was started, for example once onboarding
        // has been passed, and the onboarding screen is then skipped.
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        if (onboarding != null) {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, onboarding).setup().get();
            System.out.println("== Onboarding");
            printTexts(welcome.getWindow().getDecorView());
            save(welcome.getWindow().getDecorView(), "target/launcher-onboarding.png");
        }
    }

    private static void printTexts(View view) {
        // An off-screen or empty TextView falls to the else branch, which prints nothing for it
        // because a TextView is not a ViewGroup.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size, so the view must already be laid out, because
        // createBitmap throws on a zero width or height. PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
