/*
 * Turns a card component's "actions" JSON into a map from event type to expression strings, then
 * runs them on an event. parse rebuilds the map and must come first; until then getActions gives
 * an empty list and fireEvent does nothing. fireEvent runs only when the component's view model is
 * an ExpressionEngine3: it sets $event in that engine's context, binds the expressions to the
 * component, then executes them.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A quick card component's "actions" attribute: for each event type, the expressions the card's view
 * model runs when the event fires, with the event's data as $event.
 */
public class QuickActions {
    private static final String TAG = "QuickActions";

    private static final String EVENT = "$event";

    private final QAComponent component;

    private final Map<String, List<String>> actions = new HashMap<>();

    public QuickActions(QAComponent component) {
        this.component = component;
    }

    /**
     * {"click": "${count = count + 1}", "longpress": ["${a = 1}", "${b = 2}"]}; other entries are
     * skipped.
     */
    public void parse(String json) {
        // Clearing first makes each parse replace the previous actions, so an empty, unreadable or
        // non-object value leaves none.
        actions.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (JSONException e) {
            AppLogger.w(TAG, "actions is no JSON object");
            return;
        }
        if (object == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            Object value = entry.getValue();
            // A string gives one expression and an array keeps only its string items, so {"tap":
            // [1, "${a = 2}"]} stores tap with just "${a = 2}"; a type left with no expressions is
            // not stored.
            List<String> expressions = new ArrayList<>();
            if (value instanceof String) {
                expressions.add((String) value);
            } else if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    if (item instanceof String) {
                        expressions.add((String) item);
                    }
                }
            }
            if (!expressions.isEmpty()) {
                actions.put(entry.getKey(), expressions);
            }
        }
    }

    public List<String> getActions(String type) {
        List<String> expressions = actions.get(type);
        // An unknown type gives an empty list, never null.
        return expressions == null ? Collections.<String>emptyList() : expressions;
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        List<String> expressions = actions.get(type);
        if (expressions == null || component == null) {
            return;
        }
        Object vm = component.getVm();
        if (!(vm instanceof ExpressionEngine3)) {
            return;
        }
        ExpressionEngine3 engine = (ExpressionEngine3) vm;
        // $event gets a fresh copy of params, or an empty map for null, before any expression
        // runs.
        engine.getJexlContext().set(EVENT, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
        engine.bindActions(component, expressions);
        // Expressions run in the order the attribute listed them.
        for (String expression : expressions) {
            engine.executeExpression(expression);
        }
    }
}
