/*
 * Shows a level as a row of image dots, lit from the left up to a fraction. setDotsNum builds the
 * dots and must run before setPercent, which only restyles existing children, so with no dots
 * setPercent changes nothing.
 */
package com.cocos.game;

import com.huawei.fastapp.ResourceHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class VolumePercentIndicator extends LinearLayout {

    /**
     * Count from the last setDotsNum call; setPercent scales by it but loops over actual children.
     */
    private int dotCount;

    public VolumePercentIndicator(Context context) {
        super(context);
    }

    public VolumePercentIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumePercentIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotsNum(int num) {
        // Clears old dots so a repeated call replaces them instead of appending.
        removeAllViews();
        dotCount = num;
        LayoutParams layoutParams;
        for (int i = 0; i < num; i++) {
            ImageView view = new ImageView(getContext());
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(ResourceHelper.getInstance().getDimenId("runtime_video_adjust_item_margin"));
            layoutParams.rightMargin = getResources().getDimensionPixelSize(ResourceHelper.getInstance().getDimenId("runtime_video_adjust_item_margin"));
            view.setLayoutParams(layoutParams);
            // Each dot keeps this background drawable until setPercent assigns on or off.
            view.setImageResource(ResourceHelper.getInstance().getDrawableId("runtime_volume_item_bg"));
            addView(view);
        }
    }

    public void setPercent(float percent) {
        // Clamping to 0..1 keeps position between 0 and dotCount.
        if (percent < 0) {
            percent = 0f;
        } else if (percent > 1f) {
            percent = 1f;
        }
        // Truncates: with 10 dots, 0.55 gives 5, lighting dots 0 to 4; only 1.0 lights all.
        int position = (int) (percent * dotCount);
        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            if (i < position) {
                ((ImageView)getChildAt(i)).setImageResource(ResourceHelper.getInstance().getDrawableId("runtime_volume_item_on"));
            } else {
                ((ImageView)getChildAt(i)).setImageResource(ResourceHelper.getInstance().getDrawableId("runtime_volume_item_off"));
            }
        }
    }
}
