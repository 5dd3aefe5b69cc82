/*
 * Shows a list of media items as horizontally swiped full-screen pages, with a top bar and a
 * bottom bar laid over the content. startPreview hands the list to the new activity through a
 * binder in the intent extras, and onCreate unpacks it with the start index before the base class
 * runs. A page-change callback keeps currentIndex and the page counter text in step. Tapping a
 * page fades the bars and toggles system bars together. onResume and onPause forward attach and
 * detach calls to the current page's holder, and insets are applied once the pager attaches to a
 * window.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.BaseMediaAdapter;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.MediaPreviewAdapter;
import com.huawei.fastapp.MediaPreviewHolder;
import com.huawei.fastapp.PreviewListBinder;
import com.huawei.fastapp.UiUtils;
import com.huawei.fastapp.WindowUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体类 预览
 *
 */
public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener, BaseMediaAdapter.OnItemClickListener, View.OnAttachStateChangeListener {

    /**
     * Length in milliseconds of the bar fade and slide started by toggleBarsAnimated.
     */
    private static final int ANIMATION_DURATION = 350;

    /**
     * Extra key under which startPreview stores the PreviewListBinder; onCreate reads the same
     * key.
     */
    private static final String PREVIEW_LIST = "key_preview";

    private static final String PREVIEW_INDEX = "key_preview_index";

    /**
     * Saved-state keys that are read back only to redraw the page counter text in
     * onRestoreInstanceState.
     */
    private static final String CURRINDEX = "currIndex";

    private static final String TOTALCOUNT = "totalCount";

    public ArrayList<MediaItem> previewList;

    /**
     * Starts as the 0-based start index from the intent, but once a page is selected the listener
     * stores position plus one, so from then on it holds the 1-based number shown in the counter.
     */
    public int currentIndex = 0;

    public ViewPager2 viewPager;

    public TextView pageIndexText;

    public View topBar;

    public View bottomBar;

    /**
     * Top and bottom bar views, added in initViews in that order; toggleBarsAnimated animates each
     * one and onDestroy clears their animations.
     */
    public final List<View> chromeViews = new ArrayList<>();

    /**
     * True from the start of a bar animation until its end callback; onDestroy only cancels
     * barAnimator while this is set.
     */
    public boolean animating;

    private AnimatorSet barAnimator;

    public PageSelectionListener pageSelectionListener;

    public MediaPreviewAdapter adapter;

    /**
     * 媒体预览
     *
     * @param context 上下文
     * @param preview 预览列表
     * @param index 起始位置
     */
    public static void startPreview(Context context, ArrayList<MediaItem> preview, int index) {
        Bundle bundle = new Bundle();
        // The list travels inside a PreviewListBinder under PREVIEW_LIST, with the start index as
        // a separate int extra.
        bundle.putBinder(PREVIEW_LIST, new PreviewListBinder(preview));
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra(PREVIEW_INDEX, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Every click routed here closes the preview, whichever view was clicked.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A cast failure is logged and, like a missing bundle or binder, falls through to the
        // finally block, which substitutes an empty list, so previewList is never null after this
        // block.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                PreviewListBinder binder = (PreviewListBinder) bundle.getBinder(PREVIEW_LIST);
                if (binder != null) {
                    previewList = binder.getPreviewList();
                }
            }
        } catch (ClassCastException e) {
            FaqLogger.e("model_medias", "get PreviewList fail");
        } finally {
            previewList = previewList != null ? previewList : new ArrayList<MediaItem>();
        }
        // Keeps the default of 0 when the extra is absent.
        currentIndex = getIntent().getIntExtra(PREVIEW_INDEX, currentIndex);
        // The list and index are set before the base class onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity_preview_layout;
    }

    @Override
    public void setStatusBarStyle() {
        Window window = getWindow();
        // 设置窗口占了全屏幕的 UI，以便窗口内容不会受到系统屏幕装饰元素的影响
        WindowUtils.setDecorFitsSystemWindows(window, false);
        int sdkInt = Build.VERSION.SDK_INT;
        // Color 0 is fully transparent, so page content drawn edge to edge shows through both
        // system bars.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        // 将导航栏分割线颜色设置为透明色
        if (sdkInt >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(0);
        }
        WindowInsetsControllerCompat insets = ViewCompat.B0(findViewById(android.R.id.content));
        if (insets != null) {
            insets.i(!isDarkMode());
        }
    }

    @Override
    public void applyFallbackTheme() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // API 标识：android.os.Build.VERSION_CODES.P
        if (Build.VERSION.SDK_INT >= 28) {
            // Short-edges mode lets the window extend into a display cutout along the short screen
            // edges, matching the full-screen layout.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
    }

    @Override
    public void initData() {
        // do nothing
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.hwfeedback_preview_viewpager);
        pageIndexText = findViewById(R.id.preview_title);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        // The adapter gets the list built in onCreate, which is empty rather than null if
        // unpacking failed.
        adapter = new MediaPreviewAdapter(previewList);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Leaves a 3 dp gap between neighbouring pages while swiping.
        viewPager.setPageTransformer(new MarginPageTransformer(
            UiUtils.dp2px(this, 3.0F)));
        viewPager.setAdapter(adapter);
        pageSelectionListener = new PageSelectionListener();
        viewPager.n(pageSelectionListener);
        // Jumps to the start index only when it lies inside the list; for example, index 5 with 3
        // items is skipped and the pager stays on its first page.
        if (previewList.size() > currentIndex) {
            viewPager.s(currentIndex, false);
        }
        // Both bar ids are passed to the helper together with this activity, the listener whose
        // onClick finishes the preview.
        UiUtils.setOnClickListeners(this, new int[] {R.id.top_bar, R.id.bottom_bar});
        // Added top first, then bottom; toggleBarsAnimated tells them apart by id.
        chromeViews.add(findViewById(R.id.top_bar));
        chromeViews.add(findViewById(R.id.bottom_bar));
    }

    @Override
    public void initListeners() {
        // Insets and bar sizes are applied from onViewAttachedToWindow, once the pager is in a
        // window.
        viewPager.addOnAttachStateChangeListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Skipped when initViews never ran and viewPager is still null.
        if (viewPager != null) {
            viewPager.x(pageSelectionListener);
        }
        // A running bar animation is cancelled so it stops updating the bar views of the finishing
        // activity.
        if (animating) {
            if (barAnimator != null) {
                barAnimator.cancel();
            }
            for (View child : chromeViews) {
                child.clearAnimation();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The counter text is redrawn from the saved pair; both values fall back to currentIndex
        // when missing.
        int currIndex = savedInstanceState.getInt(CURRINDEX, currentIndex);
        int totalCount = savedInstanceState.getInt(TOTALCOUNT, currentIndex);

        if (pageIndexText != null) {
            pageIndexText.setText(String.format(getResources().getString(R.string.preview_page_indicator), currIndex, totalCount));
        }
        FaqLogger.e("model_medias", "MediaPreviewActivity : onRestoreInstanceState " + savedInstanceState);
    }

    @Override
    public void onResume() {
        // The current page's holder gets an attach call before the base resume, and onPause sends
        // the matching detach.
        attachCurrentHolder();
        super.onResume();
    }

    @Override
    public void onPause() {
        detachCurrentHolder();
        super.onPause();
    }

    /**
     * Finds the pager's inner RecyclerView among its children and passes the holder at the current
     * item to the adapter's detach callback. It stops at the first RecyclerView and does nothing
     * if no holder is bound at that position.
     */
    public final void detachCurrentHolder() {
        if (viewPager == null) {
            return;
        }
        for (int index = 0; index < viewPager.getChildCount(); ++index) {
            View view = viewPager.getChildAt(index);
            if (view instanceof RecyclerView) {
                final RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(viewPager.getCurrentItem());
                if (holder == null) {
                    return;
                }
                adapter.onViewDetachedFromWindow((MediaPreviewHolder) holder);
                return;
            }
        }
    }

    /**
     * Mirrors detachCurrentHolder, but it also returns early while the pager is not attached to a
     * window, so a resume that arrives before attachment sends nothing.
     */
    public final void attachCurrentHolder() {
        if (viewPager == null || !viewPager.isAttachedToWindow()) {
            return;
        }
        for (int index = 0; index < viewPager.getChildCount(); ++index) {
            View view = viewPager.getChildAt(index);
            if (view instanceof RecyclerView) {
                final RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(viewPager.getCurrentItem());
                if (holder == null) {
                    return;
                }
                adapter.onViewAttachedToWindow((MediaPreviewHolder) holder);
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentIndex is saved as it stands, which after any page selection is the 1-based
        // counter value.
        outState.putInt(CURRINDEX, currentIndex);
        outState.putInt(TOTALCOUNT, previewList.size());
        FaqLogger.e("model_medias", "MediaPreviewActivity" + String.format(" : onSaveInstanceState %s/%s", currentIndex, previewList.size()));
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Runs each time the pager is attached, reapplying window styling and resizing both bars
        // from the current insets.
        setStatusBarStyle();
        applyStatusBarInsets();
        applyNavigationBarInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // do nothing
    }

    @Override
    public void onItemClick(View view, int position) {
        // Bars animate first, then system bars toggle; both decide from the top bar's
        // translationY, where 0 means the bars are shown.
        toggleBarsAnimated();
        toggleSystemBars();
    }

    public final void toggleSystemBars() {
        // The shown state comes from the top bar sitting at translation 0, the same test
        // toggleBarsAnimated uses.
        boolean visible = topBar.getTranslationY() == 0;
        if (visible) {
            ViewCompat.B0(findViewById(android.R.id.content)).d(WindowInsetsCompat.Type.h());
        } else {
            ViewCompat.B0(findViewById(android.R.id.content)).k(WindowInsetsCompat.Type.h());
        }
    }

    public final void toggleBarsAnimated() {
        // With a 120 px top bar at translation 0, the top bar slides from 0 to -120 and both bars
        // fade from alpha 1 to 0; the next tap runs -120 to 0 and 0 to 1. A tap mid-animation
        // reads a translation other than 0, so the bars count as hidden and animate in from -120.
        boolean visible = topBar.getTranslationY() == 0;
        float fromTop = visible ? 0 : -topBar.getHeight();
        float toTop = visible ? -topBar.getHeight() : 0;
        float fromAlpha = visible ? 1.0f : 0.0f;
        float toAlpha = visible ? 0.0f : 1.0f;
        AnimatorSet showAnimatorSet = new AnimatorSet();
        for (View child : chromeViews) {
            // Bars are disabled while hiding and enabled while showing, so hidden bars do not fire
            // onClick.
            child.setEnabled(!visible);
            showAnimatorSet.playTogether(ObjectAnimator.ofFloat(child, "alpha", fromAlpha, toAlpha));
            // Only the top bar slides; the bottom bar only fades.
            if (child.getId() == R.id.top_bar) {
                showAnimatorSet.playTogether(ObjectAnimator.ofFloat(child, "translationY", fromTop, toTop));
            }
        }
        showAnimatorSet.setDuration(ANIMATION_DURATION);
        showAnimatorSet.start();
        // Kept with the animating flag so onDestroy can cancel it.
        barAnimator = showAnimatorSet;
        animating = true;
        // The listener clears animating when the set ends; a cancel also reaches onAnimationEnd.
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
    }

    public final void applyStatusBarInsets() {
        WindowInsetsCompat windowInsetsCompat = ViewCompat.o0(findViewById(android.R.id.content));
        // Falls back to 0 when the content view has no insets object yet.
        int statusBarHeight = windowInsetsCompat != null ? windowInsetsCompat.f(WindowInsetsCompat.Type.h()).b : 0;
        FaqLogger.e("model_medias", "statusBars height " + statusBarHeight);
        // The inset becomes top padding and the bar height grows by the same amount. For example,
        // a 24 px inset plus a 56 dp row converting to 168 px gives a 192 px bar, with the row
        // below the status bar.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.height = statusBarHeight + UiUtils.dp2px(this, 56.0F);
        topBar.setLayoutParams(layoutParams);
    }

    public final void applyNavigationBarInsets() {
        WindowInsetsCompat windowInsetsCompat = ViewCompat.o0(findViewById(android.R.id.content));
        // Falls back to 0 when the content view has no insets object yet.
        int navigationBarHeight = windowInsetsCompat != null ? windowInsetsCompat.f(WindowInsetsCompat.Type.g()).d : 0;
        FaqLogger.e("model_medias", "navigationBars height " + navigationBarHeight);
        // The bottom padding goes on the counter text, which takes the bottom bar's side paddings.
        // The bar height becomes the inset plus 48 dp; for example, a 48 px inset plus 144 px
        // gives 192 px.
        pageIndexText.setPadding(bottomBar.getPaddingLeft(), 0, bottomBar.getPaddingRight(), navigationBarHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.height = navigationBarHeight + UiUtils.dp2px(this, 48.0F);
        bottomBar.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the counter text and currentIndex in step with the selected page.
     */
    public class PageSelectionListener extends ViewPager2.OnPageChangeCallback {
        public PageSelectionListener() {
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (pageIndexText != null) {
                // Converts the 0-based position to the 1-based number shown; for example, position
                // 0 of 4 items fills the format with 1 and 4. currentIndex only changes when the
                // counter view exists.
                currentIndex = position + 1;
                pageIndexText.setText(String.format(getResources().getString(R.string.preview_page_indicator), currentIndex, previewList.size()));
            }
        }
    }
}
