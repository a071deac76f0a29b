/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A page that shows an image above a title. */
public class TitlePage extends WelcomePage {
    private final int drawableResId;
    private final String title;

    public TitlePage(int drawableResId, String title) {
        this.drawableResId = drawableResId;
        this.title = title;
    }

    @Override
    Fragment createFragment() {
        Bundle args = new Bundle();
        args.putInt("drawable", drawableResId);
        args.putString("title", title);
        Fragment fragment = new TitleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class TitleFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);

            ImageView image = new ImageView(getContext());
            image.setImageResource(getArguments().getInt("drawable"));
            layout.addView(image);

            TextView title = new TextView(getContext());
            title.setText(getArguments().getString("title"));
            title.setTextColor(Color.WHITE);
            title.setTextSize(28);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);
            return layout;
        }
    }
}
