/*
 * The capsule menu bar with minimise, more and download buttons, restyled for light or dark mode.
 * initView inflates the bar and marks the minimise and more buttons as buttons for accessibility.
 * It attaches the status animation to the more icon, sets up the download button, applies the
 * drawables for the inherited darkMode flag, and adds the bar with an end margin. setDarkMode
 * passes the new flag up and repaints through updateDarkModeResources. The click setters forward
 * listeners to the three buttons.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.R;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.DarkModeMenu;
import com.huawei.fastapp.IMenuLifecycle;

public class NormalMenuView extends CommonMenuView implements IMenuLifecycle, DarkModeMenu {
    public static final String TAG = "NormalMenuView";
    public LinearLayout menuBar;
    public View miniButton;
    public ImageView miniIcon;
    public View moreButton;
    public ImageView moreIcon;
    public View vLine;

    public NormalMenuView(Context context) {
        this(context, null);
    }

    public NormalMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setMarginEnd and setMarginStart below need API 17, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView(Context context) {
        this.setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        menuBar = rootView.findViewById(R.id.ll_menubar);
        vLine = rootView.findViewById(R.id.vline);
        miniButton = rootView.findViewById(R.id.rl_menu_mini);
        AccessibilityHelper.setAccessibilityInfo(miniButton, "", Button.class.getName(), true, false);
        miniIcon = rootView.findViewById(R.id.menu_mini);
        moreButton = rootView.findViewById(R.id.rl_menu_dots);
        AccessibilityHelper.setAccessibilityInfo(moreButton, "", Button.class.getName(), true, false);
        moreIcon = rootView.findViewById(R.id.menu_dots);

        // These two calls come before updateDarkModeResources so the download view exists when its
        // background is chosen; otherwise its null check would skip it.
        setStatusImageView(context, moreIcon);
        initDownloadButtonView(rootView);

        updateDarkModeResources();
        LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin));
        linearParams.setMarginStart(0);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        rootView.setLayoutParams(linearParams);
        addView(rootView);
    }

    /**
     * Each view is null-checked, so this is harmless if called before all views are found; every
     * pair maps darkMode to a dark or light drawable.
     */
    private void updateDarkModeResources() {
        if (null != miniIcon) {
            miniIcon.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (null != miniButton) {
            miniButton.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_right : R.drawable.menubar_right);
        }
        if (null != moreButton) {
            moreButton.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_left : R.drawable.menubar_left);
        }
        if (null != vLine) {
            vLine.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
        // The download button's own resources are reset before its background is set below, so the
        // background here is the one that stays.
        resetDownloadBtnDarkMode();
        if (null != rlDownload) {
            rlDownload.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_middle : R.drawable.menubar_middle_light);
        }
    }

    public View getRlMore() {
        return this.moreButton;
    }

    /**
     * 获取菜单栏父布局对象
     */
    public LinearLayout getlMenuBar() {
        return this.menuBar;
    }

    @Override
    public void resetBtnBackground() {
        miniButton.setBackground(null);
        moreButton.setBackground(null);
        rlDownload.setBackground(null);

        miniButton.setBackgroundResource(R.drawable.menubar_darkmode_right);
        moreButton.setBackgroundResource(R.drawable.menubar_darkmode_left);
        rlDownload.setBackgroundResource(R.drawable.menubar_darkmode_middle);
    }

    @Override
    public void setDarkMode(boolean dark) {
        // The parent call comes first so the inherited flag holds the new value when the drawables
        // are chosen from it.
        super.setDarkMode(dark);
        updateDarkModeResources();
    }

    @Override
    public void setDownloadClickListener(View.OnClickListener listener) {
        rlDownload.setOnClickListener(listener);
    }

    @Override
    public void setMiniBtnClickListener(View.OnClickListener listener) {
        miniButton.setOnClickListener(listener);
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }
}
