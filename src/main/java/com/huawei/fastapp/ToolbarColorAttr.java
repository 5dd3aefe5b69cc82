/*
 * Applies a skin color to a Toolbar's subtitle text. applySkin acts only on Toolbar views whose
 * attribute value type is "color". It passes this handler and a SubtitleColorCallback to
 * ResFetcherCall, and the callback sets the returned integer as the subtitle text color.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.Toolbar;

import java.lang.ref.WeakReference;

public class ToolbarColorAttr extends ViewAttributeHandler {
    public ToolbarColorAttr() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isRestore) {
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // Views that are not Toolbars, and attributes of any other value type, are left
            // untouched.
            if ("color".equals(this.attrValueTypeName)) {
                this.attrValue = "color";
                ResFetcherCall.create(view.getContext(), this, new SubtitleColorCallback(toolbar))
                        .finish3(isRestore);
            }
        }
    }

    public static final class SubtitleColorCallback extends ResultCallback12<ViewAttributeHandler, Integer> {
        /**
         * The weak reference keeps the callback from holding the Toolbar alive. If it has been
         * collected before onSuccess, the update is skipped.
         */
        public WeakReference<Toolbar> toolbarRef;

        public SubtitleColorCallback(Toolbar toolbar) {
            this.toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void onSuccess(Integer integer) {
            Toolbar toolbar = this.toolbarRef.get();
            if (toolbar != null) {
                toolbar.setSubtitleTextColor(integer.intValue());
            }
        }
    }
}
