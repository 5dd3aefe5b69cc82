/*
 * Looks up a CSS rule among a parent rule's child rules by selector text. The lookup uses either
 * one lower-cased selector or a chain of selectors, walked one nesting level per entry. The
 * Builder collects that chain, and getRule descends through the nested child rules, ending with
 * null once any level has no match.
 */
package com.huawei.appgallery.foundation.ui.css;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * CSS选择器类
 */
public class CSSSelector {

    private String selectorText;

    private List<String> selectArray;

    private CSSSelector() {
    }

    public CSSSelector(String selectorText) {

        if(selectorText != null) {
            this.selectorText = selectorText.toLowerCase(Locale.US);
        }
    }

    /**
     * Compares each child's selector text for exact equality and returns the first child that
     * matches. A null selector or a null parent gives null.
     */
    private static CSSRule getRule(String selectorText, CSSRule cssRule) {

        if(selectorText == null || cssRule == null) {
            return null;
        }
        List<CSSRule> csses = cssRule.getChildCssRule();
        for(CSSRule cssForChildCss : csses) {
            if(TextUtils.equals(cssForChildCss.getSelectorText(), selectorText)) {
                return cssForChildCss;
            }
        }
        return null;
    }

    public CSSSelector select(String selectorText) {

        return new Builder(this).select(selectorText).build();
    }

    public CSSRule getRule(CSSRule cssRule) {

        if (selectArray != null) {
            CSSRule rule = cssRule;
            // Each step searches the children of the previous step's result, so the chain "a","b"
            // finds child "b" of child "a". A null from any step stays null to the end.
            for (String text : selectArray) {
                rule = getRule(text, rule);
            }
            return rule;
        }
        return getRule(selectorText, cssRule);
    }

    public static class Builder {

        private List<String> selectArray = new ArrayList<>();

        public Builder(CSSSelector cssSelector) {
            if (cssSelector.selectArray != null) {
                selectArray.addAll(cssSelector.selectArray);
            }
        }

        public Builder(String selectText) {
            selectArray.add(selectText);
        }

        public Builder select(String selectText) {
            selectArray.add(selectText);
            return this;
        }

        public CSSSelector build() {
            CSSSelector selector = new CSSSelector();
            selector.selectArray = selectArray;
            return selector;
        }
    }
}
