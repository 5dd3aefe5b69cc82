/*
 * Holds a shape's name and its amount value. Through a, it builds a cq6 from the drawable, the
 * layer and this model, and the composition argument is not used.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class ShapeAmountModel implements j31 {
    public final String name;
    public final gd<Float, Float> amount;

    public ShapeAmountModel(String name, gd<Float, Float> value) {
        this.name = name;
        this.amount = value;
    }

    @Nullable
    @Override
    public z21 a(LottieDrawable drawable, tp4 composition, wu layer) {
        return new cq6(drawable, layer, this);
    }

    public gd<Float, Float> getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

}
