package com.huawei.fastapp;

import android.view.View;

/**
 * One item of a quick app's menu: its id, icon and title (resource ids; no caller sets a text or an icon URL, so
 * those stay null and the adapters fall back to them only without a resource), its red dot, and what a click does.
 *
 * <p>The union menu builds its items with {@link MenuItemBuilder} from a {@link CardLayouts.CardLayout}: the
 * layout's id is the item's id and its place in that enum is the item's slot. It hands the layout's title (a string)
 * to setIconRes and the day or night skin's icon (a drawable) to setTitleRes, as it does to the item's own
 * setTitleRes: those keep the title and the icon. The older menu dialog makes its items with the three-number
 * constructor; its action number stands as the id.
 */
public class MenuItem2 {
    public String id;
    public int type;
    public String name;
    public int iconResId;
    public int titleResId;
    public int contentDescriptionRes;
    public String title;
    public String iconUrl;
    public boolean enabled = true;
    public boolean switchOn = true;
    public boolean showRedDot;
    public int order;
    public View.OnClickListener clickListener;

    /**
     * Whether a click on this item closes the union menu under shortcut button style 1: 0 keeps it
     * open (UniMenuDialogView reads it as the flag, UniMenuDialog as the permission). No builder
     * sets it, so every item keeps the default 0.
     */
    public int flag;

    public MenuItem2() {
    }

    public MenuItem2(int actionId, int iconResId, int titleResId) {
        this.id = String.valueOf(actionId);
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public String getId() {
        return id;
    }

    public String getMenuId() {
        return id;
    }

    /**
     * The item's place in the union menu: that of its layout; an item of no layout goes by its order.
     */
    public int getSlot() {
        CardLayouts.CardLayout layout = CardLayouts.CardLayout.fromId(id);
        return layout != null ? layout.ordinal() : order;
    }

    public int getPosition() {
        return order;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleRes(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getFlag() {
        return flag;
    }

    public int getPermission() {
        return flag;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public static class MenuItemBuilder {
        private final MenuItem2 item = new MenuItem2();

        public MenuItemBuilder setType(int type) {
            item.type = type;
            return this;
        }

        public MenuItemBuilder setItemId(String itemId) {
            item.id = itemId;
            return this;
        }

        public MenuItemBuilder setCardId(String cardId) {
            item.id = cardId;
            return this;
        }

        public MenuItemBuilder setItemName(String itemName) {
            item.name = itemName;
            return this;
        }

        public MenuItemBuilder setIcon(int iconResId) {
            item.iconResId = iconResId;
            return this;
        }

        public MenuItemBuilder setIconRes(int titleResId) {
            item.titleResId = titleResId;
            return this;
        }

        public MenuItemBuilder setTitle(int titleResId) {
            item.titleResId = titleResId;
            return this;
        }

        public MenuItemBuilder setTitleRes(int iconResId) {
            item.iconResId = iconResId;
            return this;
        }

        public MenuItemBuilder setContentDescriptionRes(int contentDescriptionRes) {
            item.contentDescriptionRes = contentDescriptionRes;
            return this;
        }

        public MenuItemBuilder setShowRedDot(boolean showRedDot) {
            item.showRedDot = showRedDot;
            return this;
        }

        public MenuItemBuilder setRedDotVisible(boolean showRedDot) {
            item.showRedDot = showRedDot;
            return this;
        }

        public MenuItemBuilder setEnabled(boolean enabled) {
            item.enabled = enabled;
            return this;
        }

        public MenuItemBuilder setOrder(int order) {
            item.order = order;
            return this;
        }

        public MenuItemBuilder setClickListener(View.OnClickListener clickListener) {
            item.clickListener = clickListener;
            return this;
        }

        public MenuItem2 build() {
            return item;
        }
    }
}
