/*
 * Groups the CameraMovement entries found for a video together with an interval value, and moves
 * them through a Bundle. toBundle writes the interval and a list of per-movement Bundles, each
 * made by CameraMovement.toBundle. fromBundle reads the same keys through VideoKey and rebuilds
 * each entry with CameraMovement.fromBundle. The keys written as literals in toBundle must keep
 * the same text as VideoKey.INTERVAL and VideoKey.CAMERA_MOVE_TYPE_LIST.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class CameraMovementResult {
    /**
     * Starts as an empty list. The two-argument constructor replaces it with the caller's list by
     * reference, so the getter then returns that same object.
     */
    private ArrayList<CameraMovement> cameraMovements =new ArrayList<>();
    private int interval =0;
    private static final String TAG = "CameraMovementResult";

    public CameraMovementResult() {

    }

    public CameraMovementResult(int interval, ArrayList<CameraMovement> cameraMovements) {
        this.interval = interval;
        this.cameraMovements = cameraMovements;
    }

    public int getInterval() {
        return interval;
    }

    public ArrayList<CameraMovement> getVideoCameraMovements() {
        return cameraMovements;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Appends to the current list instead of replacing it, and ignores null.
     */
    public void setVideoCameraMovements(ArrayList<CameraMovement> cameraMovements){
        if (cameraMovements != null) {
            this.cameraMovements.addAll(cameraMovements);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", interval);
        if (cameraMovements != null) {
            ArrayList<Bundle> list = new ArrayList<>(cameraMovements.size());
            for (CameraMovement video : cameraMovements) {
                list.add(video.toBundle());
            }
            bundle.putParcelableArrayList("camera_move_type_list", list);
        }
        return bundle;
    }

    public static CameraMovementResult fromBundle(Bundle bundle) {
        CameraMovementResult cameraMovement = new CameraMovementResult();
        if (bundle != null) {
            // A missing interval reads as 0, which matches the field default.
            cameraMovement.setInterval(bundle.getInt(VideoKey.INTERVAL));
            ArrayList<Bundle> arrayList = null;
            try {
                arrayList = bundle.getParcelableArrayList(VideoKey.CAMERA_MOVE_TYPE_LIST);
            } catch (ArrayIndexOutOfBoundsException e) {
                // A failed list read is logged and handled like a missing list, so the result
                // keeps its empty movement list.
                HiAILog.e(TAG, "list is null");
            }
            if (arrayList != null) {
                ArrayList<CameraMovement> cameraMovementList = new ArrayList<>(arrayList.size());
                for (Bundle video : arrayList) {
                    cameraMovementList.add(CameraMovement.fromBundle(video));
                }
                cameraMovement.setVideoCameraMovements(cameraMovementList);
            }
        }
        return cameraMovement;
    }

    /**
     * Leaves this object unchanged. It builds a new instance from the argument's interval and its
     * movement list reference, so the two instances share one list. A null argument throws
     * NullPointerException.
     */
    public CameraMovementResult setVideoCameraMovements(CameraMovementResult cameraMovement) {
        return new CameraMovementResult(cameraMovement.getInterval(),cameraMovement.getVideoCameraMovements());
    }
}
