/*
 * Enumerates eight placement directions, parses lower-camelCase direction names into them and
 * steps through them in declaration order.
 */
package com.taobao.weex.ui.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 气泡显示方向
 */

public enum  Placement {

    BOTTOM("BOTTOM"),
    TOP("TOP"),
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    BOTTOM_LEFT("BOTTOM_LEFT"),
    BOTTOM_RIGHT("BOTTOM_RIGHT"),
    TOP_LEFT("TOP_LEFT"),
    TOP_RIGHT("TOP_RIGHT");

    /**
     * Holds the upper-case name passed to each constant. fromString does not read it and matches
     * its own lower-camelCase strings instead.
     */
    private String value;

    Placement(String value) {
        this.value = value;
    }

    /**
     * Accepts only exact, case-sensitive names such as "bottomLeft". The constant-style
     * "BOTTOM_LEFT" or any unknown text returns null, and a null argument throws
     * NullPointerException from the switch.
     */
    public static Placement fromString(@NonNull String value) {
        Placement placement = null;
        switch (value){
            case "bottom":
                placement = BOTTOM;
                break;
            case "top":
                placement = TOP;
                break;
            case "left":
                placement = LEFT;
                break;
            case "right":
                placement = RIGHT;
                break;
            case "bottomLeft":
                placement = BOTTOM_LEFT;
                break;
            case "bottomRight":
                placement = BOTTOM_RIGHT;
                break;
            case "topLeft":
                placement = TOP_LEFT;
                break;
            case "topRight":
                placement = TOP_RIGHT;
                break;
            default:
        }
        return placement;
    }

    @Nullable
    public Placement next(){
        // Follows declaration order, e.g. RIGHT (ordinal 3) gives BOTTOM_LEFT, and TOP_RIGHT, the
        // last, gives null. Reordering the constants changes this sequence.
        int position = ordinal() + 1;
        Placement[] children = Placement.values();
        return position >= children.length ? null : children[position];
    }
}
