/*
 * A node in a tree of CSS rules. Each rule carries a selector string, its own declaration block
 * and a list of nested child rules, all of which CSSStyleSheet fills while parsing.
 */
package com.huawei.appgallery.foundation.ui.css;

import java.util.ArrayList;
import java.util.List;

public class CSSRule {

    private CSSDeclaration styleDeclaration = new CSSDeclaration();
    private String selectorText;
    private List<CSSRule> childCssRule = new ArrayList<CSSRule>();

    public CSSRule(String selector) {
        this.selectorText = selector;
    }

    /**
     * Returns this so that calls can be chained while a tree is being built.
     */
    public CSSRule addChildRule(CSSRule childRule)    {
        childCssRule.add(childRule);
        return this;
    }

    public CSSRule addStyleDeclaration(String name, String value)    {
        styleDeclaration.add(name, value);
        return this;
    }

    public List<CSSRule> getChildCssRule() {
        return childCssRule;
    }

    public String getSelectorText() {
        return selectorText;
    }

    public CSSDeclaration getStyleDeclaration()    {
        return styleDeclaration;
    }
}
