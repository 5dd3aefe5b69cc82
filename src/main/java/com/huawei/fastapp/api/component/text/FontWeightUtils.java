/*
 * Maps font-weight strings, either numbers in steps of 100 or keywords, to numeric weights and to
 * a 0/1 bold flag. parseWeight handles the light values and hands the rest to parseWeightOr.
 */
package com.huawei.fastapp.api.component.text;

import android.text.TextUtils;

public class FontWeightUtils {

    /**
     * Null or empty input gives 400. Unmatched input also ends as 400 through parseWeightOr; e.g.
     * "bolder" gives 800, "250" gives 400.
     */
    public static int parseWeight(String value){
        int fontWeight = 400;
        if(TextUtils.isEmpty(value)){
            return fontWeight;
        }

        if("100".equals(value)){
            fontWeight = 100;
        }else if("200".equals(value) || "lighter".equals(value)){
            fontWeight = 200;
        }else if("300".equals(value)){
            fontWeight = 300;
        }else if("400".equals(value) || "normal".equals(value) || "regular".equals(value)){
            fontWeight = 400;
        }else {
           fontWeight = parseWeightOr(value, 400);
        }
        return fontWeight;
    }

    /**
     * Covers 500 through 900 and their keywords; anything else returns defaultWeight unchanged.
     */
    public static int parseWeightOr(String value, int defaultWeight){
        int fontWeight = defaultWeight;
        if("500".equals(value) || "medium".equals(value)){
            fontWeight = 500;
        }else if("600".equals(value)){
            fontWeight = 600;
        }else if("700".equals(value) || "bold".equals(value)){
            fontWeight = 700;
        }else if("800".equals(value) || "bolder".equals(value)){
            fontWeight = 800;
        }else if("900".equals(value)){
            fontWeight = 900;
        }

        return fontWeight;
    }

    /**
     * Returns 1 for bold, bolder and 500 to 900 given as digits, and 0 otherwise, including null
     * and "medium".
     */
    public static int isBoldWeight(String value){
        int isBold = 0;

        if(value == null){
            return isBold;
        }

        if("bold".equals(value) || "bolder".equals(value) ||
                "500".equals(value) ||
                "600".equals(value) ||
                "700".equals(value) ||
                "800".equals(value) || "900".equals(value)){
             isBold =1;
        }

        return isBold;
    }
}
