/*
 * Shows a long-press context menu for one item of a quick card. bindTargetContext creates a
 * CardContextMenuHelper whose converter builds the menu data from the cardBean field. showMenu
 * fills that field from the item's JSON and the card's layoutId, then asks the helper to build the
 * menu from the menu, host view and menu info carried in extraInfo. showMenu therefore needs
 * bindTargetContext to have run first, and the converter reads whichever item showMenu stored
 * last.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.app.management.bean.CardMenuInfo;
import com.huawei.fastapp.CardContextMenuHelper;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;

import org.json.JSONException;

public class PopMenuAction extends AbsQuickCardAction {

    private static final String TAG = PopMenuAction.class.getSimpleName();

    /**
     * Null until bindTargetContext gets a non-null context and target view; while it is null,
     * showMenu returns early.
     */
    private CardContextMenuHelper menuCreator;

    /**
     * Written by showMenu and read later by the converter when the menu asks for its data.
     */
    private BaseDistCardBean cardBean;

    @Override
    public void bindTargetContext(Context context, View targetView, Object extraInfo, IElement element) {
        super.bindTargetContext(context, targetView, extraInfo, element);
        if (refContext != null && targetView != null) {
            // The converter returns null while no item has been stored.
            menuCreator = new CardContextMenuHelper(refContext, new ContextMenuConverter<CardMenuInfo>() {
                @Override
                public CardMenuInfo getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                    Logger2.info("ActionOnLongPress", "loadMenuData");
                    if (cardBean != null) {
                        return menuCreator.createMenuData(cardBean);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public String getName() {
        return "Action.popmenu";
    }

    public void showMenu(JSONObject jsonObject) {
        String detailId = jsonObject.getString("detailId");
        String name = jsonObject.getString("name");
        Logger2.debug(TAG, "quick card item onClickappName:" + name + " + detailId" + detailId);
        if (data instanceof JSONObject) {
            String layoutId = ((JSONObject) data).getString("layoutId");
            if (extraInfo == null || menuCreator == null) {
                return;
            }
            // The fastjson item is copied into an org.json object because fromJson takes that
            // type.
            org.json.JSONObject dataObj = new org.json.JSONObject(jsonObject);
            try {
                cardBean = new BaseDistCardBean();
                cardBean.fromJson(dataObj);
                cardBean.setLayoutID(layoutId);
                QuickCardExtraInfo.MenuInfo menuInfo = extraInfo.getMenuInfo();
                if (menuInfo != null) {
                    menuCreator.createContextMenu(menuInfo.menu, menuInfo.hostView, menuInfo.menuInfo);
                } else {
                    Logger2.warn(TAG, "createContextMenu menuInfo is null");
                }
            } catch (IllegalAccessException e) {
                Logger2.error(TAG, "parse json error:" + e.getMessage());
            } catch (InstantiationException e) {
                Logger2.error(TAG, "parse json error:" + e.getMessage());
            } catch (ClassNotFoundException e) {
                Logger2.error(TAG, "parse json error:" + e.getMessage());
            } catch (JSONException e) {
                Logger2.error(TAG, "parse json error:" + e.getMessage());
            }
        }
    }

}
