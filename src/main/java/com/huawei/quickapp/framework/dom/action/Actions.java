/*
 * Turns a page script's DOM calls into FastDomAction objects. parse first picks the action kind
 * from the method name and takes the target ref, parent and index from fixed argument positions.
 * parseFromJson then fills in fields recursively from an element object and its children. Any
 * missing required value makes parse return null instead of throwing.
 */
package com.huawei.quickapp.framework.dom.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The engine's name of com.taobao.weex.dom.action.Actions; children are read as the engine's FastDomAction,
 * with the repeat fields ("repeatExp", "repeatIdx") of an element made by a loop.
 */
public class Actions extends com.taobao.weex.dom.action.Actions {
    /**
     * One DOM call of a page's script ("createBody", "addElement", "removeElement", "moveElement",
     * "updateAttrs", "updateStyle", "addEvent", "removeEvent", "createFinish", "updateFinish",
     * "refreshFinish") as the action the renderer applies; null for any other method or missing
     * arguments.
     */
    public static FastDomAction parse(String method, JSONArray args) {
        if (method == null) {
            return null;
        }
        // Null arguments are treated as an empty array, so the str and obj helpers return null
        // rather than failing.
        JSONArray a = args == null ? new JSONArray() : args;
        FastDomAction action = new FastDomAction();
        switch (method) {
            case "createBody":
                action.action = FastDomAction.ACTION_CREATE_BODY;
                return parseElement(obj(a, 0), action);
            case "addElement":
                action.action = FastDomAction.ACTION_ADD;
                // Arguments are [parentRef, element, index], and index is -1 when absent. For
                // example, ["1", {...}, 3] gives parentRef "1" and index 3. A missing parent
                // returns null before the element is parsed.
                action.parentRef = str(a, 0);
                action.index = a.size() > 2 ? a.getIntValue(2) : -1;
                return action.parentRef == null ? null : parseElement(obj(a, 1), action);
            case "removeElement":
                action.action = FastDomAction.ACTION_REMOVE;
                return withRef(a, action);
            case "moveElement":
                action.action = FastDomAction.ACTION_MOVE;
                // Arguments are [ref, parentRef, index]; withRef reads the ref from position 0.
                action.parentRef = str(a, 1);
                action.index = a.size() > 2 ? a.getIntValue(2) : -1;
                return withRef(a, action);
            case "updateAttrs":
                action.action = FastDomAction.ACTION_UPDATE_ATTRS;
                // Wraps argument 1 under KEY_ATTR so parseFields reads it as if it were an
                // element's attribute block. For example, ["5", {"value":"x"}] gives ref "5" with
                // those attributes.
                parseFields(wrap(KEY_ATTR, obj(a, 1)), action);
                return withRef(a, action);
            case "updateStyle":
                action.action = FastDomAction.ACTION_UPDATE_STYLE;
                parseFields(wrap(KEY_STYLE, obj(a, 1)), action);
                return withRef(a, action);
            case "addEvent":
            case "removeEvent":
                action.action = "addEvent".equals(method) ? FastDomAction.ACTION_ADD_EVENT
                        : FastDomAction.ACTION_REMOVE_EVENT;
                String event = str(a, 1);
                // A missing event name still yields an action with its ref, just with no event
                // listed.
                if (event != null) {
                    action.events.add(event);
                }
                return withRef(a, action);
            case "createFinish":
                // The finish actions carry no ref and are returned whatever arguments came with
                // them.
                action.action = FastDomAction.ACTION_CREATE_FINISH;
                return action;
            case "updateFinish":
                action.action = FastDomAction.ACTION_UPDATE_FINISH;
                return action;
            case "refreshFinish":
                action.action = FastDomAction.ACTION_REFRESH;
                return action;
            default:
                return null;
        }
    }

    private static FastDomAction parseElement(JSONObject element, FastDomAction action) {
        // A missing element cancels the whole action, so parse returns null for it.
        if (element == null) {
            return null;
        }
        // Parsed here, so the action's dom string stays empty and the render queue does not parse
        // the element a second time.
        parseFromJson(element, action);
        return action;
    }

    private static FastDomAction withRef(JSONArray args, FastDomAction action) {
        action.ref = str(args, 0);
        // An action without a target ref is dropped.
        return action.ref == null ? null : action;
    }

    private static String str(JSONArray args, int index) {
        // An out-of-range index gives null instead of an index error.
        return index < args.size() ? args.getString(index) : null;
    }

    private static JSONObject obj(JSONArray args, int index) {
        return index < args.size() ? args.getJSONObject(index) : null;
    }

    private static JSONObject wrap(String key, JSONObject value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }

    public static void parseFromJson(JSONObject json, FastDomAction action) {
        parseFields(json, action);
        if (json == null || action == null) {
            return;
        }
        // The repeat fields are set only when their keys are present, so other elements keep the
        // defaults of FastDomAction.
        if (json.containsKey("repeatExp")) {
            action.repeatExp = json.getString("repeatExp");
        }
        if (json.containsKey("repeatIdx")) {
            action.repeatIdx = json.getIntValue("repeatIdx");
        }
        JSONArray children = json.getJSONArray(KEY_CHILDREN);
        if (children == null) {
            return;
        }
        // Each child takes the parent's action kind and uses the parent's ref as parentRef.
        // parseFields has already filled that ref above. Null entries are skipped, and recursion
        // goes as deep as the nesting.
        for (int i = 0; i < children.size(); i++) {
            JSONObject childJson = children.getJSONObject(i);
            if (childJson != null) {
                FastDomAction child = new FastDomAction();
                child.action = action.action;
                child.parentRef = action.ref;
                parseFromJson(childJson, child);
                action.children.add(child);
            }
        }
    }
}
