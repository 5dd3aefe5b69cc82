/*
 * Extends the vision kit Frame with an array of child frames and the bitmap decode options, so one
 * frame can carry several images and release every bitmap beneath it in one call.
 */
package com.huawei.hbs2.appframe.ai;

import android.graphics.BitmapFactory;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.taobao.weex.utils.WXLogUtils;

public class BitmapFrame extends Frame {
    private static final String TAG = "BitmapFrame";
    private BitmapFrame[] subFrames;
    private BitmapFactory.Options options;

    public void setSubFrames(BitmapFrame[] frames) {
        // The array is cloned on set and on get, so callers cannot replace entries of the stored
        // array. The child frames themselves are shared, not copied.
        subFrames = (BitmapFrame[]) frames.clone();
    }

    public BitmapFrame[] getSubFrames() {
        return subFrames != null ? (BitmapFrame[]) subFrames.clone() : null;
    }

    public BitmapFactory.Options getOptions() {
        return options;
    }

    public void setOptions(BitmapFactory.Options options) {
        this.options = options;
    }

    /**
     * Recycles this frame's bitmap first, then recurses into each non-null child, so a whole tree
     * of frames is released.
     */
    public void recycleFrames() {
        if (getBitmap() != null) {
            WXLogUtils.d("BitmapFrame: call frame recycle");
            getBitmap().recycle();
        }
        if (subFrames != null && subFrames.length > 0) {
            for (BitmapFrame frame : subFrames) {
                if (frame != null) {
                    frame.recycleFrames();
                }
            }
        }
    }
}
