/*
 * Builds a small menu with a more icon, an exit icon and a divider from an inflated layout sized
 * 96dp plus 2 pixels by 32dp, and passes click listeners straight to the two icons. setDisplayInfo
 * chooses between the default drawables and an alternate set. The choice depends on the title bar
 * colour, the system night mode and whether the hosting context is AboutRpkActivity.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ToolbarClickListeners;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

public class InnerAppMenuView extends LinearLayout implements ToolbarClickListeners {
    public static final String TAG = "InnerAppMenuView";
    public View rootView;
    public ImageView moreIcon;
    public ImageView exitIcon;
    public View dividerView;
    public Context context;

    public InnerAppMenuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    @Override
    public void setMoreClickListener(OnClickListener onClickListener) {
        // Every constructor reaches initView, so the icons are looked up before a listener can be
        // set.
        moreIcon.setOnClickListener(onClickListener);
    }

    @Override
    public void setExitClickListener(OnClickListener onClickListener) {
        exitIcon.setOnClickListener(onClickListener);
    }

    public final void initView(Context context) {
        View menuView = View.inflate(context, 1896677572, null);
        rootView = menuView;
        rootView.setBackground(getResources().getDrawable(1896350131));

        moreIcon = menuView.findViewById(1896482593);
        exitIcon = menuView.findViewById(1896482581);
        dividerView = menuView.findViewById(1896481573);
        // The width is 96dp plus 2 pixels; the side margins come from dimension resources.
        int layoutWidth = UiHelper.dpToPx(context, 96) + 2;
        int layoutHeight = UiHelper.dpToPx(context, 32);
        LayoutParams params = new LayoutParams(
                layoutWidth, layoutHeight);
        params.rightMargin = getResources().getDimensionPixelSize(1896285956);
        params.leftMargin = getResources().getDimensionPixelSize(1896285955);
        params.gravity = Gravity.CENTER_VERTICAL;
        menuView.setLayoutParams(params);
        addView(menuView);
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        // The local darkMode stays true without display info. With display info, it follows
        // ColorParser.isLightColor when the title bar colour parses, and otherwise it is true only
        // when night mode is off.
        boolean darkMode = true;
        if (displayInfo != null) {
            Integer value = QAResourceUtils.getColorInteger(displayInfo.getTitleBarBackgroundColor());
            if (value != null) {
                darkMode = ColorParser.isLightColor(value);
            } else {
                darkMode = !SystemUtils3.isNightModeActive(context);
            }
        }

        // The alternate divider colour and drawables apply in two cases: on AboutRpkActivity when
        // the system night mode is active, and on any other context when darkMode is false.
        // Nothing here resets them, so a later call that does not match leaves them in place.
        if ((SystemUtils3.isNightModeActive(context) && getContext() instanceof AboutRpkActivity) || (!darkMode && !(getContext() instanceof AboutRpkActivity))) {
            int uniongos_9FFFFFFF = Color.parseColor("#1AFFFFFF");
            dividerView.setBackgroundColor(uniongos_9FFFFFFF);
            moreIcon.setImageDrawable(getResources().getDrawable(1896351315));
            exitIcon.setImageDrawable(getResources().getDrawable(1896351313));
            rootView.setBackground(getResources().getDrawable(1896350132));

        }
    }
}
