/*
 * Adapts a friction-based fling model to the interpolator base class. Each constructor builds or
 * receives a FlingModelBase and hands it the base class's value threshold. getInterpolateData
 * turns a 0..1 input into a time and samples the model's position, velocity and acceleration at
 * that time. getDeltaX reports the end offset as the travel distance.
 */
package com.huawei.dynamicanimation.interpolator;

import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.FlingModelBase;
import com.huawei.dynamicanimation.FloatPropertyCompat;
import com.huawei.dynamicanimation.FloatValueHolder;
import com.huawei.dynamicanimation.OutputData;

public class FlingInterpolator extends PhysicalInterpolatorBase<FlingInterpolator> {
    private static final float ONE_SECOND = 1000.0f;

    public FlingInterpolator(float startVelocity, float friction) {
        super(DynamicAnimation.AXIS_X, new FlingModelBase(startVelocity, friction));
        ((FlingModelBase) getModel()).setValueThreshold(getValueThreshold());
    }

    public <K> FlingInterpolator(FloatPropertyCompat<K> axis, float startVelocity, float friction) {
        super(axis, new FlingModelBase(startVelocity, friction));
        ((FlingModelBase) getModel()).setValueThreshold(getValueThreshold());
    }

    public FlingInterpolator(FloatValueHolder flingValue, FlingModelBase model) {
        super(flingValue, model);
        // The model passed in directly gets the same threshold that the other constructors set by
        // casting the model they built.
        model.setValueThreshold(getValueThreshold());
    }

    @Override
    public float getDeltaX() {
        return getEndOffset();
    }

    public OutputData getInterpolateData(float input) {
        // The input is multiplied by the duration and divided by 1000. For example, an input of
        // 0.5 with a duration of 800 gives 400 / 1000 = 0.4. That value is used as the sampling
        // time for all three model queries.
        float timeMills = ((input * ((float) getDuration())) / ONE_SECOND);
        return new OutputData(timeMills, getModel().getPosition(timeMills), getModel().getVelocity(timeMills),
                getModel().getAcceleration(timeMills));
    }

    @Override
    public FlingInterpolator setValueThreshold(float threshold) {
        // Only three quarters of the given threshold reaches the model. For example, 0.4 becomes
        // 0.3. The method returns this so calls can be chained.
        getModel().setValueThreshold(threshold * 3.0f / 4.0f);
        return this;
    }
}
