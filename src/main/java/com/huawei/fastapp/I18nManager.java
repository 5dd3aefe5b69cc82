/*
 * Manages localized messages for components whose attributes are JEXL template expressions.
 * setLocaleConfig stores the default locale, fallback locale and per-locale messages; updateLocale
 * then picks a locale, and switchLocale binds that locale's top-level message entries as variables
 * in the engine's shared JexlContext and runs any custom $tcFun script. Components register
 * expressions per attribute in a primary or secondary map, and applyPrimaryExpressions and
 * applySecondaryExpressions evaluate them against the current bindings and push the results to
 * each component. Switching locale does not re-evaluate them by itself.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.JxltEngine;

public class I18nManager {
    public static final String TAG = "I18nManager";

    /**
     * Expressions per component, keyed by attribute name; entries are never removed here, so they
     * can be evaluated again later.
     */
    public final Map<QAComponent<View>, Map<String, JxltEngine.Expression>> secondaryExpressions;

    public final Map<QAComponent<View>, Map<String, JxltEngine.Expression>> primaryExpressions;

    public final JexlContext jexlContext;

    public final ExpressionEngine3 vm;

    public String currentLocale;

    /**
     * When the config supplies it, this locale is used regardless of the device locale passed to
     * updateLocale.
     */
    public String defaultLocale;

    public String fallbackLocale;

    public JSONObject messages;

    public I18nManager(ExpressionEngine3 expressionEngine3) {
        this.vm = expressionEngine3;
        this.jexlContext = expressionEngine3.getJexlContext();
        this.secondaryExpressions = new HashMap<>();
        this.primaryExpressions = new HashMap<>();
    }

    /**
     * Matches a value that opens with ${ and contains $t anywhere; a null value throws.
     */
    public static boolean isTcExpression(String value) {
        return value.startsWith("${") && value.contains("$t");
    }

    /**
     * add primary expression to dom
     *
     * @param dom dom
     * @param key attribute name
     * @param expression expression
     */
    public void addPrimaryExpression(QAComponent<View> dom, String key, JxltEngine.Expression expression) {
        this.putExpression(primaryExpressions, dom, key, expression);
    }

    public final void putExpression(Map<QAComponent<View>, Map<String, JxltEngine.Expression>> domExpressions,
            QAComponent<View> dom, String key, JxltEngine.Expression expression) {
        // A repeated key for the same component replaces the earlier expression.
        if (domExpressions.get(dom) != null) {
            domExpressions.get(dom).put(key, expression);
        } else {
            Map<String, JxltEngine.Expression> expressions = new HashMap<>();
            expressions.put(key, expression);
            domExpressions.put(dom, expressions);
        }
    }

    /**
     * add secondary expression to dom
     *
     * @param dom dom
     * @param key attribute name
     * @param expression expression
     */
    public void addSecondaryExpression(QAComponent<View> dom, String key, JxltEngine.Expression expression) {
        this.putExpression(secondaryExpressions, dom, key, expression);
    }

    /**
     * read locale config and apply the current locale
     *
     * @param config locale config
     */
    public void setLocaleConfig(JSONArray config) {
        // Only the first element is read; an empty array makes this lookup fail.
        JSONObject configString = config.getJSONObject(0);

        defaultLocale = configString.getString("locale");
        fallbackLocale = configString.getString("fallbackLocale");
        messages = configString.getJSONObject("messages");

        updateLocale(Locale.getDefault());
    }

    public final void registerCustomTcFun(JSONObject data, JexlContext context, String code) {
        Set<String> keys = data.keySet();

        for (String key : keys) {
            Object object = data.get(key);
            // Each message entry that is an object holding a $tcFun key has that text run as a
            // script in the context.
            if (object instanceof JSONObject && ((JSONObject) object).containsKey("$tcFun")) {
                try {
                    I18nParserUtils.runTcFunScript(String.valueOf(((JSONObject) object).get("$tcFun")),
                            context);
                    FastLogUtils.print2Ide(Log.INFO, "locale " + code + " offer custom $tcFun");
                } catch (JexlException e) {
                    JexlInfo.Detail detail = e.getInfo().getDetail();
                    String detailStr = detail == null ? "" : detail.toString();
                    FastLogUtils.print2Ide(Log.ERROR, "locale " + code + " offer custom $tcFun: " + detailStr
                            + " fail. use default $tcFun");
                    I18nParserUtils.runTcFunScript(
                            "$tcFun=function(choice, choicesLength) { return $cardMethods.defaultTcFun(choice, choicesLength);};",
                            context);
                }
            }
        }
    }

    public void applyPrimaryExpressions() {
        applyExpressions(primaryExpressions);
    }

    public final void applyExpressions(Map<QAComponent<View>, Map<String, JxltEngine.Expression>> expressions) {
        Iterator<Map.Entry<QAComponent<View>, Map<String, JxltEngine.Expression>>> iterator =
                expressions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<QAComponent<View>, Map<String, JxltEngine.Expression>> entry = iterator.next();
            // Values are gathered per component so applyAttrs receives all of its attributes in
            // one call.
            Map<String, Object> keyValue = new HashMap<>();
            Iterator<Map.Entry<String, JxltEngine.Expression>> iterator2 = entry.getValue().entrySet().iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, JxltEngine.Expression> attrEntry = iterator2.next();
                try {
                    keyValue.put(attrEntry.getKey(), vm.evaluate(attrEntry.getValue()));
                } catch (Exception e) {
                    keyValue.put(attrEntry.getKey(), "");
                    Log.e(TAG, new StringBuilder().append("execute expression error [").append(attrEntry.getValue()).append("], ")
                            .append("set value to empty string instead.").toString(), e);
                }
            }
            entry.getKey().applyAttrs(keyValue);
        }
    }

    public void applySecondaryExpressions() {
        applyExpressions(secondaryExpressions);
    }

    public final void bindData(Map<String, Object> data, JexlContext context) {
        Set<Map.Entry<String, Object>> entries = data.entrySet();

        for (Map.Entry<String, Object> entry : entries) {
            String namespace = entry.getKey();
            // A name already in the context is only logged; the set below still overwrites it.
            if (context.has(namespace)) {
                FastLogUtils.print2Ide(Log.ERROR, "your data namespace " + namespace + " is conflict with i18n"
                        + " namespace! check it!");
            }
            context.set(namespace, entry.getValue());
        }
    }

    public void updateLocale(Locale locale) {
        // Nothing happens until setLocaleConfig has supplied messages.
        if (messages == null) {
            return;
        }
        if (defaultLocale == null) {
            // Without a default locale, the passed locale is resolved against the message keys and
            // the fallback, and the context is rebound only when the result differs from
            // currentLocale.
            String newLocale = I18nParserUtils.resolveLocaleKey(locale, fallbackLocale, messages);

            if (!TextUtils.equals(newLocale, currentLocale)) {
                switchLocale(newLocale);
            }
        } else {
            // With a default locale the argument is unused and the comparison ignores case; a
            // default absent from messages is replaced by fallbackLocale, e.g. default zh-CN,
            // messages holding only en, fallback en gives switchLocale("en").
            if (currentLocale == null || !currentLocale.equalsIgnoreCase(defaultLocale)) {
                String locale1 = defaultLocale;
                if (!messages.containsKey(locale1)) {
                    locale1 = fallbackLocale;
                }
                switchLocale(locale1);
            }
        }
    }

    public final void switchLocale(String languageTag) {
        // Assigned before the lookup, so an undefined tag still becomes current while the context
        // keeps the earlier locale's bindings.
        currentLocale = languageTag;
        if (!messages.containsKey(languageTag)) {
            FastLogUtils.print2Ide(Log.ERROR, "locale code " + languageTag + " is undefined, check it!!");
            return;
        }
        JSONObject subMessages = messages.getJSONObject(languageTag);
        // Keys bound by a previous locale that this one lacks stay in the context, since bindData
        // only sets values.
        bindData(subMessages, jexlContext);
        registerCustomTcFun(subMessages, jexlContext, languageTag);
    }
}
