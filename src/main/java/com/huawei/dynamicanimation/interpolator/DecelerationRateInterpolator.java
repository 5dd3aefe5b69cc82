/*
 * Adapts a deceleration physics model to the shared interpolator base, backed by a value holder
 * starting at 0. The model is supplied directly or built from friction, with gravity optional, and
 * getDeltaX reports the model's end offset.
 */
package com.huawei.dynamicanimation.interpolator;

import com.huawei.dynamicanimation.DecelerationRateModel;
import com.huawei.dynamicanimation.FloatValueHolder;
import com.huawei.dynamicanimation.PhysicalModelBase;

/**
 * Interpolator to change the value based on a deceleration curve.
 *
 * 自定义快速滑动的插值器和物理模型
 */
public class DecelerationRateInterpolator
        extends PhysicalInterpolatorBase<DecelerationRateInterpolator> {
    public DecelerationRateInterpolator(PhysicalModelBase modelBase) {
        super(new FloatValueHolder(0), modelBase);
    }

    public DecelerationRateInterpolator(float friction, float gravity) {
        this(new DecelerationRateModel(friction, gravity));
    }

    public DecelerationRateInterpolator(float friction) {
        this(new DecelerationRateModel(friction));
    }

    @Override
    public float getDeltaX() {
        return getEndOffset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DecelerationRateInterpolator setValueThreshold(float valueThreshold) {
        // Only three quarters of the requested threshold reaches the model, so 0.04 becomes 0.03.
        getModel().setValueThreshold(0.75f * valueThreshold);
        return this;
    }
}
