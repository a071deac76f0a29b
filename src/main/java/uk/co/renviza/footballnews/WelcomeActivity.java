/*
 * Defines the onboarding flow that MainActivity forces open while the passedOnBoarding preference
 * is false. The pages run in order: a title page with the logo, then source selection,
 * notification selection and an upgrade page, each supplied as a new fragment when the library
 * asks for it. Skipping is turned off, so the user has to go through every page, and a custom done
 * button replaces the default one. All colours use the app's primary colour as the background.
 */
package uk.co.renviza.footballnews;

import android.support.v4.app.Fragment;

import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.TitlePage;
import com.stephentuso.welcome.WelcomeConfiguration;

import uk.co.renviza.footballnews.fragments.NotificationSelectionFragment;
import uk.co.renviza.footballnews.fragments.SourceSelectionFragment;
import uk.co.renviza.footballnews.fragments.UpgradeWelcomeFragment;

public class WelcomeActivity extends com.stephentuso.welcome.WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.colorPrimary)
                .canSkip(false)
                .page(new TitlePage(R.drawable.logo_trans, "Welcome to EFC News"))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new SourceSelectionFragment();
                    }
                })
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new NotificationSelectionFragment();
                    }
                })
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new UpgradeWelcomeFragment();
                    }
                })
                .useCustomDoneButton(true)
                .build();
    }
}
