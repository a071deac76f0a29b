/*
 * Settings screen whose premium upgrade button text follows the user's premium state. Each time
 * the view is created, it registers a listener with Settings that switches the button to the
 * purchased text when premium changes, and onDestroyView unregisters it. A user without premium
 * gets the premium price looked up on a background thread and shown on the button through the UI
 * thread. A premium user gets the purchased text at once.
 */
package uk.co.renviza.footballnews.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.anjlab.android.iab.v3.SkuDetails;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.SettingChangeListener;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.SettingsType;
import uk.co.renviza.footballnews.managers.BillingManager;

public class SettingsFragment extends Fragment {

    /**
     * Kept so that onDestroyView unregisters the same instance; each onCreateView replaces it with
     * a new one.
     */
    private SettingChangeListener premiumListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingsView = inflater.inflate(R.layout.fragment_settings, container, false);

        final Button premiumButton = (Button) settingsView.findViewById(R.id.settingsPurchasePremiumSelector);


        // A listener is registered each time the view is created, and unregistered with the view.
        premiumListener = new SettingChangeListener() {
            @Override
            public void onSettingChange(SettingsType type, Object value, Object oldValue) {
                if (type == SettingsType.PREMIUM_UPGRADE) {

                    // A change from false to false leaves the button alone; any other premium
                    // change, with true on either side, shows the purchased text.
                    if((value instanceof Boolean && !(Boolean)value) && (oldValue instanceof Boolean && !(Boolean)oldValue)) {

                        return;
                    }

                    premiumButton.setText(getString(R.string.upgrade_button_text_purchased));
                }
            }
        };
        Settings.getInstance().registerChangeListener(premiumListener);

        if(!Settings.getInstance().isPremium()) {
            final Activity activity = getActivity();
            // look up the premium price and show it on the button
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Runs off the UI thread; when no details come back, the button keeps whatever
                    // text it had.
                    final SkuDetails costDetails = BillingManager.getInstance().getPremiumCost();
                    if (costDetails != null) {

                        // The activity is the one taken while the view was created, as the
                        // fragment may be gone by the time the lookup returns.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The string's ${COST} placeholder is replaced by the store's
                                // price text.
                                premiumButton.setText(activity.getString(R.string.upgrade_button_text_with_cost_defined).replace("${COST}", costDetails.priceText));
                            }
                        });
                    }
                }
            }).start();

        }
        else {
            premiumButton.setText(getString(R.string.upgrade_button_text_purchased));
        }
        return settingsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Settings.getInstance().unregisterChangeListener(premiumListener);
    }

}
