package com.huawei.fastapp;

import android.content.res.ColorStateList;

/**
 * Colour state list helpers of the skin library.
 */
public final class ColorStateListUtils {
    private ColorStateListUtils() {
    }

    /**
     * The list with every colour whose RGB equals from's replaced by to's RGB (each keeps its alpha); null when no
     * colour matches.
     */
    public static ColorStateList replaceColor(ColorStateList list, int from, int to) {
        int[][] states = list.getStates();
        int[] colors = list.getColors().clone();
        boolean replaced = false;
        for (int i = 0; i < colors.length; i++) {
            if ((colors[i] & 0xffffff) == (from & 0xffffff)) {
                colors[i] = (colors[i] & 0xff000000) | (to & 0xffffff);
                replaced = true;
            }
        }
        return replaced ? new ColorStateList(states, colors) : null;
    }
}
