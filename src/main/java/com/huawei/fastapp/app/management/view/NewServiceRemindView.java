/*
 * Shows a floating reminder about new services with two buttons: one just hides it, the other
 * starts FindManagerActivity when the context is an Activity and then hides it as well. Both paths
 * set the view to GONE and then call the optional OnHideListener, so the listener hears of every
 * dismissal made through these buttons. The layout is inflated into this view in the constructor,
 * before padding is applied to its container.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.ui.activity.FindManagerActivity;

/**
 * 提示新的服务悬浮窗
 */
public class NewServiceRemindView extends LinearLayout {

    private static final String TAG = "NewServiceRemindView";
    private OnHideListener hideListener;

    public NewServiceRemindView(Context context) {
        this(context, null);
    }

    public NewServiceRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewServiceRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before setupPadding, because the padding target llContainer exists
        // only after the layout has been inflated.
        initView(context);
        setupPadding();
    }

    private void setupPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llContainer));
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_new_service_remind, this);
        LinearLayout llGotIt = (LinearLayout) findViewById(R.id.llGotIt);
        LinearLayout llMinus = (LinearLayout) findViewById(R.id.llGoDiscoverManager);
        llGotIt.setOnClickListener(clickListener);
        llMinus.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * initView attaches it to both buttons.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llGotIt:
                    hide();
                    break;
                case R.id.llGoDiscoverManager:
                    openManager();
                    break;
                default:
                    break;
            }
        }
    };

    private void hide() {
        this.setVisibility(GONE);
        notifyHide();
    }

    private void notifyHide() {
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    private void openManager() {
        // Without an Activity context no activity is started, but the reminder is still hidden and
        // the listener notified.
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), FindManagerActivity.class);
            getContext().startActivity(intent);
        }
        this.setVisibility(GONE);
        notifyHide();
    }


    public interface OnHideListener {
        /**
         * 隐藏悬浮窗
         */
        void onHide();
    }

    public void setOnHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

}
