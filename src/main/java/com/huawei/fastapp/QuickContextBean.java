/*
 * Holds three strings, each starting empty, for the quick card framework; only the getters carry
 * @QuickMethod, while the setters are plain and store whatever they are given, including null.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

public class QuickContextBean {
    public String context = "";
    public String target = "";
    public String data = "";

    public void setContext(String context) {
        this.context = context;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @QuickMethod
    public String getContext() {
        return context;
    }

    @QuickMethod
    public String getData() {
        return data;
    }

    @QuickMethod
    public String getTarget() {
        return target;
    }
}
