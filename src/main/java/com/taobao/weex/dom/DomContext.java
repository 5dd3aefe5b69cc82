/*
 * Declares what a DOM context exposes: its instance id and the Android UI Context.
 */
package com.taobao.weex.dom;

import android.content.Context;

public interface DomContext {

    String getInstanceId();

    Context getUIContext();
}
