/*
 * Extends RecommendMenu with a conversion from a distribution card bean into a SceneRecord menu
 * item. The context and converter go straight to the parent constructor.
 */
package com.huawei.fastapp.app.card.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.app.management.menu.RecommendMenu;
import com.huawei.fastapp.app.management.bean.SceneRecord;

public class CardMenu extends RecommendMenu {
    private static final String TAG10 = "CardMenu";

    public CardMenu(Context context, @NonNull ContextMenuConverter<SceneRecord> menuConverter) {
        super(context, menuConverter);
    }

    /**
     * Returns null for null input. Otherwise each card value goes into a differently named
     * SceneRecord field, for example name becomes sceneUrl, icon becomes description and app id
     * becomes title.
     */
    public SceneRecord toMenuItem(BaseDistCardBean data) {
        SceneRecord menuItem = null;
        if (null != data) {
            menuItem = new SceneRecord();
            menuItem.setSceneUrl(data.getName_());
            menuItem.setLogoUrl(data.getDownurl_());

            menuItem.setDescription(data.getIcon_());
            menuItem.setLinkUrl(data.getSha256_());

            menuItem.setTitle(data.getAppid_());
            menuItem.setSubtitle(data.getPackage_());
            menuItem.setClickCount(data.getNonAdaptType_());
        }
        return menuItem;
    }
}
