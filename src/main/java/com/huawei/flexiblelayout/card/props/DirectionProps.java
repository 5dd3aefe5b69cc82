/*
 * Immutable pair of integers, one for portrait and one for landscape orientation, with an optional
 * name.
 */
package com.huawei.flexiblelayout.card.props;

import androidx.annotation.NonNull;

public class DirectionProps {
    private final String name;

    private final int portrait;

    private final int landscape;

    public DirectionProps(int portrait, int landscape) {
        // The two-argument form leaves the name null.
        this(null, portrait, landscape);
    }

    public DirectionProps(String name, int portrait, int landscape) {
        this.name = name;
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public int getLandscape() {
        return landscape;
    }

    public String getName() {
        return name;
    }

    public int getPortrait() {
        return portrait;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the numbers are shown, so portrait 3 and landscape 5 give "3,5". The leading empty
        // string makes the comma join as text rather than be added as a number.
        return "" + portrait + ',' + landscape;
    }
}
