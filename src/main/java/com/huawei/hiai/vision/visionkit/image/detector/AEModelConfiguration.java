/*
 * Bundles the settings for image and video quality evaluation, video cover selection and video
 * summarization into one Configuration subclass. Each of the four nested setting groups is created
 * with its defaults when the outer object is built, so a caller can read and tweak a group through
 * its getter without setting it first. The setters swap in a whole group by reference. The
 * summarization group also holds an array of per-video parameters, which is copied on the way in
 * and on the way out.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.util.Pair;

import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.image.entity.Configuration;

import java.util.List;

import org.json.JSONObject;

public class AEModelConfiguration extends Configuration {
    public static final long VIDEO_TIME_DURATION_STEP = 334;

    /**
     * Every group field starts non-null. The setters below store whatever they are given,
     * including null, and the getters return the same instance, so edits made through a getter
     * change this configuration directly.
     */
    private DetectImageConf mDetectImageConf = new DetectImageConf();

    private DetectVideoConf mDetectVideoConf = new DetectVideoConf();

    private VideoLiveCoverConf mLiveCoverConf = new VideoLiveCoverConf();

    private VideoSummerizationConf mSummerizationConf = new VideoSummerizationConf();

    public DetectImageConf getDetectImageConf() {
        return mDetectImageConf;
    }

    public DetectVideoConf getDetectVideoConf() {
        return mDetectVideoConf;
    }

    public VideoLiveCoverConf getLiveCoverConf() {
        return mLiveCoverConf;
    }

    public VideoSummerizationConf getSummerizationConf() {
        return mSummerizationConf;
    }

    public void setDetectImageConf(DetectImageConf detectImageConf) {
        this.mDetectImageConf = detectImageConf;
    }

    public void setDetectVideoConf(DetectVideoConf detectVideoConf) {
        this.mDetectVideoConf = detectVideoConf;
    }

    public void setLiveCoverConf(VideoLiveCoverConf liveCoverConf) {
        this.mLiveCoverConf = liveCoverConf;
    }

    public void setSummerizationConf(VideoSummerizationConf summerizationConf) {
        this.mSummerizationConf = summerizationConf;
    }

    /**
     * THE Class is the image quality evaluation configuration
     * 
     */
    public static class DetectImageConf {
        /**
         * Both image settings default to 3, and their setters store any int without checking it.
         */
        private int mDetectImageMode = 3;
        private int mDetectImageOutputType = 3;

        public int getDetectImageMode() {
            return mDetectImageMode;
        }

        public int getDetectImageOutputType() {
            return mDetectImageOutputType;
        }

        public void setDetectImageMode(int detectImageMode) {
            this.mDetectImageMode = detectImageMode;
        }

        public void setDetectImageOutputType(int outputType) {
            this.mDetectImageOutputType = outputType;
        }
    }

    /**
     * THE Class is the video quality evaluation configuration
     * 
     */
    public static class DetectVideoConf {
        private static final int ONE_SECOND = 1000;
        /**
         * Defaults to 1000; the setter stores any value unchanged.
         */
        private int mDetectVideoStatReptInterval = 1000;

        public int getDetectVideoStatReptInterval() {
            return mDetectVideoStatReptInterval;
        }

        public void setDetectVideoStatReptInterval(int videoReportInterval) {
            this.mDetectVideoStatReptInterval = videoReportInterval;
        }
    }

    /**
     * THE Class is the Video Live Cover configuration
     * 
     */
    public static class VideoLiveCoverConf {
        private static final int COVER_LENGTH = 3;
        /**
         * Starts at COVER_LENGTH, which is 3, and the setter overwrites it with any int.
         */
        private int mLiveCoverMaxLen = COVER_LENGTH;

        public int getLiveCoverMaxLen() {
            return mLiveCoverMaxLen;
        }

        public void setLiveCoverMaxLen(int maxLen) {
            this.mLiveCoverMaxLen = maxLen;
        }
    }

    /**
     * THE Class is the Video Summerization configuration
     * 
     */
    public static class VideoSummerizationConf {

        /**
         * THE Class is the summerization configuration parameters
         * 
         */
        public static class VideoSummerizationParm {
            /**
             * The three parameters are kept as the references passed in, not as copies, so later
             * changes to the caller's Video, Long pair list or JSONObject show through the
             * getters.
             */
            private Video mSrcVideo;

            private List<Pair<Long, Long>> mVideoFragment;

            private JSONObject mVideoFragmentScore;
            
            /**
             * Constructor initializes the parameters of the Summarization configuration class
             * 
             * @param srcVideo srcVideo
             * @param videoFragment videoFragment
             * @param videoFragmentScore videoFragmentScore
             */
            public VideoSummerizationParm(
                    Video srcVideo,
                    List<Pair<Long, Long>> videoFragment,
                    JSONObject videoFragmentScore) {
                this.mSrcVideo = srcVideo;
                this.mVideoFragment = videoFragment;
                this.mVideoFragmentScore = videoFragmentScore;
            }

            public Video getSrcVideo() {
                return mSrcVideo;
            }

            public List<Pair<Long, Long>> getVideoFragment() {
                return mVideoFragment;
            }

            public JSONObject getVideoFragmentScore() {
                return mVideoFragmentScore;
            }

            public void setSrcVideo(Video srcVideo) {
                this.mSrcVideo = srcVideo;
            }

            public void setVideoFragment(List<Pair<Long, Long>> videoFragment) {
                this.mVideoFragment = videoFragment;
            }

            public void setVideoFragmentScore(JSONObject videoFragmentScore) {
                this.mVideoFragmentScore = videoFragmentScore;
            }
        }

        private static final int LENGTH_FIFTEEN = 15;

        private static final int LENGTH_ONE = 1;

        /**
         * The defaults give a length range of 1 to 15 and mode 0. Each setter stores its value as
         * given, so nothing here keeps the minimum at or below the maximum.
         */
        private int mSummerizationMaxLen = LENGTH_FIFTEEN;

        private int mSummerizationMinLen = LENGTH_ONE;

        private int mSummerizationMode = 0;

        /**
         * Null until set. The getter and setter below turn that state into an empty array on read
         * and keep a private copy on write.
         */
        private VideoSummerizationParm[] mSummerizationParm;
        
        public int getSummerizationMaxLen() {
            return mSummerizationMaxLen;
        }

        public int getSummerizationMinLen() {
            return mSummerizationMinLen;
        }

        public int getSummerizationMode() {
            return mSummerizationMode;
        }

        /**
         * Returns a new zero-length array when nothing is stored, so callers can loop without a
         * null check; otherwise it returns a shallow clone. Replacing slots in the result leaves
         * the stored array alone, but the VideoSummerizationParm objects inside are shared.
         */
        public VideoSummerizationParm[] getSummerizationParm() {
            if (mSummerizationParm == null) {
                return new VideoSummerizationParm[0];
            }

            return mSummerizationParm.clone();
        }

        public void setSummerizationMaxLen(int maxLen) {
            mSummerizationMaxLen = maxLen;
        }

        public void setSummerizationMinLen(int minLen) {
            mSummerizationMinLen = minLen;
        }

        public void setSummerizationMode(int mode) {
            mSummerizationMode = mode;
        }

        /**
         * A null argument clears the stored array back to the unset state, which the getter
         * reports as empty. Any other array is cloned, so if the caller later sets its slot 0 to
         * null, the stored slot 0 stays intact.
         */
        public void setSummerizationParm(VideoSummerizationParm[] summerizationParm) {
            if (summerizationParm == null) {
                mSummerizationParm = null;
                return;
            }
            this.mSummerizationParm = summerizationParm.clone();
        }

    }

}
