/*
 * One face group as read from JSON by Gson: an integer group id and the tracks that belong to it.
 * The SerializedName keys map the JSON names onto the m-prefixed fields.
 */
package com.huawei.hiai.vision.visionkit.video;

import java.util.List;

public class VideoFaceGroup {
    @com.google.gson.annotations.SerializedName("groupId")
    private int mGroupId;

    @com.google.gson.annotations.SerializedName("tracks")
    private List<VideoTrack> mTracks;

    public int getGroupId() {
        return mGroupId;
    }

    public List<VideoTrack> getTracks() {
        return mTracks;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Stores the list by reference and accepts null.
     */
    public void setTracks(List<VideoTrack> tracks) {
        this.mTracks = tracks;
    }
}
