/*
 * Holds one face detection result, filled by Gson through the SerializedName keys or through the
 * setters. Values not yet set keep defaults: -1 for id, probability, quality and the three angles,
 * 0 for score, -2 for every headpose, emotion, gazing, bright and blur score and level, and false
 * for isCover. doScale changes the rectangle and landmarks through their own doScale methods.
 * clone returns a copy wrapped in Optional, with the rectangle and landmark list copied and all
 * other references shared.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Face detection result
 */
public class Face implements Cloneable{
    private static final String TAG = "Face";
    /**
     * Default for mScore. A face with no score reads 0.0f, not the -2.0f used by the other scores
     * and levels.
     */
    private static final float M_SCORE_VALUE0 = 0.0f;
    /**
     * Default for the headpose, emotion, gazing, bright and blur scores and levels. Any of them
     * still reads -2.0f when neither the JSON nor a setter gave it a value.
     */
    private static final float M_NO_SCORE_VALUE0 = -2.0f;
    private static final int INVALID = -1;
    /**
     * Default for isCover, so isCover() returns false until setCover or the JSON says otherwise.
     */
    private static final boolean COVER = false;

    /**
     * ID
     */
    @SerializedName("id")
    private int mId = INVALID;
    /**
     * Probability
     */
    @SerializedName("probability")
    private float mProbability = -1.f;
    /**
     * Quality score
     */
    @SerializedName("qualityScore")
    private float mQualityScore = -1.f;

    /**
     * Face coordinates
     */
    @SerializedName("faceRect")
    private BoundingBox mFaceRect = null;
    /**
     * Face landmarks
     */
    @SerializedName("landmarks")
    private List<FaceLandmark> mLandmarks = null;
    /**
     * yaw angle
     */
    @SerializedName("yaw")
    private float mYaw = -1.f;
    /**
     * pitch angle
     */
    @SerializedName("pitch")
    private float mPitch = -1.f;
    /**
     * roll angle
     */
    @SerializedName("roll")
    private float mRoll = -1.f;
    /**
     * Face features
     */
    @SerializedName("faceFeatures")
    private float[] mfaceFeatures;

    /**
     * A plain android.graphics.Rect, unlike mFaceRect. doScale leaves it unchanged, and clone
     * shares the same Rect with the copy.
     */
    @SerializedName("faceRectBeauty")
    private Rect mFaceRectBeauty = null;

    @SerializedName("score")
    private float mScore = M_SCORE_VALUE0;

    @SerializedName("headposeScore")
    private float headposeScore = M_NO_SCORE_VALUE0;

    @SerializedName("headposeLevel")
    private float headposeLevel = M_NO_SCORE_VALUE0;

    @SerializedName("emotionScore")
    private float emotionScore = M_NO_SCORE_VALUE0;

    @SerializedName("emotionLevel")
    private float emotionLevel = M_NO_SCORE_VALUE0;

    @SerializedName("gazingScore")
    private float gazingScore = M_NO_SCORE_VALUE0;

    @SerializedName("gazingLevel")
    private float gazingLevel = M_NO_SCORE_VALUE0;

    @SerializedName("brightScore")
    private float brightScore = M_NO_SCORE_VALUE0;

    @SerializedName("brightLevel")
    private float brightLevel = M_NO_SCORE_VALUE0;

    @SerializedName("blurScore")
    private float blurScore = M_NO_SCORE_VALUE0;

    @SerializedName("blurLevel")
    private float blurLevel = M_NO_SCORE_VALUE0;

    @SerializedName("isCover")
    private boolean isCover = COVER;

    /**
     * Gson can build Face through this no-argument constructor, so the field initializers above
     * stay in place for any key missing from the JSON.
     */
    public Face() {
    }

    /**
     * Transforming face coordinates, landmarks coordinates
     *
     * @param scale scaling ratio
     */
    public void doScale(float scale) {
        // The null checks let doScale run on a face whose rectangle or landmarks were never set.
        // The rectangle and every landmark get the same factor. mFaceRectBeauty, the angles and
        // the scores are not touched.
        if (mFaceRect != null) {
            mFaceRect.doScale(scale);
        }
        if (mLandmarks != null) {
            for (FaceLandmark l : mLandmarks) {
                l.doScale(scale);
            }
        }
    }

    /**
     * Get the face blur level
     *
     * @return the face blur level
     */
    public float getBlurLevel() {
        return this.blurLevel;
    }

    public float getBlurScore() {
        return this.blurScore;
    }

    public float getBrightLevel() {
        return this.brightLevel;
    }

    public float getBrightScore() {
        return this.brightScore;
    }

    public float getEmotionLevel() {
        return this.emotionLevel;
    }

    public float getEmotionScore() {
        return this.emotionScore;
    }

    /**
     * Get face coordinates
     *
     * @return face coordinates
     */
    public BoundingBox getFaceRect() {
        return mFaceRect;
    }

