/*
 * Callback for an action item request that either succeeds with a result or is cancelled.
 */
package com.huawei.fastapp;

public interface ActionCallback2 {
    void onRequestSuccess(ActionItem item, ItemIcon menuItem, ActionResult defaultMan);
    void onRequestCancel(ActionItem item, ItemIcon menuItem);
}
