package com.huawei.quickapp.framework.dom.action;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one instance that are applied together.
 */
public class ActionPackage {
    public List<Action> actions = new ArrayList<>();
    public final String instanceId;

    public ActionPackage(String id) {
        this.instanceId = id;
    }
}
