/*
 * Holds three colour ints fixed at construction, with no checks on them.
 */
package com.huawei.hms.maps.adv.model;

/** Where two traffic colours meet, the colour drawn between them. */
public class TrafficColorRelation {
    /**
     * The fields are final, so a relation never changes once built; equals is not overridden, so
     * two relations compare by identity.
     */
    private final int firstColor;
    private final int secondColor;
    private final int insertColor;

    public TrafficColorRelation(int firstColor, int secondColor, int insertColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.insertColor = insertColor;
    }

    public int getFirstColor() { return firstColor; }
    public int getSecondColor() { return secondColor; }
    public int getInsertColor() { return insertColor; }
}
