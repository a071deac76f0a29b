/*
 * Drives MainActivity's news list against ClubServer data: the order and kind of each row, the
 * empty feed, refreshes that move stories between layouts, image downloads, likes, the cache after
 * a restart, opening and sharing links, and adverts. startWithStories builds the activity and
 * waits until row 0 is bound. row() reads the holder bound at an adapter position. Tests that
 * serve their own JSON file switch the server back to the default data in a finally block, so
 * later tests see the usual stories.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.ClubServer;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.fragments.NewsFeedFragment;
import uk.co.renviza.footballnews.managers.PostManager;
import uk.co.renviza.footballnews.views.AdStoryItemViewHolder;
import uk.co.renviza.footballnews.views.FeaturedStoryItemViewHolder;
import uk.co.renviza.footballnews.views.StandardStoryItemViewHolder;
import uk.co.renviza.footballnews.views.StoryViewHolder;
import uk.co.renviza.footballnews.views.VideoStoryItemViewHolder;

/** The news feed, its images and likes, against the stand-in club server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2200dp")
public class NewsFeedTest {
    /**
     * Holds the JSON files that tests write to serve their own feed. JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so tests can drive pause, stop and destroy to leave and return to the feed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
    }

    private void startWithStories() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.news_feed_list);
        // Both conditions are needed. The adapter can hold items before the RecyclerView has laid
        // out and bound position 0, and row(0) would then return null.
        TestState.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    }

    private StoryViewHolder row(int position) {
        // Gives null for positions that are not laid out. The tall qualifier keeps all eleven
        // default rows laid out, which the first test relies on.
        return (StoryViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsServerStoriesNewestFirstWithFeaturedVideoAndAdvertRows() throws Exception {
        startWithStories();

        // Newest first. The null at index 6 marks the advert row, so ten stories become eleven
        // adapter items.
        String[] titles = {"Manager names unchanged side for Saturday", "Five things we learned at the weekend",
                "Highlights: a point on the road", "Striker wins player of the month", "Ratings & reaction from the away end",
                "Academy graduate signs first professional deal", null, "Club confirms stadium move date",
                "Press conference in full", "Injury update ahead of the derby", "Why the midfield needs a rethink"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null) {
                assertTrue(row(i) instanceof AdStoryItemViewHolder);
            } else {
                assertEquals(titles[i], row(i).postTitle.getText().toString());
            }
        }
        assertTrue(row(0) instanceof FeaturedStoryItemViewHolder);
        assertTrue(row(2) instanceof VideoStoryItemViewHolder);
        assertTrue(row(3) instanceof StandardStoryItemViewHolder);
        assertEquals("12 Likes", row(0).likes.getText().toString());
        // Once stories exist the status view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_feed_status).getVisibility());
    }

    @Test
    public void emptyFeedShowsNoPostsText() throws Exception {
        Path empty = folder.newFile("empty.json").toPath();
        // An object without the "1" key that the other feed files use gives no stories at all.
        Files.write(empty, "{}".getBytes());
        TestState.server(empty);
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final TextView status = activity.findViewById(R.id.news_feed_status);
            // Compares against the string resource, so a change of wording in the resource does
            // not break the wait.
            TestState.waitFor(() -> status.getText().toString().equals(activity.getString(R.string.news_feed_no_posts)));
            assertEquals(View.VISIBLE, status.getVisibility());
        } finally {
            // Restores the default data even if an assertion fails, because the other tests expect
            // the eleven standard items.
            TestState.server();
        }
    }

    @Test
    public void refreshedRowsTakeTheLayoutOfTheirNewStories() throws Exception {
        startWithStories();
        Path shifted = folder.newFile("shifted.json").toPath();
        // The stories point to images/ relative to the data file, so a link named images beside
        // the temporary file reaches the default data's image folder. This needs a file system
        // that supports symbolic links.
        Files.createSymbolicLink(shifted.resolveSibling("images"), ClubServer.DATA.resolveSibling("images").toAbsolutePath());
        // Three stories, newest first: a video, the story that held position 0, and a blog post.
        // With one advert row added, these give the four items waited for below.
        Files.write(shifted, ("{\"1\": [" + story("Breaking: kick-off moved", "video/new", "video", "Fri, 11 Dec 2026 20:00", ", \"yt_id\": \"new2026\"")
                + "," + story("Manager names unchanged side for Saturday", "local/story-1", "local", "Fri, 11 Dec 2026 18:30", "")
                + "," + story("Derby day: what to expect", "blog/derby", "blog", "Thu, 10 Dec 2026 08:00", "") + "]}").getBytes());
        TestState.server(shifted);
        try {
            ((NewsFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getStories();
            // getStories() above reloads from the new data. The wait also needs row(3) bound,
            // because the assertions read holders reused from the earlier layout.
            TestState.waitFor(() -> list.getAdapter().getItemCount() == 4 && row(3) != null);
        } finally {
            TestState.server();
        }

        // The video story now takes position 0 and the featured layout while keeping its play
        // overlay. The former featured story comes back as a standard row, so the view type
        // follows the story now at each position.
        assertTrue(row(0) instanceof FeaturedStoryItemViewHolder);
        assertEquals("Breaking: kick-off moved", row(0).postTitle.getText().toString());
        assertEquals(View.VISIBLE, row(0).videoPlayerOverlay.getVisibility());
        assertTrue(row(1) instanceof StandardStoryItemViewHolder);
        assertEquals("Manager names unchanged side for Saturday", row(1).postTitle.getText().toString());
        assertTrue(row(2) instanceof AdStoryItemViewHolder);
        assertTrue(row(3) instanceof StandardStoryItemViewHolder);
        assertEquals("Derby day: what to expect", row(3).postTitle.getText().toString());
    }

    private static String story(String title, String link, String type, String date, String more) {
        // Builds one story object by plain concatenation with no escaping, so titles must not
        // contain quotes or backslashes. ":00" seconds are appended to the date, and more goes in
        // raw before the closing brace, so it must be empty or start with a comma.
        return "{\"title\": \"" + title + "\", \"feedtitle\": \"Evening Gazette\", \"link\": \"https://news.example/" + link
                + "\", \"image\": \"images/local-image.png\", \"thumbnail\": \"images/local-thumb.png\", \"type\": \"" + type
                + "\", \"pubDate\": \"" + date + ":00\", \"deleted\": 0" + more + "}";
    }

    @Test
    public void rowImagesAreDownloadedFromTheServer() throws Exception {
        startWithStories();

        // The views count as downloaded only once both drawables are BitmapDrawables. Until then
        // the views keep the drawable that the layout gave them.
        TestState.waitFor(() -> row(0).postThumbnail.getDrawable() instanceof BitmapDrawable
                && row(1).postThumbnail.getDrawable() instanceof BitmapDrawable);
        // The featured row shows the full image (320x180), the others the thumbnail (64x48).
        assertSize(320, 180, row(0).postThumbnail.getDrawable());
        assertSize(64, 48, row(1).postThumbnail.getDrawable());
    }

    private static void assertSize(int width, int height, Drawable drawable) {
        // A drawable that is not a BitmapDrawable fails with a ClassCastException rather than an
        // assertion message.
        assertEquals(width, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(height, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    @Test
    public void heartLikesThenUnlikesWithTheServersCount() throws Exception {
        startWithStories();
        final StoryViewHolder row = row(1);
        // The count is read first so the expected texts can be derived. With 5 likes, the first
        // tap must show "6 Likes" and the second "5 Likes" again.
        final int before = row.story.getLikes();

        row.likeButton.performClick();
        TestState.waitFor(() -> row.likes.getText().toString().equals((before + 1) + " Likes"));
        // The liked status is checked only after the text has changed, because the server's answer
        // arrives asynchronously.
        assertTrue(PostManager.getInstance().getLikedStatus(row.story));

        row.likeButton.performClick();
        TestState.waitFor(() -> row.likes.getText().toString().equals(before + " Likes"));
        assertFalse(PostManager.getInstance().getLikedStatus(row.story));
    }

    @Test
    public void likeLandsOnTheTappedStoryWhenItsRowIsReboundBeforeTheAnswer() throws Exception {
        startWithStories();
        final StoryViewHolder row = row(1);
        final Story tapped = row.story;
        row.likeButton.performClick();

        // A scroll rebinds the row to another story before the server answers.
        list.getAdapter().bindViewHolder(row, 3);
        // row.story now refers to the story at position 3. Its likes text is captured so the check
        // below shows that the late answer did not overwrite it.
        Story other = row.story;
        String otherLikes = row.likes.getText().toString();
        // The like must land on the captured story object, even though the holder no longer shows
        // it.
        TestState.waitFor(() -> PostManager.getInstance().getLikedStatus(tapped));
        assertFalse(PostManager.getInstance().getLikedStatus(other));
        assertEquals(otherLikes, row.likes.getText().toString());
    }

    @Test
    public void cachedStoriesShowAfterARestartWithAutoUpdateOff() throws Exception {
        startWithStories();
        // save() writes auto-update off to preferences, so after the new process the stories have
        // to come from what was stored, not from a fresh load.
        Settings.getInstance().setAutoFeedUpdates(false).save();
        controller.pause().stop().destroy();
        TestState.newProcess();

        startWithStories();
        // The adapter and PostManager must both hold the same eleven items as on the first start.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(11, PostManager.getInstance().getStories().size());
    }

    @Test
    public void reboundRowOfAStoryNotLikedGetsItsRegularTint() throws Exception {
        startWithStories();
        final StoryViewHolder row = row(1);
        row.likeButton.performClick();
        TestState.waitFor(() -> PostManager.getInstance().getLikedStatus(row.story));
        // A liked row gets a red SRC_ATOP filter. PorterDuffColorFilter compares colour and mode
        // in equals, so a new instance can be compared.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), row.likeButton.getColorFilter());

        // Without blogs the liked story leaves position 1 to a story that is not liked.
        Settings.getInstance().setFanBlogSourceEnabled(false);
        ((NewsFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getStories();
        // Switching fan blogs off and reloading moves a story the user has not liked into position
        // 1.
        TestState.waitFor(() -> row(1) != null && !row(1).story.isUserLiked());
        // A reused holder must drop the red filter and go back to its own regularColorFilter
        // colour.
        assertEquals(new PorterDuffColorFilter(row(1).regularColorFilter, PorterDuff.Mode.SRC_ATOP), row(1).likeButton.getColorFilter());
        row.likeButton.performClick();
    }

    @Test
    public void tappedRowsOpenTheirLinksAndShareSendsTheStory() throws Exception {
        startWithStories();
        // Clears earlier log lines so that logged() sees only what the taps below produce.
        ShadowLog.clear();

        row(1).view.performClick();
        // The wait on an always-true condition sits between the tap and the read of the started
        // intent, so waitFor's own processing runs once first.
        TestState.waitFor(() -> true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(row(1).story.getLink(), opened.getDataString());
        // The analytics event is checked through the log output.
        assertTrue(logged("EFC News - Open story - " + row(1).story.getLink() + " (Android)"));

        row(2).view.performClick();
        TestState.waitFor(() -> true);
        opened = shadowOf(activity).getNextStartedActivity();
        // A video row opens the video app's package with a watch URL built from the story's video
        // id, not the story's own link.
        assertEquals("com.google.android.youtube", opened.getPackage());
        assertEquals("https://www.youtube.com/watch?v=hl2026a", opened.getDataString());

        row(1).shareButton.performClick();
        // Sharing goes through a chooser. The ACTION_SEND intent is nested in its EXTRA_INTENT,
        // and its text is a line naming the feed title followed by the link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this article by Blue Terrace Blog\nhttps://blog.news.example/efc/story-2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static boolean logged(String text) {
        // Searches every log item for a substring, so earlier messages count unless
        // ShadowLog.clear() was called first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens n stories, then comes back to the feed. */
    private void openStoriesAndReturn(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each click on row 1 counts as one opened story. Pausing and then resuming stands for
            // coming back from the opened link.
            row(1).view.performClick();
        }
        controller.pause().resume();
        TestState.waitFor(() -> true);
    }

    @Test
    public void interstitialShowsAfterEveryFourthStoryOpenedAndAdvertRowsLoad() throws Exception {
        startWithStories();
        // Row 6 is the advert position in the default data. The first child of its adView is
        // expected to be a text view that reads "Advert".
        View advert = row(6).itemView;
        assertTrue(row(6) instanceof AdStoryItemViewHolder);
        assertEquals("Advert", ((TextView) ((ViewGroup) advert.findViewById(R.id.adView)).getChildAt(0)).getText().toString());

        ShadowLog.clear();
        // After opens 1, 2 and 3 nothing is logged, and the fourth open brings the interstitial.
        openStoriesAndReturn(3);
        assertFalse(logged("Showing interstitial"));
        openStoriesAndReturn(1);
        assertTrue(logged("Showing interstitial"));
    }

    @Test
    public void premiumUserGetsNoAdverts() throws Exception {
        // The premium Settings instance is installed before the activity is built, so the first
        // bind already leaves out the advert row: ten stories and no advert item.
        Settings.setInstance(new Settings().setPremium(true));
        startWithStories();
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            assertFalse(row(i).isAdvert);
        }

        ShadowLog.clear();
        // Four opens would show an interstitial for a free user, so its absence shows that premium
        // skips it too.
        openStoriesAndReturn(4);
        assertFalse(logged("Showing interstitial"));
    }
}
