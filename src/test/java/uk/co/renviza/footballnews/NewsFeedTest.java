package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestState.freshInstall();
    }

    private void startWithStories() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.news_feed_list);
        TestState.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    }

    private StoryViewHolder row(int position) {
        return (StoryViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsServerStoriesNewestFirstWithFeaturedVideoAndAdvertRows() throws Exception {
        TestState.server();
        startWithStories();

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
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_feed_status).getVisibility());
    }

    @Test
    public void emptyFeedShowsNoPostsText() throws Exception {
        Path empty = folder.newFile("empty.json").toPath();
        Files.write(empty, "{}".getBytes());
        TestState.server(empty);
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final TextView status = activity.findViewById(R.id.news_feed_status);
            TestState.waitFor(() -> status.getText().toString().equals(activity.getString(R.string.news_feed_no_posts)));
            assertEquals(View.VISIBLE, status.getVisibility());
        } finally {
            TestState.server();
        }
    }

    @Test
    public void rowImagesAreDownloadedFromTheServer() throws Exception {
        TestState.server();
        startWithStories();

        TestState.waitFor(() -> row(0).postThumbnail.getDrawable() instanceof BitmapDrawable
                && row(1).postThumbnail.getDrawable() instanceof BitmapDrawable);
        // The featured row shows the full image (320x180), the others the thumbnail (64x48).
        assertSize(320, 180, row(0).postThumbnail.getDrawable());
        assertSize(64, 48, row(1).postThumbnail.getDrawable());
    }

    private static void assertSize(int width, int height, Drawable drawable) {
        assertEquals(width, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(height, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    @Test
    public void heartLikesThenUnlikesWithTheServersCount() throws Exception {
        TestState.server();
        startWithStories();
        final StoryViewHolder row = row(1);
        final int before = row.story.getLikes();

        row.likeButton.performClick();
        TestState.waitFor(() -> row.likes.getText().toString().equals((before + 1) + " Likes"));
        assertTrue(PostManager.getInstance().getLikedStatus(row.story));

        row.likeButton.performClick();
        TestState.waitFor(() -> row.likes.getText().toString().equals(before + " Likes"));
        assertFalse(PostManager.getInstance().getLikedStatus(row.story));
    }
}
