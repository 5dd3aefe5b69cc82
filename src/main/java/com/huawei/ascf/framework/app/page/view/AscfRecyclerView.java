/*
 * Caps a RecyclerView's height at the layout attribute read from the view's own styleable. At
 * construction the first attribute is read into maxHeight. Measuring then swaps the height spec
 * for an AT_MOST spec of that size, so content taller than the cap scrolls.
 */
package com.huawei.ascf.framework.app.page.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class AscfRecyclerView extends RecyclerView {

    private int maxHeight;

    public AscfRecyclerView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AscfRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AscfRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AscfMaxHeightRecyclerView);
        // The styleable's first entry becomes maxHeight. If it is absent, the current value 0
        // stays. The match_parent and wrap_content constants are negative, so they also leave the
        // cap off.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int hSpec = heightSpec;
        if(maxHeight > 0) {
            // This replaces the parent's height spec entirely. With maxHeight 400px, 1000px of
            // content measures at 400px and 200px measures at 200px.
            hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, hSpec);
    }
}
