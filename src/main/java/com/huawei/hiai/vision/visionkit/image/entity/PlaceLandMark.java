package com.huawei.hiai.vision.visionkit.image.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Landmark information.
 */
public class PlaceLandMark {
    @SerializedName("description")
    private String mDescription;

    /**
     * Unlike the other fields, this one has package access, so classes in this package can read or
     * replace it without going through the setter.
     */
    @SerializedName("locations")
    ArrayList<PlaceLocation> mLocations;

    @SerializedName("id")
    private String mId;

    /**
     * Reads 0 until set. The setter enforces no range.
     */
    @SerializedName("probability")
    private float mProbability;

    /**
     * Get the landmark description.
     *
     * @return description information
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the landmark description
     * @param description description information
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Get the landmark location.
     * @return location information
     */
    public ArrayList<PlaceLocation> getLocations() {
        // Returns the stored list, not a copy. It is null until set.
        return mLocations;
    }

    /**
     * The location information of the set target in the image.
     * @param location location information
     */
    public void setLocations(ArrayList<PlaceLocation> location) {
        // Stores the given reference, including null.
        mLocations = location;
    }

    /**
     * Get the landmark id.
     *
     * @return id information
     */
    public String getId() {
        return mId;
    }

    /**
     * Set the id of landmark.
     * @param id id information
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Get the probability of landmark.
     *
     * @return probability information
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * Set the probability of landmark.
     * @param probability probability information
     */
    public void setProbability(float probability) {
        mProbability = probability;
    }
}
