/*
 * Describes a text with placeholders and the arguments that replace them, and works out where the
 * replacement text of each font type 1 argument lands in the finished text. convertFontInfoToMap
 * sorts the argument list in place by where each placeholder first appears, then substitutes the
 * arguments in that order. For each font type 1 argument it records the start index and length of
 * the inserted text.
 */
package com.huawei.appgallery.agreement.api.bean;

import android.text.TextUtils;

import com.huawei.fastapp.Logger6;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FormatString {
    private static final String TAG = "FormatString";
    private String originalText;
    private List<FormatArgument> formatArgumentList;

    public FormatString(String originalText, List<FormatArgument> formatArgumentList) {
        this.originalText = originalText;
        this.formatArgumentList = formatArgumentList;
    }

    // Orders the arguments by the position of their placeholder in the original text
    private void sortList() {
        // Returns only 1 or -1, comparing first-occurrence positions in the original text; a
        // placeholder absent from the text has position -1 and sorts ahead of the found ones.
        Comparator<FormatArgument> comparator = (o1, o2) -> this.originalText.indexOf(o1.getPlaceHolder()) > this.originalText.indexOf(o2.getPlaceHolder()) ? 1 : -1;
        // Sorts the list this object holds, so the list passed to the constructor or setter is
        // reordered too.
        Collections.sort(getFormatArgumentList(), comparator);
    }

    /**
     * Convert font map from text information
     *
     */
    public HashMap<Integer, Integer> convertFontInfoToMap() {
        // Returns null rather than an empty map when there are no arguments or no text, so callers
        // must check for null.
        if (getFormatArgumentList() == null || getFormatArgumentList().size() == 0) {
            Logger6.k(TAG, "PlaceholderAndStringList is empty");
            return null;
        }
        if (TextUtils.isEmpty(getOriginalText())) {
            Logger6.k(TAG, "OriginalText is empty");
            return null;
        }
        HashMap<Integer, Integer> boldMap = new HashMap<Integer, Integer>();
        // Substituting in text order means each placeholder is searched for after earlier ones are
        // already replaced, so each recorded index is a position in the final text.
        this.sortList();
        String argListString = getOriginalText();
        for (int index = 0; index < this.getFormatArgumentList().size(); ++index) {
            Integer tmpIndex;
            FormatArgument formatArgument = getFormatArgumentList().get(index);
            String placeHolder = formatArgument.getPlaceHolder();
            String placeHolderString = formatArgument.getPlaceHolderString();
            int placeHolderIndex = argListString.indexOf(placeHolder);
            // replace changes every occurrence of the placeholder, but only the first occurrence's
            // index is recorded.
            argListString = argListString.replace(placeHolder, placeHolderString);
            if (formatArgument.getFontType() != 1 || placeHolderIndex < 0) continue;
            tmpIndex = placeHolderIndex;
            // Example: "Read %1 and %2" with %1 to "Terms" and %2 to "Privacy", both font type 1,
            // yields entries 5 to 5 and 15 to 7 for "Read Terms and Privacy".
            boldMap.put(tmpIndex, placeHolderString.length());
        }
        return boldMap;
    }

    public List<FormatArgument> getFormatArgumentList() {
        return this.formatArgumentList;
    }

    public String getOriginalText() {
        return this.originalText;
    }

    public void setFormatArgumentList(List<FormatArgument> formatArgumentList) {
        this.formatArgumentList = formatArgumentList;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public static class FormatArgument {
        private String placeHolder;
        private String placeHolderString;
        private int fontType;

        public FormatArgument(String placeHolder, String placeHolderString, int fontType) {
            this.placeHolder = placeHolder;
            this.placeHolderString = placeHolderString;
            this.fontType = fontType;
        }

        public int getFontType() {
            return this.fontType;
        }

        public String getPlaceHolder() {
            return this.placeHolder;
        }

        public String getPlaceHolderString() {
            return this.placeHolderString;
        }

        public void setFontType(int fontType) {
            this.fontType = fontType;
        }

        public void setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
        }

        public void setPlaceHolderString(String placeHolderString) {
            this.placeHolderString = placeHolderString;
        }
    }
}
