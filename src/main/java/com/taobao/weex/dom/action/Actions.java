/*
 * Turns one element's JSON into a FastDomAction tree. parseFromJson fills the given action's own
 * fields through parseFields. For each non-null child object it then builds a new action carrying
 * the parent's action value and ref, recurses into it, and appends it to children in array order.
 * Keys that are missing leave the action's earlier values in place.
 */
package com.taobao.weex.dom.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Reads an element's JSON (ref, type, attr, style, event, children) into a FastDomAction.
 */
public class Actions {
    public static final String KEY_REF = "ref";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ATTR = "attr";
    public static final String KEY_STYLE = "style";
    public static final String KEY_EVENT = "event";
    public static final String KEY_CHILDREN = "children";
    public static final String STATE_NORMAL = "normal";

    /**
     * A null json fills nothing and adds no children. action must be non-null whenever children
     * exist, because its fields are read for each child.
     */
    public static void parseFromJson(JSONObject json, FastDomAction action) {
        parseFields(json, action);
        JSONArray children = json == null ? null : json.getJSONArray(KEY_CHILDREN);
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            JSONObject childJson = children.getJSONObject(i);
            if (childJson != null) {
                FastDomAction child = new FastDomAction();
                // Copied before recursing, so every descendant shares the same action, and
                // parentRef is the parent's ref after the parent's own JSON was applied.
                child.action = action.action;
                child.parentRef = action.ref;
                parseFromJson(childJson, child);
                action.children.add(child);
            }
        }
    }

    /**
     * The fields of one element without its children. A style given as a plain value is its "normal"
     * state; one given as an object maps each state (normal, active ...) to its value.
     */
    protected static void parseFields(JSONObject json, FastDomAction action) {
        if (json == null || action == null) {
            return;
        }
        String ref = json.getString(KEY_REF);
        if (ref != null) {
            action.ref = ref;
        }
        String type = json.getString(KEY_TYPE);
        if (type != null) {
            action.type = type;
        }
        // putAll merges: existing attributes stay unless the JSON repeats their key, in which case
        // the new value replaces them.
        JSONObject attr = json.getJSONObject(KEY_ATTR);
        if (attr != null) {
            action.attributes.putAll(attr);
        }
        JSONObject style = json.getJSONObject(KEY_STYLE);
        if (style != null) {
            for (Map.Entry<String, Object> entry : style.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof JSONObject) {
                    action.styles.put(entry.getKey(), (JSONObject) value);
                } else {
                    // Example: {"color":"red"} is stored as color → {"normal":"red"}, while
                    // {"color":{"normal":"red","active":"blue"}} is stored as given.
                    JSONObject states = new JSONObject();
                    states.put(STATE_NORMAL, value);
                    action.styles.put(entry.getKey(), states);
                }
            }
        }
        JSONArray events = json.getJSONArray(KEY_EVENT);
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                // Null entries are skipped, and the rest are added in array order.
                String event = events.getString(i);
                if (event != null) {
                    action.events.add(event);
                }
            }
        }
    }
}
