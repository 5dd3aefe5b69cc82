/*
 * A FrameLayout subclass whose constructors all pass straight to FrameLayout and add no layout
 * behavior, paired with a nested LayoutParams type. The nested wrapLayoutParams converts any
 * existing ViewGroup.LayoutParams into BoxLayout.LayoutParams. It picks the most specific copy
 * constructor, so margins and gravity held by the source are kept.
 */
package com.huawei.flexiblelayout.card.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Box布局
 *
 */
public class BoxLayout extends FrameLayout {
    public BoxLayout(@NonNull Context context) {
        super(context);
    }

    public BoxLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoxLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull FrameLayout.LayoutParams source) {
            super(source);
        }

        @NonNull
        public static BoxLayout.LayoutParams wrapLayoutParams(ViewGroup.LayoutParams src) {
            // The checks run from most to least specific. FrameLayout.LayoutParams is a subclass
            // of MarginLayoutParams, so it must be tested first, or its gravity would be dropped.
            if (src != null) {
                if (src instanceof FrameLayout.LayoutParams) {
                    return new BoxLayout.LayoutParams((FrameLayout.LayoutParams) src);
                } else if (src instanceof ViewGroup.MarginLayoutParams) {
                    return new BoxLayout.LayoutParams((ViewGroup.MarginLayoutParams) src);
                } else {
                    // Plain LayoutParams carry only width and height, so the margins of the copy
                    // start at zero.
                    return new BoxLayout.LayoutParams(src);
                }
            } else {
                // A null source yields WRAP_CONTENT for both width and height, so the method never
                // returns null.
                return new BoxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
