/*
 * Shows a bottom popup of map apps for navigation, dims the rest of the screen with a full-window
 * mask, and reports the chosen option through OnNavigationSelectedListener. showNavigationPopup
 * hides the caller-given view ids and shows the popup. On a later pass of the message queue, it
 * sets two options' visibility from whether their apps are installed. Each option click calls the
 * listener first and then dismisses; dismissal fades the mask out and removes it from the decor
 * view.
 */
package com.huawei.ascf.api.location.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.huawei.ascf.R;
import com.huawei.ascf.api.location.JumpMapApplicationsUtil;

import java.util.List;

public class PopupWindowHandleLayout {
    private static void refreshMapOptions(Activity activity, View popupView) {
        updateMapOptionVisibility(activity, popupView);
    }

    public static void showNavigationPopup(List<Integer> viewList, Activity activity, View view,
        OnNavigationSelectedListener listener) {
        Window window = activity.getWindow();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.setting_page, null);
        // Each id must exist in the inflated layout, since findViewById would return null and
        // setVisibility would throw.
        viewList.forEach(viewId-> hideView(popupView, viewId));
        // The final true makes the popup
        // focusable.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.DialogNoAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 创建遮罩层
        View maskView = new View(activity);
        maskView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(activity.getColor(R.color.popup_mask_background));

        // 添加到window的DecorView中实现全屏遮罩
        final ViewGroup decorView = (ViewGroup) window.getDecorView();
        animateAlpha(maskView, true, null);
        decorView.addView(maskView);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateAlpha(maskView, false, () -> {
                    decorView.removeView(maskView);
                });
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Posted after showing; for the four views it touches, the installation check overrides
        // any hiding done above.
        popupView.post(() -> refreshMapOptions(activity, popupView));
        bindPopupClicks(popupView, popupWindow, listener);
    }

    /**
     * Sets the start alpha and makes the view visible before animating, so a fade-in starts from 0
     * and a fade-out from 1. The end action runs when the 300 ms animation finishes; null means
     * none.
     */
    private static void animateAlpha(View view, boolean makeVisible, @Nullable Runnable endAction) {
        view.setAlpha(makeVisible ? 0f : 1f);
        view.setVisibility(View.VISIBLE);

        view.animate()
                .alpha(makeVisible ? 1f : 0f)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> runIfPresent(endAction))
                .start();
    }

    private static void hideView(View popupView, Integer viewId) {
        popupView.findViewById(viewId).setVisibility(View.GONE);
    }

    private static void runIfPresent(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Each option notifies the listener, if any, before dismissing, so the mask fade-out starts
     * after the choice is handled.
     */
    private static void bindPopupClicks(View popupView, PopupWindow popupWindow,
            OnNavigationSelectedListener listener) {
        // 取消按钮
        popupView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 华为地图
        popupView.findViewById(R.id.huawei_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHuaweiMapSelected();
                }
                popupWindow.dismiss();
            }
        });

        // 百度地图
        popupView.findViewById(R.id.baidu_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBaiduMapSelected();
                }
                popupWindow.dismiss();
            }
        });

        // 高德地图
        popupView.findViewById(R.id.autonavi_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAmapSelected();
                }
                popupWindow.dismiss();
            }
        });

        // 点击弹窗外部关闭
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE touches dismiss the popup and are consumed; other events return
                // false so option clicks still reach their views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows each of two options with its spacer only when its app package is installed;
     * huawei_room is not checked here. If any of the four views is missing, nothing changes.
     */
    private static void updateMapOptionVisibility(Activity activity, View popupView) {
        boolean hasBaiduMap = JumpMapApplicationsUtil.isAppInstalled(activity, "com.baidu.BaiduMap");
        boolean hasAmapMap = JumpMapApplicationsUtil.isAppInstalled(activity, "com.autonavi.minimap");

        // 获取控件引用
        final View baiduRoom = popupView.findViewById(R.id.baidu_room);
        final View baiduSpace = popupView.findViewById(R.id.baidu_space);
        final View autonaviRoom = popupView.findViewById(R.id.autonavi_room);
        final View autonaviSpace = popupView.findViewById(R.id.autonavi_space);

        if (baiduRoom == null || baiduSpace == null || autonaviSpace == null || autonaviRoom == null) {
            return;
        }

        // 根据检查结果设置可见性
        baiduRoom.setVisibility(hasBaiduMap ? View.VISIBLE : View.GONE);
        baiduSpace.setVisibility(hasBaiduMap ? View.VISIBLE : View.GONE);
        autonaviRoom.setVisibility(hasAmapMap ? View.VISIBLE : View.GONE);
        autonaviSpace.setVisibility(hasAmapMap ? View.VISIBLE : View.GONE);
    }

    /**
     * One callback per option, each called from a click just before the popup is dismissed.
     */
    public interface OnNavigationSelectedListener {
        void onHuaweiMapSelected();

        void onBaiduMapSelected();

        void onAmapSelected();
    }
}
