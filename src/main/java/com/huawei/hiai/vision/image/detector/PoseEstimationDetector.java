package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.BodySkeletons;
import com.huawei.hiai.vision.visionkit.image.detector.PoseEstimationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PoseEstimation included in image result.
 *
 */
public class PoseEstimationDetector extends VisionBase {
    private static final String TAG = "PoseEstimationDetector";
    /**
     * Every image reaches the engine as 256x256, whatever its original size or aspect ratio.
     */
    private static final int RESIZED_WIDTH = 256;
    private static final int RESIZED_HEIGHT = 256;
    private PoseEstimationConfiguration mPoseEstimationConfiguration;

    public PoseEstimationDetector(Context context) {
        super(context);
        mPoseEstimationConfiguration = null;
    }

    /**
     * Set the pose estimation configuration.
     * @param configuration The new configuration.
     *
     */
    public void setPoseEstimationConfiguration(PoseEstimationConfiguration configuration) {
        mPoseEstimationConfiguration = configuration;
    }

    /*
     * The method is used for pose estimation.
     * Steps to be completed in this method:
     * 1. First,call checkThread.
     * 2. Second,check frame.Use the resized bitmap if the frame was resized, the original bitmap if valid,
     *    or return the status value.
     * 3. Third,check PoseEstimationConfiguration is null or not.
     *    If null,then build a PoseEstimationConfiguration by the frame width and height,or reset the PoseEstimationConfiguration.
     * 4. Fourth,scale the frame bitmap to a new one of 256*256 pixels and recycle the frame bitmap.
     * 5. Fifth,call prepare to start the engine. If failed,then notify the bitmap recycler and return status value.
     * 6. Sixth,call visionDetectImage to detect pose estimation with exceptions maintain.
     * 7. Seventh,convert the result to JSONObject,and resize the result,finally return the converted result.
     */
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        //1.
        checkThread();
        //2.
        int status;
        Bitmap farmeBitmap = null;

        status = checkFrame(frame);
        if (status == 211) {
            farmeBitmap = frame.getTargetBitmap();
        } else if (status == 210) {
            farmeBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(status);
        }
        //3.
        if (mPoseEstimationConfiguration == null) {
            // The configuration carries the size of the checked bitmap (resized or original), not
            // the 256x256 copy that is sent. An existing configuration is overwritten on every
            // call.
            mPoseEstimationConfiguration = new PoseEstimationConfiguration(farmeBitmap.getWidth(), farmeBitmap.getHeight());
        } else {
            mPoseEstimationConfiguration.setWidth(farmeBitmap.getWidth());
            mPoseEstimationConfiguration.setHeight(farmeBitmap.getHeight());
        }

        //4.Scale to 256*256 pixels
        Bitmap bitmap = Bitmap.createScaledBitmap(farmeBitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
        // This recycles the frame's bitmap in both the 210 and 211 cases, so the caller cannot use
        // that bitmap after detect.
        farmeBitmap.recycle();
        //5.
        status = prepare();

        if (status != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + status);
            // Only the scaled copy is left to recycle from here on.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(status);
        }

        //6.
        AnnotateResult result = null;

        try {
            Feature feature = new Feature();
            feature.addDetectType(131102);
            feature.setParameters(getGson().toJson(mPoseEstimationConfiguration));
            result = service.visionDetectImage(bitmap, feature, visionCallback);
            if (result.getResult() == null) {

                recyclerBitmap(frame, bitmap);
                return assemblerResultCode(101);
            }
        } catch (RemoteException e) {

            recyclerBitmap(frame, bitmap);
            // A RemoteException gives code 521 here.
            return assemblerResultCode(521);
        }

        //7.
        JSONObject jsresult = null;

        try {
            // If parsing fails, the error is logged and null is returned rather than a result code
            // object.
            jsresult = new JSONObject(result.getResult());
            jsresult = resizeResult(jsresult, frame);
        } catch (JSONException e) {
            CVLog.e(TAG, "get json result error: " + e.getMessage());
        }
        recyclerBitmap(frame, bitmap);
        return jsresult;
    }

    /**
     * Resize JSONObject result to the origin size(not need to resize)
     *
     * @param jsresult JSONObject
     * @param frame    frame
     * @return JSONObject
     */
    private JSONObject resizeResult(JSONObject jsresult, Frame frame) {
        /*
         * If frame not need to resize, return jsresult directly.
         * If resize frame, resize jsresult to fit the origin image and return it.
         */
        if (!frame.isNeedResize()) {
            // Without resizing, the coordinates already refer to the frame as given.
            return jsresult;
        }

        List<BodySkeletons> poseEstimationList = convertResult(jsresult);

        // A missing or unreadable skeleton list leaves the result untouched.
        if (poseEstimationList == null) {
            return jsresult;
        }

        Gson gson = getGson();
        int PoseEstimationCount = poseEstimationList.size();
        for (int i = 0; i < PoseEstimationCount; i++) {
            BodySkeletons curEntry = poseEstimationList.get(i);
            List<Point> listPoint = curEntry.getPosition();
            int PointCount = listPoint.size();
            List<Point> listPointResized = new ArrayList<>(0);
            for (int j = 0; j < PointCount; j++) {
                // Each coordinate is divided by the frame scale and truncated to int. With scale
                // 0.5, x = 101 becomes 202; with scale 0.3, x = 100 becomes 333.
                listPointResized.add(new Point((int) (listPoint.get(j).x / frame.getScale()), (int) (listPoint.get(j).y / frame.getScale())));
            }
            curEntry.setPosition(listPointResized);
            poseEstimationList.set(i, curEntry);
        }

        try {
            // The mapped skeletons replace the PoseEstimationResult entry and are stored as a JSON
            // string.
            jsresult.put("PoseEstimationResult", gson.toJson(poseEstimationList));
        } catch (JSONException e) {
            CVLog.e(TAG, "resizeResult error: " + e.getMessage());
        }

        return jsresult;
    }

    /*
     * The method is used to run pose estimation convert.
     * Steps to be completed in this method:
     * 1. First,check if jsresult is null,or resule has no PoseEstimationResult key.
     * 2. Second,convert the jsresult to a jsonstring,and then convert the string to list<BodySkeletons>.
     * 3. Finally,check the list,and then return the result.
     */
    public List<BodySkeletons> convertResult(JSONObject result) {
        //1.
        if (result == null) {
            CVLog.e(TAG, "convertResult JSONObject is null");
            return null;
        }
        // A result without this key, such as a result code object, converts to null.
        if (!result.has("PoseEstimationResult")) {
            CVLog.e(TAG, "convertResult no BodySkeletons result ");
            return null;
        }
        //2.
        Gson gson = getGson();
        String json = null;
        try {
            json = result.getString("PoseEstimationResult");
        } catch (JSONException e) {
            CVLog.e(TAG, "convertResult, json string error: " + e.getMessage());
            return null;
        }
        if (json != null) {
            List<BodySkeletons> poseEstimationList = gson.fromJson(json, new TypeToken<List<BodySkeletons>>() {
            }.getType());
            return poseEstimationList;
        }

        //3.
        CVLog.d(TAG, "convertResult, no BodySkeletons in the object(result)");
        return null;
    }

    @Override
    public int getEngineType() {
        return 131102;
    }
}
