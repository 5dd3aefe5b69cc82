package com.syvonix.lib.applet.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.page.view.moremenu.BaseMoreMenuPage;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuItem;

import java.util.List;

/**
 * Lets the host take over the capsule's buttons and add its own more-menu items. A method that is
 * not overridden is never called (MethodDelegateChecker tells), and the capsule does its default.
 */
public interface CapsuleHandler {

    /** Called instead of closing the applet; handler closes it the default way. */
    default void onCloseButtonClick(Context context, String appId, CloseButtonClickHandler handler) {
    }

    /** Called instead of showing the default more menu; handler shows or hides it. */
    default void onMoreButtonClick(Context context, String appId, MoreButtonClickHandler handler) {
    }

    /** The host's own items for the more menu of this applet. */
    default List<MoreMenuItem> getRegisteredMoreMenuItems(Context context, String appId) {
        return null;
    }

    /** One of the host's own more-menu items was tapped on the page at path. */
    default void onRegisteredMoreMenuItemClicked(Context context, String appId, String menuItemId, String path,
            String title, Bitmap appletPicture, IAppletHandler.IAppletCallback callback) {
    }

    /** Closes the applet the default way, for a host that took over the close button. */
    class CloseButtonClickHandler {
    }

    /** Shows or hides the default more menu, for a host that took over the more button. */
    class MoreButtonClickHandler {

        private final AppHost appHost;

        public MoreButtonClickHandler(AppHost appHost) {
            this.appHost = appHost;
        }

        public AppHost getAppHost() {
            return appHost;
        }

        /** Opens the applet's default more menu when it is closed, closes it when it is open. */
        public void changeDefaultMoreMenuVisibility() {
            BaseMoreMenuPage menu = BaseMoreMenuPage.of(appHost);
            if (menu != null) {
                menu.toggle();
            }
        }
    }
}
