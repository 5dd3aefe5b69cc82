/*
 * Sign-up panel with a title, a close icon, two content texts and a progress button whose label is
 * set in code. The content text sizes are scaled down on screens narrower than 1080 pixels.
 * startLoad and reset work as a pair: startLoad puts the button into loading, disables and presses
 * it, and sets whether the close icon accepts clicks. reset undoes all of that and makes the close
 * icon clickable again.
 */
package com.baidu.poly.widget.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly.widget.ProgressButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 签约 View
 */
public class ApplySignView extends FrameLayout {

    private View mContentView;

    private TextView mTitleView;

    private ImageView mCloseView;

    private TextView mContentTitle;

    private TextView mContentDetail;

    private ProgressButton mProgressBtn;

    public ApplySignView(@NotNull Context context) {
        super(context);
        init();
    }

    public ApplySignView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplySignView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // inflate attaches the layout to this view, so the findViewById calls below find its
        // children.
        mContentView = inflate(getContext(), 1896678120, this);
        mTitleView = (TextView) findViewById(1896482841);
        mCloseView = (ImageView) findViewById(1896482848);
        mContentTitle = (TextView) findViewById(1896482874);
        mContentDetail = (TextView) findViewById(1896482875);
        mProgressBtn = (ProgressButton) findViewById(1896480935);
        mProgressBtn.setText("立即开启小额免密支付");
        // Scales the base sizes of 15 and 12; at 720 px wide the factor is about 0.67, which gives
        // sizes of about 10 and 8.
        float fontScaleValue = getFontScaleValue();
        mContentTitle.setTextSize(fontScaleValue  * 15f);
        mContentDetail.setTextSize(fontScaleValue  * 12f);
    }

    /**
     * 获取字体缩放值
     */
    public float getFontScaleValue() {
        // 计算字体缩放
        DisplayMetrics dm = new DisplayMetrics();
        // The cast requires this view to be created with an Activity context; any other Context
        // type throws ClassCastException.
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width of 1080 px or more gives 1.0. Below that the factor is width/1080, for example 540
        // px gives 0.5 and 1050 px gives about 0.97.
        if (dm.widthPixels >= 1080) {
            return 1.0f;
        } else {
            return  dm.widthPixels / 1080f;
        }
    }

    /**
     * The first argument becomes the detail view's text and the second is parsed as a color for
     * the same view; a null or empty argument leaves that property unchanged.
     */
    public void setContent(String title, String detail) {
        // Any exception, such as an unparseable color, is caught and printed, so the text set
        // before it stays but the color does not change.
        try {
            if (!TextUtils.isEmpty(title)) {
                // 修改签约文案
                if (mContentDetail != null) {
                    mContentDetail.setText(title);
                }
            }
            if (!TextUtils.isEmpty(detail) && mContentDetail != null) {
                // 修改颜色
                int color = Color.parseColor(detail);
                mContentDetail.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setTitle(String title) {
        // A null or empty title keeps the current title.
        if (!TextUtils.isEmpty(title)  && mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public ProgressButton getProgressBtn() {
        return mProgressBtn;
    }

    public ImageView getCloseView() {
        return mCloseView;
    }

    /**
     * The argument controls only the close icon; the progress button is disabled while loading
     * whatever value is passed.
     */
    public void startLoad(boolean enable) {
        if (mProgressBtn != null) {
            mProgressBtn.startLoading();
            mProgressBtn.setEnable(false);
            mProgressBtn.setPressed(true);
        }

        if (mCloseView != null) {
            mCloseView.setClickable(enable);
        }
    }

    /**
     * Restores everything startLoad changed and makes the close icon clickable whatever startLoad
     * was given.
     */
    public void reset() {
        if (mProgressBtn != null) {
            mProgressBtn.stopLoading();
            mProgressBtn.setEnable(true);
            mProgressBtn.setPressed(false);
        }

        if (mCloseView != null) {
            mCloseView.setClickable(true);
        }
    }
}
