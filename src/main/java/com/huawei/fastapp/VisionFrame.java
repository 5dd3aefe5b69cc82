package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hiai.vision.visionkit.common.Frame;

/**
 * The frame the AI module hands to a detector: the decoded picture with the options it was decoded
 * with, or, for a comparison, the frames to compare. release() frees the pictures after the detection.
 */
public class VisionFrame extends Frame {
    private VisionFrame[] frames;

    private BitmapFactory.Options options;

    public void setFrames(VisionFrame[] frames) {
        this.frames = frames;
    }

    public VisionFrame[] getFrames() {
        return frames;
    }

    public void setOptions(BitmapFactory.Options options) {
        this.options = options;
    }

    public BitmapFactory.Options getOptions() {
        return options;
    }

    public void release() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setBitmap(null);
        if (frames != null) {
            for (VisionFrame frame : frames) {
                if (frame != null) {
                    frame.release();
                }
            }
            frames = null;
        }
    }
}
