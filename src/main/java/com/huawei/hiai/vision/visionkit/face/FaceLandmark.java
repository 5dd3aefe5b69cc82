package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * One face landmark found by the engine: its kind and its position in image pixels.
 */
public class FaceLandmark implements Cloneable {
    private static final String TAG = "FaceLandmark";

    @SerializedName("type")
    private int mType;

    @SerializedName("position")
    private Point mPosition;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Point getPosition() {
        return mPosition;
    }

    public void setPosition(Point position) {
        mPosition = position;
    }

    /** Scales the position with the image it was found in. */
    public void doScale(float scale) {
        if (mPosition != null) {
            mPosition = new Point((int) (mPosition.x * scale), (int) (mPosition.y * scale));
        }
    }

    /** A copy with its own position; empty when the copy cannot be made. */
    @Override
    public Optional<FaceLandmark> clone() {
        try {
            FaceLandmark copy = (FaceLandmark) super.clone();
            copy.mPosition = mPosition == null ? null : new Point(mPosition);
            return Optional.of(copy);
        } catch (CloneNotSupportedException e) {
            HiAILog.e(TAG, "clone failed");
            return Optional.empty();
        }
    }
}
