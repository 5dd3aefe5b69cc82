/*
 * Converts a video analysis result between an Android Bundle and an object. fromBundle reads
 * interval, timestamp and the char and short arrays under snake_case keys, decodes the three
 * face-group lists from JSON strings with Gson, and rebuilds the label list from nested bundles.
 * toBundle writes the same keys back, so a result survives the round trip. The @SerializedName
 * names are separate from most Bundle keys and only matter when the whole object goes through
 * Gson. Each getter and setter writes a debug log line and passes references through without
 * copying.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoParsing {
    private static final String TAG = "VideoParsing";

    /**
     * The three face-group lists travel through the Bundle as JSON strings rather than
     * parcelables, under keys equal to these serialized names.
     */
    @SerializedName("facefeatures")
    private List<VideoFaceGroup> faceFeatures;

    @SerializedName("faces")
    private List<VideoFaceGroup> faces;

    @SerializedName("faceCluster")
    private List<VideoFaceGroup> faceCluster;

    /**
     * The mid arrays and featureMap are stored by reference from and into the Bundle; a key
     * missing from the Bundle leaves the field null, and a null field is written to the Bundle as
     * null.
     */
    @SerializedName("midResult")
    private char[] midResult;

    @SerializedName("midScore")
    private char[] midScore;

    @SerializedName("midFaceInfos")
    private char[] midFaceInfos;

    @SerializedName("midFaceFeatures")
    private char[] midFaceFeatures;

    @SerializedName("featureMap")
    private short[] featureMap;

    /**
     * Starts empty and setVideoLabels ignores null, so fromBundle leaves it empty when the Bundle
     * holds no labels.
     */
    @SerializedName("videoLabels")
    private ArrayList<VideoLabel> videoLabels = new ArrayList<>();

    @SerializedName("interval")
    private int interval = 0;

    @SerializedName("timeStamp")
    private long timeStamp = 0;

    /**
     * A null Bundle yields an object with only the defaults: empty labels, zero interval and
     * timestamp, and null arrays and face lists. Missing interval or time_stamp keys read as 0.
     */
    public static VideoParsing fromBundle(Bundle bundle) {
        VideoParsing videoParsing = new VideoParsing();
        if (bundle == null) {
            return videoParsing;
        }
        videoParsing.setInterval(bundle.getInt("interval"));
        videoParsing.setTimeStamp(bundle.getLong("time_stamp"));
        videoParsing.setMidResult(bundle.getCharArray("mid_result"));
        videoParsing.setMidScore(bundle.getCharArray("mid_score"));
        videoParsing.setMidFaceInfos(bundle.getCharArray("mid_face_infos"));
        videoParsing.setMidFaceFeatures(bundle.getCharArray("mid_face_features"));
        videoParsing.setFeatureMap(bundle.getShortArray("feature_map"));
        // A missing face key gives the empty-string default, which Gson decodes to null, so that
        // list stays null rather than becoming empty; malformed JSON throws Gson's exception out
        // of this method.
        String faceCluster = bundle.getString("faceCluster", "");
        String faces = bundle.getString("faces", "");
        String faceFeature = bundle.getString("facefeatures", "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // VideoFaceGroup objects instead of generic maps.
        videoParsing.setFaceCluster(new Gson().fromJson(faceCluster, new TypeToken<List<VideoFaceGroup>>() {
        }.getType()));
        videoParsing.setFaceFeatures(new Gson().fromJson(faceFeature, new TypeToken<List<VideoFaceGroup>>() {
        }.getType()));
        videoParsing.setFaces(new Gson().fromJson(faces, new TypeToken<List<VideoFaceGroup>>() {
        }.getType()));
        // An ArrayIndexOutOfBoundsException while reading the list is logged and treated the same
        // as an absent list.
        ArrayList<Parcelable> list = null;
        try {
            list = bundle.getParcelableArrayList("video_label");
        } catch (ArrayIndexOutOfBoundsException mE) {
            HiAILog.e(TAG, "list is null");
        }
        // Returning early keeps the default empty label list; the face and array fields set above
        // are already in place.
        if (list == null) {
            return videoParsing;
        }
        ArrayList<VideoLabel> videoLabelsTemp = new ArrayList<>(list.size());
        for (Parcelable parcelable : list) {
            // Entries that are not Bundles are skipped, so the label list can be shorter than the
            // parcelable list; each kept entry is decoded by VideoLabel.fromBundle.
            if (parcelable instanceof Bundle) {
                VideoLabel videoLabel = VideoLabel.fromBundle((Bundle) parcelable);
                videoLabelsTemp.add(videoLabel);
            }
        }
        videoParsing.setVideoLabels(videoLabelsTemp);
        return videoParsing;
    }

    public List<VideoFaceGroup> getFaceCluster() {
        HiAILog.d(TAG, "VideoParsing getFaceCluster");
        return faceCluster;
    }

    public List<VideoFaceGroup> getFaceFeatures() {
        HiAILog.d(TAG, "VideoParsing getFaceFeatures");
        return faceFeatures;
    }

    public List<VideoFaceGroup> getFaces() {
        HiAILog.d(TAG, "VideoParsing getFaces");
        return faces;
    }

    public short[] getFeatureMap() {
        HiAILog.d(TAG, "VideoParsing getFeatureMap");
        return featureMap;
    }

    public int getInterval() {
        HiAILog.d(TAG, "VideoParsing getInterval");
        return interval;
    }

    public char[] getMidFaceFeatures() {
        HiAILog.d(TAG, "VideoParsing getMidFaceFeatures");
        return midFaceFeatures;
    }

    public char[] getMidFaceInfos() {
        HiAILog.d(TAG, "VideoParsing getMidFaceInfos");
        return midFaceInfos;
    }

    public char[] getMidResult() {
        HiAILog.d(TAG, "VideoParsing getMidResult");
        return midResult;
    }

    public char[] getMidScore() {
        HiAILog.d(TAG, "VideoParsing getMidScore");
        return midScore;
    }

    public long getTimeStamp() {
        HiAILog.d(TAG, "VideoParsing getTimeStamp");
        return timeStamp;
    }

    public ArrayList<VideoLabel> getVideoLabels() {
        HiAILog.d(TAG, "VideoParsing getVideoLabels");
        return videoLabels;
    }

    public void setFaceCluster(List<VideoFaceGroup> faceCluster) {
        HiAILog.d(TAG, "VideoParsing setFaceCluster");
        this.faceCluster = faceCluster;
    }

    public void setFaceFeatures(List<VideoFaceGroup> faceFeatures) {
        HiAILog.d(TAG, "VideoParsing setFaceFeatures");
        this.faceFeatures = faceFeatures;
    }

    public void setFaces(List<VideoFaceGroup> faces) {
        HiAILog.d(TAG, "VideoParsing setFaces");
        this.faces = faces;
    }

    public void setFeatureMap(short[] featureMap) {
        HiAILog.d(TAG, "VideoParsing getFeatureMap");
        this.featureMap = featureMap;
    }

    public void setInterval(int interval) {
        HiAILog.d(TAG, "VideoParsing setInterval");
        this.interval = interval;
    }

    public void setMidFaceFeatures(char[] midFaceFeatures) {
        HiAILog.d(TAG, "VideoParsing setMidFaceFeatures");
        this.midFaceFeatures = midFaceFeatures;
    }

    public void setMidFaceInfos(char[] midFaceInfos) {
        HiAILog.d(TAG, "VideoParsing setMidFaceInfos");
        this.midFaceInfos = midFaceInfos;
    }

    public void setMidResult(char[] midResult) {
        HiAILog.d(TAG, "VideoParsing setMidResult");
        this.midResult = midResult;
    }

    public void setMidScore(char[] midScore) {
        HiAILog.d(TAG, "VideoParsing setMidScore");
        this.midScore = midScore;
    }

    public void setTimeStamp(long timeStamp) {
        HiAILog.d(TAG, "VideoParsing setTimeStamp");
        this.timeStamp = timeStamp;
    }

    public void setVideoLabels(ArrayList<VideoLabel> videoLabels) {
        HiAILog.d(TAG, "VideoParsing setVideoLabels");
        if (videoLabels != null) {
            this.videoLabels = videoLabels;
        }
    }

    /**
     * Writes every field under the keys fromBundle reads. Labels become a list of nested Bundles
     * under video_label. Each face list is written as a JSON string only when non-null, so a null
     * list is absent from the Bundle and reads back as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", interval);
        bundle.putLong("time_stamp", timeStamp);
        bundle.putCharArray("mid_result", midResult);
        bundle.putCharArray("mid_score", midScore);
        bundle.putCharArray("mid_face_infos", midFaceInfos);
        bundle.putCharArray("mid_face_features", midFaceFeatures);
        bundle.putShortArray("feature_map", featureMap);
        if (videoLabels != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoLabels.size());
            for (VideoLabel label : videoLabels) {
                Bundle itemBundle = label.toBundle();
                list.add(itemBundle);
            }
            bundle.putParcelableArrayList("video_label", list);
        }

        if (faceCluster != null) {
            Gson gson = new Gson();
            bundle.putString("faceCluster", gson.toJson(faceCluster));
        }

        if (faces != null) {
            Gson gson = new Gson();
            bundle.putString("faces", gson.toJson(faces));
        }

        if (faceFeatures != null) {
            Gson gson = new Gson();
            bundle.putString("facefeatures", gson.toJson(faceFeatures));
        }
        return bundle;
    }
}
