/*
 * A SurfaceView whose height is always derived from its measured width at a 4:3 portrait ratio,
 * whatever height the parent offers.
 */
package com.huawei.fastapp.api.biometriverify.livedetect.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * 基于宽高比的SurfaceView
 *
 */
class CameraSurfacePreview extends SurfaceView {

    public static final String TAG = "CameraSurfacePreview";

    public CameraSurfacePreview(Context context) {
        super(context);
    }

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfacePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraSurfacePreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The division happens first, so a width of 1080 gives 1440, but 1000 gives 333*4 = 1332
        // rather than 1333.
        setMeasuredDimension(width, width /3 * 4);
    }

}
