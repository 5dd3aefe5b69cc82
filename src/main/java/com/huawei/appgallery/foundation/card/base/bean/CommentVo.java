/*
 * Serializable holder for rating data: score and stars as strings, comment and rate counts as
 * ints. The accessors read and write the fields directly with no checks.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class CommentVo extends JsonBean implements Serializable {

    private static final long serialVersionUID = 3413182153821697652L;
    @NetworkTransmission
    private String score;
    @NetworkTransmission
    private String stars;
    /**
     * Both counts default to 0, so a count that was never set reads the same as a real count of
     * zero.
     */
    @NetworkTransmission
    private int commentCount;
    @NetworkTransmission
    private int rateCount;

    public int getCommentCount() {
        return this.commentCount;
    }

    public int getRateCount() {
        return this.rateCount;
    }

    public String getScore() {
        return this.score;
    }

    public String getStars() {
        return this.stars;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }
}
