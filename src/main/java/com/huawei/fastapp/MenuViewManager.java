/*
 * Decides whether a quick app's menu starts hidden, then builds one MenuView to match. A primary
 * view is built when the menu is hidden and a secondary one otherwise. updateMenuState must run
 * before createMenuView, because the hidden flag picks which view is built and which field holds
 * it. destroyMenuViews releases both views and clears both fields.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.util.Set;

public class MenuViewManager {
    public MenuView primaryMenuView = null;
    public MenuView secondaryMenuView = null;

    public boolean menuHidden = false;

    /**
     * updateMenuState
     *
     * @param isViewAllowHideMenuView whether the view allows hiding the menu view
     */
    public void updateMenuState(boolean isViewAllowHideMenuView) {
        // On system-type hosts the flag is left as it was.
        if (!HostUtil.isSystemType()) {
            if (isViewAllowHideMenuView) {
                // When the view allows hiding, the menu is hidden unless the current package is on
                // the union-menu whitelist, and shown if it is.
                menuHidden = (!UnionMenuShowOrHideWhiteListUtils.isInWhiteList(QuickAppInfo2.getInstance().getPackageName()));
            } else {
                Set<String> showUnionMenuSet = WhitelistUtils.getShowUnionMenuSet();
                // Otherwise the menu is hidden only when neither the package nor "all" is in the
                // show set; this branch never clears the flag, which only showMenu does.
                if (!showUnionMenuSet.contains(QuickAppInfo2.getInstance().getPackageName())
                        && !showUnionMenuSet.contains("all")) {
                    menuHidden = true;
                }
            }
        }
    }

    public void showMenu() {
        menuHidden = false;
    }

    /**
     * createMenuView
     *
     * @param activity activity
     * @param displayInfo display info
     * @param info page info
     * @param options menu options
     * @param appInfo app info
     * @return the created menu view
     */
    public MenuView createMenuView(Activity activity, PageConfig displayInfo, FastAppInfo3 info,
            ActionBarSettings options, final AppInfo2 appInfo) {
        // The hidden flag picks the constructor flag and the field, so only one of the two fields
        // is replaced per call.
        if (menuHidden) {
            primaryMenuView = new MenuView(activity, displayInfo, info, options, appInfo, true);
            return primaryMenuView;
        }
        secondaryMenuView = new MenuView(activity, displayInfo, info, options, appInfo, false);
        return secondaryMenuView;
    }

    /**
     * removeMenuView
     *
     * @param activity activity
     */
    public void removeMenuView(Activity activity) {
        // Needs both the primary view and an activity; otherwise nothing happens.
        if (primaryMenuView != null && activity != null) {
            primaryMenuView.setMenuVisibility(8);
            SystemUtils3.castTo(activity.getWindow().getDecorView(), ViewGroup.class, false).removeView(
                    primaryMenuView.getMenuLayoutView());
        }
    }

    /**
     * dismissPrimaryMenuView
     *
     * @param activity activity
     */
    public void dismissPrimaryMenuView(Activity activity) {
        if (primaryMenuView != null && activity != null) {
            primaryMenuView.setMenuVisibility(0);
            primaryMenuView.attachToWindow();
        }
    }

    public void destroyMenuViews(Activity activity) {
        if (primaryMenuView != null) {
            (primaryMenuView).releaseResources(activity);
            // The fields are cleared, so the getters and obtainSecondaryMenuView return null until
            // createMenuView runs again.
            primaryMenuView = null;
        }
        if (secondaryMenuView != null) {
            secondaryMenuView.releaseResources(activity);
            secondaryMenuView = null;
        }
    }

    public MenuView getPrimaryMenuView() {
        return primaryMenuView;
    }

    public MenuView getSecondaryMenuView() {
        return secondaryMenuView;
    }

    /**
     * obtainSecondaryMenuView
     *
     * @return the secondary menu view
     */
    public MenuView obtainSecondaryMenuView() {
        if (secondaryMenuView != null) {
            // The float menu is rebuilt before the view is returned; with no secondary view this
            // returns null.
            secondaryMenuView.recreateFloatMenu();
        }
        return secondaryMenuView;
    }

    public boolean isMenuHidden() {
        return menuHidden;
    }
}
