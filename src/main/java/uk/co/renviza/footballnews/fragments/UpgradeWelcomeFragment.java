/*
 * Welcome-screen page that offers the premium upgrade or a choice to carry on with adverts. Either
 * button ends the welcome flow through dismiss and records passedOnBoarding as true. While the
 * view exists, a Settings listener keeps the upgrade button's text in step with the premium state,
 * and onDestroyView removes it. The button also shows the premium price when one is found, and the
 * purchased text for a user who already has premium.
 */
package uk.co.renviza.footballnews.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.anjlab.android.iab.v3.SkuDetails;
import com.stephentuso.welcome.WelcomeFinisher;
import com.stephentuso.welcome.WelcomePage;
import com.stephentuso.welcome.WelcomeUtils;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.SettingChangeListener;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.SettingsType;
import uk.co.renviza.footballnews.managers.BillingManager;

public class UpgradeWelcomeFragment extends Fragment implements WelcomePage.OnChangeListener {

    /**
     * Set in onViewCreated; parallax scrolling does nothing until then.
     */
    private ViewGroup rootLayout;
    /**
     * Kept so that onDestroyView unregisters the same listener that onViewCreated registered.
     */
    private SettingChangeListener premiumListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.upgrade_welcome, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (ViewGroup) view.findViewById(R.id.upgradeWelcome);

        view.findViewById(R.id.continueWithAdvertsWelcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                // The flag goes into the default shared preferences under the key
                // passedOnBoarding, written with apply so the click does not wait for the write to
                // disk.
                PreferenceManager.getDefaultSharedPreferences(UpgradeWelcomeFragment.this.getContext()).edit().putBoolean("passedOnBoarding", true).apply();
            }
        });

        final Button upgradeButton = (Button)view.findViewById(R.id.upgradeWelcomeButton);
        // This button starts the premium purchase, then dismisses and sets the flag like the
        // continue button.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the purchase; its outcome reaches this page, if at all, through
                // premiumListener.
                BillingManager.getInstance().purchasePremium();
                dismiss();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("passedOnBoarding", true).apply();
            }
        });

        // Ignores a change from false to false. Any other premium change shows the purchased text.
        // Unregistered with the view, as the purchase may land after the welcome screen is gone.
        premiumListener = new SettingChangeListener() {
            @Override
            public void onSettingChange(SettingsType type, Object value, Object oldValue) {
                if (type == SettingsType.PREMIUM_UPGRADE) {

                    if((value instanceof Boolean && !(Boolean)value) && (oldValue instanceof Boolean && !(Boolean)oldValue)) {

                        return;
                    }

                    upgradeButton.setText(getString(R.string.upgrade_button_text_purchased));
                }
            }
        };
        Settings.getInstance().registerChangeListener(premiumListener);

        // look up the premium price and show it on the button
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null result leaves the button text as it was.
                final SkuDetails costDetails = BillingManager.getInstance().getPremiumCost();
                if (costDetails != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The string's ${COST} placeholder is replaced by the store's price
                            // text.
                            upgradeButton.setText(getString(R.string.upgrade_button_text_with_cost_defined).replace("${COST}", costDetails.priceText));
                        }
                    });
                }
            }
        }).run();

        // A user who already has premium gets the purchased text without waiting for a setting
        // change.
        if(Settings.getInstance().isPremium()) {
            upgradeButton.setText(getString(R.string.upgrade_button_text_purchased));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Settings.getInstance().unregisterChangeListener(premiumListener);
    }

    @Override
    public void onWelcomeScreenPageScrolled(int pageIndex, float offset, int offsetPixels) {
        // Apply parallax to all objects on root layout and background
        if(rootLayout == null)
            return;
        WelcomeUtils.applyParallaxEffect(rootLayout, true, offsetPixels, 0.3f, 0.2f);
    }

    @Override
    public void onWelcomeScreenPageSelected(int pageIndex, int selectedPageIndex) { }

    @Override
    public void onWelcomeScreenPageScrollStateChanged(int pageIndex, int state) { }

    public void dismiss() {
        // Ends the welcome flow through the welcome library's finisher for this fragment; both
        // buttons call this before saving the onboarding flag.
        new WelcomeFinisher(this).finish();
    }

}
