/*
 * Carries two lists of numbers, one of points to include and one to exclude, both created empty
 * when the object is built so neither getter returns null.
 */
package com.huawei.ascf.components.map.entity;

import java.util.ArrayList;
import java.util.List;

public class IncludesPointsLatLng {
    private List<Number> includePoints;
    private List<Number> excludePoints;

    {
        excludePoints = new ArrayList<>();
        includePoints = new ArrayList<>();
    }

    /**
     * The getters hand out the object's own lists, so items added through them change this object.
     */
    public List<Number> getIncludePoints() {
        return includePoints;
    }

    public List<Number> getExcludePoints() {
        return excludePoints;
    }
}
