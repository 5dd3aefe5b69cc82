/*
 * Gson-mapped score record for one frame. It holds an overall score, a frame timestamp and four
 * score arrays; two of the arrays are copied in both directions and two are passed through by
 * reference.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

public class AestheticsScore {
    @SerializedName("score")
    private float mScore = 0.0f;

    @SerializedName("HFSCore")
    private float[] mHFSCore;

    @SerializedName("frameTimeStamp")
    private long mFrameTimeStamp;

    @SerializedName("OSPScores")
    private float[] mOSPScores;

    @SerializedName("OSPScoresComprehensive")
    private float[] mOSPScoresComprehensive;

    @SerializedName("OSPScoresSthreshold")
    private int[] mOSPScoresSthreshold;

    public long getFrameTimeStamp() {
        return mFrameTimeStamp;
    }

    /**
     * A missing array comes back as a new empty array rather than null, and a stored one comes
     * back as a clone, matching the cloning in setHfsCore. getOspScores and setOspScores work the
     * same way.
     */
    public float[] getHfsCore() {
        if (mHFSCore == null) {
            return new float[0];
        }
        return mHFSCore.clone();
    }

    public float[] getOspScores() {
        if (mOSPScores == null) {
            return new float[0];
        }
        return mOSPScores.clone();
    }

    public float getScore() {
        return mScore;
    }

    /**
     * Unlike the arrays above, this getter and the threshold getter return the stored reference,
     * which may be null; their setters store the caller's array itself.
     */
    public float[] getmOSPScoresComprehensive() {
        return mOSPScoresComprehensive;
    }

    public int[] getmOSPScoresSthreshold() {
        return mOSPScoresSthreshold;
    }

    public void setFrameTimeStamp(long timeStamp) {
        this.mFrameTimeStamp = timeStamp;
    }

    public void setHfsCore(float[] faceScores) {
        this.mHFSCore = faceScores == null ? null : faceScores.clone();
    }

    public void setOspScores(float[] ospScores) {
        this.mOSPScores = ospScores == null ? null : ospScores.clone();
    }

    public void setScore(float score) {
        this.mScore = score;
    }

    public void setmOSPScoresComprehensive(float[] mospScoresComprehensive) {
        this.mOSPScoresComprehensive = mospScoresComprehensive;
    }

    public void setmOSPScoresSthreshold(int[] mospScoresSthreshold) {
        this.mOSPScoresSthreshold = mospScoresSthreshold;
    }

    @Override
    public String toString() {
        // Prints only the timestamp and the score. With timestamp 40 and score 0.5, the result is
        // AestheticsScore{ospOverall=40mScore=0.5}.
        return "AestheticsScore{" + "ospOverall=" + mFrameTimeStamp + "mScore=" + mScore + "}";
    }
}
