/*
 * ImageView that hosts a quick-app image component, loading its source through Glide with an
 * optional placeholder, blur and per-corner rounding, and resizing itself to the loaded image's
 * aspect ratio when the component leaves width or height undefined. Setters record state and set
 * mDirty; setSource, setBlurRadius and a size change call maybeUpdateView, which builds a request
 * and loads it into target. target records the image's intrinsic size and calls adjustWH, which
 * edits either the parent's Yoga node or the layout params. The layout-params path also stores
 * mAspectRatio, which onMeasure then uses to derive one dimension from the other.
 */
package com.huawei.fastsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ImageViewFactory;
import com.huawei.fastapp.ResizeMethod;
import com.huawei.fastapp.api.component.Image;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickgame.module.cover.RSBlurTransformation;

import java.util.Arrays;

public class GlideImageView extends ImageView implements ComponentHost, Image.HostView, GestureHolder {

    /**
     * Creates a new GlideImageView for each context, for code that builds image views through
     * ImageViewFactory.
     */
    public static final ImageViewFactory FACTORY = new ImageViewFactory() {
        @Override
        public ImageView create(Context context) {
            return new GlideImageView(context);
        }
    };
    private static final String TAG = "GlideImageView";
    private Context mContext;
    /**
     * Set by any change that affects the request; maybeUpdateView loads only when this is set and
     * a URI exists.
     */
    private boolean mDirty;
    /**
     * Reused by every onMeasure pass to carry the two measure specs through measure and
     * updateMeasureSpec.
     */
    private Spec mSpec;
    /**
     * Width divided by height of the last image sized on the non-Yoga path; it stays 0 until then,
     * which makes both measure helpers return early.
     */
    private float mAspectRatio;
    private ScaleType mAltScaleType;
    private ScaleType mScaleType;
    private Uri mUri;
    private String src;
    private String alt;
    private String mPlaceHolder;
    private Drawable mPlaceHolderDrawable;
    private Integer mBlurRadius;
    private float mBorderRadius; // 所有圆角设置
    /**
     * Per-corner radii in the order top-left, top-right, bottom-right, bottom-left, as read by
     * maybeUpdateView; created on first use.
     */
    private float[] mBorderRadiusArray;
    private QAComponent mComponent;
    private ComponentTouchListener mGesture;

    // used for adjust the size
    private int imgWidth;
    /**
     * Intrinsic size recorded by target.setResource, so the public adjustWH can apply it again
     * later.
     */
    private int imgHeight;

