/*
 * Base RecyclerView holder for story rows: subclasses fill the public view fields, story is
 * assigned when a row is bound, and this class supplies the like and share click listeners. A like
 * tap builds a Retrofit client for the like or unlike URL and sends the story link with the
 * authorization token. On success it flips the like through PostManager, takes the count from the
 * reply and redraws the button if the row still shows that story. A share tap opens the system
 * chooser with the feed title and link. The isLiking flag allows one like request in flight per
 * holder.
 */
package uk.co.renviza.footballnews.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.renviza.footballnews.MainActivity;
import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.data.StoryFeedback;
import uk.co.renviza.footballnews.managers.AnalyticManager;
import uk.co.renviza.footballnews.managers.PostManager;
import uk.co.renviza.footballnews.services.NewsFeedFeedbackService;

public class StoryViewHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView postTitle;
    public ImageView postThumbnail;
    public TextView details;
    public TextView likes;
    public ImageView likeButton;
    public ImageView shareButton;
    public ImageView videoPlayerOverlay;
    /**
     * True only for ad rows; it is set by AdStoryItemViewHolder.
     */
    public boolean isAdvert;
    /**
     * The currently bound story. Both listeners read it at tap time, and the like callback
     * compares it with the tapped story to detect that the row was rebound.
     */
    public Story story;
    /**
     * Tint for the unliked button, set by each subclass; the like callback puts it back after an
     * unlike.
     */
    public int regularColorFilter;
    /**
     * Set while a like or unlike request is pending so that repeated taps are ignored; both
     * response paths clear it.
     */
    private boolean isLiking;

    public StoryViewHolder(View view) {
        super(view);

        this.view = view;
    }

    public View.OnClickListener getLikeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!isLiking) {
                    isLiking = true;

                    final ImageView likeButton = (ImageView) v;
                    // The story tapped; the holder may be bound to another before the response.
                    final Story likedStory = story;

                    // Sets the direction of the request: a story not yet liked sends a like, and a
                    // liked story sends an unlike.
                    boolean iLike = !story.isUserLiked();

                    Gson gson = new GsonBuilder().create();

                    // Like and unlike use separate base URLs from string resources, while the
                    // relative path comes from NewsFeedFeedbackService.
                    String likeUrl = v.getContext().getString(iLike ? R.string.likeUrl : R.string.unlikeUrl);

                    // Built on each tap because the base URL depends on the direction chosen
                    // above.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(likeUrl)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    NewsFeedFeedbackService service = retrofit.create(NewsFeedFeedbackService.class);

                    // The request is sent only when an Activity can be found for the tapped view,
                    // and the token string is read from that Activity.
                    Activity activity = MainActivity.getActivity(v);

                    if (activity != null) {

                        Call<StoryFeedback> call = iLike ? service.likeStory(story.getLink(), activity.getString(R.string.authorizationToken)) : service.unlikeStory(story.getLink(), activity.getString(R.string.authorizationToken));

                        call.enqueue(new Callback<StoryFeedback>() {
                            @Override
                            public void onResponse(Call<StoryFeedback> call, Response<StoryFeedback> response) {
                                if (!response.isSuccessful()) {
                                    // A non-2xx reply goes through the same failure path, so
                                    // isLiking is released and neither the story nor the button
                                    // changes.
                                    onFailure(call, new Throwable("Response was not successful!"));
                                } else {
                                    StoryFeedback storyFeedback = response.body();

                                    // The new liked state is the opposite of the current one and
                                    // is handed to PostManager; the branch below then reads
                                    // isUserLiked to choose the icon and the analytics label.
                                    PostManager.getInstance().changeLikeOfStory(likedStory, !likedStory.isUserLiked());

                                    // The count is taken from the server's reply rather than
                                    // incremented or decremented locally.
                                    likedStory.setLikes(storyFeedback.getLikes());

                                    // A row rebound to another story keeps showing that story.
                                    boolean shown = story == likedStory;

                                    // Analytics are recorded for the tapped story even when its
                                    // row now shows a different story.
                                    if (likedStory.isUserLiked()) {
                                        if (shown) {
                                            likeButton.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.liked));
                                            likeButton.setColorFilter(Color.RED);
                                        }

                                        AnalyticManager.getInstance().recordClick("Liked story - " + likedStory.getLink());
                                    } else {
                                        if (shown) {
                                            likeButton.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.unliked));
                                            likeButton.setColorFilter(regularColorFilter);
                                        }

                                        AnalyticManager.getInstance().recordClick("Unliked story - " + likedStory.getLink());
                                    }

                                    // For example, 1 gives "1 Like " with a trailing space, while
                                    // 0 and 2 give "0 Likes" and "2 Likes".
                                    if (shown)
                                        StoryViewHolder.this.likes.setText(likedStory.getLikes() + " Like" + ((likedStory.getLikes() == 1) ? " " : "s"));

                                    // On success the flag is released here; failures release it in
                                    // onFailure.
                                    isLiking = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<StoryFeedback> call, Throwable t) {
                                // A failure only logs the error, so the button and count keep
                                // their old state and the user can tap again.
                                t.printStackTrace();

                                isLiking = false;
                            }
                        });
                    }
                }
            }
        };
    }

    public View.OnClickListener getShareClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a story is bound does nothing.
                if (story != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");

                    // The shared text has the form "Check out this article by <feed title>", a
                    // newline, then the story link.
                    String shareStoryText = "Check out this article by " + story.getFeedTitle() + "\n" + story.getLink();

                    share.putExtra(Intent.EXTRA_TEXT, shareStoryText);

                    // The chooser titled Share lets the user pick the target app each time.
                    v.getContext().startActivity(Intent.createChooser(share, "Share"));

                    // The share is recorded once the chooser has been launched, whether or not the
                    // user completes it.
                    AnalyticManager.getInstance().recordClick("Shared story - " + story.getLink());
                }
            }
        };
    }
}
