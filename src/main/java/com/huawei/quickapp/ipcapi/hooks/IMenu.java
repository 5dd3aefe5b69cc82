/*
 * Declares the menu-related capabilities a host provides. The menu can ask the host for its list
 * of MenuItemData by tag, show a menu dialog tied to a uuid, offer to add service widgets, and
 * show a dialog for opening full mode. Two nested callback interfaces let the host report back:
 * one carries the outcome of the full-mode dialog, and one tells components to close secondary
 * pages when the app goes to the background.
 */
package com.huawei.quickapp.ipcapi.hooks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.quickapp.ipcapi.bean.MenuItemData;

import java.util.List;

/**
 * 宿主提供的菜单相关的能力。
 */
public interface IMenu {
    /**
     * This is passed to onSwitchToBackground, and notifyResponse is called on it to close
     * secondary pages.
     */
    interface ISwitchToBackground {
        /**
         * 因切后台，告知相应组件收起二级页
         */
        void notifyResponse();
    }

    /**
     * This receives the user's choice from showOpenFullModeDialog, either open or cancel.
     */
    interface FullModeCallBack {
        void onCancel();

        void onOpen();
    }

    /**
     * 显示完整模式弹窗提示帮用户开启完整模式
     * @param activity {@link Activity}
     * @param fullModeCallBack 完整模式回调
     */
    void showOpenFullModeDialog(Activity activity,FullModeCallBack fullModeCallBack);

    /**
     * 自定义卡片是否存在
     */
    boolean isCustomWidgetExist(Context context);

    /**
     * 是否支持添加服务卡片
     */
    boolean isSupportAddWidget(@NonNull Context context);

    /**
     * 是否展示常用应用
     */
    boolean showCommonUseInMenuBar(Context context);

    /**
     * 点击添加服务卡片
     */
    void onAddWidgetClick(@NonNull Context context);

    /**
     * 显示菜单弹窗
     */
    void onShowMenuDialog(Context context, String uuid);

    /**
     * 切后台，用于通知相应组件收起二级页面
     */
    boolean onSwitchToBackground(Activity activity, String uuid, ISwitchToBackground switchToBackground);

    /**
     * 返回 menuView 的菜单 item 列表
     */
    List<MenuItemData> getMenuItemList(Activity activity,String tag);

    /**
     * 是否展示联合菜单
     */
    boolean isDisplayUnionMenu(Application application);
}
