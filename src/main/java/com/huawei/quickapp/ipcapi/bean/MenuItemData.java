/*
 * Holds the data for one menu entry: its icons, text, name, grid slot, red-dot state, clickable
 * flag, and click and change listeners. An item is filled in either through its own setters or
 * through the nested Builder, which changes a single instance in place. equals and hashCode
 * compare the same eight fields, and one of them is the click listener, so two items that look the
 * same but have different listener objects are not equal. The name, redDotVersion and change
 * listener are left out of equality, hashing and toString.
 */
package com.huawei.quickapp.ipcapi.bean;

import android.view.View;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 菜单item数据
 *
 * 注意：equals 涉及点击监听
 */
public class MenuItemData {

    /**
     * These are zero-based slot indices: FIRST_POSITION_TAG is 0 and SEVENTH_POSITION_TAG is 6, so
     * seven slots give the range 0 to 6; FIRST_LINE_LOCATION_TAG is also 0.
     */
    public static final int FIFTH_POSITION_TAG = 4;
    public static final int FIRST_LINE_LOCATION_TAG = 0;
    public static final int FIRST_POSITION_TAG = 0;
    public static final int FOURTH_POSITION_TAG = 3;
    public static final int SECOND_POSITION_TAG = 1;
    public static final int SEVENTH_POSITION_TAG = 6;
    public static final int SIXTH_POSITION_TAG = 5;
    public static final int THIRD_POSITION_TAG = 2;

    /**
     * This is compared in equals and hashed alongside iconId, but toString does not show it.
     */
    private int darkIconId;

    private int iconId;

    /**
     * This takes no part in equals, hashCode or toString, so replacing it never changes an item's
     * identity.
     */
    private OnChangeListener itemChangeListener;

    /**
     * This is compared with Objects.equals, so two null listeners count as equal, and a lambda
     * made anew for each item makes otherwise equal items unequal.
     */
    private View.OnClickListener itemClickListener;

    private int line;

    /**
     * This is excluded from equals, hashCode and toString, so items that differ only by name are
     * equal.
     */
    private String name;

    private int position;

    /**
     * 红点标签版本号
     */
    private int redDotVersion;

    /**
     * This defaults to false, so an item built without setting it shows no red dot.
     */
    private boolean shouldShowRedDot = false;

    private int textId;

    /**
     * 是否允许点击
     */
    private boolean clickable = true;

    /**
     * The comparison of all fields is split across three helpers; equals evaluates them with && in
     * order and stops at the first mismatch.
     */
    private boolean equalsValueFrist(MenuItemData other) {
        return iconId == other.iconId && darkIconId == other.darkIconId && textId == other.textId && clickable == other.clickable;
    }

    private boolean equalsValueSecond(MenuItemData other) {
        return shouldShowRedDot == other.shouldShowRedDot && line == other.line;
    }

    private boolean equalsValueThrid(MenuItemData other) {
        return position == other.position && Objects.equals(itemClickListener, other.itemClickListener);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain MenuItemData.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MenuItemData other = (MenuItemData) obj;
        // Together the three helpers cover exactly the fields hashed in hashCode, so equal items
        // always produce equal hashes; if you add a field to one, add it to the other.
        return equalsValueFrist(other) && equalsValueSecond(other) && equalsValueThrid(other);
    }

    public int getDarkIconId() {
        return darkIconId;
    }

    public int getIconId() {
        return iconId;
    }

    public OnChangeListener getItemChangeListener() {
        return itemChangeListener;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public int getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getRedDotVersion() {
        return redDotVersion;
    }

    public int getTextId() {
        return textId;
    }

    @Override
    public int hashCode() {
        // Because these fields are mutable, changing one after the item is placed in a HashSet or
        // used as a HashMap key changes its hash, and the item can then no longer be found.
        return Objects.hash(iconId, darkIconId, textId, clickable, shouldShowRedDot, line, position, itemClickListener);
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isShouldShowRedDot() {
        return shouldShowRedDot;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDarkIconId(int darkIconId) {
        this.darkIconId = darkIconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setItemChangeListener(OnChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRedDotVersion(int redDotVersion) {
        this.redDotVersion = redDotVersion;
    }

    public void setShouldShowRedDot(boolean shouldShowRedDot) {
        this.shouldShowRedDot = shouldShowRedDot;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    /**
     * This returns the same field as isShouldShowRedDot.
     */
    public boolean shouldShowRedDot() {
        return shouldShowRedDot;
    }

    @NotNull
    @Override
    public String toString() {
        // This omits name, darkIconId, redDotVersion and both listeners.
        return "MenuItemData{" + "iconId=" + iconId + ", textId=" + textId + ", clickable=" + clickable + ", shouldShowRedDot="
            + shouldShowRedDot + ", line=" + line + ", position=" + position + '}';
    }

    /**
     * This is a callback that receives the menu view together with this item's data, so the item
     * can be changed for that view.
     */
    public interface OnChangeListener {
        /**
         * 修改菜单 item
         *
         * @param menuView 当前的菜单 view
         * @param data menu数据
         */
        void onChange(View menuView, MenuItemData data);
    }

    /**
     * A single MenuItemData is created when the Builder is constructed, and every setter writes
     * into it directly. build() therefore returns the same object each time it is called, and any
     * setter called after build still changes that returned item.
     */
    public static class Builder {
        MenuItemData item = new MenuItemData();

        public MenuItemData build() {
            return item;
        }

        public Builder setClickable(boolean clickable) {
            item.clickable = clickable;
            return this;
        }

        public Builder setDarkIconId(int darkIconId) {
            item.darkIconId = darkIconId;
            return this;
        }

        public Builder setIconId(int iconId) {
            item.iconId = iconId;
            return this;
        }

        public Builder setItemChangeListener(OnChangeListener itemChangeListener) {
            item.itemChangeListener = itemChangeListener;
            return this;
        }

        public Builder setLine(int line) {
            item.line = line;
            return this;
        }

        public Builder setName(String name) {
            item.name = name;
            return this;
        }

        /**
         * Despite the different name, this sets the same itemClickListener field that equals
         * compares.
         */
        public Builder setOnItemClickListener(View.OnClickListener listener) {
            item.itemClickListener = listener;
            return this;
        }

        public Builder setPosition(int position) {
            item.position = position;
            return this;
        }

        public Builder setRedDotVersion(int redDotVersion) {
            item.redDotVersion = redDotVersion;
            return this;
        }

        public Builder setTextId(int textId) {
            item.textId = textId;
            return this;
        }

        /**
         * This sets the flag that the outer class exposes through both isShouldShowRedDot and
         * shouldShowRedDot.
         */
        public Builder shouldShowRedDot(boolean shouldShowRedDot) {
            item.shouldShowRedDot = shouldShowRedDot;
            return this;
        }
    }

}
