/*
 * Inflates a detail bar that holds a favorite button, a more button, a download area and an
 * animated status image, and adds it to this layout. The status image is handed to the inherited
 * setStatusImageView, which drives its frames from location, recording and camera state. Button
 * backgrounds switch between light and dark drawables whenever setDarkMode is called. Click
 * handlers for the three buttons are attached by the set...Listener overrides.
 */
package com.huawei.fastapp.app.ui.menuview.view;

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

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.ActivityLifecycle;
import com.huawei.fastapp.DetailButtonListener;
import com.huawei.fastapp.R;

/**
 * 常规菜单view
 */
public class NormalMenuView extends CommonMenuView implements DetailButtonListener, ActivityLifecycle {
    public static final String TAG = "NormalMenuView";

    public LinearLayout container;

    public View miniButton;

    public View moreButton;

    public ImageView statusIcon;

    public View dividerView;

    public ImageView statusImage;

    public NormalMenuView(Context context) {
        this(context, null);
    }

    public NormalMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once on every construction path.
     */
    public NormalMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters: views are found first, then the status image is bound, then the download
     * views are set up before updateDarkModeBackgrounds, so any download view bound there gets its
     * background too.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        View rpkDetailView = View.inflate(context, R.layout.fastapp_rpkdetail, null);
        container = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_menubar);
        dividerView = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_menudivider);
        // 收藏按钮
        miniButton = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_addmini);
        // Makes accessibility services announce the view as a Button.
        AccessibilityUtil.setAnnouncementText(miniButton, Button.class.getName());
        statusIcon = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_statusIcon);
        // 更多菜单按钮
        moreButton = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_operations);
        AccessibilityUtil.setAnnouncementText(moreButton, Button.class.getName());
        // 状态动画图片
        statusImage = rpkDetailView.findViewById(R.id.fastapp_rpkdetail_statusImage);
        // Registers the state listeners and shows the first status frame.
        setStatusImageView(context, statusImage);

        initDownloadButtonView(rpkDetailView);

        // 根据dark_mode设置背景
        updateDarkModeBackgrounds();

        // Sizes the bar to its content, with an end margin from resources, a start margin of zero
        // and vertical centering.
        LinearLayout.LayoutParams viewGroupLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroupLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.fastapp_options_button_margin));
        viewGroupLayoutParams.setMarginStart(0);
        viewGroupLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rpkDetailView.setLayoutParams(viewGroupLayoutParams);
        addView(rpkDetailView);
    }

    /**
     * Chooses the dark or light drawable for each view from the inherited darkMode flag; any view
     * that is null is skipped.
     */
    private void updateDarkModeBackgrounds() {
        if (statusIcon != null) {
            statusIcon.setImageResource(darkMode ? R.drawable.fastapp_bookmark_bg_dark : R.drawable.fastapp_bookmark_bg);
        }
        if (miniButton != null) {
            miniButton.setBackgroundResource(darkMode ? R.drawable.fastapp_rpk_detail_star_icon_border_dark : R.drawable.fastapp_rpk_detail_star_icon_border);
        }
        if (moreButton != null) {
            moreButton.setBackgroundResource(darkMode ? R.drawable.fastapp_menu_icon_border_dark : R.drawable.fastapp_menu_icon_border);
        }
        if (dividerView != null) {
            dividerView.setBackgroundResource(darkMode ? R.drawable.fastapp_rp_division_line_dark : R.drawable.fastapp_rp_division_line);
        }
        resetDownloadBtnDarkMode();
        if (rlDownload != null) {
            rlDownload.setBackgroundResource(darkMode ? R.drawable.fastapp_download_icon_border_dark : R.drawable.fastapp_download_icon_border);
        }
    }

    /**
     * 返回更多菜单按钮view
     *
     * @return 更多菜单按钮view
     */
    public View getRlMore() {
        return moreButton;
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // The parent updates its flag and rebuilds the status frames before the buttons are
        // restyled here.
        super.setDarkMode(darkMode);
        updateDarkModeBackgrounds();
    }

    public LinearLayout getlMenuBar() {
        return container;
    }

    /**
     * Unlike updateDarkModeBackgrounds, this clears the backgrounds and then applies the
     * dark-variant borders whatever darkMode holds.
     */
    @Override
    public void resetBtnBackground() {
        miniButton.setBackground(null);
        moreButton.setBackground(null);
        rlDownload.setBackground(null);

        miniButton.setBackgroundResource(R.drawable.fastapp_rpk_detail_star_icon_border_dark);
        moreButton.setBackgroundResource(R.drawable.fastapp_menu_icon_border_dark);
        rlDownload.setBackgroundResource(R.drawable.fastapp_download_icon_border_dark);
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    @Override
    public void setMiniBtnClickListener(View.OnClickListener listener) {
        miniButton.setOnClickListener(listener);
    }

    @Override
    public void setDownloadClickListener(View.OnClickListener listener) {
        rlDownload.setOnClickListener(listener);
    }
}
