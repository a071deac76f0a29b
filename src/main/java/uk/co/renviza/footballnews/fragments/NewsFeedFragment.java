/*
 * Shows the stories held by the PostManager singleton in a list and refreshes them from a Retrofit
 * service on pull-to-refresh and on a repeating timer. A fetch enqueues a call whose callback is
 * given this fragment, the call and a rebuild flag. setStories sorts and stores the stories on a
 * worker thread, then returns to the UI thread to refill or rebuild the adapter and switch between
 * the list and a status message. The list of calls in flight, the interstitial advert and the
 * count of seen posts are static, so every instance shares them, and cancelling calls from one
 * feed cancels them all.
 */
package uk.co.renviza.footballnews.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.managers.PostManager;
import uk.co.renviza.footballnews.services.NewsFeedService;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class NewsFeedFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static InterstitialAd interstitialAd = null;
    /**
     * Entries are added when a fetch is enqueued and dropped by removeCall or cancelCurrentCalls.
     */
    private static List<Call> _currentCalls = new ArrayList<>();

    /**
     * Raised by recordSeenPost and reset to 0 each time an advert is shown.
     */
    private static int seenPostsSinceLastAd = 0;

    private SwipeRefreshLayout refresher;
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private String teamId;
    private NewsFeedRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView statusTextView;
    private TimerTask newsFeedUpdate;
    private Timer feedUpdater;
    /**
     * Lets getStories start only one fetch at a time; set through isRefreshing(boolean), which
     * also drives the spinner.
     */
    private boolean refreshing = false;
    /**
     * Set by cancelCurrentCalls(true); it makes onPause also clear view caches and animations.
     */
    private Boolean isToBeDestroyed = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NewsFeedFragment() {
    }

    /**
     * The column count travels in the arguments bundle and onCreate reads it back; a fragment made
     * without arguments keeps a count of 1.
     */
    @SuppressWarnings("unused")
    public static NewsFeedFragment newInstance(int columnCount) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.news_feed_list);
        statusTextView = (TextView) view.findViewById(R.id.news_feed_status);

        // Set the adapter
        if (recyclerView != null) {
            Context context = view.getContext();

            // One column or fewer gives a vertical list; more gives a grid of that many columns,
            // e.g. 2 gives two columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // The team id is an integer resource, sent to the service as a string.
            teamId = String.valueOf(getContext().getResources().getInteger(R.integer.teamId));
            adapter = buildAdapter();
            recyclerView.setAdapter(adapter);

            refresher = (SwipeRefreshLayout) view.findViewById(R.id.news_feed_refresher);
            refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getStories();
                }
            });

            // onResume starts the tasks again, which does not double them because startTasks
            // cancels any earlier timer first.
            startTasks();
        }
        return view;
    }

    /**
     * The true argument makes RecyclerView recycle the existing item views when the new adapter
     * goes in.
     */
    public void rebuildAdapter() {
        if (getActivity() != null && isAdded()) {
            recyclerView.swapAdapter(buildAdapter(), true);
        }
    }

    public NewsFeedRecyclerViewAdapter buildAdapter() {
        // The adapter gets a copy, as its setStories clears its own list before refilling it.
        return new NewsFeedRecyclerViewAdapter(this, new ArrayList<>(PostManager.getInstance().getStories()), mListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTasks();

        // If destroying the fragment then make sure that all assets are cleared to prevent memory leaks
        if (isToBeDestroyed) {
            if (recyclerView != null) {
                recyclerView.destroyDrawingCache();
                recyclerView.clearAnimation();
            }

            if (refresher != null) {
                refresher.setRefreshing(false);
                refresher.destroyDrawingCache();
                refresher.clearAnimation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTasks();
        updateStories(false);

        // Check to see if advertising is enabled
        if (!Settings.getInstance().isPremium()) {
            displayAdvert();
        }
    }

    private void displayAdvert() {
        // The field is static, so there is one advert per process, bound to the first activity
        // that gets here; after each close the listener loads the next one.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.googleInterstital));
            interstitialAd.setAdListener(new AdListener() {
                @Override public void onAdClosed() {
                    requestAdvert();
                }
            });
        }

        // An advert that is not loaded yet is only requested and the count is kept; with a loaded
        // advert, a count of 4 or more shows it and resets the count to 0, while a count of 3 does
        // nothing.
        if (!interstitialAd.isLoaded()) {
            requestAdvert();
        }
        else if (seenPostsSinceLastAd >= 4) {
            interstitialAd.show();
            seenPostsSinceLastAd = 0;
        }
    }

    private void requestAdvert() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private void cancelTasks() {
        if (feedUpdater != null) {
            feedUpdater.cancel();
        }

        if (newsFeedUpdate != null) {
            newsFeedUpdate.cancel();
        }
    }

    private void startTasks() {
        // A cancelled Timer cannot schedule again, so a new one is made after stopping the old,
        // which keeps one timer per fragment.
        cancelTasks();

        final Activity callingActivity = getActivity();
        feedUpdater = new Timer();
        newsFeedUpdate = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is posted to the UI thread
                // of the activity captured when the tasks were started.
                callingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity has been unloaded then destroy the task
                        if (!isAdded()) {
                            feedUpdater.cancel();
                        }
                        else if (!Settings.getInstance().hasAutoFeedUpdatesEnabled()) {
                            // With auto updates off, the timer only re-sorts and redisplays the
                            // stories already held, without a network call.
                            setStories(PostManager.getInstance().getStories(), false);
                        } else {
                            getStories();
                        }
                    }
                });
            }
        };

        // First run at once, then every 120000 ms, which is every two minutes.
        feedUpdater.schedule(newsFeedUpdate, 0, 120000);
    }

    public void getStories() {
        getStories(false);
    }

    public void getStories(boolean rebuild) {
        if (!isRefreshing()) {
            isRefreshing(true);

            // Publish dates in the JSON are parsed with this pattern: weekday, day, month name,
            // year and 24-hour time.
            Gson gson = new GsonBuilder().setDateFormat("EEE, dd MMM yyyy HH:mm:ss").create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.storiesUrl))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            NewsFeedService service = retrofit.create(NewsFeedService.class);
            Call<List<Story>> storiesCall = service.getStories(teamId, getString(R.string.authorizationToken));
            // Tracked so cancelCurrentCalls can cancel it later.
            _currentCalls.add(storiesCall);
            storiesCall.enqueue(new NewsFeedStoryCallback(this, storiesCall, rebuild));
        }
    }


    protected void isRefreshing(boolean refreshing) {
        this.refreshing = refreshing;

        if (getActivity() != null && isAdded()) {
            this.refresher.setRefreshing(refreshing);
        } else {
            // When the fragment has no activity or is not added, the spinner is left alone and all
            // tracked calls are cancelled instead.
            this.cancelCurrentCalls();
        }
    }

    protected boolean isRefreshing() {
        return this.refreshing;
    }

    protected void setStories(final List<Story> stories, final boolean rebuild) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread from a new cached pool; the sorted list replaces
                // PostManager's stories.
                PostManager.getInstance().setStories(PostManager.getInstance().getStoriesSorted(stories));

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only update the views while the fragment is still attached
                        if (getActivity() != null && isAdded()) {
                            // updateStatus is true here, so an empty result now shows the no-posts
                            // message instead of the loading one.
                            updateStories(true, rebuild);
                        }
                    }
                });
            }
        };

        Executors.newCachedThreadPool().submit(runnable);
    }

    public void updateStories(boolean updateStatus) {
        updateStories(updateStatus, false);
    }

    public void updateStories(boolean updateStatus, boolean rebuild) {
        if (getActivity() != null && isAdded()) {
            if (rebuild) {
                rebuildAdapter();
            } else {
                // Without a rebuild the existing adapter is refilled with the current stories.
                adapter.setStories(PostManager.getInstance().getStories());
            }

            boolean hasPosts = PostManager.getInstance().getStories().size() != 0;

            recyclerView.setVisibility((hasPosts) ? View.VISIBLE : View.INVISIBLE);
            statusTextView.setVisibility((hasPosts) ? View.INVISIBLE : View.VISIBLE);
            // The text is set even while hidden: an empty feed with updateStatus true shows the
            // no-posts message, and otherwise the loading message, so the empty feed that onResume
            // shows with false reads as loading.
            statusTextView.setText(getString((!hasPosts && updateStatus) ? R.string.news_feed_no_posts : R.string.news_feed_loading));
        }
    }

    public void recordSeenPost() {
        seenPostsSinceLastAd++;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    protected void removeCall(Call call) {
        // Only the first equal entry is removed; a call not in the list is ignored.
        if (_currentCalls.contains(call)) {
            _currentCalls.remove(call);
        }
    }

    public void cancelCurrentCalls() {
        cancelCurrentCalls(false);
    }

    public void cancelCurrentCalls(boolean isToBeDestroyed) {
        if (isToBeDestroyed) {
            setToBeDestroyed(true);
        }

        // Iterates over a copy because entries are removed from the shared list inside the loop;
        // calls already cancelled are only dropped.
        for (Call call : new ArrayList<Call>(_currentCalls)) {
            if (!call.isCanceled())
                call.cancel();

            _currentCalls.remove(call);
        }

        // The removal is committed at once and allowed after state save; with no activity, only
        // the calls are cancelled.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Adapters built after this point are given a null listener.
        mListener = null;
    }

    public Boolean getToBeDestroyed() {
        return isToBeDestroyed;
    }

    public void setToBeDestroyed(Boolean toBeDestroyed) {
        isToBeDestroyed = toBeDestroyed;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Story item);
    }
}
