package com.huawei.fastapp.api.view.slideview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Class describing the layout of edge box
 */
public class BottomSlideView extends LinearLayout {
    public BottomSlideView(Context context) {
        super(context);
    }

    private int maxBottomWidth(){
        // Divides before multiplying, so the result is rounded down by integer division: a surface
        // width of 1000 gives 1000 / 3 = 333, then 666.
        return SlideViewLayout.getSurfaceLayoutWidth() / 3 * 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Limit the width to at most two thirds of the surface layout
        int max = maxBottomWidth();
        if(getMeasuredWidth() > max){
            super.onMeasure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY), heightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
