/*
 * Applies a skin color resource to a Toolbar's subtitle text. applySkin acts only on Toolbar views
 * whose attribute value type is "color", and it asks ResFetcherCall to resolve the color. The
 * result reaches the toolbar through a callback that holds it weakly.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

public class ToolbarColorBinder extends ViewAttributeHandler {
    public ToolbarColorBinder() {
        // Starts at 0. The attribute to resolve is set elsewhere before applySkin is called.
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isDefaultRes) {
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // Any other value type, or any view that is not a Toolbar, is ignored.
            if ("color".equals(attrValueTypeName)) {
                attrValue = "color";
                // isDefaultRes is forwarded to finish3, which picks the resource source. The
                // callback runs when the color is resolved.
                ResFetcherCall.create(view.getContext(), this, new ToolbarColorCallback(toolbar))
                        .finish3(isDefaultRes);

            }
        }
    }

    public static final class ToolbarColorCallback extends ResultCallback12<ViewAttributeHandler, Integer> {
        /**
         * Held weakly, so a pending fetch does not keep a destroyed toolbar in memory.
         */
        public WeakReference<Toolbar> toolbarRef;

        public ToolbarColorCallback(Toolbar toolbar) {
            this.toolbarRef = new WeakReference<Toolbar>(toolbar);
        }

        @Override
        public void onSuccess(Integer result) {
            Toolbar toolbar = toolbarRef.get();
            if (toolbar != null) {
                // The resolved integer is a color value. It is dropped if the toolbar has already
                // been collected.
                toolbar.setSubtitleTextColor(result);
            }
        }
    }
}
