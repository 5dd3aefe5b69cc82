/*
 * Holds everything known about one face in the best-take flow, such as crop bitmaps, landmarks,
 * the shape box, swap results and status codes, and turns lists of such faces into nested Android
 * Bundles and back. A top-level face keeps a list whose first element is expected to be the face
 * itself, followed by alternative faces, plus a separate reject list. bestTakeFaceListToBundle
 * writes each top-level face under its index key with "successList" and "rejectList" sub-bundles,
 * and bundleToBestTakeFaceList rebuilds the same shape. Each single face goes through
 * bestTakeFaceToBundle and bundleToBestTakeFace, which store Face objects and lists as Gson JSON
 * strings and flatten the swap bean into the same bundle.
 */
package com.huawei.hiai.vision.visionkit.besttake;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder with no constructor logic, so every field starts at its Java default or the
 * initialiser shown; bundleToBestTakeFace fills it key by key.
 */
public class BestTakeFace {
    private static final String TAG = "BestTakeFace";

    /**
     * 0 表示选中的srcImage
     * 大于0表示选中的dstImage
     * -1时表示参考图像
     */
    private int dstSrcType = 0;

    /**
     * Source image of this face, carried through the bundle as "srcBitmapOri", "srcBitmapScale"
     * and "rcBitmapScale"; it is rebuilt on restore only when both the bitmap and a non-empty url
     * are present.
     */
    private BestTakeVisionImage bestTakeVisionImage;

    /**
     * The three rotation angles round-trip as floats, and a missing key restores as 0.
     */
    private float rotationAngleX;
    private float rotationAngleY;
    private float rotationAngleZ;
    // 用于记录replace过程中缩放比例对矩形框的影响
    private float updateScale = 1f;
    // 代表index对应图像的所有人脸
    // 数目起码为一,因为最少有一个选中的
    private List<BestTakeFace> bestTakeFaceList = new ArrayList<>();

    /**
     * Appended to by putBestTakeFaceSwapStatus and sent whole under "bestTakeStatus"; on restore
     * the list read from the bundle replaces this one, so it may become null if the key is absent.
     */
    private ArrayList<Integer> bestTakeFaceSwapStatusArray = new ArrayList<>();

    // 人脸在原始图像中的最小矩形框
    private int leftX;
    /**
     * leftX, rightX, topY and bottomY are filled only on restore, from keys that
     * bestTakeFaceToBundle writes when a parent face with a swap bean is given; otherwise
     * Bundle.getInt yields 0 for all four.
     */
    private int rightX;
    private int topY;
    private int bottomY;

    // 是否拒绝的人脸
    private List<BestTakeFace> rejectFaceList = new ArrayList<>();

    // 人脸的shape框 int[] === [x, y, weight, length]
    private int[] mlFaceShape;

    // 记录选择最优then替换后的人脸
    private int selectIndex = 0;

    /**
     * Starts at 1 and is not written to any bundle, so a restored face always has 1 here.
     */
    private int replaceStatus = 1;

    /**
     * Stored in the bundle as a Gson JSON string under "face", not as a Parcelable.
     */
    private Face face;

    /**
     * Sent as one JSON array under "faceList" and read back through a TypeToken, so the element
     * type survives Gson's erasure.
     */
    private List<Face> faceList;

    /**
     * Not part of the bundle format; a restored face keeps the default 1.
     */
    private int headSegStatus = 1;
    // 0:拒绝 1:接受 最优 -1:未处理, 由于模糊和ar过滤掉的人脸
    private int rejectStatus = 0;

    /**
     * Sent as a Parcelable under "mlFaceBitmap"; the segmented variant below goes under
     * "mlFaceSegBitmap".
     */
    private Bitmap mlFaceBM;

    private Bitmap mlFaceBMSeg;


    /**
     * Also decides whether the source image is rebuilt on restore, because
     * BestTakeVisionImage.fromBitmap is only called when this is non-empty.
     */
    private String url;

    /**
     * Serialised as JSON under "faceScale" alongside face.
     */
    private Face faceScale;

    /**
     * Not written to the bundle; a restored face has null here.
     */
    private List<Face> faceListScale;

    /**
     * Not written to the bundle; a restored face has null here.
     */
    private Bitmap[] headSegResult;

    /**
     * When true, getUpdateBox takes the box from the swap bean's big-enlarged bounds instead of
     * adding the shape box to the enlarged origin.
     */
    private boolean isHeadSwap = false;

