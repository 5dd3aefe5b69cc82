/*
 * Fresco drawee view that loads one image URI once the view has a size, then draws a resource
 * bitmap over its bottom-right corner through a postprocessor. setImageUrl stores a changed URI
 * and sets pendingLoad; loadImage proceeds only with a URI, pendingLoad set and a nonzero size, so
 * a load asked for before layout is retried from onSizeChanged. Each load builds a fresh hierarchy
 * and request, reuses the shared controller builder and clears pendingLoad; a failure clears uri
 * and forwards the error to the FailureCallback. A touch feedback drawable is drawn over the
 * content, and onMeasure can fix one dimension from the aspect ratio.
 */
package com.huawei.fastapp.app.recommend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.huawei.quickapp.framework.utils.Trace;

public class RecommendImage extends GenericDraweeView {
    public Context context;

    /**
     * Null until setPlaceholderDrawable; loadImage puts whatever it holds into each new hierarchy.
     */
    public Drawable placeholderDrawable;

    public Drawable touchFeedbackDrawable;

    /**
     * -1 marks an unset duration; loadImage applies 0 for any negative value.
     */
    public int fadeDuration;

    /**
     * CENTER_CROP by default; CENTER turns off resizing in loadImage.
     */
    public ScalingUtils.ScaleType scaleType;

    public Uri uri;

    /**
     * Reused on every measure pass instead of allocating a new spec.
     */
    public AspectRatioMeasure.Spec measureSpec;

    public FailureCallback failureCallback;

    /**
     * Shared across loads, so loadImage resets it before configuring each controller.
     */
    public PipelineDraweeControllerBuilder controllerBuilder;

    /**
     * True from a URI change in setImageUrl until loadImage installs a controller.
     */
    public boolean pendingLoad;

    public interface FailureCallback{
        /**
         * The image failed to load.
         */
        void onFailure2(String id, Throwable throwable);
    }

    /**
     * Like the two-argument constructor, this one sets the context field.
     */
    public RecommendImage(Context context) {
        super(context);
        this.context = context;
        initDefaults();
    }

