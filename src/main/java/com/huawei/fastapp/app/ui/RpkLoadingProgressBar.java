/*
 * Shows a loading animation and the app icon while an rpk package loads. On construction, the body
 * layout is inflated and a background task cuts the rpk_loading strip into FRAME_COUNT frames,
 * then posts the looping animation to the main thread. setPackageIcon also starts on the executor.
 * It skips the icon for an app already installed under a non-default host, and otherwise posts a
 * circle-cropped Glide load into loadingImage on the main thread. setAppInfo only sets the
 * accessibility description.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

/**
 * rpk包加载时显示进度条组件
 *
 */
public class RpkLoadingProgressBar extends FrameLayout {
    public static final String TAG = "LoadRpkProgressBar";

    public ImageView loadingImage;

    /**
     * The strip width is split into this many equal frames. At FRAME_DURATION milliseconds each,
     * one loop lasts 46 × 34 = 1564 ms.
     */
    public static final int FRAME_COUNT = 46;
    public static final int FRAME_DURATION = 34; // 34ms

    public RpkLoadingProgressBar(Context context) {
        super(context);
        initView();
    }

    public RpkLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RpkLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        // Inflated with this as the root, so the children are attached at once and findViewById
        // works straight away.
        View.inflate(getContext(), R.layout.rpk_loading_body, this);
        // 在后台线程中异步加载动画帧图片
        loadingImage = (ImageView) findViewById(R.id.imgv_loading);
        final RpkLoadingProgressBar self = this;
        // Decoding and slicing run off the main thread, and only the final start is posted back.
        ThreadPools2.getExecutor().execute(() -> self.loadFrames());
    }

    public final void loadFrames() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Density scaling is turned off, so the decoded width is the raw strip width and the frame
        // slices stay exact.
        opts.inScaled = false;
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rpk_loading, opts);
        } catch (OutOfMemoryError e) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        int height = bitmap.getHeight();
        // Integer division: a 4600-pixel strip gives 100-pixel frames, and a 4610-pixel strip also
        // gives 100 and leaves the last 10 columns unused.
        int width = bitmap.getWidth() / FRAME_COUNT;

        AnimationDrawable drawable = new AnimationDrawable();
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Keeps each slice inside the bitmap's width.
            if (width * i + width > bitmap.getWidth()) {
                continue;
            }
            Bitmap frameBitmap = Bitmap.createBitmap(bitmap, i * width, 0, width, height);
            drawable.addFrame(new BitmapDrawable(frameBitmap), FRAME_DURATION);
        }
        // Loops the frames instead of stopping on the last one.
        drawable.setOneShot(false);

        ImageView imagev = (ImageView) findViewById(R.id.imgv_anim);

        // Without an imgv_anim view, the frames are built but never shown.
        if (imagev != null) {
            final AnimationDrawable animDrawable = drawable;
            final ImageView imageView = imagev;
            // The ImageView and its AnimationDrawable are touched on the UI thread, so the start
            // is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> startAnimation(imageView, animDrawable));
        }
    }

    public static void startAnimation(ImageView imageView, AnimationDrawable animDrawable) {
        imageView.setImageDrawable(animDrawable);
        animDrawable.start();
    }

    public final void showIcon(String iconUri) {
        // The target size is the layout size minus padding on both sides. For example, a 100-pixel
        // width with 10-pixel padding loads the icon at 80 pixels.
        int width = (int) (getResources().getDimension(R.dimen.rpk_loading_progress_layout_width) -
                getResources().getDimension(R.dimen.rpk_loading_progress_layout_padding) * 2);
        int height = (int) (getResources().getDimension(R.dimen.rpk_loading_progress_layout_height) -
                getResources().getDimension(R.dimen.rpk_loading_progress_layout_padding) * 2);
        Context context = getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "setIcon error: context is null");
            return;
        }
        // Glide refuses to start a load for a destroyed activity, so a finishing or destroyed
        // activity returns early with an error log.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.eF(TAG, "setIcon error: load for a finishing or destroyed activity");
                return;
            }
        }
        // The circle crop is applied before caching, and RESOURCE caching stores that transformed
        // result. rpk_icon is shown while the load is in progress.
        Glide.with(context).load(iconUri)
                .apply(new RequestOptions().transform(new CircleCropTransformation()))
                .placeholder(R.drawable.rpk_icon)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(width, height)
                .into(loadingImage);
    }

    /**
     * Runs on the executor thread, so the database lookup stays off the main thread.
     */
    public final void prepareAndShowIcon(String packageName, String iconUri) {
        if (getContext() == null) {
            return;
        }
        FastAppDBManager dbInstance = FastAppDBManager.getInstance(getContext());
        // On a non-default host, an app already recorded as installed gets no icon here.
        if (!HostUtil.isDefaultHost() && dbInstance.hasInstalledApp(packageName)) {
            return;
        }

        // Glide.get builds the Glide singleton on this background thread if needed, so the
        // main-thread load below does not pay for initialisation.
        Glide.get(getContext());
        final RpkLoadingProgressBar self = this;
        Handler handler = new Handler(Looper.getMainLooper());
        // Glide's into(ImageView) must be called on the main thread, hence the post.
        handler.post(() -> self.showIcon(iconUri));
    }

    /**
     * Names the app being loaded: the loading icon announces it to accessibility services.
     */
    public void setAppInfo(String packageName, String appName) {
        // Falls back to the package name when appName is null or empty.
        setContentDescription(TextUtils.isEmpty(appName) ? packageName : appName);
    }

    /**
     * Entry point for the icon. The work moves to the executor and then back to the main thread,
     * so callers may invoke it from the main thread.
     */
    public void setPackageIcon(final String packageName, final String icon) {
        final RpkLoadingProgressBar self = this;
        ThreadPools2.getExecutor().execute(() -> self.prepareAndShowIcon(packageName, icon));
    }

}
