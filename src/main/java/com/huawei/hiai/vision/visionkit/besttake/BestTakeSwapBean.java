/*
 * Holds one set of per-face values: three pose angles, a center point, a bounding box, size
 * values, two groups of four integer edge values each paired with a bitmap, several mask bitmaps,
 * a resize flag and a long value. Code in the same package can assign the fields that lack private
 * directly, while the private ones change only through their setters. Every setter stores the
 * given reference as is and every getter returns that same reference, so bitmaps are shared with
 * the caller and never copied or recycled here. Fields never set keep Java defaults: zero, false
 * or null.
 */
package com.huawei.hiai.vision.visionkit.besttake;

import android.graphics.Bitmap;

import com.huawei.hiai.vision.visionkit.common.BoundingBox;

/**
 * Swap class
 */
public class BestTakeSwapBean {
    /**
     * Package-private like most fields here, so classes in this package may write pitch, yaw and
     * roll without the setters, which do no checks either.
     */
    float pitch;
    float yaw;
    float roll;
    float centerX;
    float centerY;
    /**
     * Private, unlike segmentationResultBmp beside it, so it is reachable only through
     * getOriginalSeg and setOriginalSeg.
     */
    private Bitmap originalSeg;
    Bitmap segmentationResultBmp;
    int maskedHeight;
    BoundingBox boundingBox;
    int width;
    int height;
    /**
     * These four values belong with enlargedFace. setEnlarged writes all five in one call, while
     * the single setters change one at a time. No order between XL and XR or between YL and YR is
     * checked.
     */
    int enlargedXL;
    int enlargedXR;
    int enlargedYL;
    int enlargedYR;
    /**
     * These four values belong with bigEnlargedFace and are written together by setBigEnlarged.
     * Like the smaller group, their order is never checked.
     */
    int bigEnlargedXL;
    int bigEnlargedXR;
    int bigEnlargedYL;
    int bigEnlargedYR;
    boolean faceBlocked;
    Bitmap headMask;
    Bitmap enlargedFace;
    Bitmap bigEnlargedFace;
    Bitmap enlargedFaceScale;
    private Bitmap maskHead;
    private Bitmap headClothes;
    Bitmap imageAFullMask;

    /**
     * Private and false until setNeedResize runs. The flag is only stored; nothing here acts on
     * it.
     */
    private boolean needResize;

    /**
     * Kept as a raw long that this class never checks or interprets. It is zero until
     * setTransformationMatAddr is called.
     */
    private long transformationMatAddr;

    public Bitmap getBigEnlargedFace() {
        return bigEnlargedFace;
    }

    public int getBigEnlargedXL() {
        return bigEnlargedXL;
    }

    public int getBigEnlargedXR() {
        return bigEnlargedXR;
    }

    public int getBigEnlargedYL() {
        return bigEnlargedYL;
    }

