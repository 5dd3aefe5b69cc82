/*
 * A Fresco drawee view that loads an image from a URI once it has at least one positive dimension.
 * Each decoded bitmap is scaled to a fixed height from a dimension resource, then gets corner
 * masking, radius and gradient passes. setImageUri records a changed URI and sets needsReload;
 * loadImage, called from there and from onSizeChanged, builds a new hierarchy, request and
 * controller and then clears the flag, so later size changes don't refetch. onMeasure derives one
 * dimension from the aspect ratio. A touch feedback drawable set on attach is drawn over the
 * content and follows the drawable state.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.helper.BitmapUtils;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.CardImageDrawable;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.utils.Trace;

/**
 * Fresco ImageView
 */
public class FrescoImageView extends GenericDraweeView {
    private static final String logTag = "FrescoImageView";
    private final PipelineDraweeControllerBuilder controllerBuilder;
    /**
     * Scratch spec reused by onMeasure; applyAspectRatio may rewrite its width or height before
     * they are passed to super.onMeasure.
     */
    private AspectRatioMeasure.Spec measureSpec;
    /**
     * Set only by setImageUri when the URI changes and cleared once a controller is built;
     * loadImage does nothing while it is false.
     */
    private boolean needsReload;
    private Uri imageUri;
    /**
     * -1 marks "not set"; loadImage clamps any negative value to a fade of 0.
     */
    private int fadeDuration;
    private ScalingUtils.ScaleType scaleType;
    private Drawable placeholderDrawable;
    private FailureListener failureListener;
    private Drawable touchFeedbackDrawable;
    private Context context;
    /**
     * Read by the postprocessor when a bitmap is processed, so the value from the latest
     * setImageUri call applies.
     */
    private boolean skipCornerMask;

    /**
     * constructor
     *
     * @param context context
     */
    public FrescoImageView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param attrSets attrSets
     */
    public FrescoImageView(Context context, AttributeSet attrSets) {
        super(context, attrSets);
        this.context = context;
        scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        fadeDuration = -1;
        measureSpec = new AspectRatioMeasure.Spec();
        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    /**
     * When height is MATCH_PARENT, derives height from the width spec; when width is MATCH_PARENT,
     * derives width from the height spec, and forces the result to EXACTLY. Example: width spec
     * size 400, horizontal padding 20, vertical padding 10, ratio 2.0 gives round(380 / 2 + 10) =
     * 200 for the height.
     */
    private void applyAspectRatio(AspectRatioMeasure.Spec spec, float aspectRatio, @Nullable ViewGroup.LayoutParams params,
                                  int horizontalPadding, int verticalPadding) {
        // The negated comparison also rejects NaN, so a missing or invalid ratio leaves both specs
        // untouched.
        if (!(aspectRatio > 0.0f) || params == null) {
            return;
        }
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int widthSpecSize = MeasureSpec.getSize(spec.width);

            int height = Math.round((widthSpecSize - horizontalPadding) / aspectRatio + verticalPadding);
            // resolveSize caps the derived size at an AT_MOST limit or replaces it with an EXACTLY
            // size from the parent.
            height = View.resolveSize(height, spec.height);
            spec.height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int heightSpecSize = MeasureSpec.getSize(spec.height);

            int width = Math.round((heightSpecSize - verticalPadding) * aspectRatio + horizontalPadding);
            width = View.resolveSize(width, spec.width);
            spec.width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            FastAppLog.debug(logTag, "Other cases.");
        }
    }

