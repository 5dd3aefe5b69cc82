/*
 * Defines an abstract action-mode contract in which subclasses supply the title, subtitle, custom
 * view, menu and menu inflater, and carry out finish and invalidate. A callback interface receives
 * the create, prepare, item-click and destroy events for a mode. The base class itself holds only
 * a caller-supplied tag object and a title-optional flag. By default it reports that the mode is
 * not floating and is visible in layout.
 */
package com.huawei.fastapp;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;

public abstract class ActionModeBase {
    /**
     * An opaque object attached by callers; the base only stores it and hands it back through
     * getTag.
     */
    public Object tag;
    public boolean titleOptional;

    public interface ActionModeCallback {
        boolean onActionItemClicked(ActionModeBase actionModeBase, MenuItem menuItem);

        boolean onCreateActionMode(ActionModeBase actionModeBase, Menu menu);

        void onDestroyActionMode(ActionModeBase actionModeBase);

        boolean onPrepareActionMode(ActionModeBase actionModeBase, Menu menu);
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setSubtitleRes(int resId);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitleRes(int resId);

    public boolean isTitleOptional() {
        return this.titleOptional;
    }

    public boolean isFloating() {
        return false;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public boolean isVisibleInLayout() {
        return true;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }
}
