/*
 * Holds the four corners of a table text box as eight integers and converts them to and from a
 * Bundle and to a flat list. Bundle keys add a table_ prefix to the serialized names, so
 * fromBundle reads exactly the keys toBundle writes. Corners run top-left, top-right,
 * bottom-right, bottom-left in the constructor, the fields and the list.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Table text box coordinates. The index of the coordinate is [x1, y1, x2, y2, x3, y3, x4, y4]
 *
 */

public class TableBoxCoordinate {
    // The size of the coordinate point
    public static final int TABLE_COORD_SIZE = 8;

    @SerializedName("tl_x")
    public int mTopLeftX;

    @SerializedName("tl_y")
    public int mTopLeftY;

    @SerializedName("tr_x")
    public int mTopRightX;

    @SerializedName("tr_y")
    public int mTopRightY;

    @SerializedName("br_x")
    public int mBottomRightX;

    @SerializedName("br_y")
    public int mBottomRoghtY;

    @SerializedName("bl_x")
    public int mBottomLeftX;

    @SerializedName("bl_y")
    public int mBottomLeftY;

    public TableBoxCoordinate(int tlX, int tlY, int trX, int trY, int brX, int brY, int blX, int blY) {
        mTopLeftX = tlX;
        mTopLeftY = tlY;
        mTopRightX = trX;
        mTopRightY = trY;
        mBottomRightX = brX;
        mBottomRoghtY = brY;
        mBottomLeftX = blX;
        mBottomLeftY = blY;
    }

    /**
     * A null bundle gives null, so TableCell.fromBundle can put null entries into its box list; a
     * missing key reads as 0.
     */
    public static TableBoxCoordinate fromBundle(Bundle bundle) {
        if (bundle != null) {
            return new TableBoxCoordinate(
                    bundle.getInt("table_tl_x"),
                    bundle.getInt("table_tl_y"),
                    bundle.getInt("table_tr_x"),
                    bundle.getInt("table_tr_y"),
                    bundle.getInt("table_br_x"),
                    bundle.getInt("table_br_y"),
                    bundle.getInt("table_bl_x"),
                    bundle.getInt("table_bl_y"));
        } else {
            return null;
        }
    }

    /**
     * Get coordinate value of four points.
     *
     * @return a List of four point coordinate
     */
    public List<Integer> getmBoxCoordinate() {
        // Builds a new list on each call in the constructor's argument order, for example corners
        // (0,0), (10,0), (10,5), (0,5) give [0, 0, 10, 0, 10, 5, 0, 5]; changing the list leaves
        // the fields untouched.
        List<Integer> mBoxCoordinate = new ArrayList<>(TABLE_COORD_SIZE);
        mBoxCoordinate.add(mTopLeftX);
        mBoxCoordinate.add(mTopLeftY);
        mBoxCoordinate.add(mTopRightX);
        mBoxCoordinate.add(mTopRightY);
        mBoxCoordinate.add(mBottomRightX);
        mBoxCoordinate.add(mBottomRoghtY);
        mBoxCoordinate.add(mBottomLeftX);
        mBoxCoordinate.add(mBottomLeftY);
        return mBoxCoordinate;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_tl_x", mTopLeftX);
        bundle.putInt("table_tl_y", mTopLeftY);
        bundle.putInt("table_tr_x", mTopRightX);
        bundle.putInt("table_tr_y", mTopRightY);
        // Bottom-left is written before bottom-right, which does not matter because bundle entries
        // are looked up by key.
        bundle.putInt("table_bl_x", mBottomLeftX);
        bundle.putInt("table_bl_y", mBottomLeftY);
        bundle.putInt("table_br_x", mBottomRightX);
        bundle.putInt("table_br_y", mBottomRoghtY);
        return bundle;
    }
}
