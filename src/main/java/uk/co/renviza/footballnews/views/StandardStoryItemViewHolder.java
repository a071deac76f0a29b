/*
 * Holder for the standard story row. It maps the standard_post views onto the StoryViewHolder
 * fields, sets the FontManager typefaces, hooks the like and share buttons to the base listeners,
 * and tints both buttons with the labelTint colour resource.
 */
package uk.co.renviza.footballnews.views;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.managers.FontManager;

public class StandardStoryItemViewHolder extends StoryViewHolder {

    public StandardStoryItemViewHolder(View view)
    {
        super(view);

        this.view = view;

        this.postTitle = (TextView) view.findViewById(R.id.standard_post_title);
        this.postTitle.setTypeface(FontManager.getInstance().getFjallaOne());

        this.postThumbnail = (ImageView) view.findViewById(R.id.standard_post_thumbnail);

        this.details = (TextView) view.findViewById(R.id.standard_post_details);
        this.details.setTypeface(FontManager.getInstance().getOpenSans());


        this.likes = (TextView) view.findViewById(R.id.standard_post_like_counter);
        this.likes.setTypeface(FontManager.getInstance().getOpenSans());

        this.likeButton = (ImageView) view.findViewById(R.id.standard_post_like);
        this.likeButton.setOnClickListener(this.getLikeClickListener());
        // ContextCompat resolves the colour resource on every API level. The value is kept in
        // regularColorFilter so that an unlike restores this tint instead of the red used for
        // liked stories.
        regularColorFilter = ContextCompat.getColor(view.getContext(), R.color.labelTint);
        this.likeButton.setColorFilter(regularColorFilter);

        this.shareButton = (ImageView) view.findViewById(R.id.standard_post_share);
        this.shareButton.setOnClickListener(this.getShareClickListener());
        // The share button gets the same tint but does not store it, since only the like button
        // changes colour later.
        this.shareButton.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.labelTint));
    }
}