    public int getBigEnlargedYR() {
        return bigEnlargedYR;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public Bitmap getEnlargedFace() {
        return enlargedFace;
    }

    public Bitmap getEnlargedFaceScale() {
        return enlargedFaceScale;
    }

    public int getEnlargedXL() {
        return enlargedXL;
    }

    public int getEnlargedXR() {
        return enlargedXR;
    }

    public int getEnlargedYL() {
        return enlargedYL;
    }

    public int getEnlargedYR() {
        return enlargedYR;
    }

    public boolean getFaceBlocked() {
        return faceBlocked;
    }

    public Bitmap getHeadClothes() {
        return headClothes;
    }

    public Bitmap getHeadMask() {
        return headMask;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getImageAFullMask() {
        return imageAFullMask;
    }

    public Bitmap getMaskHead() {
        return maskHead;
    }

    public int getMaskedHeight() {
        return maskedHeight;
    }

    public boolean isNeedResize() {
        return needResize;
    }

    public Bitmap getOriginalSeg() {
        return originalSeg;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public Bitmap getSegmentationResultBmp() {
        return segmentationResultBmp;
    }

    public long getTransformationMatAddr() {
        return transformationMatAddr;
    }

    public int getWidth() {
        return width;
    }

    public float getYaw() {
        return yaw;
    }

    /**
     * Sets the big enlarged bitmap and its four edge values together, the same way setEnlarged
     * does for the smaller group.
     */
    public void setBigEnlarged(Bitmap bigEnlargedFace, int bigEnlargedXL, int bigEnlargedXR, int bigEnlargedYL,
        int bigEnlargedYR) {
        this.bigEnlargedFace = bigEnlargedFace;
        this.bigEnlargedXL = bigEnlargedXL;
        this.bigEnlargedXR = bigEnlargedXR;
        this.bigEnlargedYL = bigEnlargedYL;
        this.bigEnlargedYR = bigEnlargedYR;
    }

    public void setBigEnlargedFace(Bitmap bigEnlargedFace) {
        this.bigEnlargedFace = bigEnlargedFace;
    }

    public void setBigEnlargedXL(int bigEnlargedXL) {
        this.bigEnlargedXL = bigEnlargedXL;
    }

    public void setBigEnlargedXR(int bigEnlargedXR) {
        this.bigEnlargedXR = bigEnlargedXR;
    }

    public void setBigEnlargedYL(int bigEnlargedYL) {
        this.bigEnlargedYL = bigEnlargedYL;
    }

    public void setBigEnlargedYR(int bigEnlargedYR) {
        this.bigEnlargedYR = bigEnlargedYR;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Replaces all five enlarged values at once. Use it instead of the single setters when a new
     * bitmap comes with new edges, or the getters may return old and new values mixed.
     */
    public void setEnlarged(Bitmap enlargedFace, int enlargedXL, int enlargedXR, int enlargedYL, int enlargedYR) {
        this.enlargedFace = enlargedFace;
        this.enlargedXL = enlargedXL;
        this.enlargedXR = enlargedXR;
        this.enlargedYL = enlargedYL;
        this.enlargedYR = enlargedYR;
    }

    public void setEnlargedFace(Bitmap enlargedFace) {
        this.enlargedFace = enlargedFace;
    }

    public void setEnlargedFaceScale(Bitmap enlargedFaceScale) {
        this.enlargedFaceScale = enlargedFaceScale;
    }

    public void setEnlargedXL(int enlargedXL) {
        this.enlargedXL = enlargedXL;
    }

    public void setEnlargedXR(int enlargedXR) {
        this.enlargedXR = enlargedXR;
    }

    public void setEnlargedYL(int enlargedYL) {
        this.enlargedYL = enlargedYL;
    }

    public void setEnlargedYR(int enlargedYR) {
        this.enlargedYR = enlargedYR;
    }

    public void setFaceBlocked(boolean faceBlocked) {
        this.faceBlocked = faceBlocked;
    }

    public void setHeadClothes(Bitmap headClothes) {
        this.headClothes = headClothes;
    }

    public void setHeadMask(Bitmap headMask) {
        this.headMask = headMask;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageAFullMask(Bitmap imageAFullMask) {
        this.imageAFullMask = imageAFullMask;
    }

    public void setMaskHead(Bitmap maskHead) {
        this.maskHead = maskHead;
    }

    public void setMaskedHeight(int maskedHeight) {
        this.maskedHeight = maskedHeight;
    }

    public void setNeedResize(boolean needResize) {
        this.needResize = needResize;
    }

    public void setOriginalSeg(Bitmap originalSeg) {
        this.originalSeg = originalSeg;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setSegmentationResultBmp(Bitmap segmentationResultBmp) {
        this.segmentationResultBmp = segmentationResultBmp;
    }

    public void setTransformationMatAddr(long transformationMatAddr) {
        this.transformationMatAddr = transformationMatAddr;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }
}
