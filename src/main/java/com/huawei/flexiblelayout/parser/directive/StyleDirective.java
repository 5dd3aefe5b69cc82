/*
 * Runs a target directive to produce card data, then attaches CSS rules built from a style given
 * as an expression, a JSON template or a selector string. On each execute, links from the
 * context's link provider are merged by name with inline links parsed from the extra template, and
 * the style is resolved once per link. A StyleDirective passed to mergeTo becomes the parent, and
 * its rule set is combined with this one through CombinedCSSRuleWrapper. setTarget must be called
 * before execute, or execute returns null.
 */
package com.huawei.flexiblelayout.parser.directive;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.css.CSSLink;
import com.huawei.flexiblelayout.css.CSSParser;
import com.huawei.flexiblelayout.css.CSSRule;
import com.huawei.flexiblelayout.css.CSSSelector;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.c;
import com.huawei.flexiblelayout.data.d;
import com.huawei.flexiblelayout.data.e;
import com.huawei.flexiblelayout.data.f;
import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.json.b;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The style source is parsed once in a constructor, but rules are rebuilt from it on every execute
 * call, so expressions see the current data context.
 */
public class StyleDirective extends d implements f, e {

    private static final String TAG = "StyleDirective";

    // How the style source was given: an expression, a JSON object, or a plain selector string
    private static final int TYPE_EXPR = 1;
    private static final int TYPE_JSON = 2;
    private static final int TYPE_STRING = 3;

    /**
     * Set by mergeTo; each directive in a parent chain contributes its own rule set, resolved
     * recursively by buildRuleSet.
     */
    @Nullable
    private StyleDirective parent;
    /**
     * Only set in expression mode; if parsing throws, this stays null and mode stays 0.
     */
    private VarFormula formula;
    private com.huawei.flexiblelayout.parser.impl.e template;
    private final com.huawei.flexiblelayout.parser.impl.e extraTemplate;

    /**
     * Directive whose card data receives the rules; null makes execute return null.
     */
    private c target;
    /**
     * Stays 0 when expression parsing fails, so resolveRule hits the default branch and yields no
     * rule.
     */
    private int mode;
    private String rawStyle;

    public StyleDirective(@NonNull String style) {
        this(style, null);
    }

    public StyleDirective(@NonNull String style, JSONObject extra) {
        // The expression check comes first; any non-expression that is not valid JSON is kept as a
        // raw selector string.
        if (isFormula(style)) {
            try {
                formula = new VarFormula(style);
                mode = TYPE_EXPR;
            } catch (ExprException e) {
                Log.w(TAG, "parse style expr exception");
            }
        } else {
            try {
                template = parseTemplate(new JSONObject(style));
                mode = TYPE_JSON;
            } catch (JSONException e) {
                rawStyle = style;
                mode = TYPE_STRING;
            }
        }
        // Supplies inline CSS links for buildLinkedRules; a null extra gives no inline links.
        extraTemplate = parseTemplate(extra);
    }

    public StyleDirective(@NonNull JSONObject style) {
        this(style, null);
    }

    public StyleDirective(@NonNull JSONObject style, JSONObject extra) {
        template = parseTemplate(style);
        mode = TYPE_JSON;
        extraTemplate = parseTemplate(extra);
    }

    private List<CSSLink> parseLinks(com.huawei.flexiblelayout.parser.impl.e template, DataContext context) {
        if (template == null) {
            return null;
        }
        // The same name is used to parse and to look up, so getLinks returns only the links from
        // this parse.
        String inline = "_inline_link_";
        String cssStr = template.a(context);
        return CSSParser.parse(inline, cssStr).getLinks(inline);
    }

    private static com.huawei.flexiblelayout.parser.impl.e parseTemplate(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new com.huawei.flexiblelayout.parser.impl.d.a_2().a().a(json);
    }

    /**
     * Two nulls give null; with both present the builder takes link1 first, then link2.
     */
    public CSSLink mergeLinks(CSSLink link1, CSSLink link2) {
        if (link1 == null) {
            return link2;
        }
        if (link2 == null) {
            return link1;
        }
        CSSLink.a_2 linkBuilder = new CSSLink.a_2();
        linkBuilder.a(link1);
        linkBuilder.a(link2);
        return linkBuilder.a();
    }

    /**
     * A MapModel is converted to JSON and parsed. A String is tried as JSON and otherwise looked
     * up as a selector in the link, so "title" becomes a selector. Empty strings and other types
     * give null.
     */
    public CSSRule ruleFromValue(CSSLink link, Object value) {
        CSSRule rule = null;
        if (value instanceof MapModel) {
            try {
                rule = ruleFromJson(b.a((MapModel) value));
            } catch (JSONException e) {
                Log.e(TAG, "JSONException when cast to JSONObject.", e);
            }
        } else if (value instanceof String) {
            String str = (String) value;
            if (str.isEmpty()) {
                return null;
            }
            try {
                rule = ruleFromJson(new JSONObject((String) value));
            } catch (JSONException e) {
                rule = ruleFromSelector(link, str);
            }
        }
        return rule;
    }

    /**
     * Needs both a link and a selector, so selector styles give no rule when no link exists.
     */
    public CSSRule ruleFromSelector(CSSLink link, String selector) {
        if (link != null && !TextUtils.isEmpty(selector)) {
            CSSSelector cssSelector = CSSSelector.build(selector);
            return cssSelector.getRule(link);
        }
        return null;
    }

    public CSSRule ruleFromTemplate(com.huawei.flexiblelayout.parser.impl.e template, ExpressionContext context) {
        if (template == null) {
            return null;
        }
        String cssString = template.a(context);
        return CSSParser.parseRule(cssString);
    }

