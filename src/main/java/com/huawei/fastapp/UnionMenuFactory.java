/*
 * Builds the entries of a menu for the current fast app. buildMenuItems decides which entries
 * appear and in what order, and returns an empty list outside the China country setting. Each
 * create method fills a MenuItem2 builder with an id and name from CardLayouts, a dark or normal
 * icon, a title and a click handler. The static click handlers forward to MenuFuncs, and most also
 * report the action through AppOperationReporter.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟菜单工厂
 */
public class UnionMenuFactory {
    public static final String UNION_MENU_TAG = "CustomUnionMenu";

    public final MenuItem2 createAddWidgetItem(final Activity activity, final MenuFuncs menuFuncs, boolean isDarkPowerSavingSkin, final String packageName) {
        // The red dot is decided once, when the item is built, so a later change in widget state
        // does not show on this item.
        boolean needRedDot = new RedDotProxy().isWidgetMenuRedDot(activity);
        new StringBuilder().append("shouldShowAddWidgetRedDot: ").append(needRedDot);
        MenuItem2 addWidgetMenuItem = new MenuItem2.MenuItemBuilder()
                .setType(0).setItemId(CardLayouts.CardLayout.WIDGET.itemId).setItemName(CardLayouts.CardLayout.WIDGET.itemName)
                .setIcon(isDarkPowerSavingSkin ? R.drawable.menu_add_widget_dark : R.drawable.menu_add_widget).setTitle(R.string.buoy_item_add_widget)
                .setShowRedDot(needRedDot)
                .setClickListener(v -> onAddWidgetClick(activity, menuFuncs, packageName, v)).build();
        return addWidgetMenuItem;
    }

    public static void onAddWidgetClick(final Activity activity, final MenuFuncs menuFuncs, final String packageName, final View v) {
        // A null activity skips adding the widget, but the action is still reported on the next
        // line.
        if (activity != null) {
            menuFuncs.addWidget(activity);
        }
        AppOperationReporter.getInstance().reportMenuActionSimple(activity, packageName, "addWidget", "");
    }

    public final MenuItem2 createGameCenterItem(final Activity activity, final MenuFuncs menuFuncs, boolean isDarkPowerSavingSkin, final String packageName) {
        MenuItem2 gameCenterItem = new MenuItem2.MenuItemBuilder()
                .setType(0)
                .setItemId(CardLayouts.CardLayout.PETALGAME.itemId)
                .setItemName(CardLayouts.CardLayout.PETALGAME.itemName)
                .setIcon(isDarkPowerSavingSkin ? R.drawable.menu_game_dark : R.drawable.menu_game)
                .setTitle(R.string.buoy_menu_item_open_mini_game)
                .setClickListener(v -> onGameCenterClick(menuFuncs, activity, packageName, v))
                .build();
        return gameCenterItem;
    }

    public static void onGameCenterClick(final MenuFuncs menuFuncs, final Activity activity, final String packageName, final View v) {
        // Opens the game center without any activity check, unlike the add-widget handler.
        menuFuncs.openGameCenter();
        AppOperationReporter.getInstance().reportMenuActionSimple(activity, packageName, "jumpToLiteGameCenter", "");
    }

    public final MenuItem2 createMessageItem(final Activity activity, final MenuFuncs menuFuncs, boolean isDarkPowerSavingSkin, final String packageName) {
        MenuItem2.MenuItemBuilder itemBuilder = new MenuItem2.MenuItemBuilder()
                .setType(0)
                .setItemId(CardLayouts.CardLayout.MESSAGE.itemId)
                .setItemName(CardLayouts.CardLayout.MESSAGE.itemName)
                .setIcon(isDarkPowerSavingSkin ? R.drawable.menu_message_dark : R.drawable.menu_message)
                .setTitle(R.string.activity_message_box_title)
                .setClickListener(v -> onMessageClick(menuFuncs, activity, packageName, v));
        RedDotProxy redDotProxy = new RedDotProxy();
        // The message red dot shows when a message notification is pending or this package has its
        // own red dot; otherwise the builder's default is kept.
        if (redDotProxy.isMessageNotificationRedDot() || redDotProxy.isPackageRedDotVisible(packageName)) {
            itemBuilder.setShowRedDot(true);
        }
        return itemBuilder.build();
    }

    public static void onMessageClick(MenuFuncs menuFuncs, Activity activity, String packageName, View v) {
        // Unlike the other handlers, a message click is not reported to AppOperationReporter.
        menuFuncs.openMessageBox(activity, packageName);
    }

    public final MenuItem2 createFeedbackItem(final Activity activity, final MenuFuncs menuFuncs, boolean isDarkPowerSavingSkin, final String packageName) {
        return new MenuItem2.MenuItemBuilder()
                .setType(0)
                .setItemId(CardLayouts.CardLayout.FEEDBACK.itemId)
                .setItemName(CardLayouts.CardLayout.FEEDBACK.itemName)
                .setIcon(isDarkPowerSavingSkin ? R.drawable.menu_feedback_dark : R.drawable.menu_feedback)
                .setTitle(R.string.buoy_menu_item_feedback)
                .setClickListener(v -> onFeedbackClick(menuFuncs, packageName, activity, v))
                .build();
    }

    // 反馈
    public static void onFeedbackClick(final MenuFuncs menuFuncs, final String packageName, final Activity activity, final View v) {
        menuFuncs.openFeedback(packageName);
        AppOperationReporter.getInstance().reportMenuActionSimple(activity, packageName, "jumpToFeedback", "");
    }

    public List<MenuItem2> buildMenuItems(Activity activity, MenuFuncs menuFuncs, boolean isGame, String packageName, boolean isDarkMode) {
        List<MenuItem2> buoyDataList = new ArrayList<>();
        // Outside the China country setting the menu is empty and none of the support checks below
        // run.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            return buoyDataList;
        }
        // The order of the adds sets the display order. Example: a game with widget and feedback
        // support gives four items (add widget, feedback, message, game center); a non-game with
        // neither gives only the message item.
        if (menuFuncs.canAddWidget(activity)) {
            buoyDataList.add(createAddWidgetItem(activity, menuFuncs, isDarkMode, packageName));
        }
        if (menuFuncs.isFunctionSupported("gotoFeedback")) {
            MenuItem2 feedbackItem = createFeedbackItem(activity, menuFuncs, isDarkMode, packageName);
            buoyDataList.add(feedbackItem);
        }
        // The message item is always added once the country check passes.
        MenuItem2 messageItem = createMessageItem(activity, menuFuncs, isDarkMode, packageName);
        buoyDataList.add(messageItem);
        if (isGame) {
            MenuItem2 gameItem = createGameCenterItem(activity, menuFuncs, isDarkMode, packageName);
            buoyDataList.add(gameItem);
        }
        return buoyDataList;
    }
}