    public GlideImageView(Context context) {
        super(context);
        this.mSpec = new Spec();
        this.mAspectRatio = 0.0f;
        this.mBlurRadius = 0;
        this.mContext = context;
        // Both setters see a null type at this point, so they also mark the view dirty.
        setImageScaleType(ScaleType.CENTER_CROP);
        setAltImageScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * adjust the width and height to make them fix the img
     */
    private void adjustNormal(int imgWidth, int imgHeight) {
        if (mComponent == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean isWidthDefined = mComponent.isWidthDefined();
        boolean isHeightDefined = mComponent.isHeightDefined();
        // When only the width is defined, the height follows from it. With a 400x200 image (ratio
        // 2), a view measured at 300 and a params width of 300, the width stays 300 and the height
        // becomes round(300 / 2) = 150. When neither side is defined, only the width changes, to
        // the larger of the measured and image widths, and onMeasure derives the height from
        // mAspectRatio.
        float ratio = imgWidth * 1.0f / imgHeight;
        if (!(isWidthDefined && isHeightDefined)) {
            // 宽固定
            if (isWidthDefined) {
                int width;
                // The params width is used only when the view is no wider than the image and the
                // params hold a concrete size; negative values such as MATCH_PARENT or
                // WRAP_CONTENT fall back to the measured width.
                if (getMeasuredWidth() <= imgWidth && layoutParams.width >= 0) {
                    width = layoutParams.width;
                } else {
                    width = getMeasuredWidth();
                }
                layoutParams.height = Math.round(width / ratio);
            } else if (isHeightDefined) {
                int height;
                if (getMeasuredHeight() <= imgHeight && layoutParams.height >= 0) {
                    height = layoutParams.height;
                } else {
                    height = getMeasuredHeight();
                }
                layoutParams.width = Math.round(height * ratio);
            } else {
                layoutParams.width =
                        getMeasuredWidth() > imgWidth ? getMeasuredWidth() : imgWidth;
            }
        }
        mAspectRatio = ratio;
    }

    private void adjustWH(int imgWidth, int imgHeight) {
        // Nonpositive sizes, such as the -1 intrinsic size of a drawable that has none, are
        // rejected before they reach the ratio division; a component with both sides defined keeps
        // its size.
        if (imgWidth <= 0 || imgHeight <= 0 || mComponent == null ||
                (mComponent.isWidthDefined() && mComponent.isHeightDefined())) {
            return;
        }
        // Yoga-managed views are resized through their layout node and others through layout
        // params; requestLayout then makes the new size take effect.
        if (mComponent.isParentYogaLayout()) {
            adjustYoga(imgWidth, imgHeight);
        } else {
            adjustNormal(imgWidth, imgHeight);
        }
        requestLayout();
    }

    private void adjustYoga(int imgWidth, int imgHeight) {
        if (mComponent == null) {
            return;
        }
        // Unlike adjustNormal, this leaves mAspectRatio untouched, so onMeasure does not reshape
        // Yoga-managed views.
        boolean isWidthDefined = mComponent.isWidthDefined();
        boolean isHeightDefined = mComponent.isHeightDefined();
        ViewParent parent = getParent();

        // Only a FastYogaLayout parent exposes the node for this view; any other parent leaves the
        // size unchanged.
        if (!(parent instanceof FastYogaLayout)) {
            return;
        }
        YogaNode node = ((FastYogaLayout) parent).getYogaNodeForView(this);
        YogaNode parentNode = node.getParent();
        YogaFlexDirection parentDirection = parentNode.getFlexDirection();
        float ratio = imgWidth * 1.0f / imgHeight;
        if (isWidthDefined && isHeightDefined) {
            // do nothing
        } else if (isWidthDefined) {
            // 高度maybe undefined
            float width = node.getLayoutWidth();
            node.setHeight(width / ratio);
        } else if (isHeightDefined) {
            //宽度maybe undefined
            float height = node.getLayoutHeight();
            node.setWidth(height * ratio);
        } else {
            float width = node.getLayoutWidth();
            float height = node.getLayoutHeight();
            // A computed side above 2 counts as already laid out. A ROW parent prefers width, and
            // any other direction prefers height. For example, in a row with layout width 300 and
            // a 400x200 image, the width stays 300 and the height becomes 150; when both sides are
            // 2 or less, the image's own 400x200 is used.
            if (parentDirection == YogaFlexDirection.ROW) {
                // 父亲是row布局，优先按宽度设置
                if (width > 2) {
                    node.setWidth(width);
                    node.setHeight(width / ratio);
                } else if (height > 2) {
                    node.setHeight(height);
                    node.setWidth(height * ratio);
                } else {
                    node.setWidth(imgWidth);
                    node.setHeight(imgHeight);
                }
            } else {
                // 父亲是column，优先按高度设置
                if (height > 2) {
                    node.setHeight(height);
                    node.setWidth(height * ratio);
                } else if (width > 2) {
                    node.setWidth(width);
                    node.setHeight(width / ratio);
                } else {
                    node.setWidth(imgWidth);
                    node.setHeight(imgHeight);
                }
            }
        }
    }

    /**
     * For a MATCH_PARENT height, derives the height from the width spec. With width 320,
     * horizontal padding 20, aspect 2 and vertical padding 10, the desired height is round(300 / 2
     * + 10) = 160, which resolveSize clamps against the incoming height spec before it is made
     * EXACTLY. Otherwise, a MATCH_PARENT width is derived from the height spec the same way.
     */
    private void measure(Spec spec, float aspect, @Nullable ViewGroup.LayoutParams params, int horizontalPadding, int verticalPadding) {
        if (!(aspect > 0.0f) || params == null) {
            return;
        }
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int specHeight = MeasureSpec.getSize(spec.width);
            int desiredHeight = Math.round((specHeight - horizontalPadding) / aspect + verticalPadding);
            spec.height =
                    MeasureSpec.makeMeasureSpec(
                            resolveSize(desiredHeight, spec.height), MeasureSpec.EXACTLY);
        } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int specWidth = MeasureSpec.getSize(spec.height);
            int desiredWidth = Math.round((specWidth - verticalPadding) * aspect + horizontalPadding);
            spec.width =
                    MeasureSpec.makeMeasureSpec(
                            resolveSize(desiredWidth, spec.width), MeasureSpec.EXACTLY);
        }
    }

