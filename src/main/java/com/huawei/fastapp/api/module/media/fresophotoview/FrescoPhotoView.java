/*
 * Fresco image view whose drawing is transformed by a zoom attacher. A load builds a new
 * controller from the URI, passing the current controller as the old one, and attaches a listener
 * that toggles imageReady. The listener passes each decoded image's width and height to the
 * attacher and reports only the final success or failure to an optional callback. onDraw applies
 * the attacher's draw matrix only while imageReady is true, so an image still loading or a failed
 * one draws untransformed. Long-click and tap listeners are handed to the attacher rather than set
 * on the view.
 */
package com.huawei.fastapp.api.module.media.fresophotoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.huawei.fastapp.DraweeZoomAttacher;
import com.huawei.fastapp.ImageLoadCallback;
import com.huawei.fastapp.ViewMoveListener;

public class FrescoPhotoView extends SimpleDraweeView {

    /**
     * Created in every constructor and checked again on attach; the other methods dereference it
     * without a null check, so it must exist before they run.
     */
    public DraweeZoomAttacher attacher;

    // global flag for loading
    public boolean imageReady = true;

    public FrescoPhotoView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttacher();
    }

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
    }

    public FrescoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
    }

    /**
     * init attacher
     */
    private void initAttacher() {
        // The attacher is rebuilt only when it is missing or its getView() returns null; otherwise
        // the same instance is kept across attach cycles.
        if (attacher == null || attacher.getView() == null) {
            attacher = new DraweeZoomAttacher(this);
        }
    }

    public FrescoPhotoView(Context context) {
        super(context);
        initAttacher();
    }

    /**
     * load pictures
     *
     * @param uriString image uri
     * @param callback  load CallBacks
     */
    public void loadPhoto(final String uriString, final ImageLoadCallback callback) {
        loadPhotoWithContext(uriString, callback, null);
    }

    /**
     * load pictures with context
     *
     * @param uriString image uri
     * @param callback load CallBacks
     * @param callerContext context
     */
    public void loadPhotoWithContext(final String uriString, final ImageLoadCallback callback,
                                     @Nullable Context callerContext) {
        // The flag starts true but is cleared for each new request, so onDraw stops applying the
        // zoom matrix until a first image, intermediate or final, arrives.
        imageReady = false;
        // callback listener
        ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            /**
             * load fail
             * @param id id
             * @param throwable 发生异常的原因
             */
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                imageReady = false;
                if (callback != null) {
                    callback.onResult(false, uriString);
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                // An intermediate failure only clears the flag; the callback waits for the final
                // outcome.
                imageReady = false;
            }


            /**
             * load success
             * @param id id
             * @param imageInfo Image information passed with ControllerListener
             * @param animatable animatable image that can be started or stopped
             */
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Final and intermediate images both pass their size on, so a 400x300 preview
                // followed by a 1600x1200 final image calls setImageSize twice and the final size
                // is the one left.
                imageReady = true;
                if (imageInfo != null) {
                    updateImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
                // The callback may be null, as setPhotoUri passes; it fires once per load, on the
                // final image or on failure.
                if (callback != null) {
                    callback.onResult(true, uriString);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                imageReady = true;
                if (imageInfo != null) {
                    updateImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

        };
        DraweeController controller = getController();

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setCallerContext(callerContext);
        builder.setUri(uriString);
        // The current controller is passed as the old one so Fresco can reuse it for the new
        // request.
        builder.setOldController(controller);
        controller = builder.setControllerListener(listener).build();
        setController(controller);
    }

    /**
     * render image
     * @param w width
     * @param h height
     */
    public void updateImageSize(int w, int h) {
        // Depends on the attacher built in initAttacher; called from the load listener each time
        // an image is set.
        attacher.setImageSize(w, h);
    }

    @Override
    public void onAttachedToWindow() {
        // Checked again before the parent attaches, so an attacher whose getView() returns null is
        // replaced when the view returns to a window.
        initAttacher();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // A fling in progress on the attacher is stopped before the view leaves the window.
        attacher.stopFling();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Save and restore bracket the matrix change so the zoom transform applies only to this
        // view's drawing and not to later drawing on the same canvas.
        int saveCount = canvas.save();
        if (imageReady) {
            canvas.concat(attacher.getDrawMatrix());
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * set OnPhotoLongClickListener
     * @param listener long click listener
     */
    public void setOnPhotoLongClickListener(View.OnLongClickListener listener) {
        attacher.setLongClickListener(listener);
    }

    /**
     * set ViewMoveListener
     * @param listener ViewMoveListener
     */
    public void setOnViewTapListener(ViewMoveListener listener) {
        attacher.setTapListener(listener);
    }

    /**
     * setPhotoUri
     * @param uriString uriString
     */
    public void setPhotoUri(String uriString) {
        // Loads without a callback, so the caller gets no result.
        loadPhoto(uriString, null);
    }
}
