/*
 * Drives the navigation drawer menu: choosing an item puts the news feed, settings or about screen
 * in the main fragment container and updates the page title. A news feed is built fresh on every
 * selection, after the previous one has had its network calls cancelled and been removed, while
 * the settings and about fragments are created once per instance of this class and reused. Before
 * the swap the back stack is emptied, and the replacement is committed immediately so the drawer
 * closes over the new content.
 */
package uk.co.renviza.footballnews.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import uk.co.renviza.footballnews.MainActivity;
import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.managers.AnalyticManager;

public class MenuListFragment extends Fragment {

    private Fragment currentFragment;
    private Fragment _newsFeedFragment;
    private Fragment _settingsFragment;
    private Fragment _aboutFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        NavigationView nav = (NavigationView) view.findViewById(R.id.vNavigation);
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // The page title is looked up by the menu item's title and compared
                // case-insensitively with the activity title, so picking the page already shown
                // only closes the drawer.
                FlowingDrawer drawer = (FlowingDrawer) getActivity().findViewById(R.id.activity_main);

                // Same page, don't reload
                if (getActivity().getTitle().toString().equalsIgnoreCase(MainActivity.getPageTitles().get(menuItem.getTitle()))) {
                    drawer.closeMenu();
                    return false;
                }

                // Remove existing news feed fragment, currently running calls and clear any animations
                if (currentFragment instanceof NewsFeedFragment) {
                    ((NewsFeedFragment) currentFragment).cancelCurrentCalls(true);
                    // The true passed above marks the feed to be destroyed, so its onPause also
                    // stops the refresh spinner and clears drawing caches and animations.
                    getFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                }

                switch(menuItem.getItemId()) {
                    case R.id.menu_feed:
                        _newsFeedFragment = new NewsFeedFragment();
                        currentFragment = _newsFeedFragment;
                        AnalyticManager.getInstance().recordScreenChange("All News");
                        break;
                    case R.id.menu_settings:
                        if (_settingsFragment == null) {
                            _settingsFragment = new SettingsFragment();
                        }

                        currentFragment = _settingsFragment;
                        AnalyticManager.getInstance().recordScreenChange("Settings");
                        break;
                    case R.id.menu_about:
                        if (_aboutFragment == null) {
                            _aboutFragment = new AboutFragment();
                        }

                        currentFragment = _aboutFragment;
                        AnalyticManager.getInstance().recordScreenChange("About");
                        break;
                    default:
                        // An unknown item returns before any swap, title change or drawer close,
                        // though a feed removed above stays removed.
                        return false;
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();

                // popBackStack is asynchronous, so the count does not change during the loop and
                // one pop is queued per entry; the inclusive pop with a null name then queues
                // popping everything.
                for(int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }

                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, currentFragment);
                // Committed now, so the new fragment is in place before the drawer closes and the
                // title changes; state loss is allowed so a selection still works after the
                // activity has saved its state.
                transaction.commitNowAllowingStateLoss();

                drawer.closeMenu();

                MainActivity.getMainActivity().setPageTitle(MainActivity.getPageTitles().get(menuItem.getTitle()));
                // Returning false tells NavigationView not to show the item as selected.
                return false;
            }
        });

        return view;
    }
}
