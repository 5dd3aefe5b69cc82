/*
 * Consumer callback that casts its argument to an Activity and opens the app center from it.
 */
package com.huawei.fastapp;

import android.app.Activity;

public final class ActivityConsumer implements ResultCallback4 {

    @Override
    public final void accept(Object t) {
        FastApplicationBase.openAppCenter((Activity) t);
    }
}