    /**
     * Not part of the bundle format.
     */
    private FaceFeature faceFeature;

    // 人脸面积
    private double mlFaceBlockArea;

    //drawRect Bitmap
    private Bitmap mlFaceMaskedBM;

    // 人脸关键点
    private PointF[] mlFacePoints;

    private PointF[] inLandmarksRightEye;
    private PointF[] inLandmarksLeftEye;
    private PointF[] inLandmarksAlign;
    private PointF[] inLandmarksOnFace;

    /**
     * Not written to the bundle; a restored face has 0 here.
     */
    private float comparator;

    /**
     * Starts at 1, but a restored face takes the "faceLandmarkStatus" int, which reads as 0 if the
     * key is missing.
     */
    private int faceLandmarkStatus = 1;

    /**
     * Not part of the bundle format.
     */
    private Bitmap replaceBitmap;

    // 用于寻址选用face的替换bitmap在最初列表的index位置，因为与face存在对应
    private int hashCode;

    // replace算法结束之后的transformer mats
    private long[] mats;

    // 默认为1
    private int swapStatus = 1;

    /**
     * Its fields are flattened into the face's own bundle by swapBeanToBundle, and
     * bundleToSwapBean always creates a new bean on restore, even when none of its keys are
     * present.
     */
    private BestTakeSwapBean bestTakeSwapBean;

    /**
     * Appends rather than replaces, so calling it twice with the same status records the value
     * twice.
     */
    public void putBestTakeFaceSwapStatus(int status) {
        bestTakeFaceSwapStatusArray.add(status);
    }

    /**
     * Writes each face under the key "0", "1" and so on, then writes "dstFaceTotal" so the reader
     * knows how many keys to look for. For faces A and B the bundle gets "0" and "1", each holding
     * A's or B's own fields plus "successList" and "rejectList", and "dstFaceTotal" is set to 2.
     * An empty list writes only "dstFaceTotal" = 0.
     */
    public static void bestTakeFaceListToBundle(List<BestTakeFace> faceList, Bundle bundle) {
        for (int i = 0; i < faceList.size(); i++) {
            BestTakeFace bestTakeFace = faceList.get(i);
            // The top-level face is passed without a parent, so no box keys are written for it.
            Bundle internalBundle = BestTakeFace.bestTakeFaceToBundle(null, bestTakeFace);
            List<BestTakeFace> successFaceList = bestTakeFace.getBestTakeFaceList();
            Bundle successFaceListBundle = new Bundle();
            // The stored size counts element 0 even though that element is not written, and the
            // reader's loop also starts at 1 and relies on this.
            successFaceListBundle.putInt("successListSize", successFaceList.size());
            // Index 0 is skipped because the reader re-adds the top-level face as element 0
            // through putBestTakeFace; with a success list of size 3, only keys "1" and "2" are
            // written.
            for (int j = 1; j < successFaceList.size(); j++) {
                BestTakeFace successBestTakeFace = successFaceList.get(j);
                // The top-level face is passed as the parent here, so when it has a swap bean the
                // alternative's bundle also gets leftX, rightX, topY and bottomY from
                // getUpdateBox.
                Bundle successBundle = bestTakeFaceToBundle(bestTakeFace, successBestTakeFace);
                successFaceListBundle.putBundle(String.valueOf(j), successBundle);
            }

            internalBundle.putBundle("successList", successFaceListBundle);

            List<BestTakeFace> rejectFaceList = bestTakeFace.getRejectFaceList();
            Bundle rejectFaceListBundle = new Bundle();
            rejectFaceListBundle.putInt("rejectListSize", rejectFaceList.size());
            // Unlike the success list, every reject entry from index 0 is written, and none gets
            // box keys because no parent is passed.
            for (int k = 0; k < rejectFaceList.size(); k++) {
                BestTakeFace rejectBestTakeFace = rejectFaceList.get(k);
                Bundle rejectBundle = bestTakeFaceToBundle(null, rejectBestTakeFace);
                rejectFaceListBundle.putBundle(String.valueOf(k), rejectBundle);
            }
            internalBundle.putBundle("rejectList", rejectFaceListBundle);
            bundle.putBundle(String.valueOf(i), internalBundle);
        }
        bundle.putInt("dstFaceTotal", faceList.size());
    }

