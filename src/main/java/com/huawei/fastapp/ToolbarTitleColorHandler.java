/*
 * Applies a color attribute to a Toolbar's title. applySkin starts a resource fetch through
 * ResFetcherCall, and the callback sets the title color once the value arrives. The callback holds
 * the toolbar weakly, so a toolbar that is released before the fetch ends is skipped.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

public class ToolbarTitleColorHandler extends ViewAttributeHandler {

    public ToolbarTitleColorHandler() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean onLine) {
        // Only Toolbar views whose attribute type is color are handled; other views are left
        // untouched.
        if (view instanceof Toolbar && "color".equals(this.attrValueTypeName)) {
            this.attrValue = "color";
            Context context = view.getContext();
            Toolbar toolbar = (Toolbar) view;
            ToolbarTitleCallback callback = new ToolbarTitleCallback(toolbar);
            ResFetcherCall.create(context, this, callback).finish3(onLine);
        }
    }

    public static final class ToolbarTitleCallback extends ResultCallback12<ViewAttributeHandler, Integer> {

        public WeakReference<Toolbar> toolbarRef;

        public ToolbarTitleCallback(Toolbar toolbar) {
            toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void onSuccess(Integer titleColor) {
            Toolbar toolbar = toolbarRef.get();
            if (null != toolbar) {
                toolbar.setTitleTextColor(titleColor);
            }
        }
    }
}
