/*
 * Shows a menu full-screen above a dim mask, with optional sub-menus stacked at the bottom, and
 * animates both in and out. Calls need an order: initViews inflates the root, mask and
 * MainMenuView and sets the content view; then the landscape and immersion setters; then show with
 * item data, which updates the main menu and calls showView. mCurMenuView is reset to the main
 * menu on each show and is the view hidden on dismiss. dismiss always takes the animated path, and
 * the window closes when that animation ends.
 */
package com.baidu.swan.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.baidu.swan.utils.SwanAppFoldScreenAdaptUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * menu popup window
 */
class SwanAppMenuPopWindow extends PopupWindow implements
        View.OnClickListener, DismissCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = "SwanAppMenuPopWindow";

    private boolean mFirstShow = true;
    public BaseMenuView mCurMenuView;

    public Context mContext;
    private FrameLayout mRootView;
    private View mMask;

    public MainMenuView mMainMenu;
    /**
     * Created on the first addSubMenu call.
     */
    private Set<BaseMenuView> mSubMenus;
    private View mAttachView;
    private ISwanAppMenuDecorate mSwanAppMenuDecorate;

    /**
     * When true, showView shows the window unfocusable, applies the system UI flags and then makes
     * it focusable again.
     */
    private boolean mImmersionEnabled = true;

    /**
     * Extra system UI visibility flags ORed with the fullscreen-layout and sticky-immersive flags
     * when immersion is enabled.
     */
    private int mCustomImmersionFlag = 0;

    /**
     * Landscape mode centres the main menu, caps its width and hides the cancel view; the flag is
     * also passed to the decorator and to the main menu update.
     */
    private boolean mAdaptLandscapeDeviceEnabled = false;
    public static final String COMMON_MENU_MASK_COLOR = "#80000000";

    /**
     * Constructor
     *
     * @param context          Context
     * @param attachView       attachView
     * @param decorateCallback decorate menus
     */
    public SwanAppMenuPopWindow(
            Context context,
            View attachView,
            @Nullable ISwanAppMenuDecorate decorateCallback) {
        // Full-screen transparent window with clipping off; focus and outside touch let it take
        // key events and react to touches beyond its content. Above API level Q it is also laid
        // out in the full screen.
        super(context);
        mContext = context;
        this.mAttachView = attachView;
        this.mSwanAppMenuDecorate = decorateCallback;
        setClippingEnabled(false);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            setLayoutInScreenEnabled(true);
        }
    }

    /**
     * Returns at once if already showing. The decorator and main menu reset run before the
     * Activity check, and showAtLocation places the window at the bottom centre of mAttachView's
     * window.
     */
    private void showView(int paramOrientation) {
        if (isShowing()) {
            return;
        }

        decorateMainMenuView();

        mMainMenu.reset();
        mCurMenuView = mMainMenu;

        // Focusability changes on a showing PopupWindow only take effect after update(), hence the
        // false before showAtLocation and the true plus update() after the flags are set.
        if (mImmersionEnabled) {
            setFocusable(false);
        }
        Activity activity = (Activity) mContext;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (mAdaptLandscapeDeviceEnabled) {
            // hide cancel view
            mMainMenu.hideCancelView();
            // set main menu position
            FrameLayout.LayoutParams mainMenuParams =
                    (FrameLayout.LayoutParams) mMainMenu.getLayoutParams();
            mainMenuParams.gravity = Gravity.CENTER;

            // evaluate windowManager info
            DisplayMetrics windowManager = mContext.getResources().getDisplayMetrics();
            int menuWidth;
            // Example: on a 1080x2340 display, orientation 0 gives 1080 and any other value gives
            // 2340; the width is then the smaller of that and aiapps_menu_max_width_l.
            if (paramOrientation == 0) {
                menuWidth = Math.min(windowManager.widthPixels, windowManager.heightPixels);
            } else {
                menuWidth = Math.max(windowManager.widthPixels, windowManager.heightPixels);
            }

            int standardWidthDimens =
                    mContext.getResources().getDimensionPixelSize(R.dimen.aiapps_menu_max_width_l);
            mainMenuParams.width = Math.min(standardWidthDimens, menuWidth);

            mMainMenu.getBgView().setBackgroundResource(R.drawable.aiapps_menu_bg_swan_map);
            mCurMenuView.setAlpha(1f);
        }

        showAtLocation(mAttachView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mImmersionEnabled) {
            getContentView().setSystemUiVisibility(
                    mCustomImmersionFlag
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setFocusable(true);
            this.update();
        }

        showAnimation();
    }

    /**
     * Sub-menus go into the root frame full width at the bottom and start INVISIBLE, so only the
     * main menu appears until one is shown. Needs initViews to have created mRootView.
     */
    public void addSubMenu(BaseMenuView submenu) {
        if (mSubMenus == null) {
            mSubMenus = new HashSet<>();
        }
        mSubMenus.add(submenu);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mRootView.addView(submenu, params);
        submenu.setVisibility(View.INVISIBLE);
    }

    /**
     * decorate menus
     */
    public void decorateMainMenuView() {
        if (mSwanAppMenuDecorate != null) {
            mSwanAppMenuDecorate.decorateMenuView(mMainMenu, mAdaptLandscapeDeviceEnabled);
        }
    }

    @Override
    public void dismiss() {
        dismissView(true);
    }

    @Override
    public void dismissView(boolean animationEnabled) {
        if (!animationEnabled) {
            super.dismiss();
            return;
        }

        if (!isShowing()) {
            return;
        }

        Animator maskHideAnimator = MenuAnimationUtils.getMaskHideAnimator(mMask);
        Animator menuHideAnimator = MenuAnimationUtils.getMenuHideAnimator(mCurMenuView);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the Activity is finishing when the animation ends, the window is not
                // dismissed here.
                if (mContext instanceof Activity) {
                    // if Activity is finishing, it is not safe to dismiss PopWindow.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                }
                SwanAppMenuPopWindow.super.dismiss();

                // A sub-menu that was current is hidden so it does not reappear on the next show;
                // the main menu keeps its visibility.
                if (mCurMenuView != mMainMenu) {
                    mCurMenuView.setVisibility(View.GONE);
                }
            }
        });

        if (mAdaptLandscapeDeviceEnabled) {
            Animator cancelHideAnimator = MenuAnimationUtils.getMaskHideAnimator(mCurMenuView);
            animatorSet.playTogether(maskHideAnimator, menuHideAnimator, cancelHideAnimator);
        } else {
            animatorSet.playTogether(maskHideAnimator, menuHideAnimator);
        }

        animatorSet.start();
    }

    /**
     * Must run before show, addSubMenu or notifyDataChanged, since they use the views found here.
     * When needAdaptNotch is set and SwanAppFoldScreenAdaptUtils reports a fold screen, the
     * container gets a computed width and is centred.
     */
    public void initViews(boolean needAdaptNotch) {
        mRootView = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.aiapps_menu_viewgroup, null);
        mMask = mRootView.findViewById(R.id.swanapp_menu_mask);
        mMainMenu = (MainMenuView) mRootView.findViewById(R.id.swanapp_menu_main_menu);

        if (needAdaptNotch && SwanAppFoldScreenAdaptUtils.isMateX()
                && mContext instanceof Activity) {
            // 折叠屏适配
            FrameLayout rootViewContainer =
                    (FrameLayout) mRootView.findViewById(R.id.swanapp_menu_container_fl);
            int currentWidth;
            if (SwanAppFoldScreenAdaptUtils.isMateXFullScreen((Activity) mContext)) {
                currentWidth = SwanAppFoldScreenAdaptUtils.genFitWidth((Activity) mContext);
            } else {
                currentWidth = (int) SwanAppFoldScreenAdaptUtils.getScreenWidth((Activity) mContext);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(currentWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            if (rootViewContainer != null) {
                rootViewContainer.setLayoutParams(params);
            }
        }


        mMask.setOnClickListener(this);
        mMainMenu.setClickListener(this);
        // mMask click to dismiss, so set fitsSystemWindows true for navigation
        // bar
        mMainMenu.setFitsSystemWindows(true);

        // Zero specs are UNSPECIFIED, giving the root a measured size before the window is shown.
        mRootView.measure(0, 0);
        setContentView(mRootView);
    }

    /**
     * Notify data changed
     */
    public void notifyDataChanged() {
        mMainMenu.notifyDataChanged();
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // click cancel text view or empty space to dismiss
        if (viewId == R.id.swanapp_menu_cancel_tv || viewId == R.id.swanapp_menu_mask) {
            dismissView(true);
        }
    }

    public void setAdaptLandscapeDeviceEnabled(boolean isEnabled) {
        mAdaptLandscapeDeviceEnabled = isEnabled;
    }

    public void setCustomImmersionFlag(int uiImmersionFlag) {
        mCustomImmersionFlag = uiImmersionFlag;
    }

    public void setImmersionEnabled(boolean isEnabled) {
        mImmersionEnabled = isEnabled;
    }

    public void setMode() {
        mMainMenu.setMode();
    }

    public void show(View anchor, int t, int l, int height) {

        if (mImmersionEnabled) {
            setFocusable(false);
        }
    }

    /**
     * Show the pop-up menu
     *
     * @param data              Menu items data
     * @param paramsOrientation param orientation
     */
    public void show(List<List<SwanAppMenuItem>> data, View tag, boolean isAD,
                     int paramsOrientation) {
        // Data goes into the main menu before showView, which then decorates and resets it.
        mMainMenu.update(data, tag, isAD, paramsOrientation, mAdaptLandscapeDeviceEnabled);
        showView(paramsOrientation);
    }

    /**
     * Starts the mask fully transparent and the main menu shifted down by its own height, then
     * runs both show animators together. If the menu has not been laid out, getHeight is 0 and it
     * starts in place.
     */
    public void showAnimation() {
        mMask.setAlpha(0f);
        // Init mainMenu position;
        mMainMenu.setTranslationY(mMainMenu.getHeight());

        // Create Animator
        ObjectAnimator maskAnimator = MenuAnimationUtils
                .getMaskShowAnimator(mMask, mMainMenu);
        ObjectAnimator mainMenuAnimator = MenuAnimationUtils
                .getMainMenuShowAnimator(mMainMenu);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(maskAnimator);
        animatorList.add(mainMenuAnimator);

        //允许多个动画同时进行
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.start();
    }
}
