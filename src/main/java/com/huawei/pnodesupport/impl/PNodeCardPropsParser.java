/*
 * Derives card layout props for a p-node from its CSS rule. The "align" property's string goes to
 * NumbersPerLineParser, and the resulting builder, if any, builds the FLCardProps; a missing rule,
 * property or parse result gives null.
 */
package com.huawei.pnodesupport.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.props.FLCardProps;
import com.huawei.flexiblelayout.card.props.NumbersPerLineParser;
import com.huawei.flexiblelayout.css.CSSRule;
import com.huawei.flexiblelayout.css.adapter.type.CSSPrimitive;
import com.huawei.flexiblelayout.data.FLPNodeData;

public class PNodeCardPropsParser {
    @Nullable
    public static FLCardProps parseCardProps(@NonNull FLPNodeData pNodeData) {
        CSSRule cssRule = pNodeData.getCssRule();
        if (cssRule == null) {
            return null;
        }

        // The cast assumes the rule stores "align" as a CSSPrimitive; any other value type throws
        // ClassCastException.
        CSSPrimitive align = (CSSPrimitive) cssRule.getPropertyValue("align");
        if (align == null) {
            return null;
        }

        FLCardProps.CardNumbersPerLine cardNumbersPerLine = NumbersPerLineParser.parse(align.asString());
        return cardNumbersPerLine == null ? null : cardNumbersPerLine.build();
    }
}
