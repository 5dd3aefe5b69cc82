/*
 * Attaches CSS rules to the card data that a wrapped data processor produces. The style source is
 * held in one of three modes: a "{{...}}" variable formula, an inline JSON object, or raw selector
 * text that does not parse as JSON. On execute the target processor runs first, and then one rule
 * is evaluated against the data context for each CSS link. Those links are the context's provider
 * links merged by name with links parsed from the optional extra JSON. Directives chained through
 * mergeTo combine their wrappers, with the merged directive's rules first and this one's second.
 */
package com.huawei.flexiblelayout.parser.directive;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.css.CSSLink;
import com.huawei.flexiblelayout.css.CSSParser;
import com.huawei.flexiblelayout.css.CSSRule;
import com.huawei.flexiblelayout.css.CSSRuleWrapper;
import com.huawei.flexiblelayout.css.CSSSelector;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.json.JsonValueUtils;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;
import com.huawei.flexiblelayout.parser.impl.InlineExpression;
import com.huawei.flexiblelayout.parser.impl.InlineExpressionFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleDirective extends NodeDirective implements OutputData2, InputData {

    private static final String TAG = "StyleDirective";

    /**
     * mode stays 0 when a "{{...}}" string fails to compile, and evaluateRule then has no matching
     * case and yields a null rule.
     */
    private static final int MODE_EXPRESSION = 1;
    private static final int MODE_JSON = 2;
    private static final int MODE_RAW = 3;

    private int mode;
    private VarFormula varFormula;
    private InlineExpression jsonSource;
    private final InlineExpression extraSource;
    private String rawSource;

    /**
     * Set by mergeTo, which keeps only the latest StyleDirective passed. That directive may hold
     * its own merged directive, so rule building recurses down the chain.
     */
    @Nullable
    private StyleDirective mergedDirective;
    private DataProcessor delegate;

    /**
     * Only the static "{{...}}" form selects expression mode. A ":{{...}}" string falls through to
     * JSON parsing and then to raw mode.
     */
    public static boolean isVarFormulaExpr(String source) {
        return VarFormula.isStaticExpr(source);
    }

    /**
     * Builds a new factory on each call. A null extra means there is no inline source.
     */
    private static InlineExpression parseInlineSource(JSONObject extra) {
        if (extra == null) {
            return null;
        }
        InlineExpressionFactory factory =
                new InlineExpressionFactory.Builder().build();
        return factory.create(extra);
    }

    public StyleDirective(@NonNull String expr) {
        this(expr, null);
    }

    public StyleDirective(@NonNull JSONObject jsonValue) {
        this(jsonValue, null);
    }

    public StyleDirective(@NonNull String expr, JSONObject extra) {
        if (isVarFormulaExpr(expr)) {
            try {
                varFormula = new VarFormula(expr);
                mode = MODE_EXPRESSION;
            } catch (ExprException e) {
                Log.w(TAG, "parse style expr exception");
            }
        } else {
            try {
                // Text that is not a JSON object is kept as a raw selector, which is applied later
                // only when a parent link exists.
                jsonSource = parseInlineSource(new JSONObject(expr));
                mode = MODE_JSON;
            } catch (JSONException e) {
                rawSource = expr;
                mode = MODE_RAW;
            }
        }
        extraSource = parseInlineSource(extra);
    }

    public StyleDirective(@NonNull JSONObject jsonValue, JSONObject extra) {
        jsonSource = parseInlineSource(jsonValue);
        mode = MODE_JSON;
        extraSource = parseInlineSource(extra);
    }

    /**
     * Returns null without building rules when no target is set or the target produces no data.
     * Otherwise the rule wrapper is built fresh from the current context on every call.
     */
    @Override
    public FLCardData execute(FLayoutSpec.Spec spec, DataContext context) {
        if (delegate == null) {
            return null;
        }
        FLCardData data = delegate.execute(spec, context);
        if (data == null) {
            return null;
        }
        setCssRule(data, buildCssRule(context));
        return data;
    }

    @Override
    public void processed(Object data) {
        // do nothing
    }

    @Override
    public void setTarget(DataProcessor processor) {
        delegate = processor;
    }

    /**
     * A next processor of another type is not kept. This directive is returned in either case, so
     * it stays the head of the chain.
     */
    @NonNull
    @Override
    public DataProcessor mergeTo(@NonNull DataProcessor next) {
        if (next instanceof StyleDirective) {
            mergedDirective = (StyleDirective) next;
        }
        return this;
    }

    @NonNull
    private CSSRuleWrapper buildCssRule(DataContext expressionContext) {
        if (mergedDirective == null) {
            return buildCssRuleFromLinks(expressionContext);
        } else {
            return new CombinedCSSRuleWrapper(
                    mergedDirective.buildCssRule(expressionContext),
                    buildCssRuleFromLinks(expressionContext));
        }
    }

    @NonNull
    private CSSRuleWrapper buildCssRuleFromLinks(DataContext expressionContext) {
        List<CSSLink> extLinks = parseInlineLinks(extraSource, expressionContext);
        List<CSSLink> links = expressionContext.getLinkProvider() != null
                ? expressionContext.getLinkProvider().getLinks()
                : null;

        // With neither provider links nor extra links, one default rule is evaluated with no
        // parent link, so a raw-mode style yields null here.
        boolean isEmptyLinks = links == null && extLinks == null;
        if (isEmptyLinks) {
            CSSRuleWrapper wrapper = new CSSRuleWrapper();
            wrapper.addDefaultRule(evaluateRule((CSSLink) null, expressionContext));
            return wrapper;
        }

        List<CSSLink> mergedLinks = new ArrayList<>();

        if (links == null) {
            mergedLinks.addAll(extLinks);
        } else if (extLinks == null) {
            mergedLinks.addAll(links);
        } else {
            // Example: provider links [a, b] and extra links [b, c] give [a, b merged with extra
            // b, c]. Each provider link keeps its position, and extra links with no provider
            // counterpart are appended in their own order.
            Iterator<CSSLink> iter = links.iterator();
            // A copy is used because removeLinkByName deletes matched entries. After the loop it
            // holds only the unmatched extra links, and extLinks itself is left untouched.
            List<CSSLink> restLinks = new ArrayList<>(extLinks);
            while (iter.hasNext()) {
                CSSLink link = iter.next();
                CSSLink mergedLink = mergeLinks(link, removeLinkByName(link.getName(), restLinks));
                mergedLinks.add(mergedLink);
            }
            if (!restLinks.isEmpty()) {
                mergedLinks.addAll(restLinks);
            }
        }

        CSSRuleWrapper wrapper = new CSSRuleWrapper();
        // When both lists are present but empty, evaluation reaches this point and falls back to
        // the single default rule.
        if (!mergedLinks.isEmpty()) {
            Iterator<CSSLink> iter = mergedLinks.iterator();
            while (iter.hasNext()) {
                CSSLink link = iter.next();
                wrapper.addRule(link.getName(), evaluateRule(link, expressionContext));
            }
        } else {
            wrapper.addDefaultRule(evaluateRule((CSSLink) null, expressionContext));
        }
        return wrapper;
    }

    private List<CSSLink> parseInlineLinks(InlineExpression source, DataContext expressionContext) {
        if (source == null) {
            return null;
        }
        // The inline JSON is evaluated against the context and parsed as a stylesheet under a
        // fixed name, and its links are then read back under that same name.
        JSONObject data = source.evaluate(expressionContext);
        return CSSParser.parse("_inline_link_", data).getLinks("_inline_link_");
    }

    /**
     * Removes and returns the first entry with the given name, so each extra link is merged at
     * most once. Returns null when no entry matches.
     */
    private CSSLink removeLinkByName(String name, List<CSSLink> links) {
        Iterator<CSSLink> iter = links.iterator();
        CSSLink link;
        while (iter.hasNext()) {
            link = iter.next();
            if (name.equals(link.getName())) {
                iter.remove();
                return link;
            }
        }
        return null;
    }

    /**
     * data records whether a rule was produced, so setParent runs only on a non-null rule. In
     * expression mode it first holds the formula's raw value and is then replaced by the converted
     * rule.
     */
    private CSSRule evaluateRule(CSSLink parent, DataContext expressionContext) {
        CSSRule rule = null;
        Object data = null;
        switch (mode) {
            case MODE_JSON:
                data = rule = parseInlineRule(jsonSource, expressionContext);
                break;
            case MODE_EXPRESSION:
                if (varFormula != null) {
                    data = varFormula.evaluate(expressionContext);
                }
                data = rule = toRule(parent, data);
                break;
            case MODE_RAW:
                data = rule = buildRuleFromSelector(parent, rawSource);
                break;
        }

        if (data != null) {
            rule.setParent(parent);
        }
        return rule;
    }

    /**
     * If either side is null, the other is returned unchanged. Otherwise a new link is built by
     * adding first and then second.
     */
    public CSSLink mergeLinks(CSSLink first, CSSLink second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            CSSLink.Builder builder = new CSSLink.Builder();
            builder.add(first);
            builder.add(second);
            return builder.build();
        }
    }

    /**
     * A MapModel is converted to JSON and parsed. A non-empty string is parsed as JSON or, failing
     * that, applied as a selector to the parent link. Other values, empty strings and conversion
     * errors give null.
     */
    public CSSRule toRule(CSSLink parent, Object ruleValue) {
        if (ruleValue instanceof MapModel) {
            try {
                JSONObject ruleJson = JsonValueUtils
                        .toJsonObject((MapModel) ruleValue);
                return parseRule(ruleJson);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException when cast to JSONObject.", e);
                return null;
            }
        }

        if (ruleValue instanceof String) {
            String sValue = (String) ruleValue;
            if (!sValue.isEmpty()) {
                try {
                    // json string
                    JSONObject ruleJson = new JSONObject((String) ruleValue);
                    return parseRule(ruleJson);
                } catch (JSONException e) {
                    // raw style
                    return buildRuleFromSelector(parent, sValue);
                }
            }
        }

        return null;
    }

    public CSSRule parseInlineRule(InlineExpression source, ExpressionContext expressionContext) {
        if (source == null) {
            return null;
        }
        JSONObject data = source.evaluate(expressionContext);
        return CSSParser.parseRule(data);
    }

    public CSSRule parseRule(@NonNull JSONObject jsonObject) {
        return CSSParser.parseRule(jsonObject);
    }

    /**
     * A parent link is required: without one, or with an empty style, no rule is built.
     */
    public CSSRule buildRuleFromSelector(CSSLink parent, String rawStyle) {
        return parent == null || TextUtils.isEmpty(rawStyle)
                ? null
                : CSSSelector.build(rawStyle).getRule(parent);
    }

    public static class CombinedCSSRuleWrapper extends CSSRuleWrapper {

        @NonNull
        private final CSSRuleWrapper first;

        @NonNull
        private final CSSRuleWrapper second;

        public CombinedCSSRuleWrapper(@NonNull CSSRuleWrapper first,
                                      @NonNull CSSRuleWrapper second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Builds a new rule on every call by adding the first wrapper's rule and then the
         * second's.
         */
        @Override
        public CSSRule getRule() {
            return new CSSRule.Builder().add(first.getRule()).add(second.getRule()).build();
        }
    }
}
