/*
 * Builds the footer shown under a list while more items load, inflating one footer layout and
 * switching among a loading row, a prompt text, a blank spacer and a no-more tip. Height is driven
 * through setFooterHeight on the inflated footer's layout params: hide collapses it to a minimum,
 * show restores the normal height, and the blank-view methods add spacer height. hide, invisible
 * and show move mState between STATE_NORMAL and STATE_HIDE, changeFooterState sets whatever state
 * it is given, and loadingFailed turns the prompt into a clickable error. The loading bar and
 * no-more tip sit in ViewStubs inflated on first use, and a loading-bar visibility chosen before
 * that is stored in mLoadBarVisible and applied on inflation.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.ui.framework.listener.IFootViewListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * 列表刷新回调的加载更多的底部显示栏
 *
 */
public class FooterView extends LinearLayout {

    /**
     * 线性加载正常状态
     */
    public static final int      STATE_NORMAL       = 0;

    /**
     * 线性加载条正在加载
     */
    public static final int      STATE_LOADING      = 2;

    /**
     * 线性加载条隐藏
     */
    public static final int      STATE_HIDE         = 3;

    /**
     * Delayed relayout posted by setFooterHeight; it holds the footer only weakly, so a pending
     * post does not keep a detached footer alive, and it does nothing once the footer is
     * collected.
     */
    public static class DelayedRunnable implements Runnable {

        private WeakReference<FooterView> footerViewWeakReference;
        public DelayedRunnable(FooterView footerView) {
            footerViewWeakReference = new WeakReference<>(footerView);
        }

        @Override
        public void run() {
            FooterView footerView = footerViewWeakReference.get();
            if (footerView != null) {
                footerView.requestLayout();
            }
        }
    }

    /**
     * 加载失败
     */
    public boolean               isLoadingFailed    = false;

    private View                 mFooter            = null;
    private View                 mLoadingLayout     = null;
    private TextView             mPromptView        = null;
    private View                 mLoadingBar        = null;
    private int                  mHeight;
    private int                  mMinHeight;
    private View                 mBlankView         = null;
    private int                  mBlankHeight;
    /**
     * Visibility wanted for the loading bar before its stub is inflated; show applies it right
     * after inflation.
     */
    private int                  mLoadBarVisible    = View.VISIBLE;
    private HwTextView           mNoMoreTipView;
    private IFootViewListener    iFootViewListener;

    private int                  mState             = STATE_NORMAL;

