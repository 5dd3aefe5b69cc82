package com.huawei.hiai.vision.visionkit.image.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shop sign result.
 */
public class ShopSign {
    @SerializedName("category")
    private int mCategory;

    @SerializedName("description")
    private String mDescription;

    /**
     * Gson fills these fields by the JSON keys shown, directly and not through the setters.
     */
    @SerializedName("locations")
    private ArrayList<PlaceLocation> mLocations;

    @SerializedName("id")
    private String mId;

    /**
     * Reads 0 until set. The setter enforces no range.
     */
    @SerializedName("probability")
    private float mProbability;

    /**
     * FOOD is 1, and mCategory reads 0 until set, so an unset category never matches FOOD.
     */
    public static final int FOOD = 1;

    /**
     * Get the category of shop sign.
     *
     * @return shop sign category
     */
    public int getCategory() {
        return mCategory;
    }

    /**
     * Get the description of shop sign.
     *
     * @return shop sign description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the description of shop sign.
     *
     * @param description shop sign description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Get the locations of shop sign.
     *
     * @return shop sign locations
     */
    public ArrayList<PlaceLocation> getLocations() {
        // Returns the stored list, not a copy. It is null until set.
        return mLocations;
    }

    /**
     * Set the locations of shop sign.
     *
     * @param location shop sign locations
     */
    public void setLocations(ArrayList<PlaceLocation> location) {
        this.mLocations = location;
    }

    /**
     * Get the id of shop sign.
     *
     * @return shop sign id
     */
    public String getId() {
        return mId;
    }

    /**
     * Set the id of shop sign.
     *
     * @param id shop sign id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Get the probability of shop sign.
     *
     * @return shop sign probability
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * Set the probability of shop sign.
     *
     * @param probability shop sign probability
     */
    public void setProbability(float probability) {
        mProbability = probability;
    }

    /**
     * Set the category of shop sign.
     *
     * @param category shop sign category
     */
    public void setCategory(int category) {
        // Any int is accepted. No check against FOOD or any other value is made.
        mCategory = category;
    }
}
