/*
 * A single-method callback that takes a Context, a source, an action and that action's parameter.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface ActionHandler {

    void handle(Context context, String from, String action, String actionParam);
}
