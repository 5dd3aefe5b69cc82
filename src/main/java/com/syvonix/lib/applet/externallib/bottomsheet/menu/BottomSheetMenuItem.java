/*
 * Holds the state of one bottom-sheet row as a MenuItem with no menu behind it. BottomSheet reads
 * the title, visibility and enabled flag; the other setters just store a value that the matching
 * getter returns. Group and order are always 0, there is never a submenu, and action-view,
 * action-provider and show-as-action calls change nothing and report null, false or the item
 * itself.
 */
package com.syvonix.lib.applet.externallib.bottomsheet.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/** One row of a BottomSheet: an id, a title and an optional icon. */
public class BottomSheetMenuItem implements MenuItem {

    /**
     * Used only to turn string and drawable resource ids into values in the int overloads of
     * setTitle and setIcon.
     */
    private final Context context;
    private final int id;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    /**
     * Both flags start true, so a new item gets a row in the sheet and responds to clicks.
     */
    private boolean visible = true;
    private boolean enabled = true;
    private OnMenuItemClickListener clickListener;

    public BottomSheetMenuItem(Context context, int id, CharSequence title, Drawable icon) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Items made without an id report View.NO_ID (-1), so several of them can't be told apart by
     * getItemId.
     */
    public BottomSheetMenuItem(Context context, CharSequence title, Drawable icon) {
        this(context, View.NO_ID, title, icon);
    }

    @Override public int getItemId() { return id; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence title) { this.title = title; return this; }
    /**
     * The resource is read right away and the text is stored, not the id.
     */
    @Override public MenuItem setTitle(int title) { this.title = context.getString(title); return this; }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence title) { this.titleCondensed = title; return this; }
    /**
     * Falls back to the full title, so the result is null only when no title is set either.
     */
    @Override public CharSequence getTitleCondensed() { return titleCondensed != null ? titleCondensed : title; }
    @Override public MenuItem setIcon(Drawable icon) { this.icon = icon; return this; }
    /**
     * The drawable is loaded from the resource id right away, using the item's own context.
     */
    @Override public MenuItem setIcon(int iconRes) { this.icon = context.getDrawable(iconRes); return this; }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent intent) { this.intent = intent; return this; }
    @Override public Intent getIntent() { return intent; }
    /**
     * Sets both shortcuts in one call; the two single setters below each change just one of them.
     */
    @Override public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphabeticShortcut = alphaChar;
        return this;
    }
    @Override public MenuItem setNumericShortcut(char numericChar) { numericShortcut = numericChar; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char alphaChar) { alphabeticShortcut = alphaChar; return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean checkable) { this.checkable = checkable; return this; }
    @Override public boolean isCheckable() { return checkable; }
    @Override public MenuItem setChecked(boolean checked) { this.checked = checked; return this; }
    @Override public boolean isChecked() { return checked; }
    @Override public MenuItem setVisible(boolean visible) { this.visible = visible; return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean enabled) { this.enabled = enabled; return this; }
    @Override public boolean isEnabled() { return enabled; }
    /**
     * The item never has a submenu, so getSubMenu returns null to match.
     */
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { clickListener = listener; return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    /**
     * Show-as-action and action-view settings are accepted and dropped, so getActionView always
     * returns null.
     */
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { return this; }
    @Override public MenuItem setActionView(int resId) { return this; }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider actionProvider) { return this; }
    @Override public ActionProvider getActionProvider() { return null; }
    /**
     * Without an action view, expanding and collapsing do nothing and return false.
     */
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return this; }
}
