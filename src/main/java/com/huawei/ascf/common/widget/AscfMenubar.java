/*
 * Builds a rounded, capsule-shaped menu bar that holds a panel icon, a thin divider and a close
 * icon in one centered horizontal row. Each constructor calls initViews, which builds a background
 * layer and a content layer, picks a color scheme from the host Activity's status-bar flags, and
 * wires the two click handlers. The panel icon opens a single tagged dialog fragment, and the
 * close icon hands off to the quick-app adapter, whose callback sends the task to the back.
 * setMenuBarColor can be called later to restyle the bar, because it changes the same drawable and
 * views that initViews created.
 */
package com.huawei.ascf.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;

public class AscfMenubar extends FrameLayout {

    private FrameLayout backgroundLayout;
    private FrameLayout contentLayout;
    /**
     * Drawable set on backgroundLayout and shared with it. setMenuBarColor changes this instance,
     * so new colors show without setting a new background.
     */
    private  GradientDrawable background;
    private ImageView panelIcon;
    private ImageView closeIcon;
    private View divider;

    public AscfMenubar(Context context) {
        super(context);
        initViews(context);
    }

    public AscfMenubar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AscfMenubar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The context must be an Activity for the status-bar check below and a FragmentActivity for
     * showPanel, since both cast it directly.
     */
    private void initViews(Context context) {

        // 创建背景 GradientDrawable
        background = new GradientDrawable();
        // At density 2.0 the radius is 40px. The stroke width on the next line is 1 raw pixel, not
        // converted from dp.
        background.setCornerRadius(dpToPx(20)); // 20dp 圆角
        background.setColor(ContextCompat.getColor(context, R.color.ascf_menubar_background));
        background.setStroke(1, ContextCompat.getColor(context, R.color.ascf_menubar_stroke));

        // 背景层
        backgroundLayout = new FrameLayout(context);
        FrameLayout.LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundLayout.setBackground(background);
        // Added before the content layer, so FrameLayout draws it under the icons.
        addView(backgroundLayout, backgroundParams);

        // 内容层
        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentLayout, contentParams);

        // 水平布局容器
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the width and centering the row keeps the icons in the middle of the bar
        // whatever the bar's width.
        FrameLayout.LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rowLayoutParams.gravity = Gravity.CENTER;
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 面板图标
        panelIcon = new AppCompatImageView(context);
        panelIcon.setImageResource(R.drawable.ascf_menubar_panel);
        LinearLayout.LayoutParams panelIconParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
        panelIconParams.setMargins(dpToPx(4), 0, dpToPx(8), 0);
        panelIcon.setLayoutParams(panelIconParams);

        // 分割线
        divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dpToPx(1), dpToPx(20));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.ascf_menubar_stroke));

        // 关闭图标
        closeIcon = new AppCompatImageView(context);
        closeIcon.setImageResource(R.drawable.ascf_menubar_close);
        LinearLayout.LayoutParams closeIconParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
        closeIconParams.setMargins(dpToPx(8), 0, dpToPx(4), 0);
        closeIcon.setLayoutParams(closeIconParams);

        // 添加子视图到水平布局
        rowLayout.addView(panelIcon);
        rowLayout.addView(divider);
        rowLayout.addView(closeIcon);

        // 将水平布局添加到内容层
        contentLayout.addView(rowLayout);

        // A light status bar passes BLACK, which makes setMenuBarColor choose the non-white
        // resource set. Any other status bar passes WHITE, which chooses the _dark icons and
        // stroke colors.
        if (isLightStatusBar((Activity) context)) {
            setMenuBarColor(Color.BLACK);
        } else {
            setMenuBarColor(Color.WHITE);
        }

        panelIcon.setOnClickListener(view -> onPanelClick(context, view));
        // The instance is read once here, so the close handler keeps acting on whichever app
        // instance was current when the bar was built.
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if(instance == null) {
            AscfTrace.e("AscfMenubar", "appInstance is null");
            // Returning here leaves the close icon with no click listener, so taps on it do
            // nothing.
            return;
        }
        closeIcon.setOnClickListener(view -> onCloseClick(instance, this, context, view));
    }

    private void onPanelClick(Context context, View view) {
        showPanel(context);
    }

    private void onCloseClick(AppInstance instance, AscfMenubar menubar, Context context, View view) {
        // The adapter decides whether to close. Only when it runs the callback does the task move
        // to the back, and the callback's argument is not used.
        AscfQuickAppAdapter.getInstance().onClose(instance.getActivity(),
            yes -> menubar.moveToBack(context));
    }

    private int dpToPx(float dp) {
        // The cast truncates toward zero: at density 2.75, 8dp gives 22px and 1dp gives 2px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * moveTaskToBack
     * @param context 当前上下文
     */
    private void moveToBack(Context context) {
        // moveTaskToBack(true) puts the whole task behind other tasks instead of finishing the
        // activity, whether or not this activity is the task's root.
        if (context instanceof Activity) {
            ((Activity) context).moveTaskToBack(true);
        }
    }

    private void showPanel(Context context) {
        // 获取 FragmentManager
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        // 检查是否已存在相同标签的 Dialog
        AscfPanel existingDialog = (AscfPanel) fragmentManager.findFragmentByTag("AscfPanel");
        if (existingDialog == null) {
            // 如果 Dialog 不存在，才创建并显示
            AscfPanel dialogFragment = new AscfPanel();
            dialogFragment.show(fragmentManager, "AscfPanel");
        }
    }

    /**
     * 根据背景色动态修改菜单栏颜色
     * 当backgroundColor为WHITE，使用黑色内容
     * 当backgroundColor为BLACK，使用白色内容
     *
     * @param backgroundColor 背景颜色，Color.WHITE 以外的值按 Color.BLACK 处理
     */
    public void setMenuBarColor(int backgroundColor) {
        // 根据背景颜色决定内容颜色和边框颜色
        boolean isWhiteBackground = (backgroundColor == Color.WHITE);
        Context context = getContext();
        // 更新背景和边框
        this.background.setColor(isWhiteBackground
                ? ContextCompat.getColor(context, R.color.ascf_menubar_background_white)
                : ContextCompat.getColor(context, R.color.ascf_menubar_background)
        );
        // The stroke width stays at 1 raw pixel here, the same as in initViews.
        this.background.setStroke(1, isWhiteBackground
                ? ContextCompat.getColor(context, R.color.ascf_menubar_stroke_dark)
                : ContextCompat.getColor(context, R.color.ascf_menubar_stroke)
        );
        // 更新图标
        this.panelIcon.setImageResource(isWhiteBackground ? R.drawable.ascf_menubar_panel_dark : R.drawable.ascf_menubar_panel);
        // The divider uses the same color as the stroke, so the inner separator always matches the
        // outline.
        this.divider.setBackgroundColor(isWhiteBackground
                ? ContextCompat.getColor(context, R.color.ascf_menubar_stroke_dark)
                : ContextCompat.getColor(context, R.color.ascf_menubar_stroke)
        );
        this.closeIcon.setImageResource(isWhiteBackground ? R.drawable.ascf_menubar_close_dark : R.drawable.ascf_menubar_close);
    }

    /**
     * 判断当前 Activity 的状态栏是白底黑字还是黑底白字
     * @param activity 当前 Activity
     * @return true 表示状态栏是白底黑字，false 表示状态栏是黑底白字
     */
    public boolean isLightStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit of the decor view's flags is checked; all other visibility
        // bits are ignored.
        return (systemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }
}