    public FooterView(Context context) {
        super(context);
        initFooterView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context);
    }

    private View inflateViewById(@IdRes int id) {
        if (mFooter == null) {
            return null;
        }
        View view = mFooter.findViewById(id);
        if (view instanceof ViewStub) {
            // A ViewStub leaves the hierarchy when inflated, so a second call for the same id no
            // longer finds a stub and returns null; callers keep the first result in a field.
            return ((ViewStub) view).inflate();
        }
        return null;
    }

    private void initFooterView(Context context) {
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Inflated without a parent so that addView below supplies the layout params that
        // setFooterHeight later casts and edits.
        mFooter = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        // 线性加载整体UI
        mLoadingLayout = mFooter.findViewById(R.id.load_view);
        // 提示文字
        mPromptView = (TextView) mFooter.findViewById(R.id.prompt);
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            mPromptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen
                    .ui_18_sp));
        }
        // 线性加载空白块
        mBlankView = mFooter.findViewById(R.id.blank_view);

        mMinHeight = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_30);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.footerview_height);
        mBlankHeight = context.getResources().getDimensionPixelSize(R.dimen.footerview_blank_height);

        addView(mFooter, layoutParams);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void changeFooterState(int state) {
        // Asking for the current state is a no-op, so the prompt text and loading bar are reset
        // only on a real state change.
        if (mState == state) {
            return;
        }
        mPromptView.setText(getResources().getString(R.string.list_loading_more));
        // Clears the clickable flag set by loadingFailed, so the retry listener, though still
        // attached, no longer fires.
        mPromptView.setClickable(false);
        if (mLoadingBar == null) {
            mLoadBarVisible = View.VISIBLE;
        } else {
            setViewVisibility(mLoadingBar, View.VISIBLE);
        }
        isLoadingFailed = false;
        mState = state;
    }

    /**
     * 获取当前状态
     *
     */
    public int getCurrentState() {
        return mState;
    }

    /**
     * 获取线性加载整体UI
     *
     */
    public View getmLoadingLayout() {
        return mLoadingLayout;
    }

    /**
     * 隐藏
     */
    public void hide() {
        setViewVisibility(mBlankView, View.GONE);
        setViewVisibility(mLoadingLayout, View.GONE);
        setFooterHeight(mMinHeight);
        mState = STATE_HIDE;
        if (iFootViewListener != null) {
            iFootViewListener.onHide();
        }
    }

    /**
     * 隐藏空白块
     */
    public void hideBlanView() {
        // Height becomes the minimum plus the loading row when that row is visible, e.g. a minimum
        // of 30 px and a row of 48 px give 78 px.
        int headerViewVisibility = mLoadingLayout.getVisibility();
        int blankHeight = mMinHeight;
        if (headerViewVisibility == View.VISIBLE) {
            blankHeight += mHeight;
        }
        setFooterHeight(blankHeight);
        mBlankView.setVisibility(View.GONE);
    }

    /**
     * 不可见
     */
    public void invisible() {
        setViewVisibility(mBlankView, View.GONE);
        // INVISIBLE keeps the loading row's space and the footer height is left as it is, unlike
        // hide, and no listener is told.
        setViewVisibility(mLoadingLayout, View.INVISIBLE);
        mState = STATE_HIDE;
    }

    public void loadingFailed(String loadingErrorMsg, View.OnClickListener onClickListener) {
        if (mFooter != null) {
            isLoadingFailed = true;
            mPromptView.setText(loadingErrorMsg);
            mPromptView.setClickable(true);
            if (mLoadingBar == null) {
                mLoadBarVisible = View.GONE;
            } else {
                setViewVisibility(mLoadingBar, View.GONE);
            }
            // The state goes to STATE_NORMAL rather than to a failure value; isLoadingFailed is
            // the flag that records the failure.
            mState = STATE_NORMAL;
            if (onClickListener != null) {
                mPromptView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 重新加载状态
     */
    public void reset() {
        changeFooterState(STATE_NORMAL);
    }

    /**
     * 设置空白块高度
     */
    public void setBlankHeight(int height) {
        mBlankHeight = height;
    }

    public void setFootViewListener(IFootViewListener iFootViewListener) {
        this.iFootViewListener = iFootViewListener;
    }

    /**
     * 设置底部高度
     *
     */
    public void setFooterHeight(int height_) {
        int height = height_;
        // Negative heights are clamped to 0, and an unchanged height skips both the param update
        // and the posted relayout.
        if (height <= 0) {
            height = 0;
        }

        LayoutParams params = (LayoutParams) mFooter.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mFooter.setLayoutParams(params);
            // A separate requestLayout on this view is posted after the params change.
            postDelayed(new DelayedRunnable(this), 10L);
        }
    }

    /**
     * 设置底部高度
     *
     */
    public void setFooterViewHeight(int mHeight_) {
        this.mHeight = mHeight_;
    }

    /**
     * 设置线性加载整体UI
     */
    public void setmLoadingLayout(View mLoadingLayout_) {
        this.mLoadingLayout = mLoadingLayout_;
    }

    /**
     * 显示
     */
    public void show() {
        // 隐藏空白块
        setViewVisibility(mBlankView, View.GONE);

        if (mLoadingLayout != null) {
            if (mLoadingBar == null) {
                mLoadingBar = inflateViewById(R.id.loading_bar);
                setViewVisibility(mLoadingBar, mLoadBarVisible);
            }
            // An INVISIBLE row still holds its height, so only visibility is restored; a GONE row
            // came from hide, which shrank the footer to the minimum, so the normal height is set
            // back.
            if (mLoadingLayout.getVisibility() == View.INVISIBLE) {
                setViewVisibility(mLoadingLayout, View.VISIBLE);
            } else if (mLoadingLayout.getVisibility() == View.GONE) {
                setViewVisibility(mLoadingLayout, View.VISIBLE);
                // 隐藏\不可见后再次显示，设置高度
                setFooterHeight(mHeight);
            }
        }
        // 如果加载状态是隐藏状态
        if (mState == STATE_HIDE) {
            mState = STATE_NORMAL;
        }
        if (iFootViewListener != null) {
            iFootViewListener.onShow();
        }
    }

    /**
     * 显示空白块
     */
    public void showBlankView() {
        int headerViewVisibility = mLoadingLayout.getVisibility();
        // Same sum as hideBlanView, but starting from the blank height instead of the minimum.
        int blankHeight = mBlankHeight;
        if (headerViewVisibility == View.VISIBLE) {
            blankHeight += mHeight;
        }
        setFooterHeight(blankHeight);
        mBlankView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示没有更多提醒
     */
    public void showNoMoreTip(int visibility) {
        if (visibility == View.VISIBLE) {
            LayoutParams params = (LayoutParams) mFooter.getLayoutParams();
            if (params != null) {
                // footView只显示没有更多提醒时，需要进行高度设置
                params.height = LayoutParams.WRAP_CONTENT;
                mFooter.setLayoutParams(params);
            }
        }
        if (null == mNoMoreTipView) {
            View viewStub = inflateViewById(R.id.nomore_tip);
            // Returns quietly when the stub is missing or inflates to something other than an
            // HwTextView, leaving the tip field null.
            if (!(viewStub instanceof HwTextView)) {
                return;
            }
            mNoMoreTipView = (HwTextView) viewStub;
        }
        setViewVisibility(mNoMoreTipView, visibility);
    }
}