    /**
     * set failure listener
     *
     * @param failureListener failureListener
     */
    public void setOnFailure(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    private void loadImage() {
        // Every return path must close this section, which is why each early return calls
        // endSection first.
        Trace.beginSection("Image load:" + imageUri);

        if (imageUri == null || !needsReload) {
            Trace.endSection();
            return;
        }

        // With no size yet, needsReload stays true, so the load happens later when onSizeChanged
        // calls back.
        if (getWidth() <= 0 && getHeight() <= 0) {
            Trace.endSection();
            return;
        }

        // A new hierarchy is built on each load so the stored placeholder is applied; the corner
        // radius here is 0, and rounding is done by the postprocessor.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER)
                .setRoundingParams(RoundingParams.fromCornersRadius(0.0f)).build();
        setHierarchy(hierarchy);

        hierarchy.setActualImageScaleType(scaleType);
        hierarchy.setFadeDuration(fadeDuration < 0 ? 0 : fadeDuration);

        // Layout params, not the measured size, decide resizing: MATCH_PARENT and WRAP_CONTENT are
        // negative, so only fixed pixel sizes on both axes yield ResizeOptions, and the CENTER
        // scale type never does.
        int myWidth = getLayoutParams().width;
        int myHeight = getLayoutParams().height;
        boolean isNeedResize = myWidth > 0 && myHeight > 0 && scaleType != ScalingUtils.ScaleType.CENTER;
        ResizeOptions resizeOptions = isNeedResize ? new ResizeOptions(myWidth, myHeight) : null;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setPostprocessor(new BasePostprocessor() {
                    // In-place pass: applies the corner mask, radius and gradient in turn, then
                    // copies the final bitmap back into the one Fresco passed in.
                    @Override
                    public void process(Bitmap bitmap) {
                        super.process(bitmap);
                        Bitmap bitmapRoundCorner = applyCornerMask(bitmap);
                        Bitmap bitmapRadius = BitmapUtils.applyRadius(context, bitmapRoundCorner);
                        Bitmap bitmapGradient = BitmapUtils.applyGradient(context, bitmapRadius);
                        copyInto(bitmap, bitmapGradient);
                    }

                    // Produces a bitmap whose height equals the icon_src_rpk_size dimension and
                    // whose width keeps the aspect ratio. Example: dimension 144 and a 300x200
                    // source give 300 * 144 / 200 = 216 wide. A source already that tall is copied
                    // unscaled.
                    @Override
                    public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory bitmapFactory) {
                        int dimension = (int) (context.getResources().getDimension(R.dimen.icon_src_rpk_size));
                        boolean needToScaleBitmap = bitmap.getHeight() == dimension;
                        int destWidth = needToScaleBitmap
                                ? bitmap.getWidth()
                                : (int) (bitmap.getWidth() * (dimension * 1.f / bitmap.getHeight()));
                        int destHeight = dimension;
                        Bitmap.Config destBitmapConfig = bitmap.getConfig();
                        if (destBitmapConfig == null) {
                            // FALLBACK_BITMAP_CONFIGURATION, inherited from BasePostprocessor,
                            // stands in when the source reports no config.
                            destBitmapConfig = FALLBACK_BITMAP_CONFIGURATION;
                        }
                        CloseableReference<Bitmap> destBitmapRef =
                                bitmapFactory.createBitmapInternal(destWidth, destHeight, destBitmapConfig);
                        try {
                            Bitmap scaleBitmap = needToScaleBitmap
                                    ? bitmap
                                    : Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
                            Bitmap destBitmap = destBitmapRef.get();
                            copyInto(destBitmap, scaleBitmap);
                            // Runs the in-place pass on the scaled copy, so masking and gradient
                            // act on the final output size.
                            process(destBitmapRef.get());
                            // The caller gets a clone; the finally block closes the local
                            // reference, so only the clone keeps the bitmap alive, and on an
                            // exception the bitmap is released.
                            return CloseableReference.cloneOrNull(destBitmapRef);
                        } finally {
                            CloseableReference.closeSafely(destBitmapRef);
                        }
                    }

                    // Matching configs allow a direct copy; otherwise drawing through a Canvas at
                    // the origin converts the pixels into the destination's config.
                    private void copyInto(Bitmap destBitmap, Bitmap srcBitmap) {
                        if (destBitmap.getConfig() == srcBitmap.getConfig()) {
                            Bitmaps.copyBitmap(destBitmap, srcBitmap);
                        } else {
                            Canvas canvas = new Canvas(destBitmap);
                            canvas.drawBitmap(srcBitmap, 0, 0, null);
                        }
                    }
                })
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(false).build();

        BaseControllerListener baseControllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(final String id, final Object imageInfo, final Animatable anim) {
                final ImageInfo info = (ImageInfo) imageInfo;
                final Animatable animatable = anim;
                handleFinalImage(id, info, animatable);
            }

            @Override
            public void onFailure(final String id, final Throwable throwable) {
                // Clearing the URI means a later setImageUri with the same URL no longer matches
                // and triggers a retry.
                imageUri = null;
                if (failureListener != null) {
                    // The listener is called later through HandlerUtils rather than inline in this
                    // callback.
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure(id, throwable);
                        }
                    });
                }
            }

            private void notifyFailure(String id, Throwable throwable) {
                failureListener.fail(id, throwable);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
            }
        };
        // The builder is shared across loads, so reset drops the previous listener and request;
        // passing the old controller lets Fresco reuse it.
        controllerBuilder.reset();
        controllerBuilder.setAutoPlayAnimations(true).setControllerListener(baseControllerListener)
                .setOldController(getController()).setImageRequest(imageRequest);
        setController(controllerBuilder.build());
        needsReload = false;

        Trace.endSection();
    }

    @NonNull
    private Bitmap applyCornerMask(@NonNull Bitmap src) {
        if (skipCornerMask) {
            return src;
        }
        // The corner resource is decoded again for every processed bitmap.
        Bitmap bitmapRoundCorner = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_corner);
        return BitmapUtils.maskCorners(src, bitmapRoundCorner);
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec  measureSpec of View's width
     * @param heightMeasureSpec measureSpec of View's height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Copies the incoming specs so applyAspectRatio can adjust them without touching the
        // parameters.
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        applyAspectRatio(measureSpec, getAspectRatio(), getLayoutParams(), getPaddingRight() + getPaddingLeft(),
                getPaddingBottom() + getPaddingTop());
        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    /**
     * onSizeChanged
     *
     * @param xNew xNew
     * @param yNew yNew
     * @param xOld xOld
     * @param yOld yOld
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Loads when either dimension is positive; loadImage still returns early unless a reload
        // is pending.
        if (!(xNew <= 0 && yNew <= 0)) {
            loadImage();
        }
    }

    /**
     * set fadeDuration
     *
     * @param fadeDuration fadeDuration
     */
    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    /**
     * set place holder image
     *
     * @param placeHolderBitmap bitmap of place holder image
     */
    public void setPlaceholderDrawable(Bitmap placeHolderBitmap) {
        // Stored for the hierarchy built by the next loadImage and also applied to the current
        // hierarchy right away.
        placeholderDrawable = new CardImageDrawable(getContext(), placeHolderBitmap);
        getHierarchy().setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);
    }

    /**
     * set image resource of server
     *
     * @param imageUrl        String image resource of server
     * @param skipCornerMask, whether to skip the corner mask.
     */
    public void setImageUri(String imageUrl, boolean skipCornerMask) {
        this.skipCornerMask = skipCornerMask;
        // skipCornerMask is already updated here, even though an empty URL leaves imageUri and the
        // current image as they are.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Uri nextImageUri = Uri.parse(imageUrl);
        if (nextImageUri == null) {
            setController(null);
            imageUri = null;
        } else if (!nextImageUri.equals(imageUri)) {
            imageUri = nextImageUri;
            needsReload = true;
            // May be deferred inside loadImage if the view has no size yet.
            loadImage();
        }
    }

    /**
     * Sets an alternative drawable for touch highlighting.
     *
     * @param drawable drawable for touch highlighting.
     */
    public void setTouchFeedbackDrawable(Drawable drawable) {
        touchFeedbackDrawable = drawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach replaces any touch feedback drawable set earlier through
        // setTouchFeedbackDrawable.
        setTouchFeedbackDrawable(getResources().getDrawable(R.drawable.fastapp_mask_image_allround_selector));
    }

    /**
     * Custom implementation of dispatchDraw to draw the {@link #touchFeedbackDrawable}
     *
     * @param canvas Needed by super's dispatchDraw method for implementing the Canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (touchFeedbackDrawable != null) {
            // Bounds are set on every draw so the overlay follows size changes and covers the
            // whole view above its content.
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            // Mirrors the view's pressed or focused state into the overlay; invalidate is needed
            // because the overlay is drawn only in dispatchDraw.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * hasOverlappingRendering
     *
     * @return boolean
     */
    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha directly instead of through an
        // offscreen layer.
        return false;
    }

    /**
     * callback for image load failures
     */
    public interface FailureListener {
        /**
         * fail method
         *
         * @param id        id of the failed request
         * @param throwable throwable
         */
        void fail(String id, Throwable throwable);
    }
}
