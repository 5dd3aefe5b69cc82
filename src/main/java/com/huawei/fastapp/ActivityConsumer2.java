/*
 * Callback whose one-argument accept casts the object to Activity and passes it to
 * FastApplicationBase.openMyApps; the state-taking form defers to ResultCallback4.DefaultImpls.
 */
package com.huawei.fastapp;

import android.app.Activity;

public final class ActivityConsumer2 implements ResultCallback4 {
    @Override
    public final void accept(Object activity) {
        FastApplicationBase.openMyApps((Activity)activity);
    }

    @Override
    public void accept(Object activity, int state) {
        ResultCallback4.DefaultImpls.accept(this,activity,state);
    }
}
