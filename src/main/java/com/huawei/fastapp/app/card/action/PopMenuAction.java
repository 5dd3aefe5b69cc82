/*
 * Shows a long-press context menu for a card item. bindTargetContext creates a ContextMenuHelper
 * whose loader reads the cardBean field. showMenu fills that field from the event JSON and the
 * bound data's layoutId, then asks the helper to build the menu, so the loader sees the bean set
 * just before. showMenu does nothing if binding created no helper, if data is not a JSONObject, or
 * if the host gave no extraInfo.
 */
package com.huawei.fastapp.app.card.action;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.ContextMenuHelper;
import com.huawei.fastapp.MenuData;
import com.huawei.fastapp.MenuDataLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;

import org.json.JSONException;

/*
 * Description: This Action will be invoked when long-press，handle the content menu.
 */
public class PopMenuAction extends AbsQuickCardAction {
    public static final String TAG = PopMenuAction.class.getSimpleName();

    public ContextMenuHelper contextMenu;

    public BaseDistCardBean cardBean;

    @Override
    public void bindTargetContext(Context context, View rootView, Object params, IElement element) {
        super.bindTargetContext(context, rootView, params, element);

        // The helper needs both a context and a root view. Without them contextMenu stays null,
        // and later showMenu calls return without a menu.
        if (refContext != null && rootView != null) {
            contextMenu = new ContextMenuHelper(refContext, new MenuDataLoader<MenuData>() {
                @Override
                public MenuData loadMenuData(ContextMenu.ContextMenuInfo info) {
                    FastLogUtils.i("ActionOnLongPress", "loadMenuData");
                    // Returns null until showMenu has stored a bean.
                    if (cardBean != null) {
                        return contextMenu.getMenuData(cardBean);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 获取json数据，显示菜单
     *
     * @param eventData JSON数据，包含name，detailId等
     */
    public void showMenu(JSONObject eventData) {
        String detailId = eventData.getString("detailId");
        String appName = eventData.getString("name");
        FastLogUtils.d(TAG, "quick card item onClick" + "appName:" + appName + " + detailId" + detailId);
        // data为列表布局
        if (data instanceof JSONObject) {
            String layoutId = ((JSONObject) data).getString("layoutId");
            // extraInfo 卡片wrap 窗口的信息, 用于显示菜单
            if (extraInfo != null && contextMenu != null) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(eventData);
                try {
                    // The field is replaced before parsing, so the previous item's bean is never
                    // reused for this menu.
                    cardBean = new BaseDistCardBean();
                    cardBean.fromJson(jsonObject);
                    cardBean.setLayoutID(layoutId);
                    QuickCardExtraInfo.MenuInfo menuInfo = extraInfo.getMenuInfo();
                    // The menu, host view and menu info come from the host's long-press, passed in
                    // through extraInfo.
                    if (menuInfo != null) {
                        contextMenu.createContextMenu(menuInfo.menu, menuInfo.hostView, menuInfo.menuInfo);
                    } else {
                        FastLogUtils.w(TAG, "createContextMenu menuInfo is null");
                    }
                } catch (IllegalAccessException e) {
                    FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
                } catch (InstantiationException e) {
                    FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
                } catch (ClassNotFoundException e) {
                    FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
                } catch (JSONException e) {
                    FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public String getName() {
        return "Action.popmenu";
    }
}
