/*
 * Story list row that shows a native express ad instead of a story. The constructor marks the
 * holder as an advert, finds the ad view, makes its video start muted, attaches video lifecycle
 * callbacks and requests an ad at once.
 */
package uk.co.renviza.footballnews.views;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import uk.co.renviza.footballnews.R;

public class AdStoryItemViewHolder  extends StoryViewHolder {

    private NativeExpressAdView adView;
    private VideoController adViewController;

    public AdStoryItemViewHolder(View view) {
        super(view);

        this.view = view;

        // This holder sets none of the story views, so postTitle, likes and both buttons stay null
        // for ad rows.
        isAdvert = true;

        adView = (NativeExpressAdView) this.view.findViewById(R.id.adView);

        // Set its video options.
        adView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());

        // The VideoController can be used to get lifecycle events and info about an ad's video
        // asset.
        adViewController = this.adView.getVideoController();
        adViewController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // The ad is requested as soon as the holder is created, and the two listed devices are
        // registered as test devices.
        adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("BB1A313D6FE972152FC8A630B17D8E14").build());
    }
}
