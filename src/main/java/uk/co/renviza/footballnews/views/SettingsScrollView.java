/*
 * Scroll view holding the settings screen. Once its children are inflated, it passes each settings
 * switch to the Settings singleton for setup and makes the premium button start a purchase through
 * BillingManager. The four constructors only forward to ScrollView, so the setup is the same
 * whichever inflation path creates the view.
 */
package uk.co.renviza.footballnews.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.managers.BillingManager;

public class SettingsScrollView extends ScrollView {
    public SettingsScrollView(Context context) {
        super(context);
    }

    public SettingsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SettingsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor overload exists on ScrollView only from API 21, which is why it carries the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SettingsScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only after inflation finishes, so the findViewById calls in the
        // setup have to run here rather than in a constructor.
        super.onFinishInflate();

        this.setupSettingsHandlers();
    }

    private void setupSettingsHandlers() {
        // Each listed view is passed to Settings.setSwitchUp; a switch left out of this list gets
        // no setup from this view.
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsFanBlogSourceSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsLocalPressSourceSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsNationalPressSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsVideosSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsLatestNewsNotificationSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsConfirmedLineupsNotificationSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsScoresNotificationSelector));
        Settings.getInstance().setSwitchUp(findViewById(R.id.settingsAutoUpdateFeedsSelector));

        // The layout must contain this id as a Button, because the cast and the listener call
        // below depend on it.
        Button button = (Button) findViewById(R.id.settingsPurchasePremiumSelector);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole purchase flow is delegated to BillingManager, and no result is handled
                // here.
                BillingManager.getInstance().purchasePremium();
            }
        });


    }
}
