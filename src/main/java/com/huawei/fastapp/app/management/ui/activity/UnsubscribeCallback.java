/*
 * Receives the unsubscribe result without inspecting it and posts an UnsubscribeTask to the
 * activity's UI thread, where the preference update, report and list change run.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.ResultCallback2;

class UnsubscribeCallback implements ResultCallback2<Integer> {
    final FindManagerActivity activity;

    final PluginInfo pluginInfo;

    UnsubscribeCallback(FindManagerActivity activity, PluginInfo pluginInfo) {
        this.activity = activity;
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onResult(Integer result) {
        activity.runOnUiThread(new UnsubscribeTask(this));
    }
}
