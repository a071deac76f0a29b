/*
 * Welcome-screen page for choosing which news sources to follow: fan blogs, local press, national
 * press and videos. Each of the four switches in the inflated layout is handed to the shared
 * Settings instance to be set up. As the welcome pager scrolls, the page applies a parallax offset
 * to its root layout, which is found in onViewCreated.
 */
package uk.co.renviza.footballnews.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stephentuso.welcome.WelcomePage;
import com.stephentuso.welcome.WelcomeUtils;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.Settings;

public class SourceSelectionFragment extends Fragment implements WelcomePage.OnChangeListener {

    /**
     * Null until onViewCreated sets it; scroll events are ignored until then.
     */
    private ViewGroup rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.source_selection, container, false);

        setupSourceSettingsHandlers(view);

        return view;

    }

    private void setupSourceSettingsHandlers(View view) {

        // The switch IDs must match views in source_selection, since each lookup result goes
        // straight to Settings.
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.fanBlogsSourceSelector));
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.localPressSourceSelector));
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.nationalPressSourceSelector));
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.videosSourceSelector));


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (ViewGroup) view.findViewById(R.id.sourceSelection);
    }

    @Override
    public void onWelcomeScreenPageScrolled(int pageIndex, float offset, int offsetPixels) {

        if(rootLayout == null)
            return;
        WelcomeUtils.applyParallaxEffect(rootLayout, true, offsetPixels, 0.3f, 0.2f);
    }

    /**
     * Page selection and scroll state changes need no handling on this page.
     */
    @Override
    public void onWelcomeScreenPageSelected(int pageIndex, int selectedPageIndex) { }

    @Override
    public void onWelcomeScreenPageScrollStateChanged(int pageIndex, int state) { }



}
