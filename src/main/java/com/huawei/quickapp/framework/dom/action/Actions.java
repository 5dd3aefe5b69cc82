package com.huawei.quickapp.framework.dom.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The engine's name of com.taobao.weex.dom.action.Actions; children are read as the engine's FastDomAction,
 * with the repeat fields ("repeatExp", "repeatIdx") of an element made by a loop.
 */
public class Actions extends com.taobao.weex.dom.action.Actions {
    public static void parseFromJson(JSONObject json, FastDomAction action) {
        parseFields(json, action);
        if (json == null || action == null) {
            return;
        }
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
