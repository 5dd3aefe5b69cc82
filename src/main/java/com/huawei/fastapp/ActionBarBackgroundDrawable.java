/*
 * Paints an action bar container's background by drawing the container's own drawables, and takes
 * its outline from them. It keeps no state of its own: each call reads the container's split and
 * stacked flags and its background fields at that moment.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer ctn) {
        container = ctn;
    }

    @Override
    public void draw(Canvas canvas) {
        // In split mode only the split background is drawn. Otherwise the main background is drawn
        // first and the stacked background second, so the stacked layer ends up on top.
        if (container.mIsSplit) {
            Drawable drawable = container.mSplitBackground;
            if (drawable != null) {
                drawable.draw(canvas);
            }
        } else {
            Drawable drawable2 = container.mBackground;
            if (drawable2 != null) {
                drawable2.draw(canvas);
            }
            Drawable drawable3 = container.mStackedBackground;
            // The stacked layer needs both a drawable and the stacked flag. If only one of them is
            // set, nothing extra is drawn.
            if (drawable3 != null && container.mIsStacked) {
                drawable3.draw(canvas);
            }
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    @RequiresApi(api = 21)
    public void getOutline(@NonNull Outline outline) {
        // The outline comes from the split or main background, whichever this mode draws first.
        // The stacked background never shapes it. If the chosen drawable is null, the outline is
        // left untouched.
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                OutlineHelper.applyOutline(container.mSplitBackground, outline);
            }
        } else if (container.mBackground != null) {
            OutlineHelper.applyOutline(container.mBackground, outline);
        }
    }

    /**
     * Holds the Drawable.getOutline call in its own class, which is marked for API 21.
     */
    @RequiresApi(api = 21)
    public static class OutlineHelper {
        public static void applyOutline(Drawable drawable, Outline outline) {
            drawable.getOutline(outline);
        }
    }
}