    public RecommendImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
    }

    private void initDefaults() {
        this.scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        this.fadeDuration = -1;
        this.measureSpec = new AspectRatioMeasure.Spec();
        this.controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    /**
     * Derives the other dimension from the aspect ratio when the height or the width
     * is set to MATCH_PARENT, and fixes it with EXACTLY mode.
     */
    private void applyAspectRatio(
            AspectRatioMeasure.Spec spec,
            float aspectRatio,
            @Nullable ViewGroup.LayoutParams layoutParams,
            int widthPadding,
            int heightPadding) {

        // The negated comparison also rejects NaN, so only a positive ratio changes the specs.
        if (!(aspectRatio > 0) || layoutParams == null) {
            return;
        }

        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int desiredWidth = MeasureSpec.getSize(spec.width);
            // Example: width spec size 400, horizontal padding 20, ratio 1.5 and vertical padding
            // 10 give round(380 / 1.5 + 10) = 263, which resolveSize then limits by the incoming
            // height spec.
            int actualWidth = Math.round(((float) (desiredWidth - widthPadding) / aspectRatio) + heightPadding);
            int resolvedHeight = View.resolveSize(actualWidth, spec.height);
            spec.height = MeasureSpec.makeMeasureSpec(resolvedHeight, MeasureSpec.EXACTLY);
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int desiredHeight = MeasureSpec.getSize(spec.height);
            // Example: height spec size 300, vertical padding 10, ratio 2 and horizontal padding
            // 20 give 290 * 2 + 20 = 600, then limited by the incoming width spec.
            int actualWidth = Math.round(((desiredHeight - heightPadding) * aspectRatio + widthPadding));
            int resolvedWidth = View.resolveSize(actualWidth, spec.width);
            spec.width = MeasureSpec.makeMeasureSpec(resolvedWidth, MeasureSpec.EXACTLY);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the feedback drawable sits on top of the image.
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable != null) {
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            // Copies the current drawable state into the feedback drawable before the superclass
            // updates its own drawables.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }

        super.drawableStateChanged();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reset on every attach, replacing any drawable set earlier through
        // setTouchFeedbackDrawable.
        setTouchFeedbackDrawable(getResources().getDrawable(1896350296));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;

        applyAspectRatio(measureSpec, getAspectRatio(),
                getLayoutParams(),
                getPaddingRight() + getPaddingLeft(),
                getPaddingBottom() + getPaddingTop());

        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change with at least one positive dimension retries a load that was deferred
        // because the view had no size.
        if (w>0 || h>0) {
            loadImage();
        }
    }

    public final void loadImage() {
        // Every return path ends the trace section begun here.
        Trace.beginSection("Image load:" + uri);
        // Nothing to do without a URI, or when the current URI has already been handed to a
        // controller.
        if (uri == null || !pendingLoad) {
            Trace.endSection();
            return;
        } else if (getWidth() <= 0 && getHeight() <= 0) {
            Trace.endSection();
            return;
        }

        // Fresco
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER)
                .setRoundingParams(RoundingParams.fromCornersRadius(0f));
        // A new hierarchy replaces the old one on every load, so placeholder, rounding, scale type
        // and fade are applied afresh.
        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
        setHierarchy(hierarchy);
        hierarchy.setActualImageScaleType(scaleType);
        hierarchy.setFadeDuration(fadeDuration < 0 ? 0 : fadeDuration);

        // Uses layout parameters, not the measured size, so MATCH_PARENT or WRAP_CONTENT (negative
        // values) skip resizing; fixed 96 by 96 params request decoding at 96 by 96.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        ResizeOptions resizeOptions = null;
        if (width > 0 && height > 0 && scaleType != ScalingUtils.ScaleType.CENTER) {
            resizeOptions = new ResizeOptions(width, height);
        }
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        ImageRequest imageRequest =  imageRequestBuilder.setPostprocessor(new BasePostprocessor() {
            @Override
            public void process(Bitmap sourceBitmap) {
                super.process(sourceBitmap);
                // Draws an overlay bitmap, chosen by a resource integer, into the bottom-right quarter of the image
                Canvas left_layer = new Canvas(sourceBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The resource integer picks which of three overlay bitmaps to decode; values
                // other than 1 and 2 use the third.
                int darkmode = contextOf(RecommendImage.this)
                        .getResources().getInteger(1896546374);
                // An OutOfMemoryError while decoding or drawing is caught, leaving the image
                // without its overlay.
                try{
                    Bitmap temp;
                    if(darkmode == 1){
                        temp = BitmapFactory.decodeResource(contextOf(RecommendImage.this).getResources()
                                , 1896351343);
                    }else if(darkmode == 2){
                        temp = BitmapFactory.decodeResource(contextOf(RecommendImage.this).getResources()
                                , 1896351342);
                    } else {
                        temp = BitmapFactory.decodeResource(contextOf(RecommendImage.this).getResources()
                                , 1896351345);
                    }
                    paint.setAlpha(255);
                    left_layer.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    // Scales the overlay to a quarter of each source dimension, then offsets it by
                    // three overlay sizes; a 200 by 200 image with a 100 by 100 overlay gives
                    // scale 0.5 and offset 300, which lands on pixels 150 to 200 on both axes.
                    float scaleW = (float) ((sourceBitmap.getWidth() * 0.25) / temp.getWidth());
                    float scaleH = (float) ((sourceBitmap.getHeight() * 0.25) / temp.getHeight());
                    left_layer.scale(scaleW, scaleH);
                    left_layer.drawBitmap(temp, temp.getWidth()*3,temp.getHeight()*3,paint);
                }catch (OutOfMemoryError ex){
                }
            }
        }).setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(false)
                .build();

        // Only failures are acted on; a successful final image needs no work here.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable anim) {
            }

            @Override
            public void onFailure(final String id, final Throwable throwable) {
                // reset so the same url can be loaded again
                uri = null;
                if (failureCallback != null) {
                    // The callback is handed to ThreadUtils.post instead of running inside the
                    // Fresco listener.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            failureCallback.onFailure2(id, throwable);
                        }
                    });
                }

            }
        };
        controllerBuilder.reset();
        // setOldController lets Fresco reuse the existing controller instead of building a fresh
        // one.
        controllerBuilder.setAutoPlayAnimations(true).setControllerListener(listener).setOldController(getController()).setImageRequest(imageRequest);
        DraweeController controller = controllerBuilder.build();
        setController(controller);
        // Cleared before the image arrives, so later size changes do not restart the same request.
        pendingLoad = false;

        Trace.endSection();

    }

    public void setImageUrl(String url) {
        // An empty URL leaves uri and the current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uriParam = Uri.parse(url);
        if (uriParam == null) {
            setController(null);
            uri = null;
        } else {
            // An unchanged URI is not reloaded, which is why callers clear uri through setUri to
            // force a reload.
            if (!uriParam.equals(uri)) {
                uri = uriParam;
                pendingLoad = true;
                // If the view is not yet sized this returns early and the load waits for
                // onSizeChanged.
                loadImage();
            }
        }
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setOnFailure(FailureCallback onFailure) {
        this.failureCallback = onFailure;
    }

    public void setPlaceholderDrawable(Bitmap bitmap) {
        // Stored for later hierarchies and also applied to the current one, so it shows before the
        // next load.
        placeholderDrawable = new RoundedBitmapDrawable(getContext(), bitmap);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);
    }

    public void setTouchFeedbackDrawable(Drawable touchFeedbackDrawable) {
        this.touchFeedbackDrawable = touchFeedbackDrawable;
    }

    public static Context contextOf(RecommendImage recommendImage) {
        return recommendImage.context;
    }

    /**
     * Writes uri directly without touching pendingLoad; setting null makes the next setImageUrl
     * with any non-empty URL load.
     */
    public static Uri setUri(RecommendImage recommendImage, Uri uri) {
        recommendImage.uri = uri;
        return uri;
    }

    public static FailureCallback getFailureCallback(RecommendImage recommendImage) {
        return recommendImage.failureCallback;
    }
}
