/*
 * Shows a game cover inside this frame and, when enabled, a progress bar under it. setDrawable is
 * the single entry point. It stores the drawable in pendingDrawable and then either defers or lays
 * out the cover for the current column count. It defers with WAIT_LAYOUT while the view has no
 * size, retried by a posted call, and with WAIT_ROTATION while drawable and view orientations
 * disagree, retried from a layout-change listener. The 8 and 12 column layouts reveal the cover
 * only after Glide has put a blurred copy into the background view. Progress values come from the
 * LoadingProgressManager singleton through a listener registered on attach, and scale the
 * indicator's width against the bar width computed by setupProgressLayout.
 */
package com.huawei.quickgame.module.cover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Shows a cover drawable, laid out by the screenFlag value, the total column count of column type 3. 4 fills the view with the
 * cover. 8 and 12 fit the cover over a blurred copy of itself. Any other value leaves the child
 * views as they were.
 */
public class GameLoadCoverView extends FrameLayout {
    private static final String TAG = "GameLoadCoverView";

    private AppCompatImageView mBackgroundImageView;

    private AppCompatImageView mCoverImageView;

    private View mBackgroundImageViewMask;

    private View mProgressContainer;

    private View mProgressIndicator;

    /**
     * Read only in onAttachedToWindow and setupProgressLayout, so it must be set before the view
     * is attached; only the boolean constructor sets it, after init has already run.
     */
    private boolean mIsShowProcess = false;

    private int mCurrentProgress = 0;

    /**
     * Stays 0 until setupProgressLayout runs; while it is 0 updateProgressUI does nothing, so
     * progress received earlier is kept in mCurrentProgress and drawn once the bar is laid out.
     */
    private int mMaxProgressBarWidth = 0;

    private static final int COLUMN_COUNTS_12 = 12;

    private static final int COLUMN_COUNTS_8 = 8;

    private static final int COLUMN_COUNTS_4 = 4;

    private WaitReason waitReason;
    // 缓存最近一次的Drawable
    private Drawable pendingDrawable;


    /**
     * Why the last setDrawable call is deferred: WAIT_LAYOUT while getWidth or getHeight is 0,
     * WAIT_ROTATION while needWaitForRotation holds, NONE once the cover has been laid out.
     */
    public enum WaitReason {
        NONE,
        WAIT_LAYOUT,
        WAIT_ROTATION
    }

    /**
     * Held in a field so the same instance is passed to both add and remove; a new lambda on each
     * call would not match the registered one.
     */
    private final LoadingProgressManager.OnProgressChangeListener mUiProgressListener =
        (progress) -> {
            mCurrentProgress = progress;
            updateProgressUI();
        };

    public GameLoadCoverView(Context context) {
        this(context, null);
    }

    public GameLoadCoverView(Context context, boolean isShowProcess) {
        this(context, null);
        // The chained constructor has already inflated the layout, and the flag takes effect only
        // at attach time.
        mIsShowProcess = isShowProcess;
    }

