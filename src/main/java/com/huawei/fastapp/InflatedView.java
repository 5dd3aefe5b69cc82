/*
 * Base class for views inflated from a layout resource that a nested builder describes. The
 * constructor stores the builder and inflates at once: the layout from getLayoutId is inflated
 * against getParent without attaching it. The subclass then binds child views in bindView and
 * applies its state in onInflated. The builder collects context, layout, parent, style, listeners,
 * image, title and hint through chained with* calls, and subclasses supply build.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

public abstract class InflatedView<B extends InflatedView.Builder2> {
    public B builder;
    public View view;

    public InflatedView(B builder) {
        this.builder = builder;
        // Runs inside the constructor, so bindView and onInflated execute before a subclass
        // constructor body has assigned its own fields.
        inflateView();
    }

    /**
     * Final, so subclasses cannot change the order of inflating, then binding, then onInflated.
     */
    public final void inflateView() {
        // Passing false leaves the view detached while a non-null parent still supplies layout
        // params; attaching the view is up to the caller.
        this.view = LayoutInflater.from(builder.getContext()).inflate(builder.getLayoutId(), builder.getParent(), false);
        bindView(view, builder.getParent());
        onInflated();
    }

    public abstract void bindView(View view, ViewGroup group);

    public abstract void onInflated();

    public <T extends View> T findView(int id) {
        // Searches only inside the inflated view and returns null when no child has that id.
        return view.findViewById(id);
    }

    public B getBuilder() {
        return builder;
    }

    public InflatedView<B> setBuilder(B builder) {
        // Swaps the builder without inflating again: the existing view and its bindings stay, and
        // only onInflated runs to apply the new values.
        this.builder = builder;
        onInflated();
        return this;
    }

    /**
     * The with* methods return Builder2<B> rather than B, so a chain loses the subclass type
     * unless a subclass overrides them.
     */
    public abstract static class Builder2<B extends Builder2> {
        public String actionUrl;
        public View.OnClickListener closeListener;
        public Context context;
        public View.OnClickListener primaryListener;
        /**
         * style and variant default to 0 and cancelable defaults to true; the other fields stay
         * null until a with* call sets them.
         */
        public int style = 0;
        public boolean cancelable = true;
        public Bitmap image;
        public View.OnClickListener secondaryListener;
        public View.OnClickListener tertiaryListener;
        public CharSequence title;
        public String hint;
        public int variant = 0;
        public ViewGroup parent;
        public int layoutId;

        public Builder2(Context context, int layoutId, ViewGroup parent) {
            this.context = context;
            this.layoutId = layoutId;
            this.parent = parent;
        }

        public Builder2<B> withStyle(int style) {
            this.style = style;
            return this;
        }

        public String getActionUrl() {
            return this.actionUrl;
        }

        public Bitmap getImage() {
            return this.image;
        }

        public Context getContext() {
            return context;
        }

        public View.OnClickListener getCloseListener() {
            return closeListener;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public View.OnClickListener getPrimaryListener() {
            return primaryListener;
        }

        public View.OnClickListener getTertiaryListener() {
            return tertiaryListener;
        }

        public ViewGroup getParent() {
            return parent;
        }

        public View.OnClickListener getSecondaryListener() {
            return secondaryListener;
        }

        public int getVariant() {
            return this.variant;
        }

        public String getHint() {
            return this.hint;
        }

        public CharSequence getTitle() {
            return this.title;
        }

        public int getStyle() {
            return style;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public abstract InflatedView<B> build();

        public Builder2<B> withActionUrl(String url) {
            this.actionUrl = url;
            return this;
        }

        public Builder2<B> withCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Builder2<B> withImage(Bitmap bitmap) {
            this.image = bitmap;
            return this;
        }

        public Builder2<B> withCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder2<B> withPrimaryListener(View.OnClickListener listener) {
            this.primaryListener = listener;
            return this;
        }

        public Builder2<B> withTertiaryListener(View.OnClickListener listener) {
            this.tertiaryListener = listener;
            return this;
        }

        public Builder2<B> withSecondaryListener(View.OnClickListener listener) {
            this.secondaryListener = listener;
            return this;
        }

        public Builder2<B> withVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public Builder2<B> withHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder2<B> withTitleRes(@StringRes int titleRes) {
            // Resolves the string resource immediately through the stored context, so a builder
            // made with a null context throws here.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder2<B> withTitle(CharSequence title) {
            this.title = title;
            return this;
        }


    }

}
