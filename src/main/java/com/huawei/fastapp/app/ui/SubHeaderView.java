/*
 * A sub-header row with a title, an optional action text and an optional "more" area, each reached
 * through setters and getters. The constructor reads the showPadding attribute and inflates a
 * larger-font layout variant when the font scale is large. It then applies screen padding to
 * subheader_layout unless the attribute turned padding off.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.TextSizeUtils;

/**
 * 快应用SubHeader自定义组合组件
 *
 */
public class SubHeaderView extends FrameLayout {
    public static final String TAG = "SubHeaderView";

    public TextView titleView;

    public TextView actionView;

    public TextView moreTextView;

    public LinearLayout moreLayout;

    /**
     * Defaults to true and is overwritten from XML before the layout is inflated. Changing it
     * later has no effect, because padding is applied only in the constructor.
     */
    public boolean showPadding = true;

    public SubHeaderView(Context context) {
        this(context, null);
    }

    public SubHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.SubHeaderView);
        // Index 0 is the first attribute of the SubHeaderView styleable, and a missing value keeps
        // padding on. recycle returns the array to the shared pool, so it must come after the
        // read.
        showPadding = typeArray.getBoolean(0, true);
        typeArray.recycle();

        initView(context, attrs, defStyle);
        applyLayoutPadding();
    }

    public final void applyLayoutPadding() {
        if (showPadding) {
            ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.subheader_layout));
        }
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        // Both layout variants must declare the same ids, because the lookups below do not check
        // which one was inflated.
        if (TextSizeUtils.isFontScaleLarge(context)) {
            View.inflate(context, R.layout.subheader_body_ex, this);
        } else {
            View.inflate(context, R.layout.subheader_body, this);
        }

        titleView = (TextView) findViewById(R.id.apps_special_title);
        actionView = (TextView) findViewById(R.id.apps_special_manage);
        moreLayout = (LinearLayout) findViewById(R.id.layout_more_apk);
        moreTextView = (TextView) findViewById(R.id.text_more_apk);
    }

    public TextView getActionTextView() {
        return actionView;
    }

    public LinearLayout getMoreLayout() {
        return moreLayout;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setAction(int stringId) {
        actionView.setText(stringId);
    }

    public void setActionClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden action takes no space in the row.
     */
    public void setIsShowAction(boolean isShow) {
        if (isShow) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    public void setIsShowMore(boolean isShow) {
        if (isShow) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is set on the whole more layout, so a tap anywhere in it counts, not only a tap
     * on its text.
     */
    public void setMoreClickListener(OnClickListener listener) {
        moreLayout.setOnClickListener(listener);
    }

    public void setMoreText(int resourceId) {
        moreTextView.setText(resourceId);
    }

    public void setTitle(int resourceId) {
        titleView.setText(resourceId);
    }

    /**
     * Unlike the resource-id overload, this one also makes the action visible.
     */
    public void setAction(String newString) {
        actionView.setText(newString);
        actionView.setVisibility(View.VISIBLE);
    }

    public void setMoreText(String newString) {
        moreTextView.setText(newString);
    }

    public void setTitle(String newString) {
        titleView.setText(newString);
    }

}
