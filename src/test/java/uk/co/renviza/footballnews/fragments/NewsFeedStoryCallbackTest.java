/*
 * Drives NewsFeedStoryCallback by hand against the live NewsFeedFragment, after the feed's first
 * real load from the club server has finished. Each test builds a callback for a Retrofit call to
 * the stories endpoint and passes it a response or failure made in the test. The test then checks
 * the fragment's refreshing flag, the stored stories and the status text. The call is never
 * executed; it is only cancelled or cloned to set up the case.
 */
package uk.co.renviza.footballnews.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import uk.co.renviza.footballnews.MainActivity;
import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.TestState;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.managers.PostManager;
import uk.co.renviza.footballnews.services.NewsFeedService;

/** What the feed does with a story fetch that fails, is refused or is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedStoryCallbackTest {
    private MainActivity activity;
    private NewsFeedFragment feed;
    private Call<List<Story>> call;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
        // The fragment comes from the activity's fragment container, so the callback acts on the
        // feed that is shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (NewsFeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fetched stories are sorted on a background thread; the list shows them once that is done.
        final RecyclerView list = activity.findViewById(R.id.news_feed_list);
        TestState.waitFor(() -> !feed.isRefreshing() && list.getAdapter().getItemCount() > 0);
        // A call for the same stories URL, so the callback sees a call like the fragment's own.
        call = new Retrofit.Builder().baseUrl(activity.getString(R.string.storiesUrl)).addConverterFactory(GsonConverterFactory.create())
                .build().create(NewsFeedService.class).getStories("1", "token");
        // Refreshing is turned on so each test can see whether the callback turns it off.
        feed.isRefreshing(true);
    }

    @Test
    public void refusedFetchStopsRefreshingAndKeepsTheStories() {
        List<Story> stories = PostManager.getInstance().getStories();
        // A 401 reply must end the refresh and must not replace or clear the stories already held.
        new NewsFeedStoryCallback(feed, call, false).onResponse(call,
                Response.<List<Story>>error(401, ResponseBody.create(MediaType.get("application/json"), "{}")));

        assertFalse(feed.isRefreshing());
        assertEquals(stories, PostManager.getInstance().getStories());
    }

    @Test
    public void cancelledFetchChangesNothingAndAFailedOneShowsTheStatusText() throws Exception {
        // The stories are emptied so that a real failure has nothing to show and leads to the
        // no-posts status.
        PostManager.getInstance().setStories(new ArrayList<Story>(), false);
        TextView status = activity.findViewById(R.id.news_feed_status);
        String shown = status.getText().toString();

        // The call is cancelled before the failure is passed in. The callback is expected to leave
        // the refresh running and the status text unchanged.
        call.cancel();
        new NewsFeedStoryCallback(feed, call, false).onFailure(call, new IOException("Canceled"));
        assertTrue(feed.isRefreshing());
        assertEquals(shown, status.getText().toString());

        // A clone is the same request but not cancelled, so its failure counts as a real one.
        Call<List<Story>> failed = call.clone();
        new NewsFeedStoryCallback(feed, failed, false).onFailure(failed, new IOException("Connection refused"));
        assertFalse(feed.isRefreshing());
        assertEquals(View.VISIBLE, status.getVisibility());
        // The visible status shows the no-posts message.
        assertEquals(activity.getString(R.string.news_feed_no_posts), status.getText().toString());
    }
}