    /**
     * Treats 0 and WRAP_CONTENT as sizes the aspect ratio may fill in.
     */
    private static boolean shouldAdjust(int param) {
        return param == 0 || param == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Same derivation as measure, but for a height or width of 0 or WRAP_CONTENT, and it truncates
     * instead of rounding, so 149.9 becomes 149. Height is tried first; width is tried only when
     * the height is not adjustable.
     */
    public static void updateMeasureSpec(Spec spec, float aspect, @Nullable ViewGroup.LayoutParams params, int horizontalPadding, int verticalPadding) {
        if (aspect <= 0.0f || params == null) {
            return;
        }

        if (shouldAdjust(params.height)) {
            int specHeight = MeasureSpec.getSize(spec.width);
            int desiredHeight = (int) ((specHeight - horizontalPadding) / aspect + verticalPadding);
            spec.height =
                    MeasureSpec.makeMeasureSpec(
                            resolveSize(desiredHeight, spec.height), MeasureSpec.EXACTLY);
        } else if (shouldAdjust(params.width)) {
            int specWidth = MeasureSpec.getSize(spec.height);
            int desiredWidth = (int) ((specWidth - verticalPadding) * aspect + horizontalPadding);
            spec.width =
                    MeasureSpec.makeMeasureSpec(
                            resolveSize(desiredWidth, spec.width), MeasureSpec.EXACTLY);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        ComponentStateUtils.syncDrawableState(this, mComponent);
    }

    @Override
    public String getAlt() {
        return alt;
    }

    @Override
    public QAComponent getComponent() {
        return mComponent;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return mGesture;
    }

    @Override
    public String getPlaceholder() {
        return mPlaceHolder;
    }

    @Override
    public String getSrc() {
        return src;
    }

    public void maybeUpdateView() {
        // Needs both a URI and pending changes; a call from onSizeChanged with neither does
        // nothing.
        if (mUri != null && mDirty) {
            // SIZE_ORIGINAL asks Glide for the source's own dimensions rather than the view's, so
            // the drawable reaching setResource is not scaled down to the current view size.
            RequestOptions requestOptions = new RequestOptions()
                    .override(ViewTarget.SIZE_ORIGINAL);

            if (mPlaceHolderDrawable != null) {
                requestOptions = requestOptions.placeholder(mPlaceHolderDrawable);
            }

            float topLeft = 0.0f;
            float topRight = 0.0f;
            float bottomRight = 0.0f;
            float bottomLeft = 0.0f;
            if (!FloatUtil.isUndefined(mBorderRadius)) {
                topLeft = mBorderRadius;
                topRight = mBorderRadius;
                bottomRight = mBorderRadius;
                bottomLeft = mBorderRadius;
            }
            // Per-corner values override the uniform radius one by one, so setting only index 0
            // changes the top-left corner while the other three keep mBorderRadius.
            if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[0])) {
                topLeft = mBorderRadiusArray[0];
            }
            if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[1])) {
                topRight = mBorderRadiusArray[1];
            }
            if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[2])) {
                bottomRight = mBorderRadiusArray[2];
            }
            if (mBorderRadiusArray != null && !FloatUtil.isUndefined(mBorderRadiusArray[3])) {
                bottomLeft = mBorderRadiusArray[3];
            }

            // Blur is applied first and rounding second; radii are truncated to int, so 7.8
            // becomes 7.
            requestOptions = requestOptions.transform(
                    new MultiTransformation<>(new RSBlurTransformation(getContext(), mBlurRadius, 1), new RoundedCornersTransform((int) topLeft, (int) topRight, (int) bottomRight, (int) bottomLeft)));

            // Loading into the shared target replaces any request still running for it.
            Glide.with(this).load(mUri)
                    .apply(requestOptions).
                    into(target);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.mSpec.width = widthMeasureSpec;
        this.mSpec.height = heightMeasureSpec;
        // measure handles MATCH_PARENT, then updateMeasureSpec handles 0 or WRAP_CONTENT on the
        // possibly rewritten spec, and the platform measures with the result.
        measure(this.mSpec, this.mAspectRatio, getLayoutParams(), getPaddingRight() + getPaddingLeft(),
                getPaddingBottom() + getPaddingTop());
        updateMeasureSpec(this.mSpec, this.mAspectRatio, getLayoutParams(),
                getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(this.mSpec.width, this.mSpec.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Retries a pending load once the view has any positive dimension.
        if (w > 0 || h > 0) {
            maybeUpdateView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The platform handles the event first and the gesture listener second; the event counts
        // as consumed if either consumes it.
        boolean consumed = super.onTouchEvent(event);
        if (mGesture != null) {
            consumed |= mGesture.onTouch(event);
        }
        return consumed;
    }

    @Override
    public void setAdImageLoadErrorListener(Image.ImageLoadErrorListener listener) {
    }

    @Override
    public void setAdImageLoadSuccessListener(Image.ImageLoadSuccessListener listener) {
    }

    @Override
    public void setAlt(String alt) {
        this.alt = alt;
    }

    @Override
    public void setAltImageScaleType(ScaleType scaleType) {
        if (this.mAltScaleType != scaleType) {
            this.mAltScaleType = scaleType;
            mDirty = true;
        }
    }

    @Override
    public void setAutoPlayAnimation(boolean autoPlay) {
    }

    @Override
    public void setBlurRadius(Integer radius) {
        // A change reloads at once, unlike corner radii and scale types, which wait for the next
        // load.
        if (!this.mBlurRadius.equals(radius)) {
            mDirty = true;
            this.mBlurRadius = radius;
            maybeUpdateView();
        }
    }

    @Override
    public void setBorderRadius(int index, float r) {
        // All four corners start as NaN, so corners never set stay distinct from a radius of 0; an
        // index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (mBorderRadiusArray == null) {
            mBorderRadiusArray = new float[4];
            Arrays.fill(mBorderRadiusArray, Float.NaN);
        }

        if (!FloatUtil.floatsEqual(mBorderRadiusArray[index], r)) {
            mBorderRadiusArray[index] = r;
            mDirty = true;
        }
    }

    @Override
    public void setBorderRadiusCache(String cache, float r, int isScale) {
    }

    @Override
    public void setBorderWidth(Spacing spacing) {
    }

    @Override
    public void setComponent(QAComponent component) {
        mComponent = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.mGesture = gesture;
    }

    @Override
    public void setImageLoadErrorListener(Image.ImageLoadErrorListener listener) {
    }

    @Override
    public void setImageLoadSuccessListener(Image.ImageLoadSuccessListener listener) {

    }

    @Override
    public void setImageScaleType(ScaleType scaleType) {
        if (this.mScaleType != scaleType) {
            this.mScaleType = scaleType;
            mDirty = true;
        }
    }

    @Override
    public void setNetworkEnhance(boolean enhance) {
    }

    @Override
    public void setPlaceholderDrawable(final String resId) {
        // An empty or null id clears both the id and the drawable; an unchanged id is decoded
        // again only while its earlier decode has produced no drawable.
        if (TextUtils.isEmpty(resId)) {
            mPlaceHolderDrawable = null;
            mPlaceHolder = null;
        } else if (!resId.equals(mPlaceHolder) || mPlaceHolderDrawable == null) {
            mPlaceHolder = resId;

            // Decodes asynchronously. The bitmap is kept only if the callback's id is still the
            // current placeholder. The placeholder affects only the next load and does not trigger one.
            BitmapUtils2.decodeBitmapAsync(resId, new BitmapUtils2.BitmapDecodedListener() {
                @Override
                public void onBitmapDecoded(Bitmap bitmap, String requestId) {
                    if (bitmap != null && requestId.equals(mPlaceHolder)) {
                        mPlaceHolderDrawable = new BitmapDrawable(getResources(), bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void setPlaceholderDrawableByBitmap(Bitmap bitmap, String uri) {
        // Unlike setPlaceholderDrawable, this takes effect at once and records the URI as the
        // current id, so a later asynchronous decode for a different id is ignored.
        if (bitmap == null) {
            mPlaceHolderDrawable = null;
            mPlaceHolder = null;
        } else {
            mPlaceHolderDrawable = new BitmapDrawable(getResources(), bitmap);
            mPlaceHolder = uri;
        }
    }

    @Override
    public void setPlayStatus(boolean play) {
    }

    @Override
    public void setResizeMethod(ResizeMethod resizeMethod) {
    }

    @Override
    public void setSource(Uri uri) {
        // A null URI cancels the Glide request on target and blanks the image; a URI equal to the
        // current one changes nothing.
        if (uri == null) {
            Glide.with(this).clear(target);
            setImageDrawable(null);
            mUri = null;
        } else if (!uri.equals(mUri)) {
            mUri = uri;
            mDirty = true;
            maybeUpdateView();
        }
    }

    @Override
    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public void adjustWH() {
        // Applies again the size of the last loaded image; before any image has arrived, it does
        // nothing.
        if (imgWidth > 0 && imgHeight > 0) {
            adjustWH(imgWidth, imgHeight);
        }
    }

    @Override
    public void setBorderRadius(float r) {
        // Marks the view dirty without reloading; the new radius applies on the next
        // maybeUpdateView.
        if (!FloatUtil.floatsEqual(mBorderRadius, r)) {
            mBorderRadius = r;
            mDirty = true;
        }
    }

    /**
     * Receives Glide's results for this view and picks the scale type: the alt type after a
     * failure and the main type after a success.
     */
    DrawableImageViewTarget target = new DrawableImageViewTarget(this) {
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            setScaleType(mAltScaleType);
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(drawable, transition);
            setScaleType(mScaleType);
        }

        @Override
        public void setResource(@Nullable Drawable resource) {
            // Records the intrinsic size and resizes the view before the drawable is shown; a null
            // resource, as when a load is cleared, skips the resize.
            if (resource != null) {
                int intrinsicWidth = resource.getIntrinsicWidth();
                int intrinsicHeight = resource.getIntrinsicHeight();
                imgWidth = intrinsicWidth;
                imgHeight = intrinsicHeight;
                adjustWH(intrinsicWidth, intrinsicHeight);
            }
            super.setResource(resource);
        }
    };

    /**
     * Mutable pair of measure specs, so the helpers can rewrite width and height in place.
     */
    public static class Spec {
        public int height;
        public int width;
    }

}
