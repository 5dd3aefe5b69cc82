/*
 * Evaluates a card expression on the bound element when the network changes; null or empty
 * statements are ignored, and errors from evaluating one are not passed on.
 */
package com.huawei.fastapp.quickcard.action;

import android.text.TextUtils;

import com.huawei.fastsdk.AbsQuickCardAction;

/**
 * card 监听网络变化
 */
public class NetworkchangedAction extends AbsQuickCardAction {
    public static final String TAG = "NetworkchangedAction";

    /**
     * onNetworkChanged
     *
     * @param jsStatement js statement
     */
    public void onNetworkChanged(String jsStatement) {
        if (TextUtils.isEmpty(jsStatement)) {
            return;
        }

        try {
            element.execExpression(jsStatement);
        } catch (Exception e) {
        }
    }

    @Override
    public String getName() {
        return "Action.networkchanged";
    }
}
