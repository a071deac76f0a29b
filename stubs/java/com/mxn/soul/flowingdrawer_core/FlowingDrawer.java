/*
 * Stand-in for flowingdrawer-core's FlowingDrawer (not served here): a drawer that hands on to the
 * support library's DrawerLayout, with only the members the app calls. The menu is the child laid
 * out with layout_gravity="start".
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class FlowingDrawer extends DrawerLayout {
    /** Touch mode in which the menu cannot be dragged open. */
    public static final int TOUCH_MODE_NONE = 0;

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchMode(int mode) {
        // Every other mode unlocks the drawer, though the library tells those modes apart.
        setDrawerLockMode(mode == TOUCH_MODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void toggleMenu() {
        if (isMenuVisible()) {
            closeMenu();
        } else {
            openDrawer(GravityCompat.START);
        }
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START);
    }

    public boolean isMenuVisible() {
        return isDrawerVisible(GravityCompat.START);
    }
}
