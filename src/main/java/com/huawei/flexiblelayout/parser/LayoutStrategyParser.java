/*
 * Builds a ReactLayoutStrategy from a JSON object. parseFlex reads "align" and "maxLine" and
 * returns null when neither yields a value. Otherwise it fills in a default align, converts
 * "spacing" from dp to pixels through the engine's context, and then lets applyLineBreakMode set
 * loose or strict line breaking from "mode".
 */
package com.huawei.flexiblelayout.parser;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.props.FLCardProps;
import com.huawei.flexiblelayout.card.props.NumbersPerLineParser;
import com.huawei.flexiblelayout.common.DimensionUtils;
import com.huawei.flexiblelayout.layoutstrategy.ReactLayoutStrategy;

import org.json.JSONObject;

public class LayoutStrategyParser {

    /**
     * Any other "mode" value, including an absent one, leaves the strategy's line-break mode as
     * constructed.
     */
    private static void applyLineBreakMode(ReactLayoutStrategy strategy, @NonNull JSONObject out) {
        String mode = out.optString("mode");

        if ("loose".equals(mode)) {
            strategy.setLineBreakMode(ReactLayoutStrategy.LineBreakMode.loose);
            return;
        }

        if ("strict".equals(mode)) {
            strategy.setLineBreakMode(ReactLayoutStrategy.LineBreakMode.strict);
            return;
        }
    }

    public static ReactLayoutStrategy parseFlex(JSONObject out) {
        FLCardProps.CardNumbersPerLine align = NumbersPerLineParser.parse(out.optString("align"));
        int maxLine = out.optInt("maxLine", -1);

        // maxLine of -1 marks the key as absent, so null comes back only when align also parsed to
        // null.
        if (align == null && maxLine == -1) {
            return null;
        }

        // Spacing defaults to 0 and is read in dp, then converted to pixels for the constructor
        // below.
        int spacing = out.optInt("spacing");
        if (align == null) {
            align = FLCardProps.numbersPerLine();
        }
        ReactLayoutStrategy strategy = new ReactLayoutStrategy(FLEngine.getInstance(null), align.build(),
                        DimensionUtils.dpToPx(FLEngine.getInstance(null).getContext(), spacing), maxLine);

        applyLineBreakMode(strategy, out);

        return strategy;
    }
}