    /**
     * The first argument is the parent face and is used only for the box, and the second is the
     * face whose own fields are written. Null arrays, bitmaps or strings are stored as null
     * values, and the restore side reads them back as null. Face objects go through Gson, so a
     * null face becomes the JSON text "null", which Gson reads back as null.
     */
    public static Bundle bestTakeFaceToBundle(BestTakeFace bestTakeFace, BestTakeFace bestTakeFaceList) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("shapeBox", bestTakeFaceList.getMlFaceShape());
        bundle.putParcelableArray("landmarkPoints", bestTakeFaceList.getMlFacePoints());
        bundle.putParcelableArray("landmarksRightEye", bestTakeFaceList.getInLandmarksRightEye());
        bundle.putParcelableArray("landmarksLeftEye", bestTakeFaceList.getInLandmarksLeftEye());
        bundle.putParcelableArray("landmarksAlign", bestTakeFaceList.getInLandmarksAlign());
        bundle.putParcelableArray("landmarksOnFace", bestTakeFaceList.getInLandmarksOnFace());
        bundle.putParcelable("mlFaceBitmap", bestTakeFaceList.getMlFaceBM());
        bundle.putParcelable("mlFaceSegBitmap", bestTakeFaceList.getMlFaceBMSeg());
        bundle.putDouble("faceBlockArea", bestTakeFaceList.getMlFaceBlockArea());
        bundle.putString("url", bestTakeFaceList.getUrl());
        bundle.putParcelable("faceBlockMaskedBitmap", bestTakeFaceList.getMlFaceMaskedBM());
        // Writes nothing when the face has no swap bean, so the restore side then sees default
        // zero or null values for every swap key.
        swapBeanToBundle(bestTakeFaceList, bundle);
        bundle.putInt("rejectStatus", bestTakeFaceList.getRejectStatus());
        String face = new Gson().toJson(bestTakeFaceList.getFace());
        bundle.putString("face", face);
        String faceScale = new Gson().toJson(bestTakeFaceList.getFaceScale());
        bundle.putString("faceScale", faceScale);
        bundle.putInt("faceLandmarkStatus", bestTakeFaceList.getFaceLandmarkStatus());
        String faceListStr = new Gson().toJson(bestTakeFaceList.getFaceList());
        bundle.putString("faceList", faceListStr);
        bundle.putLongArray("mats", bestTakeFaceList.getMats());
        bundle.putBoolean("isHeadSwap", bestTakeFaceList.isHeadSwap());
        bundle.putFloat("rotationAngleX", bestTakeFaceList.getRotationAngleX());
        bundle.putFloat("rotationAngleY", bestTakeFaceList.getRotationAngleY());
        bundle.putFloat("rotationAngleZ", bestTakeFaceList.getRotationAngleZ());
        // The status list object is placed in the bundle as is, and later additions to it before
        // parcelling would show in the bundle.
        bundle.putIntegerArrayList("bestTakeStatus", bestTakeFaceList.getBestTakeFaceSwapStatusArray());
        bundle.putInt("swapStatus", bestTakeFaceList.getSwapStatus());
        // The scale is written under the key "rcBitmapScale", and bundleToBestTakeFace reads that
        // same key.
        if (bestTakeFaceList.getBestTakeVisionImage() != null) {
            bundle.putParcelable("srcBitmapScale", bestTakeFaceList.getBestTakeVisionImage().getBitmapScale());
            bundle.putParcelable("srcBitmapOri", bestTakeFaceList.getBestTakeVisionImage().getBitmap());
            bundle.putFloat("rcBitmapScale", bestTakeFaceList.getBestTakeVisionImage().getScale());
        }
        // Box keys appear only for faces written with a parent that has a swap bean; getUpdateBox
        // reads that bean and the parent's shape box.
        if (bestTakeFace != null && bestTakeFace.getBestTakeSwapBean() != null) {
            int[] box = getUpdateBox(bestTakeFace, bestTakeFaceList);
            bundle.putInt("leftX", box[0]);
            bundle.putInt("rightX", box[1]);
            bundle.putInt("topY", box[2]);
            bundle.putInt("bottomY", box[3]);
        }
        return bundle;
    }

    /**
     * Rebuilds one face from the keys bestTakeFaceToBundle writes. A missing int, float, double or
     * boolean reads as 0 or false, and a missing object reads as null, so a face written without a
     * swap bean or box restores with zero coordinates and swapStatus 0 rather than the field
     * default 1. The success and reject lists stay empty here and are filled by
     * bundleToBestTakeFaceList.
     */
    public static BestTakeFace bundleToBestTakeFace(Bundle bundle) {
        BestTakeFace bestTakeFace = new BestTakeFace();
        int[] shape = bundle.getIntArray("shapeBox");
        bestTakeFace.setMlFaceShape(shape);
        PointF[] landmarkPoint = (PointF[]) bundle.getParcelableArray("landmarkPoints");
        bestTakeFace.setMlFacePoints(landmarkPoint);
        Bitmap mlFaceBitmap = bundle.getParcelable("mlFaceBitmap");
        bestTakeFace.setMlFaceBM(mlFaceBitmap);
        Bitmap mlFaceBitmapSeg = bundle.getParcelable("mlFaceSegBitmap");
        bestTakeFace.setMlFaceBMSeg(mlFaceBitmapSeg);
        String url = bundle.getString("url");
        bestTakeFace.setUrl(url);
        Bitmap mlFaceMaskedBM = bundle.getParcelable("faceBlockMaskedBitmap");
        bestTakeFace.setMlFaceMaskedBM(mlFaceMaskedBM);
        // Always gives the face a new swap bean, even when the bundle has no swap keys.
        bundleToSwapBean(bundle, bestTakeFace);
        double faceBlockArea = bundle.getDouble("faceBlockArea");
        bestTakeFace.setMlFaceBlockArea(faceBlockArea);
        bestTakeFace.setLeftX(bundle.getInt("leftX"));
        bestTakeFace.setRightX(bundle.getInt("rightX"));
        bestTakeFace.setTopY(bundle.getInt("topY"));
        bestTakeFace.setBottomY(bundle.getInt("bottomY"));
        bestTakeFace.setHeadSwap(bundle.getBoolean("isHeadSwap"));
        bestTakeFace.setSwapStatus(bundle.getInt("swapStatus"));
        bestTakeFace.setRotationAngleX(bundle.getFloat("rotationAngleX"));
        bestTakeFace.setRotationAngleY(bundle.getFloat("rotationAngleY"));
        bestTakeFace.setRotationAngleZ(bundle.getFloat("rotationAngleZ"));
        // Uses the url read from this bundle; the override url that bundleToBestTakeFaceList
        // applies later is not seen here, so a face with an empty stored url gets no vision image.
        if (bundle.getParcelable("srcBitmapOri") != null && !TextUtils.isEmpty(bestTakeFace.getUrl())) {
            Bitmap bitmap = bundle.getParcelable("srcBitmapOri");
            BestTakeVisionImage bestTakeVisionImage = BestTakeVisionImage.fromBitmap(bitmap, bestTakeFace.getUrl());
            float scale = bundle.getFloat("rcBitmapScale");
            bestTakeVisionImage.setScale(scale);
            bestTakeVisionImage.setBitmapScale((Bitmap) bundle.getParcelable("srcBitmapScale"));
            bestTakeFace.setBestTakeVisionImage(bestTakeVisionImage);
        }
        int rejectStatus = bundle.getInt("rejectStatus");
        bestTakeFace.setRejectStatus(rejectStatus);
        String faceStr = bundle.getString("face");
        // Gson returns null for a null JSON string, so a missing "face" key leaves face null.
        Face face = new Gson().fromJson(faceStr, Face.class);
        bestTakeFace.setFace(face);
        String faceScaleStr = bundle.getString("faceScale");
        Face faceScale = new Gson().fromJson(faceScaleStr, Face.class);
        bestTakeFace.setFaceScale(faceScale);
        bestTakeFace.setFaceLandmarkStatus(bundle.getInt("faceLandmarkStatus"));
        String faceListStr = bundle.getString("faceList");
        // The anonymous TypeToken subclass captures List<Face> so Gson builds Face elements and
        // not generic maps.
        List<Face> result = new Gson().fromJson(faceListStr, new TypeToken<List<Face>>() {
        }.getType());
        bestTakeFace.setFaceList(result);
        bundleToLandmark(bundle, bestTakeFace);
        return bestTakeFace;
    }

    /**
     * The reverse of bestTakeFaceListToBundle, which appends rebuilt faces to the caller's list
     * and does not clear it first. For each index up to "dstFaceTotal" it restores the face, adds
     * the face to its own success list as element 0, then adds entries "1" onward and all reject
     * entries.
     */
    public static void bundleToBestTakeFaceList(String url, List<BestTakeFace> bestTakeFaceList, Bundle bundle) {
        int size = bundle.getInt("dstFaceTotal");
        // Compares the caller's list size before any face is appended, so a list that starts empty
        // logs this message whenever the total is not zero; processing continues either way.
        if (bestTakeFaceList.size() != size) {
            HiAILog.i(TAG, "detectFacesResult face size error");
        }
        for (int i = 0; i < size; i++) {
            Bundle internalBundle = bundle.getBundle(String.valueOf(i));
            // A missing index is skipped, so the output can hold fewer faces than "dstFaceTotal".
            if (internalBundle == null) {
                HiAILog.i(TAG, "detectFacesResult face size error");
                continue;
            }
            BestTakeFace bestBestTakeFace = BestTakeFace.bundleToBestTakeFace(internalBundle);
            // A non-empty url argument overrides the stored url of each top-level face only;
            // success and reject entries keep the url from their own bundles.
            if (!TextUtils.isEmpty(url)) {
                bestBestTakeFace.setUrl(url);
            }
            // Puts the face at index 0 of its own success list, which matches the writer skipping
            // index 0.
            bestBestTakeFace.putBestTakeFace(bestBestTakeFace);
            bestTakeFaceList.add(bestBestTakeFace);
            Bundle successListBundle = internalBundle.getBundle("successList");
            if (successListBundle != null) {
                int successFaceListSize = successListBundle.getInt("successListSize");
                // Starts at 1 because index 0 was filled just above; a stored size of 1 adds no
                // alternatives.
                for (int j = 1; j < successFaceListSize; j++) {
                    Bundle successBundle = successListBundle.getBundle(String.valueOf(j));
                    // Each alternative restores with the box keys written for it under its parent.
                    BestTakeFace successBestTakeFace = BestTakeFace.bundleToBestTakeFace(successBundle);
                    bestBestTakeFace.putBestTakeFace(successBestTakeFace);
                }
            }
            Bundle rejectListBundle = internalBundle.getBundle("rejectList");
            if (rejectListBundle != null) {
                int rejectFaceListSize = rejectListBundle.getInt("rejectListSize");
                // Reject entries are read from index 0, mirroring the writer.
                for (int k = 0; k < rejectFaceListSize; k++) {
                    Bundle rejectBundle = rejectListBundle.getBundle(String.valueOf(k));
                    BestTakeFace rejectTakeFace = BestTakeFace.bundleToBestTakeFace(rejectBundle);
                    bestBestTakeFace.putRejectTakeFace(rejectTakeFace);
                }
            }
        }
    }

    /**
     * Restores the four landmark arrays, the transform addresses and the swap status list, which
     * together make up the rest of bestTakeFaceToBundle's keys.
     */
    private static void bundleToLandmark(Bundle bundle, BestTakeFace face) {
        face.setInLandmarksRightEye((PointF[]) bundle.getParcelableArray("landmarksRightEye"));
        face.setInLandmarksLeftEye((PointF[]) bundle.getParcelableArray("landmarksLeftEye"));
        face.setInLandmarksAlign((PointF[]) bundle.getParcelableArray("landmarksAlign"));
        face.setInLandmarksOnFace((PointF[]) bundle.getParcelableArray("landmarksOnFace"));
        face.setMats(bundle.getLongArray("mats"));
        // Replaces the list the constructor created, so a missing key leaves this field null.
        face.setBestTakeFaceSwapStatusArray(bundle.getIntegerArrayList("bestTakeStatus"));
    }

    /**
     * Reads every swap key written by swapBeanToBundle into a new bean; absent bitmaps come back
     * null and absent numbers come back as 0 or false.
     */
    private static void bundleToSwapBean(Bundle bundle, BestTakeFace bestTakeFace) {
        BestTakeSwapBean bestTakeSwapBean = new BestTakeSwapBean();
        bestTakeSwapBean.setEnlargedFace((Bitmap) bundle.getParcelable("enlargedFace"));
        bestTakeSwapBean.setEnlargedXL(bundle.getInt("enlargedFaceXL"));
        bestTakeSwapBean.setEnlargedXR(bundle.getInt("enlargedFaceXR"));
        bestTakeSwapBean.setEnlargedYL(bundle.getInt("enlargedFaceYL"));
        bestTakeSwapBean.setEnlargedYR(bundle.getInt("enlargedFaceYR"));
        bestTakeSwapBean.setWidth(bundle.getInt("width"));
        bestTakeSwapBean.setHeight(bundle.getInt("height"));
        bestTakeSwapBean.setOriginalSeg((Bitmap) bundle.getParcelable("originalSeg"));
        bestTakeSwapBean.setMaskHead((Bitmap) bundle.getParcelable("maskHead"));
        bestTakeSwapBean.setHeadClothes((Bitmap) bundle.getParcelable("headClothes"));
        bestTakeSwapBean.setNeedResize(bundle.getBoolean("needResize"));
        bestTakeSwapBean.setTransformationMatAddr(bundle.getLong("transformationMatAddr"));
        bestTakeSwapBean.setBigEnlargedFace((Bitmap) bundle.getParcelable("bigEnlargedFace"));
        bestTakeSwapBean.setImageAFullMask((Bitmap) bundle.getParcelable("imageAFullMask"));
        bestTakeFace.setBestTakeSwapBean(bestTakeSwapBean);
    }

    /**
     * Builds the box as left, right, top, bottom. The parent's swap bean and shape box give the
     * position, and the child's swapStatus and isHeadSwap pick the rule. With enlargedXL 100,
     * enlargedYL 50 and shape [20, 30, 80, 90] as x, y, width, height, the box is [120, 200, 80,
     * 170]. The parent must have a non-null swap bean, and in the non-head case a shape array of
     * at least four entries.
     */
    public static int[] getUpdateBox(BestTakeFace bestTakeFace, BestTakeFace bestTakeFaceList) {
        int[] box = new int[4];
        // swapStatus不为0时不更新box信息
        if (bestTakeFaceList.getSwapStatus() == 0) {
            if (!bestTakeFaceList.isHeadSwap) {
                int[] shape = bestTakeFace.getMlFaceShape();
                // Offsets the shape box from the enlarged crop's origin into the full image: left
                // is the origin x plus shape x, and right adds the width.
                box[0] = bestTakeFace.getBestTakeSwapBean().getEnlargedXL() + shape[0];
                int tmpMaxX = bestTakeFace.getBestTakeSwapBean().getEnlargedXL() + shape[0] + shape[2];
                box[1] = tmpMaxX;
                box[2] = bestTakeFace.getBestTakeSwapBean().getEnlargedYL() + shape[1];
                int tmpMaxY = bestTakeFace.getBestTakeSwapBean().getEnlargedYL() + shape[1] + shape[3];
                box[3] = tmpMaxY;
            } else {
                // In a head swap the box is the parent bean's big-enlarged bounds, used as they
                // are with no shape offset.
                box[0] = bestTakeFace.getBestTakeSwapBean().getBigEnlargedXL();
                box[1] = bestTakeFace.getBestTakeSwapBean().getBigEnlargedXR();
                box[2] = bestTakeFace.getBestTakeSwapBean().getBigEnlargedYL();
                box[3] = bestTakeFace.getBestTakeSwapBean().getBigEnlargedYR();
            }
        }
        return box;
    }

    /**
     * Writes nothing when the face has no swap bean, and bundleToSwapBean then fills a new bean
     * from default values.
     */
    private static void swapBeanToBundle(BestTakeFace bestTakeFaceList, Bundle bundle) {
        if (bestTakeFaceList.getBestTakeSwapBean() != null) {
            bundle.putParcelable("enlargedFace", bestTakeFaceList.getBestTakeSwapBean().getEnlargedFace());
            bundle.putInt("enlargedFaceXL", bestTakeFaceList.getBestTakeSwapBean().getEnlargedXL());
            bundle.putInt("enlargedFaceXR", bestTakeFaceList.getBestTakeSwapBean().getEnlargedXR());
            bundle.putInt("enlargedFaceYL", bestTakeFaceList.getBestTakeSwapBean().getEnlargedYL());
            bundle.putInt("enlargedFaceYR", bestTakeFaceList.getBestTakeSwapBean().getEnlargedYR());
            bundle.putInt("width", bestTakeFaceList.getBestTakeSwapBean().getWidth());
            bundle.putInt("height", bestTakeFaceList.getBestTakeSwapBean().getHeight());
            bundle.putParcelable("originalSeg", bestTakeFaceList.getBestTakeSwapBean().getOriginalSeg());
            bundle.putParcelable("maskHead", bestTakeFaceList.getBestTakeSwapBean().getMaskHead());
            bundle.putParcelable("headClothes", bestTakeFaceList.getBestTakeSwapBean().getHeadClothes());
            bundle.putBoolean("needResize", bestTakeFaceList.getBestTakeSwapBean().isNeedResize());
            bundle.putLong("transformationMatAddr", bestTakeFaceList.getBestTakeSwapBean().getTransformationMatAddr());
            bundle.putParcelable("bigEnlargedFace", bestTakeFaceList.getBestTakeSwapBean().getBigEnlargedFace());
            bundle.putParcelable("imageAFullMask", bestTakeFaceList.getBestTakeSwapBean().getImageAFullMask());
        }
    }

    /**
     * Appends without checks, so nulls or repeated faces are kept and then written by
     * bestTakeFaceListToBundle.
     */
    public void putRejectTakeFace(BestTakeFace rejectTakeFace) {
        rejectFaceList.add(rejectTakeFace);
    }

    /**
     * Appends to the success list, and bundleToBestTakeFaceList uses it to place the face itself
     * at index 0 before its alternatives.
     */
    public void putBestTakeFace(BestTakeFace bestTakeFace) {
        bestTakeFaceList.add(bestTakeFace);
    }

    /**
     * Returns the live list, so changes made by the caller affect what is written to the bundle
     * later.
     */
    public List<BestTakeFace> getBestTakeFaceList() {
        return bestTakeFaceList;
    }

    public void setBestTakeVisionImage(BestTakeVisionImage bestTakeVisionImage) {
        this.bestTakeVisionImage = bestTakeVisionImage;
    }

    public BestTakeVisionImage getBestTakeVisionImage() {
        return bestTakeVisionImage;
    }

    public void setRotationAngleX(float rotationAngleX) {
        this.rotationAngleX = rotationAngleX;
    }

    public void setRotationAngleY(float rotationAngleY) {
        this.rotationAngleY = rotationAngleY;
    }

    public void setRotationAngleZ(float rotationAngleZ) {
        this.rotationAngleZ = rotationAngleZ;
    }

    public float getRotationAngleX() {
        return rotationAngleX;
    }

    public float getRotationAngleY() {
        return rotationAngleY;
    }

    public float getRotationAngleZ() {
        return rotationAngleZ;
    }

    /**
     * Scale is not part of the bundle format, so a restored face has the default 1.
     */
    public void setUpdateScale(float updateScale) {
        this.updateScale = updateScale;
    }

    public float getUpdateScale() {
        return updateScale;
    }

    public int[] getMlFaceShape() {
        return mlFaceShape;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setMlFaceShape(int[] mlFaceShape) {
        this.mlFaceShape = mlFaceShape;
    }

    public int getDstSrcType() {
        return dstSrcType;
    }

    public void setDstSrcType(int dstSrcType) {
        this.dstSrcType = dstSrcType;
    }

    public int getReplaceStatus() {
        return replaceStatus;
    }

    public void setReplaceStatus(int replaceStatus) {
        this.replaceStatus = replaceStatus;
    }

    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public void setHeadSegStatus(int headSegStatus) {
        this.headSegStatus = headSegStatus;
    }

    public int getHeadSegStatus() {
        return headSegStatus;
    }

    public int getRejectStatus() {
        return rejectStatus;
    }

    public void setRejectStatus(int rejectStatus) {
        this.rejectStatus = rejectStatus;
    }

    public Bitmap getMlFaceBM() {
        return mlFaceBM;
    }

    public void setMlFaceBM(Bitmap mlFaceBM) {
        this.mlFaceBM = mlFaceBM;
    }

    public void setMlFaceBMSeg(Bitmap mlFaceBMSeg) {
        this.mlFaceBMSeg = mlFaceBMSeg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getMlFaceBMSeg() {
        return mlFaceBMSeg;
    }

    public Face getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Face faceScale) {
        this.faceScale = faceScale;
    }

    public List<Face> getFaceListScale() {
        return faceListScale;
    }

    public void setFaceListScale(List<Face> faceListScale) {
        this.faceListScale = faceListScale;
    }

    public Bitmap[] getHeadSegResult() {
        return headSegResult;
    }

    public void setHeadSegResult(Bitmap[] headSegResult) {
        this.headSegResult = headSegResult;
    }

    public boolean isHeadSwap() {
        return isHeadSwap;
    }

    public void setHeadSwap(boolean headSwap) {
        isHeadSwap = headSwap;
    }

    public FaceFeature getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(FaceFeature faceFeature) {
        this.faceFeature = faceFeature;
    }

    public double getMlFaceBlockArea() {
        return mlFaceBlockArea;
    }

    public void setMlFaceBlockArea(double faceBlockArea) {
        mlFaceBlockArea = faceBlockArea;
    }

    public void setMlFaceMaskedBM(Bitmap mlFaceMaskedBM) {
        this.mlFaceMaskedBM = mlFaceMaskedBM;
    }

    public Bitmap getMlFaceMaskedBM() {
        return mlFaceMaskedBM;
    }

    public PointF[] getMlFacePoints() {
        return mlFacePoints;
    }

    public void setMlFacePoints(PointF[] mlFacePoints) {
        this.mlFacePoints = mlFacePoints;
    }

    public PointF[] getInLandmarksRightEye() {
        return inLandmarksRightEye;
    }

    public void setInLandmarksRightEye(PointF[] inLandmarksRightEye) {
        this.inLandmarksRightEye = inLandmarksRightEye;
    }

    public PointF[] getInLandmarksLeftEye() {
        return inLandmarksLeftEye;
    }

    public void setInLandmarksLeftEye(PointF[] inLandmarksLeftEye) {
        this.inLandmarksLeftEye = inLandmarksLeftEye;
    }

    public PointF[] getInLandmarksAlign() {
        return inLandmarksAlign;
    }

    public void setInLandmarksAlign(PointF[] inLandmarksAlign) {
        this.inLandmarksAlign = inLandmarksAlign;
    }

    public PointF[] getInLandmarksOnFace() {
        return inLandmarksOnFace;
    }

    public void setInLandmarksOnFace(PointF[] inLandmarksOnFace) {
        this.inLandmarksOnFace = inLandmarksOnFace;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public float getComparator() {
        return comparator;
    }

    public void setComparator(float comparator) {
        this.comparator = comparator;
    }

    public List<Face> getFaceList() {
        return faceList;
    }

    public void setFaceList(List<Face> faceList) {
        this.faceList = faceList;
    }

    public int getFaceLandmarkStatus() {
        return faceLandmarkStatus;
    }

    public void setFaceLandmarkStatus(int faceLandmarkStatus) {
        this.faceLandmarkStatus = faceLandmarkStatus;
    }

    public Bitmap getReplaceBitmap() {
        return replaceBitmap;
    }

    public void setReplaceBitmap(Bitmap replaceBitmap) {
        this.replaceBitmap = replaceBitmap;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public long[] getMats() {
        return mats;
    }

    public void setMats(long[] mats) {
        this.mats = mats;
    }

    public int getSwapStatus() {
        return swapStatus;
    }

    public void setSwapStatus(int swapStatus) {
        this.swapStatus = swapStatus;
    }

    /**
     * Returns the live list that bestTakeFaceToBundle puts into the bundle.
     */
    public ArrayList<Integer> getBestTakeFaceSwapStatusArray() {
        return bestTakeFaceSwapStatusArray;
    }

    public void setBestTakeSwapBean(BestTakeSwapBean bestTakeSwapBean) {
        this.bestTakeSwapBean = bestTakeSwapBean;
    }

    public BestTakeSwapBean getBestTakeSwapBean() {
        return bestTakeSwapBean;
    }

    /**
     * This field sits apart from the edge fields and is not written to or read from any bundle.
     */
    public int[] getBox() {
        return box;
    }

    public void setBox(int[] box) {
        this.box = box;
    }

    /**
     * Returns the live reject list, which bundleToBestTakeFaceList fills through
     * putRejectTakeFace.
     */
    public List<BestTakeFace> getRejectFaceList() {
        return rejectFaceList;
    }

    /**
     * Swaps in the given list object, possibly null, rather than copying into the current one.
     */
    public void setBestTakeFaceSwapStatusArray(ArrayList<Integer> bestTakeFaceSwapStatusArray) {
        this.bestTakeFaceSwapStatusArray = bestTakeFaceSwapStatusArray;
    }

    // drawRect函数添加矩形框需要的数据形式
    private int[] box;
}
