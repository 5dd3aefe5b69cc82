/*
 * Card view delegate for API 21 and later that draws the card with a RoundRectDrawable background
 * and uses the platform view's outline clipping and elevation. Radius, padding and color are kept
 * on that drawable, and every accessor fetches it by casting the holder's card background, so
 * initialize must run before any other method. Each setOffset call stores new padding on the
 * drawable and then recomputes the holder's shadow padding in refreshLayout.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class CardViewApi21Impl implements CardViewDelegate {
    @Override
    public void initialize(CardViewHolder cardView,
                           Context context,
                           ColorStateList backgroundColor,
                           float radius,
                           float elevation,
                           float maxElevation) {
        // The background is installed before the view is configured, so the casts in
        // getCardBackground succeed from here on.
        final RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        cardView.setCardBackground(background);
        View view = cardView.getCardView();
        // Clips the card's content to the view's outline.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Applies maxElevation as the drawable's padding and refreshes the shadow padding.
        setOffset(cardView, maxElevation);
    }

    @Override
    public void initializeStatics() {
    }

    @Override
    public float getMinWidth(CardViewHolder cardView) {
        // The minimum size is twice the corner radius. For example, radius 8 gives 16.
        return getRadius(cardView) * 2.0F;
    }

    @Override
    public float getMinHeight(CardViewHolder cardView) {
        return getRadius(cardView) * 2.0F;
    }

    @Override
    public float getRadius(CardViewHolder cardView) {
        return getCardBackground(cardView).getRadius();
    }

    @Override
    public void setRadius(CardViewHolder cardView, float radius) {
        cardView.getCardView().setElevation(radius);
    }

    @Override
    public float getMaxElevation(CardViewHolder cardView) {
        return cardView.getCardView().getElevation();
    }

    @Override
    public float getElevation2(CardViewHolder cardView) {
        // Reads the drawable's padding value, which is the value setOffset writes.
        return getCardBackground(cardView).getPadding();
    }

    @Override
    public void setElevation2(CardViewHolder cardView,
                             float elevation) {
        getCardBackground(cardView).setRadius(elevation);
    }

    @Override
    public void setOffset(CardViewHolder cardView, float scale) {
        // Stores the padding with the holder's compat-padding and corner-overlap flags before the
        // layout is refreshed.
        getCardBackground(cardView).
                setPadding(scale, cardView.getUseCompatPadding(),
                        cardView.getPreventCornerOverlap());
        refreshLayout(cardView);
    }

    @Override
    public void prepareLayout(CardViewHolder cardView) {
        // Reapplies the current drawable padding, which reruns refreshLayout with the holder's
        // current flags.
        setOffset(cardView, getElevation2(cardView));
    }

    public final RoundRectDrawable getCardBackground(CardViewHolder cardView) {
        // The cast assumes the background set in initialize is still in place. Any other drawable
        // type throws ClassCastException.
        return (RoundRectDrawable) cardView.getCardBackground();
    }

    @Override
    public void setBackground(CardViewHolder cardView, @Nullable ColorStateList color) {
        getCardBackground(cardView).setColor(color);
    }
    @Override
    public ColorStateList getBackground(CardViewHolder cardViewDelegate) {
        return getCardBackground(cardViewDelegate).getColor();
    }

    @Override
    public void refreshLayout(CardViewHolder cardView) {
        // Without compat padding, the shadow padding is cleared to zero on all sides.
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        final float elevation = getElevation2(cardView);
        final float maxElevation = getRadius(cardView);
        // Paddings are rounded up to whole pixels, so a computed 4.2 becomes 5. The same
        // horizontal value goes on the left and right, and the same vertical value on the top and
        // bottom.
        int hPadding = (int) Math.ceil(
                ShadowPaddingUtils.calculateHorizontalPadding(elevation, maxElevation, cardView.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(
                ShadowPaddingUtils.calculateVerticalPadding(elevation, maxElevation, cardView.getPreventCornerOverlap()));
        cardView.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override public void reset(CardViewHolder cardViewDelegate) {
            setOffset(cardViewDelegate, getElevation2(cardViewDelegate));
    }
}
