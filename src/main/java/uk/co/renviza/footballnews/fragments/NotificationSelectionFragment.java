/*
 * Welcome-screen page that lets the user pick which notifications to get. Each of the three
 * switches in the inflated layout is passed to the shared Settings instance, which sets it up. The
 * page also follows welcome-pager scrolling by applying a parallax offset to its root layout once
 * onViewCreated has found that layout.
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

public class NotificationSelectionFragment extends Fragment implements WelcomePage.OnChangeListener {

    /**
     * Null until onViewCreated runs, and the scroll handler returns early while it is null.
     */
    private ViewGroup rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notification_selection, container, false);

        setupNotificationSettingsHandlers(view);

        return view;

    }

    private void setupNotificationSettingsHandlers(View view) {

        // Each switch is looked up in the newly inflated view and handed straight to Settings, so
        // the IDs must match views in notification_selection.
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.latestNewsNotificationSelector));
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.confirmedLineupsNotificationSelector));
        Settings.getInstance().setSwitchUp(view.findViewById(R.id.scoresNotificationSelector));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (ViewGroup) view.findViewById(R.id.notificationSelection);
    }

    @Override
    public void onWelcomeScreenPageScrolled(int pageIndex, float offset, int offsetPixels) {
        // Apply parallax to all objects on root layout and background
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