    public GameLoadCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLoadCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waitReason = WaitReason.NONE;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the layout to this view and returns this view, so
        // the root lookups and the plain findViewById calls search the same tree.
        View root = inflater.inflate(R.layout.layout_game_load_cover_v2, this);
        mBackgroundImageView = root.findViewById(R.id.game_load_background_img);
        mBackgroundImageViewMask = root.findViewById(R.id.game_load_mask_view);
        mCoverImageView = root.findViewById(R.id.game_load_cover_img);
        mProgressContainer = findViewById(R.id.game_load_bar_container);
        mProgressIndicator = findViewById(R.id.game_load_bar_front);
    }

    /**
     * Returns true when the drawable is clearly landscape (ratio above 1.3) in a portrait or
     * square view, or clearly portrait (ratio below 0.7692308, the reciprocal of 1.3) in a
     * landscape view. For example a 1920x1080 drawable (ratio 1.78) in a 1080x2340 view (ratio
     * 0.46) waits, while drawables with ratios between these bounds never wait. Callers must pass
     * a nonzero viewHeight.
     */
    private boolean needWaitForRotation(Drawable drawable, int viewWidth, int viewHeight) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // An unknown intrinsic size cannot be classified, so the cover is laid out at once.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return false;
        }

        float drawableRatio = (float) drawableWidth / drawableHeight;
        float viewRatio = (float) viewWidth / viewHeight;

        // 判断逻辑：如果Drawable是宽屏，但View现在是竖屏；或者反之
        boolean isDrawableLandscape = drawableRatio > 1.3f;
        boolean isViewPortrait = viewRatio <= 1.0f;

        boolean isDrawablePortrait = drawableRatio < 0.7692308f;
        boolean isViewLandscape = viewRatio > 1.0f;

        if ((isDrawableLandscape && isViewPortrait) || (isDrawablePortrait && isViewLandscape)) {
            return true;
        }
        return false;
    }

    /**
     * Runs from the post in setDrawable; it acts only for a layout wait and only if the view now
     * has a size, and otherwise leaves the state as is.
     */
    private void retryIfPossible() {
        if (pendingDrawable == null) {
            return;
        }
        if (waitReason == WaitReason.WAIT_LAYOUT && getWidth() > 0 && getHeight() > 0) {
            setDrawable(
                    pendingDrawable
            );
        }
    }

    /**
     * Sizes and places the bar; it reads pendingDrawable, so it is only called from setDrawable
     * after that field is set.
     */
    private void setupProgressLayout(int screenFlag, boolean isPortrait, int finalContainerWidth, int finalContainerHeight) {
        if (!mIsShowProcess) {
            return;
        }
        mProgressContainer.setVisibility(VISIBLE);

        int safeSidePadding = (int) (16 * getResources().getDisplayMetrics().density);
        int bottomPadding = (int) (32 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgressContainer.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (isPortrait) {
            // 纵屏
            int containerWidth = (screenFlag == 4)
                    ? finalContainerWidth
                    : (int) (((float) pendingDrawable.getIntrinsicWidth()) / pendingDrawable.getIntrinsicHeight() * finalContainerHeight);
            // Portrait bar width is the smaller of the cover width and the container width, less
            // 16 dp on each side. With density 3, a 1080x1920 drawable and a 1200x2000 container
            // on 8 columns, the cover is 1080/1920*2000 = 1125 px wide, so the bar is 1125 - 96 =
            // 1029 px.
            mMaxProgressBarWidth = Math.min(containerWidth, finalContainerWidth) - safeSidePadding * 2;
        } else {
            // The landscape width is that of the column system's columns, with 6 columns on screenFlag 12 and 4
            // otherwise.
            int column = screenFlag == 12 ? 6 : 4;
            mMaxProgressBarWidth = (int) new HwColumnSystem(getContext(), 3).getColumnWidth(column);
        }
        params.width = mMaxProgressBarWidth;

        // 4 columns fill the view, so the bar sits 32 dp above the view bottom; otherwise the
        // margin adds half the empty space below the fitted cover so the bar stays 32 dp above the
        // cover's bottom edge.
        if (screenFlag == 4) {
            params.bottomMargin = bottomPadding;
        } else {
            float scale = isPortrait ? (float) finalContainerHeight / pendingDrawable.getIntrinsicHeight()
                    : (float) finalContainerWidth / pendingDrawable.getIntrinsicWidth();
            int scaledImageHeight = (int) (pendingDrawable.getIntrinsicHeight() * scale);
            // In landscape, a 1920x1080 drawable in a 2000x1200 container scales by 2000/1920 to
            // 1125 px high, giving (1200 - 1125) / 2 = 37 px extra. In portrait the cover fills
            // the height, so the extra is 0.
            int extraSpace = Math.max(0, (finalContainerHeight - scaledImageHeight) / 2);
            params.bottomMargin = bottomPadding + extraSpace;
        }
        mProgressContainer.setLayoutParams(params);
        // Applies any progress that arrived before the bar width was known.
        updateProgressUI();
    }

    private void updateProgressUI() {
        if (mMaxProgressBarWidth <= 0 || mProgressIndicator == null) {
            return;
        }

        // Posted to the indicator so the width change runs on its thread after the current layout
        // pass. Progress is a percentage: with a 1029 px bar, 50 gives 514 px.
        mProgressIndicator.post(() -> {
            ViewGroup.LayoutParams indicatorParams = mProgressIndicator.getLayoutParams();
            indicatorParams.width = (int) (mMaxProgressBarWidth * (mCurrentProgress / 100.0f));
            mProgressIndicator.setLayoutParams(indicatorParams);
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsShowProcess) {
            LoadingProgressManager.getInstance()
                    .addProgressChangeListener(mUiProgressListener);
        }
        // Each layout change while waiting for rotation calls setDrawable again with the kept
        // drawable; once the view's orientation matches, waitReason becomes NONE and later layout
        // changes do nothing.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                oldBottom) -> {
            if (this.waitReason == WaitReason.WAIT_ROTATION) {
                setDrawable(pendingDrawable);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed whether or not it was added; removing an absent listener leaves the list
        // unchanged.
        LoadingProgressManager.getInstance()
                .removeProgressChangeListener(mUiProgressListener);
    }

    /**
     * A null drawable is ignored and the previous one stays.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        // Stored before the size checks so both deferred paths can replay this call.
        this.pendingDrawable = drawable;
        int screenFlag = new HwColumnSystem(getContext(), 3).getTotalColumnCount();

        mCoverImageView.setImageDrawable(drawable);
        // 图片原始参数
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Zero or unknown sizes are treated as 1x1, a square, so the aspect ratios below never
        // divide by zero.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            drawableWidth = drawableHeight = 1;
        }

        // 获取容器尺寸
        int finalContainerWidth = getWidth();
        int finalContainerHeight = getHeight();

        if (finalContainerWidth == 0 || finalContainerHeight == 0) {
            this.waitReason = WaitReason.WAIT_LAYOUT;
            // Posting runs the retry after the current message, by which time a pending layout
            // pass may have given the view a size.
            post(this::retryIfPossible);
            // Kept hidden until the retried call lays it out.
            mCoverImageView.setVisibility(INVISIBLE);
            return;
        }

        // The cover stays hidden, and the layout listener from onAttachedToWindow replays the call
        // after the next layout change.
        if (needWaitForRotation(drawable, finalContainerWidth, finalContainerHeight)) {
            if (this.waitReason != WaitReason.WAIT_ROTATION) {
                this.waitReason = WaitReason.WAIT_ROTATION;
            }
            mCoverImageView.setVisibility(INVISIBLE);
            return;
        }
        // 方向一致，直接加载
        this.waitReason = WaitReason.NONE;

        // A square view counts as portrait, matching needWaitForRotation's treatment of ratio 1.
        boolean isPortrait = finalContainerHeight >= finalContainerWidth;

        if (screenFlag == COLUMN_COUNTS_4) {
            // 不做模糊处理
            // 封面设置为撑满
            FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) mCoverImageView.getLayoutParams();
            coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.gravity = Gravity.CENTER;
            mCoverImageView.setLayoutParams(coverParams);
            mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mCoverImageView.setVisibility(VISIBLE);

            // Clears any blurred image an earlier 8 or 12 column layout put in the background.
            mBackgroundImageView.setImageDrawable(null);
            mBackgroundImageView.setVisibility(GONE); // 背景隐藏

            setupProgressLayout(screenFlag, isPortrait, finalContainerWidth, finalContainerHeight);
        } else if ((screenFlag == COLUMN_COUNTS_8) || (screenFlag == COLUMN_COUNTS_12)) {
            // 需要做模糊处理
            // 封面动态调整尺寸
            mCoverImageView.setVisibility(INVISIBLE);
            FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) mCoverImageView.getLayoutParams();
            coverParams.gravity = Gravity.CENTER;
            // Portrait fixes the height and derives the width from the aspect ratio: a 1080x1920
            // drawable in a 1200x2000 view gets 1080/1920*2000 = 1125 px. Landscape fixes the
            // width: a 1920x1080 drawable in a 2000x1200 view gets 1080/1920*2000 = 1125 px high.
            if (isPortrait) {
                // 纵屏字段先定高
                coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                coverParams.width = (int) (((float) drawableWidth / drawableHeight) * finalContainerHeight);
            } else {
                // 横屏优先定宽
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverParams.height = (int) (((float) drawableHeight / drawableWidth) * finalContainerWidth);
            }
            mCoverImageView.setLayoutParams(coverParams);
            mCoverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // 背景显示
            mBackgroundImageView.setVisibility(VISIBLE);
            mBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Radius 10 and sampling 4 blur a quarter-size copy, which CENTER_CROP then stretches
            // to fill the view.
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new RSBlurTransformation(mBackgroundImageView.getContext(), 10, 4));
            Glide.with(mBackgroundImageView)
                    .load(drawable)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Failure still reveals the cover and mask and lays out the progress bar,
                        // so a failed blur leaves only the background empty.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
                            mCoverImageView.setVisibility(VISIBLE);
                            mBackgroundImageViewMask.setVisibility(VISIBLE);
                            setupProgressLayout(screenFlag, isPortrait, finalContainerWidth,
                                    finalContainerHeight);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource, boolean isFirstResource
                        ) {
                            mCoverImageView.setVisibility(VISIBLE);
                            mBackgroundImageViewMask.setVisibility(VISIBLE);
                            setupProgressLayout(screenFlag, isPortrait, finalContainerWidth,
                                    finalContainerHeight);
                            // Returning false lets Glide carry on with its default handling, so on
                            // success it still sets the blurred image into mBackgroundImageView.
                            return false;
                        }
                    })
                    .into(mBackgroundImageView);
        }
    }
}
