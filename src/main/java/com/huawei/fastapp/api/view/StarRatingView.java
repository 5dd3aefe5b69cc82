package com.huawei.fastapp.api.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.RatingBar;

import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * The rating component's view: a rating bar whose stars can be the page's own pictures (an empty star, a filled
 * star and a partly filled one); until a picture is given, the platform's stars stand.
 */
public class StarRatingView extends RatingBar implements ComponentHost {
    private QAComponent component;

    private Drawable starBackground;

    private Drawable starForeground;

    private Drawable starSecondary;

    private Drawable defaultBackground;

    public StarRatingView(Context context) {
        super(context);
        Drawable progress = getProgressDrawable();
        if (progress instanceof LayerDrawable) {
            defaultBackground = ((LayerDrawable) progress).findDrawableByLayerId(android.R.id.background);
        }
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    public void setStarBackground(Drawable drawable) {
        starBackground = drawable;
        applyStars();
    }

    public void setStarForeground(Drawable drawable) {
        starForeground = drawable;
        applyStars();
    }

    public void setStarSecondary(Drawable drawable) {
        starSecondary = drawable;
        applyStars();
    }

    /**
     * The three pictures as the bar's layers: the empty star under the partly and the fully filled ones, each
     * repeated once per star. A missing filled picture takes the partly filled one and the other way round.
     */
    private void applyStars() {
        if (starBackground == null && starForeground == null && starSecondary == null) {
            return;
        }
        Drawable foreground = starForeground != null ? starForeground : starSecondary;
        Drawable secondary = starSecondary != null ? starSecondary : foreground;
        Drawable background = starBackground != null ? starBackground
            : defaultBackground != null ? defaultBackground : secondary;
        LayerDrawable layers = new LayerDrawable(new Drawable[] {background,
            new ClipDrawable(secondary, Gravity.START, ClipDrawable.HORIZONTAL),
            new ClipDrawable(foreground, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        setProgressDrawableTiled(layers);
    }
}
