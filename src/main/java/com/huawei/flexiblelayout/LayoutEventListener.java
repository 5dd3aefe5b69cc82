/*
 * Package-private callback interface receiving a LayoutEvents.LayoutEvent through onEvent.
 */
package com.huawei.flexiblelayout;

interface LayoutEventListener {

    void onEvent(LayoutEvents.LayoutEvent event);
}
