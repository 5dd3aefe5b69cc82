/*
 * Picks one of several CSSRule variants by the current screen width in dp and density in dpi.
 * Rules are stored by name. getRule reads width and dpi from the engine's card spec helper, and
 * selectRule lazily builds two descending threshold maps from names like w600 and dpi320. If
 * neither map matches, it falls back to the rule added as the default. Adding a rule discards both
 * maps, so the next selection rebuilds them.
 */
package com.huawei.flexiblelayout.css;

import android.util.ArrayMap;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.props.CardSpecHelper;
import com.huawei.flexiblelayout.log.Log;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CSSRuleWrapper extends CSSRule {
    private static final String TAG = "CSSRuleWrapper";

    /**
     * Maps names to rules. The default sits under _def_link_name_, which matches neither the w nor
     * the dpi prefix.
     */
    private Map<String, CSSRule> rules = new ArrayMap<>();
    private Map<Integer, CSSRule> widthRules;
    private Map<Integer, CSSRule> dpiRules;

    private CSSRule selectRule(int width, int dpi) {
        buildRuleMaps();
        // Width rules are tried first, and any width match wins over dpi. With w320 and w600 and a
        // width of 480, the descending order skips 600 and returns the w320 rule.
        for (Map.Entry<Integer, CSSRule> entry : widthRules.entrySet()) {
            if (width >= entry.getKey()) {
                return entry.getValue();
            }
        }
        for (Map.Entry<Integer, CSSRule> entry : dpiRules.entrySet()) {
            if (dpi >= entry.getKey()) {
                return entry.getValue();
            }
        }
        // Reached when no threshold is at or below the value, or none exist. Returns null if no
        // default was added.
        return rules.get("_def_link_name_");
    }

    private void buildRuleMaps(){
        if (widthRules == null || dpiRules == null) {
            widthRules = new TreeMap<>(Collections.reverseOrder());
            dpiRules = new TreeMap<>(Collections.reverseOrder());

            Set<String> keys = rules.keySet();
            for (String key : keys) {
                if (key.startsWith("w")) {
                    try {
                        // A name such as wide fails to parse and is only logged, so that rule is
                        // never chosen by width.
                        Integer value = Integer.parseInt(key.substring(1));
                        widthRules.put(value, rules.get(key));
                    } catch (Exception e) {
                        Log.w(TAG, "createMediaRuleMap wdp rule, e: " + e.getMessage());
                    }
                } else if (key.startsWith("dpi")) {
                    try {
                        Integer value = Integer.parseInt(key.substring(3));
                        dpiRules.put(value, rules.get(key));
                    } catch (Exception e) {
                        Log.w(TAG, "createMediaRuleMap dpi rule, e: " + e.getMessage());
                    }
                }
            }
        }
    }

    private void clearRuleMaps(){
        widthRules = null;
        dpiRules = null;
     }

    public void addDefaultRule(CSSRule rule) {
        addRule("_def_link_name_", rule);
    }

    public void addRule(String rule, CSSRule value) {
        if (rule != null && value != null) {
            // Discarding the cached maps keeps them from missing a new rule or holding a replaced
            // one.
            clearRuleMaps();
            rules.put(rule, value);
        }
    }

    @Override
    public CSSRule getRule() {
        CardSpecHelper helper = FLEngine.getInstance(ContextHolder2.getInstance().getContext()).getCardSpecHelper();
        return selectRule(helper.getWidthDp(), helper.getDensityDpi());
    }
}
