/*
 * An Action that carries a component ref, a method name and its JSON arguments.
 */
package com.taobao.weex.dom.action;

import com.alibaba.fastjson.JSONArray;

public class FastComponentAction implements Action {

    public String ref;
    public String method;
    public JSONArray args;
}
