/*
 * Shows a MenuBuilder as a popup list anchored to one view, with MenuPopupHelper doing the
 * positioning, styling and showing. An item selection goes from the menu's callback to the item
 * click listener. Closing the popup goes from the helper's dismiss listener to the dismiss
 * listener. Both listeners are read only when the event happens, so they can be set or replaced at
 * any time after construction. A drag-to-open touch listener can be attached to the anchor, so
 * that pressing and dragging opens the popup and lets the same drag pick an item.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.AttrRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

public class AnchorPopupMenu {
    public final Context context;
    public final MenuBuilder menu;
    public final MenuPopupHelper popup;
    public final View anchorView;
    /**
     * When this is null, selections are reported back to the menu as not handled.
     */
    public MenuItemClickListener onMenuItemClickListener;
    public DismissListener onDismissListener;
    /**
     * Built on the first call to getDragToOpenListener and kept after that.
     */
    public View.OnTouchListener touchListener;

    public AnchorPopupMenu(@NonNull Context context, @NonNull View anchor) {
        this(context, anchor, 0);
    }

    public AnchorPopupMenu(@NonNull Context context, @NonNull View anchor, int gravity) {
        // Uses the theme's popupMenuStyle attribute and no explicit style resource.
        this(context, anchor, gravity, androidx.appcompat.R.attr.popupMenuStyle, 0);
    }

    public AnchorPopupMenu(@NonNull Context context, @NonNull View anchor, int gravity, @AttrRes int popupStyleAttr, @StyleRes int popupStyleRes) {
        this.context = context;
        this.anchorView = anchor;
        this.menu = new MenuBuilder(context);
        // The callback returns the listener's result, so true marks the item as handled. With no
        // listener it returns false.
        this.menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
                if (AnchorPopupMenu.this.onMenuItemClickListener != null) {
                    return AnchorPopupMenu.this.onMenuItemClickListener.onMenuItemClick(item);
                }
                return false;
            }

            @Override
            public void onMenuModeChange(@NonNull MenuBuilder menu) {
            }
        });
        // The false argument makes a normal menu rather than an overflow-only one. The styles are
        // fixed into the helper here, while gravity can still be changed later through setGravity.
        this.popup = new MenuPopupHelper(context, this.menu, anchor, false, popupStyleAttr, popupStyleRes);
        this.popup.setGravity(gravity);
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (AnchorPopupMenu.this.onDismissListener != null) {
                    // The listener receives this wrapper, not the underlying PopupWindow.
                    AnchorPopupMenu.this.onDismissListener.onDismiss(AnchorPopupMenu.this);
                }
            }
        });
    }

    public void dismiss() {
        this.popup.dismiss();
    }

    @NonNull
    public View.OnTouchListener getDragToOpenListener() {
        // Created lazily, so repeated calls return the same instance.
        if (this.touchListener == null) {
            this.touchListener = new ForwardingListener(this.anchorView) {
                @Override
                public ShowableListMenu getPopup() {
                    // Asks the helper for its current popup on every call instead of keeping a
                    // reference.
                    return AnchorPopupMenu.this.popup.getPopup();
                }

                @Override
                public boolean onForwardingStarted() {
                    AnchorPopupMenu.this.show();
                    // Returning true tells the forwarding listener that the popup opened and that
                    // touch events should now go to its list.
                    return true;
                }

                @Override
                public boolean onForwardingStopped() {
                    AnchorPopupMenu.this.dismiss();
                    // Closes the popup when forwarding stops and reports that this was handled.
                    return true;
                }
            };
        }
        return this.touchListener;
    }

    public int getGravity() {
        return this.popup.getGravity();
    }

    @NonNull
    public Menu getMenu() {
        return this.menu;
    }

    @NonNull
    public MenuInflater getMenuInflater() {
        // Returns a new inflater on each call. inflate uses it to add items from a menu resource
        // to this menu.
        return new SupportMenuInflater(this.context);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public ListView getListView() {
        if (!this.popup.isShowing()) {
            // The list only exists while the popup is showing, so this returns null at any other
            // time.
            return null;
        }
        return this.popup.getListView();
    }

    public void inflate(@MenuRes int menuRes) {
        // Items are appended to whatever the menu already holds, so inflating the same resource
        // twice duplicates its entries.
        getMenuInflater().inflate(menuRes, this.menu);
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.popup.setForceShowIcon(forceShowIcon);
    }

    public void setGravity(int gravity) {
        this.popup.setGravity(gravity);
    }

    public void setOnDismissListener(@Nullable DismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnMenuItemClickListener(@Nullable MenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void show() {
        this.popup.show();
    }

    public interface DismissListener {
        void onDismiss(AnchorPopupMenu popupMenu);
    }

    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }
}
