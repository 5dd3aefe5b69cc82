/*
 * Maps the context hosting a card menu to two integer codes, a source type and a scene type, and
 * turns a distribution card bean into the menu's AppInfo2 data. Each code is chosen by the
 * context's class: a CardTypeHost event id, an AppDetailActivity request's event key parsed as an
 * integer, or a BaseSearchActivity data status. Event ids first pass through a process-wide
 * override table, so ids that resolve to 0, 1 or 2 become fixed codes.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.app.card.AppDetailActivity;
import com.huawei.fastapp.app.search.BaseSearchActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardMenu extends BaseCardMenu {
    public static final String TAG = "CardMenu";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_SHARE = 2;
    /**
     * Process-wide table from an event id to the id used in its place, in a concurrent map so it
     * can be written and read from different threads.
     */
    public static Map<Integer, Integer> typeOverrides = new ConcurrentHashMap<>();

    public CardMenu(Context context, @NonNull ContextMenuConverter<AppInfo2> menuData) {
        super(context, menuData);
    }

    public static void putTypeOverride(int from, int to) {
        typeOverrides.put(from, to);
    }

    public static int getTypeOverride(int key) {
        // Ids without an entry map to themselves: with only 5→1 stored, 5 gives 1 and 7 gives 7.
        return typeOverrides.containsKey(key) ? typeOverrides.get(key) : key;
    }

    @Override
    public int getSourceType() {
        if (context instanceof CardTypeHost) {
            return mapMenuType(((CardTypeHost) context).getEventId());
        } else if (context instanceof AppDetailActivity) {
            return detailMenuType();
        } else if (context instanceof BaseSearchActivity) {
            // A data status of 1 gives 7 and any other status gives 4; a context of no listed kind
            // gives 11.
            return ((BaseSearchActivity) context).getDataStatus() == TYPE_FAVORITE ? 7 : 4;
        }
        return 11;
    }

    @Override
    public int getSceneType() {
        // A restricted context gives 0 before any host-specific lookup.
        if (ContextUtils.isRestricted(context)) {
            return TYPE_DEFAULT;
        }

        if (context instanceof CardTypeHost) {
            return mapMenuTypeAlt(((CardTypeHost) context).getEventId());
        } else if (context instanceof AppDetailActivity) {
            return detailMenuTypeAlt();
        } else if (context instanceof BaseSearchActivity) {
            return ((BaseSearchActivity) context).getDataStatus() == TYPE_FAVORITE ? 9 : 3;
        }
        return 11;
    }

    /**
     * Copies the bean's fields one by one into a new AppInfo2; a null bean gives null.
     */
    public AppInfo2 toCardData(BaseDistCardBean baseDistCardBean) {
        if (baseDistCardBean == null) {
            return null;
        }
        AppInfo2 quickCard = new AppInfo2();
        quickCard.setAppName(baseDistCardBean.getName_());
        quickCard.setUrl(baseDistCardBean.getDownurl_());
        quickCard.setIconUrl(baseDistCardBean.getIcon_());
        quickCard.setSha(baseDistCardBean.getSha256_());
        quickCard.setAppId(baseDistCardBean.getAppid_());
        quickCard.setPackageName(baseDistCardBean.getPackage_());
        quickCard.setNonAdaptType(baseDistCardBean.getNonAdaptType_());
        quickCard.setDetailType(baseDistCardBean.detailType_);
        quickCard.setShowDetailUrl(baseDistCardBean.showDetailUrl_);
        quickCard.setExemptionType(baseDistCardBean.showDisclaimer_);
        quickCard.setDetailId(baseDistCardBean.getDetailId_());
        return quickCard;
    }

    /**
     * The switch tests the overridden id, but the fallback returns the original id: with 9 mapped
     * to 4, mapMenuType(9) returns 9, while with 9 mapped to 2 it returns 6.
     */
    public final int mapMenuType(int type) {
        int mappedType = getTypeOverride(type);
        switch (mappedType) {
            case TYPE_DEFAULT:
                return 13;
            case TYPE_FAVORITE:
                return 5;
            case TYPE_SHARE:
                return 6;
        }
        return type;
    }

    public final int detailMenuType() {
        String eventKey = ((AppDetailActivity) context).getProtocol().getRequest().getEventKey();
        // A null or empty key gives 8, a non-numeric key gives 11, and a numeric key goes through
        // mapMenuType, so "1" gives 5.
        if (!TextUtils.isEmpty(eventKey)) {
            try {
                int type = Integer.parseInt(eventKey);
                return mapMenuType(type);
            } catch (NumberFormatException ex) {
                new StringBuilder().append("NumberFormatException:").append(ex.getMessage());
                return 11;
            }
        }
        return 8;
    }

    public final int detailMenuTypeAlt() {
        String eventKey = ((AppDetailActivity) context).getProtocol().getRequest().getEventKey();
        if (!TextUtils.isEmpty(eventKey)) {
            try {
                int type = Integer.parseInt(eventKey);
                return mapMenuTypeAlt(type);
            } catch (NumberFormatException ex) {
                new StringBuilder().append("NumberFormatException:").append(ex.getMessage());
                return 11;
            }
        }
        return 10;
    }

    /**
     * Same lookup as mapMenuType with the scene codes: 0 gives 12, 1 gives 0, 2 gives 1, and any
     * other id comes back unchanged.
     */
    public final int mapMenuTypeAlt(int type) {
        int mappedType = getTypeOverride(type);
        switch (mappedType) {
            case TYPE_DEFAULT:
                return 12;
            case TYPE_FAVORITE:
                return TYPE_DEFAULT;
            case TYPE_SHARE:
                return 1;
        }
        return type;
    }
}
