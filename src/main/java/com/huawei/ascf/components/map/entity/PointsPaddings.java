/*
 * Pairs a list of point objects in JSON form with a list of padding numbers; both stay null until
 * their setters run, and the getters return the stored lists themselves.
 */
package com.huawei.ascf.components.map.entity;

import java.util.List;

import org.json.JSONObject;

public class PointsPaddings {
    private List<JSONObject> points;
    private List<Number> paddings;

    public List<Number> getPaddings() {
        return paddings;
    }

    public List<JSONObject> getPoints() {
        return points;
    }

    public void setPaddings(List<Number> paddings) {
        this.paddings = paddings;
    }

    public void setPoints(List<JSONObject> points) {
        this.points = points;
    }
}
