/*
 * Holds two lists of rectangles, one for faces and one for human bodies, and converts them to and
 * from a Bundle under matching keys. fromBundle copies only Rect entries into fresh lists.
 * toBundle puts the current list references as they are, and after the default constructor those
 * lists are null.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class PortraitTrackingResult {
    private static final String TAG = "PortraitTrackingResult";

    @SerializedName(value = "portrait_tracking_face_coordinate")
    private ArrayList<Rect> faceCoordinate;

    @SerializedName(value = "portrait_tracking_human_coordinate")
    private ArrayList<Rect> humanCoordinate;

    public PortraitTrackingResult() {
    }

    public ArrayList<Rect> getFaceCoordinate() {
        return faceCoordinate;
    }

    public ArrayList<Rect> getHumanCoordinate() {
        return humanCoordinate;
    }

    public void setFaceCoordinate(ArrayList<Rect> faceCoordinate) {
        this.faceCoordinate = faceCoordinate;
    }

    public void setHumanCoordinate(ArrayList<Rect> humanCoordinate) {
        this.humanCoordinate = humanCoordinate;
    }

    /**
     * A null bundle is logged and gives an object whose lists are both null, whereas a Bundle that
     * merely lacks a key gives an empty list for it. For example, a stored face list holding two
     * Rects and one other Parcelable becomes a two-element list.
     */
    public static PortraitTrackingResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            HiAILog.e(TAG, "Get bundle from Bundle failed");
            return new PortraitTrackingResult();
        }

        ArrayList<Parcelable> faceRectPacel = bundle.getParcelableArrayList("portrait_tracking_face_coordinate");
        ArrayList<Rect> faceRect = new ArrayList<Rect>();
        if (faceRectPacel != null) {
            for (Parcelable p : faceRectPacel) {
                if (p instanceof Rect) {
                    faceRect.add((Rect) p);
                }
            }
        }
        ArrayList<Parcelable> humanRectPacel = bundle.getParcelableArrayList("portrait_tracking_human_coordinate");
        ArrayList<Rect> humanRect = new ArrayList<Rect>();
        if (humanRectPacel != null) {
            for (Parcelable p : humanRectPacel) {
                if (p instanceof Rect) {
                    humanRect.add((Rect) p);
                }
            }
        }

        PortraitTrackingResult portraitTrackingResult = new PortraitTrackingResult();
        portraitTrackingResult.setFaceCoordinate(faceRect);
        portraitTrackingResult.setHumanCoordinate(humanRect);
        return portraitTrackingResult;
    }

    /**
     * If a list was never set, its key is stored with a null value.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("portrait_tracking_face_coordinate", faceCoordinate);
        bundle.putParcelableArrayList("portrait_tracking_human_coordinate", humanCoordinate);
        return bundle;
    }
}
