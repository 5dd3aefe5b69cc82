/*
 * Holds a card's cover and page strings under their Gson names, plus an id without a
 * SerializedName, which Gson maps under its field name cardId. The version is fixed.
 */
package com.huawei.hiai.vision.visionkit.robot;

import com.google.gson.annotations.SerializedName;

public class RobotCard {
    @SerializedName("cover")
    private String cover;

    @SerializedName("page")
    private String page;

    private String cardId;

    public int getVersion() {
        // Always 0, whatever the object holds.
        return 0;
    }

    public String getId() {
        return cardId;
    }

    public void setCardId(String id) {
        this.cardId = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
