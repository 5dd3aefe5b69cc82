/*
 * Declares the operations a card view implementation supplies, each taking the CardViewHolder it
 * acts on: background color, corner radius, elevation and maximum elevation, minimum width and
 * height, and layout preparation, refresh and reset. initializeStatics is the only call that takes
 * no card. initialize sets a card's starting color, radius, elevation and maximum elevation in one
 * step.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.Nullable;

public interface CardViewDelegate {
    void setBackground(CardViewHolder cardView, @Nullable ColorStateList color);

    ColorStateList getBackground(CardViewHolder cardView);

    void setRadius(CardViewHolder cardView, float radius);

    float getRadius(CardViewHolder cardView);

    void setElevation2(CardViewHolder cardView, float elevation);

    float getElevation2(CardViewHolder cardView);

    void initializeStatics();

    void initialize(CardViewHolder cardView, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation);

    void setMaxElevation(CardViewHolder cardView, float maxElevation);

    float getMinWidth(CardViewHolder cardView);

    float getMinHeight(CardViewHolder cardView);

    float getMaxElevation(CardViewHolder cardView);

    void refreshLayout(CardViewHolder cardView);

    void prepareLayout(CardViewHolder cardView);

    void reset(CardViewHolder cardView);
}
