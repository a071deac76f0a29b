/*
 * Feeds a list of stories into a RecyclerView, picking one of four row layouts for each position
 * and filling each non-advert row with its title, source, age, likes, image and background colour.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder
 * through getStoryViewHolder, and onBindViewHolder fills that holder from the story at the same
 * index. The story list is shared with the caller that built the adapter. setStories refills it in
 * place and then redraws every row. Tapping a row hands its story to the listener and tells the
 * fragment that a post was seen.
 */
package uk.co.renviza.footballnews.fragments;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.data.StoryType;
import uk.co.renviza.footballnews.tasks.DownloadImageTask;
import uk.co.renviza.footballnews.views.AdStoryItemViewHolder;
import uk.co.renviza.footballnews.views.FeaturedStoryItemViewHolder;
import uk.co.renviza.footballnews.views.StandardStoryItemViewHolder;
import uk.co.renviza.footballnews.views.StoryViewHolder;
import uk.co.renviza.footballnews.views.VideoStoryItemViewHolder;

/**
 * Adapter for the news feed: position 0 is the featured story, and the view type of each other row
 * is picked from the story that the row shows, so a reused holder always fits its story.
 */
public class NewsFeedRecyclerViewAdapter extends RecyclerView.Adapter<StoryViewHolder> {

    /**
     * Held by reference, and every lookup by position reads from it, so its size is the row count
     * and a position is an index into it.
     */
    private List<Story> stories;
    private final NewsFeedFragment.OnListFragmentInteractionListener mListener;
    private NewsFeedFragment fragment;
    /**
     * Serves both as the view type of the featured row and as that row's position, 0.
     */
    public static final int FEATURED_ITEM_ID = 0;
    /**
     * View type codes returned by getItemViewType and matched in getStoryViewHolder; each differs
     * from FEATURED_ITEM_ID and from the others.
     */
    private static final int AD_ITEM_ID = 1;
    private static final int STANDARD_ITEM_ID = 2;
    private static final int VIDEO_ITEM_ID = 3;

    public NewsFeedRecyclerViewAdapter(NewsFeedFragment fragment, List<Story> items, NewsFeedFragment.OnListFragmentInteractionListener listener) {
        stories = items;
        mListener = listener;
        this.fragment = fragment;
    }

    /**
     * Copies into the list passed to the constructor rather than replacing it; that list must not
     * be the one passed in here.
     */
    public void setStories(List<Story> stories) {

        this.stories.clear();

        for (Story story : stories) {

           this.stories.add(story);

        }

        // Redraws every row, since any position may now hold a different story or view type.
        this.notifyDataSetChanged();
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getStoryViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is featured whatever its story holds, even an advert, so the story is not
        // read for it.
        if (position == FEATURED_ITEM_ID) {
            return FEATURED_ITEM_ID;
        }

        Story story = stories.get(position);

        if (story.isAdvert()) {
            return AD_ITEM_ID;
        }

        // A null or empty YouTube id counts as no video.
        return (story.getYouTubeId() == null || story.getYouTubeId().equals("")) ? STANDARD_ITEM_ID : VIDEO_ITEM_ID;

    }

    private StoryViewHolder getStoryViewHolder(ViewGroup parent, int viewType) {

        // Inflated first as the standard row layout; the featured, ad and video branches replace
        // it with their own layout, and any other type falls through to a standard holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_feed_item, parent, false);
        StoryViewHolder holder = null;


        if (viewType == FEATURED_ITEM_ID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_feed_featured_item, parent, false);
            holder = new FeaturedStoryItemViewHolder(view);
        } else if (viewType == AD_ITEM_ID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_feed_ad, parent, false);
            holder = new AdStoryItemViewHolder(view);
        } else if (viewType == VIDEO_ITEM_ID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_feed_video_item, parent, false);
            holder = new VideoStoryItemViewHolder(view);
        } else {
            holder = new StandardStoryItemViewHolder(view);
        }

        return holder;


    }

    @Override
    public void onBindViewHolder(final StoryViewHolder holder, final int position) {
        // The holder keeps the story, so later code that reads holder.story sees the story shown
        // now.
        final Story story = stories.get(position);
        holder.story = story;


        // Advert holders only get their story; none of the text, image, click or colour handling
        // below touches them.
        if (!holder.isAdvert) {


            holder.postTitle.setText(story.getTitle());
            // Example: a story from a feed titled "Local Press" published two hours ago shows the
            // feed title, a dash, then PrettyTime's relative text such as "2 hours ago".
            holder.details.setText(story.getFeedTitle() + " - " + new PrettyTime().format(story.getPublishDate()));

            // Skipped when the layout has no likes view or the story has no count; a count of 1
            // reads as "1 Like", and any other count adds an s, so 0 gives "0 Likes".
            if (holder.likes != null && story.getLikes() != null)
                holder.likes.setText(story.getLikes() + " Like" + ((story.getLikes() != 1) ? "s" : " "));

            if (holder.likeButton != null) {
                holder.likeButton.setImageDrawable(ContextCompat.getDrawable(holder.likeButton.getContext(), story.isUserLiked() ? R.drawable.liked : R.drawable.unliked));

                // A holder re-bound to a story that is not liked gets its regular tint back.
                if (story.isUserLiked()) {
                    holder.likeButton.setColorFilter(Color.RED);
                } else {
                    holder.likeButton.setColorFilter(holder.regularColorFilter);
                }
            }

            if (holder.postThumbnail != null) {
                // Each bind starts a new download into the image view; the featured row loads the
                // full image and every other row loads the thumbnail.
                new DownloadImageTask(holder.postThumbnail).execute((holder instanceof FeaturedStoryItemViewHolder) ? story.getImage() : story.getThumbnail());
            }

            // A reused featured holder shows the play overlay again when its new story is a video.
            if (holder.videoPlayerOverlay != null) {
                holder.videoPlayerOverlay.setVisibility(holder.story.getType() == StoryType.VIDEO ? View.VISIBLE : View.INVISIBLE);
            }


            // Set again on every bind so that the listener holds the story now in this holder and
            // not one from an earlier bind.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != mListener) {
                        mListener.onListFragmentInteraction(story);
                        fragment.recordSeenPost();
                    }
                }
            });

            // Rows alternate colour by position parity: position 2 gets listItemEven and position
            // 3 gets listItemOdd; the featured row keeps its own background.
            if (position != FEATURED_ITEM_ID && story.getType() != StoryType.VIDEO) {
                holder.view.setBackgroundColor(ContextCompat.getColor(holder.view.getContext(), (position % 2 == 0) ? R.color.listItemEven : R.color.listItemOdd));
            }

            // Video stories, the featured one included, use the primary colour in place of the
            // alternating shade.
            if (story.getType() == StoryType.VIDEO) {
                holder.view.setBackgroundColor(ContextCompat.getColor(holder.view.getContext(), R.color.colorPrimary));
            }

        }

    }


    @Override
    public int getItemCount() {
        return stories.size();
    }

}
