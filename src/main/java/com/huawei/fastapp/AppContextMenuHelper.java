package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.app.base.menu.BaseMenu;
import com.huawei.fastapp.app.management.bean.AppManageBean;

/**
 * Context menu of an app row of a list (the search result): its detail page and share entries.
 * The host handles the chosen entry (onContextItemSelected). The list's pop text from the server
 * (appPopConfig listPopStr), when there is one, heads the menu.
 */
public class AppContextMenuHelper extends BaseMenu<AppManageBean> {
    private final String popText;

    public AppContextMenuHelper(Context context, @NonNull ContextMenuConverter<AppManageBean> converter,
        String popText) {
        super(context, converter);
        this.popText = popText;
    }

    /**
     * The menu's view of a search row.
     */
    public AppManageBean toMenuBean(FastAppInfo info) {
        if (info == null) {
            return null;
        }
        AppManageBean bean = new AppManageBean();
        bean.setPackageName(info.getPackageName());
        bean.setAppName(info.getAppName());
        bean.setDetailType(info.getDetailType());
        bean.setShowDetailUrl(info.getShowDetailUrl());
        return bean;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        createMenu(menu, view, menuInfo);
    }

    /**
     * No menu for a row without a package (a title row) or outside an activity.
     */
    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AppManageBean bean = loadMenuData(menuInfo);
        if (!(context instanceof Activity) || bean == null || TextUtils.isEmpty(bean.getPackageName())) {
            return;
        }
        ((Activity) context).getMenuInflater().inflate(R.menu.menu_search_result, menu);
        if (!TextUtils.isEmpty(popText)) {
            menu.setHeaderTitle(popText);
        }
    }
}
