/*
 * Holds a mutable list of Action objects bound to one fixed instance id.
 */
package com.taobao.weex.dom.action;

import java.util.ArrayList;
import java.util.List;

public class ActionPackage {

    public List<Action> actions = new ArrayList<>();
    public final String instanceId;

    public ActionPackage(String id) {
        this.instanceId = id;
    }
}
