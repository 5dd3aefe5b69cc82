/*
 * A Lottie animation view that also serves as a ComponentHost, storing whichever QAComponent is
 * passed to setComponent and returning it from getComponent.
 */
package com.huawei.fastapp.api.view.lottie;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class LottieView extends LottieAnimationView implements ComponentHost {

    /**
     * Stays null until setComponent is called, so getComponent returns null before then.
     */
    public QAComponent component;

    public LottieView(Context context) {
        super(context);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }
}
