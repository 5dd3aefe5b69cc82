/*
 * Builds one row of the app subscription list: an icon, an app name, a switch and a divider,
 * inflated from a layout into this LinearLayout. Every constructor funnels into the three-argument
 * one, which inflates the layout and caches the child views, so the setters work right after
 * construction. Callers fill the row through the setters and wire listeners separately to the row
 * body and to the switch.
 */
package com.huawei.fastapp.app.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * App Subscription Item
 */
public class NoticeSwitchAppItemView extends LinearLayout {
    private static final String TAG = "NoticeSwitchAppItemView";
    private Context context;

    private LinearLayout container;

    private LinearLayout clickLayout;

    private ImageView iconView;

    private TextView appNameView;

    private HwSwitch appSwitch;

    private View divider;

    public NoticeSwitchAppItemView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the layout as children and returns this, so the lookups
        // below search only this row.
        View view = inflate(context, R.layout.notice_switch_app_layout, this);
        container = view.findViewById(R.id.container);
        clickLayout = view.findViewById(R.id.click_content);
        iconView = view.findViewById(R.id.app_logo);
        appNameView = view.findViewById(R.id.app_name);
        appSwitch = view.findViewById(R.id.switch_btn);
        divider = view.findViewById(R.id.app_divider);
    }

    public LinearLayout getContainer() {
        return container;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setAppName(String appName) {
        appNameView.setText(appName);
    }

    public void setAppSwitch(boolean isOpen) {
        appSwitch.setChecked(isOpen);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickLayout.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the divider's space, so the row layout does not shift when
        // it is hidden.
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSwitchClickListener(View.OnClickListener listener) {
        appSwitch.setOnClickListener(listener);
    }

    /**
     * An OnCheckedChangeListener also fires when setAppSwitch changes the state in code, while the
     * click listener set above fires only on user clicks.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        appSwitch.setOnCheckedChangeListener(listener);
    }

    public NoticeSwitchAppItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeSwitchAppItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