    /**
     * Get the beauty standard rectangle box
     *
     * @return Rectangular frame
     */
    public Rect getFaceRectBeauty() {
        return mFaceRectBeauty;
    }

    public float getGazingLevel() {
        return this.gazingLevel;
    }

    public float getGazingScore() {
        return this.gazingScore;
    }

    public float getHeadposeLevel() {
        return this.headposeLevel;
    }

    public float getHeadposeScore() {
        return this.headposeScore;
    }

    /**
     * Get the face ID
     *
     * @return face id
     */
    public int getId() {
        return mId;
    }

    /**
     * Get face landmarks
     *
     * @return landmarks
     */
    public List<FaceLandmark> getLandmarks() {
        return mLandmarks;
    }

    public float[] getMfaceFeatures() {
        return mfaceFeatures;
    }

    /**
     * Get the pitch angle of the face
     *
     * @return pitch angle
     */
    public float getPitch() {
        return mPitch;
    }

    /**
     * Get face probability
     *
     * @return face probability
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * Get the face quality score
     *
     * @return face quality score
     */
    public float getQualityScore() {
        return mQualityScore;
    }

    /**
     * Obtain the roll angle of the face
     *
     * @return roll angle
     */
    public float getRoll() {
        return mRoll;
    }

    public float getScore() {
        return mScore;
    }

    /**
     * Get the yaw angle of the face
     *
     * @return yaw angle
     */
    public float getYaw() {
        return mYaw;
    }

    public boolean isCover() {
        return this.isCover;
    }

    public void setBlurLevel(float blurLevel) {
        this.blurLevel = blurLevel;
    }

    public void setBlurScore(float blurScore) {
        this.blurScore = blurScore;
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
    }

    public void setBrightScore(float brightScore) {
        this.brightScore = brightScore;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public void setEmotionLevel(float emotionLevel) {
        this.emotionLevel = emotionLevel;
    }

    public void setEmotionScore(float emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setFaceRect(BoundingBox faceRect) {
        mFaceRect = faceRect;
    }

    public void setFaceRectBeauty(Rect faceRectBeauty) {
        this.mFaceRectBeauty = faceRectBeauty;
    }

    public void setGazingLevel(float gazingLevel) {
        this.gazingLevel = gazingLevel;
    }

    public void setGazingScore(float gazingScore) {
        this.gazingScore = gazingScore;
    }

    public void setHeadposeLevel(float headposeLevel) {
        this.headposeLevel = headposeLevel;
    }

    public void setHeadposeScore(float headposeScore) {
        this.headposeScore = headposeScore;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLandmarks(List<FaceLandmark> landmarks) {
        mLandmarks = landmarks;
    }

    public void setMfaceFeatures(float[] mfaceFeatures) {
        this.mfaceFeatures = mfaceFeatures;
    }

    public void setPitch(float pitch) {
        mPitch = pitch;
    }

    public void setProbability(float probability) {
        mProbability = probability;
    }

    public void setQualityScore(float qualityScore) {
        mQualityScore = qualityScore;
    }

    public void setRoll(float roll) {
        mRoll = roll;
    }

    public void setScore(float score) {
        mScore = score;
    }

    public void setYaw(float yaw) {
        mYaw = yaw;
    }

    @NonNull
    @Override
    public Optional<Face> clone() {
        try {
            // super.clone copies every field, so references such as mfaceFeatures and
            // mFaceRectBeauty are shared with this face. The next two steps replace only the
            // rectangle and the landmark list with copies.
            Face cloneFace = (Face) super.clone();
            // A null rectangle stays null. Otherwise the BoundingBox copy is used, and an empty
            // result from its clone also gives null.
            cloneFace.mFaceRect = Optional.ofNullable(this.mFaceRect).isPresent()
                    ? this.mFaceRect.clone().orElse(null) : null;
            // Builds a new list so the copy and the original never share one. A landmark whose
            // clone comes back empty becomes a null element, which keeps the list size. For
            // example, three landmarks with one failed clone give a list of three holding one
            // null.
            cloneFace.mLandmarks = Optional.ofNullable(this.mLandmarks).isPresent()
                    ? this.mLandmarks.stream().map(faceLandMark -> {
                        Optional<FaceLandmark> landmarkOptional = faceLandMark.clone();
                        return landmarkOptional.isPresent() ? landmarkOptional.get() : null;
                    }).collect(Collectors.toList())
                    : null;
            // cloneFace is not null on this path, so the Optional returned here is present.
            return Optional.ofNullable(cloneFace);
        } catch (CloneNotSupportedException e) {
            // Logs and returns an empty Optional instead of throwing, so callers see a failed copy
            // only as Optional.empty().
            HiAILog.e(TAG, "Face clone error");
            return Optional.empty();
        }
    }
}
