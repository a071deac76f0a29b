/*
 * Stand-in for the welcome-screen library com.stephentuso.welcome (not served here): only the
 * members the app calls, written from those callers.
 */
package com.stephentuso.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the configured pages in order in a ViewPager over the configured background colour, and
 * hands the pager's events to page fragments that implement WelcomePage.OnChangeListener.
 */
public abstract class WelcomeActivity extends AppCompatActivity {
    /** Fixed, so that page fragments restored from saved state find their pager again. */
    private static final int PAGER_ID = 0x00ffee01;

    private WelcomeConfiguration configuration;
    private ViewPager pager;
    /** The page fragments that take the pager's events, by page index. */
    private final SparseArray<WelcomePage.OnChangeListener> pageListeners = new SparseArray<>();

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(configuration.backgroundColor);

        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return configuration.pages.get(position).createFragment();
            }

            @Override
            public int getCount() {
                return configuration.pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof WelcomePage.OnChangeListener) {
                    pageListeners.put(position, (WelcomePage.OnChangeListener) fragment);
                }
                return fragment;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (int i = 0; i < pageListeners.size(); i++) {
                    pageListeners.valueAt(i).onWelcomeScreenPageScrolled(pageListeners.keyAt(i), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pageListeners.size(); i++) {
                    pageListeners.valueAt(i).onWelcomeScreenPageSelected(pageListeners.keyAt(i), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (int i = 0; i < pageListeners.size(); i++) {
                    pageListeners.valueAt(i).onWelcomeScreenPageScrollStateChanged(pageListeners.keyAt(i), state);
                }
            }
        });
        root.addView(pager);

        LinearLayout buttons = new LinearLayout(this);
        if (configuration.canSkip) {
            buttons.addView(finishButton("Skip"));
        }
        if (!configuration.useCustomDoneButton) {
            buttons.addView(finishButton("Done"));
        }
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        setContentView(root);
    }

    private Button finishButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons only finish and set no result, unlike the library, where done sets
                // RESULT_OK and skip sets RESULT_CANCELED.
                finish();
            }
        });
        return button;
    }

    /** Back goes to the previous page; it leaves the welcome screen only where skipping is allowed. */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else if (configuration.canSkip) {
            super.onBackPressed();
        }
    }
}