    public CSSRule ruleFromJson(@NonNull JSONObject jsonObject) {
        return CSSParser.parseRule(jsonObject);
    }

    @Override
    public FLCardData execute(FLayoutSpec.Spec rootSpec, DataContext context) {
        if (target == null) {
            return null;
        }
        FLCardData cardData = target.execute(rootSpec, context);
        if (cardData == null) {
            return null;
        }
        // Rules are built only after the target produced data, so no CSS is evaluated for a null
        // result.
        setCssRule(cardData, buildRuleSet(context));
        return cardData;
    }

    @NonNull
    private com.huawei.flexiblelayout.css.e buildRuleSet(DataContext context) {
        if (parent == null) {
            return buildLinkedRules(context);
        }
        // The parent chain is resolved recursively, so with A merged into B merged into C the
        // root's rules end up nested innermost.
        return new CombinedCSSRuleWrapper(parent.buildRuleSet(context), buildLinkedRules(context));
    }

    // Removes and returns the link with the given name, or null if none matches
    private CSSLink takeLinkByName(String name, List<CSSLink> links) {
        Iterator<CSSLink> iterator = links.iterator();
        while (iterator.hasNext()) {
            CSSLink link = iterator.next();
            if (name.equals(link.getName())) {
                // Removing the match means each inline link is merged at most once, and the
                // leftovers can be appended afterwards.
                iterator.remove();
                return link;
            }
        }
        return null;
    }

    private CSSRule resolveRule(CSSLink link, DataContext context) {
        Object value = null;
        CSSRule rule = null;
        switch (mode) {
            case TYPE_EXPR:
                if (formula != null) {
                    value = formula.evaluate(context);
                }
                rule = ruleFromValue(link, value);
                value = rule;
                break;
            case TYPE_JSON:
                // The cast requires the context to be an ExpressionContext; any other DataContext
                // throws ClassCastException here.
                rule = ruleFromTemplate(template, (ExpressionContext) context);
                value = rule;
                break;
            case TYPE_STRING:
                rule = ruleFromSelector(link, rawStyle);
                value = rule;
                break;
            default:
                break;
        }
        // value mirrors rule in every branch, so this only skips a missing rule; with a null link
        // the rule gets a null parent.
        if (value != null) {
            rule.setParent(link);
        }
        return rule;
    }

    @NonNull
    private com.huawei.flexiblelayout.css.e buildLinkedRules(DataContext context) {
        List<CSSLink> inlineLinks = parseLinks(extraTemplate, context);
        List<CSSLink> providedLinks = (context.getLinkProvider() != null)
                ? context.getLinkProvider().getLinks() : null;

        // With no link source at all, a single default rule is resolved without a link.
        if (providedLinks == null && inlineLinks == null) {
            com.huawei.flexiblelayout.css.e ruleSet = new com.huawei.flexiblelayout.css.e();
            ruleSet.addDefaultRule(resolveRule(null, context));
            return ruleSet;
        }

        // Provided links are merged with inline links of the same name; remaining inline links are appended
        List<CSSLink> allLinks = new ArrayList<>();
        if (providedLinks == null) {
            allLinks.addAll(inlineLinks);
        } else if (inlineLinks == null) {
            allLinks.addAll(providedLinks);
        } else {
            Iterator<CSSLink> iterator = providedLinks.iterator();
            // Works on a copy so the removals in takeLinkByName leave the parsed list intact. For
            // example, provided [a, b] and inline [b, c] give [a, merged b, c].
            List<CSSLink> linksCopy = new ArrayList<>(inlineLinks);
            while (iterator.hasNext()) {
                CSSLink link = iterator.next();
                CSSLink anotherLink = takeLinkByName(link.getName(), linksCopy);
                allLinks.add(mergeLinks(link, anotherLink));
            }
            if (!linksCopy.isEmpty()) {
                allLinks.addAll(linksCopy);
            }
        }

        com.huawei.flexiblelayout.css.e ruleSet = new com.huawei.flexiblelayout.css.e();
        if (!allLinks.isEmpty()) {
            for (CSSLink link : allLinks) {
                // The style is resolved once per link, so an expression is evaluated again for
                // every link.
                ruleSet.addRule(link.getName(), resolveRule(link, context));
            }
        } else {
            // Reached when both sources exist but yielded empty lists.
            ruleSet.addDefaultRule(resolveRule(null, context));
        }
        return ruleSet;
    }

    public static boolean isFormula(String style) {
        return VarFormula.c(style);
    }

    @NonNull
    @Override
    public c mergeTo(@NonNull c another) {
        // Non-style directives are ignored; this directive is returned so it stays the one in
        // place.
        if (another instanceof StyleDirective) {
            parent = (StyleDirective) another;
        }
        return this;
    }

    @Override
    public void setTarget(c target) {
        this.target = target;
    }

    /**
     * No work is done per processed item.
     */
    @Override
    public void processed(Object data) {

    }

    // Combines the parent's rule with this directive's rule
    public static class CombinedCSSRuleWrapper extends com.huawei.flexiblelayout.css.e {
        @NonNull
        private final com.huawei.flexiblelayout.css.e first;
        @NonNull
        private final com.huawei.flexiblelayout.css.e second;

        public CombinedCSSRuleWrapper(@NonNull com.huawei.flexiblelayout.css.e first, @NonNull com.huawei.flexiblelayout.css.e second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public CSSRule getRule() {
            // The builder receives the parent's rule first and this directive's rule second.
            return new CSSRule.a_2()
                    .a(first.getRule())
                    .a(second.getRule())
                    .a();

        }
    }
}
