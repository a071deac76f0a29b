/*
 * Holder for the featured story row. It binds the featured_post views into the shared
 * StoryViewHolder fields, applies the two FontManager typefaces, wires the like and share buttons
 * to the base class listeners, and finds the video overlay.
 */
package uk.co.renviza.footballnews.views;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.managers.FontManager;

public class FeaturedStoryItemViewHolder extends StoryViewHolder {


    public FeaturedStoryItemViewHolder(View view) {
        super(view);

        this.view = view;

        this.postTitle = (TextView) view.findViewById(R.id.featured_post_title);
        this.postTitle.setTypeface(FontManager.getInstance().getFjallaOne());

        this.postThumbnail = (ImageView) view.findViewById(R.id.featured_post_thumbnail);

        this.details = (TextView) view.findViewById(R.id.featured_post_details);
        this.details.setTypeface(FontManager.getInstance().getOpenSans());


        this.likes = (TextView) view.findViewById(R.id.featured_post_like_counter);
        this.likes.setTypeface(FontManager.getInstance().getOpenSans());

        this.likeButton = (ImageView) view.findViewById(R.id.featured_post_like);
        // This listener reads the story field at tap time, so whatever story is bound when the
        // user taps is the one liked.
        this.likeButton.setOnClickListener(this.getLikeClickListener());
        // White, matching the white share button on this layout.
        regularColorFilter = Color.WHITE;
        // Stored in the field so that the like callback can restore this tint after an unlike,
        // because a liked story switches the button to red.
        this.likeButton.setColorFilter(regularColorFilter);

        this.shareButton = (ImageView) view.findViewById(R.id.featured_post_share);
        this.shareButton.setOnClickListener(this.getShareClickListener());
        this.shareButton.setColorFilter(Color.WHITE);

        // Only the featured and video rows set this overlay; standard and ad rows leave it null.
        this.videoPlayerOverlay = (ImageView) view.findViewById(R.id.featured_post_overlay);
    }
}
