/*
 * Card data provider for a tab page that also keeps the tab's request and response; clear drops
 * both along with the parent's data. getFilterList gathers the card beans of every chunk whose
 * card name appears in AppStateRegistry's pending names, in provider order. It then cuts a window
 * of neighbouring distribution beans around one app entry.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.fastapp.AppStateRegistry;
import com.huawei.fastapp.StringUtils5;

import java.util.ArrayList;
import java.util.List;

public class TabCardDataProvider extends CardDataProvider {
    private RequestBean request;
    private ITabResponse response;

    public TabCardDataProvider(Context context) {
        super(context);
    }

    /**
     * True when the chunk has a non-empty card name equal to any entry of list; an empty list
     * matches nothing.
     */
    private boolean filter(CardChunk cardChunk, List<String> list) {
        for (String next : list) {
            if (!TextUtils.isEmpty(cardChunk.getCardName()) && cardChunk.getCardName().equals(next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the dataSource of every matching chunk in provider order. With no data items
     * the result is empty.
     */
    private List<CardBean> getAllCardBean() {
        ArrayList arrayList = new ArrayList();
        if (getDataItems() != null) {
            for (CardChunk cardChunk : getDataItems()) {
                if (filter(cardChunk, AppStateRegistry.getPendingNames())) {
                    arrayList.addAll(cardChunk.dataSource);
                }
            }
        }
        return arrayList;
    }

    public void clear() {
        super.clear();
        this.response = null;
        this.request = null;
    }

    /**
     * Window around the first BaseDistCardBean matching appId and layoutId: up to 10
     * beans before it, a blank BaseDistCardBean in its place, then up to 10 after it. Other bean
     * types are skipped. A blank appId gives an empty list with no placeholder. With no match, the
     * last 10 beans come before the placeholder.
     */
    public List<CardBean> getFilterList(String appId, String layoutId) {
        List<CardBean> allCardBean = getAllCardBean();
        ArrayList result = new ArrayList();
        List<CardBean> beforeBeans = new ArrayList<>();
        List<CardBean> afterBeans = new ArrayList<>();
        if (StringUtils5.isBlank(appId)) {
            return result;
        }
        int afterCount = 0;
        boolean found = false;
        // Example: with 15 distribution beans before the match, the before list drops its oldest
        // entry each time it passes 10. It ends holding beans 6 through 15. Non-distribution beans
        // never enter either list.
        for (CardBean next : allCardBean) {
            if (next instanceof BaseDistCardBean) {
                // layoutId is dereferenced for each distribution bean, so a null layoutId throws
                // as soon as any such bean is reached.
                if (appId.equals(((BaseDistCardBean) next).getAppid_()) && layoutId.equals(next.getLayoutID())) {
                    found = true;
                } else if (!found) {
                    beforeBeans.add(next);
                    if (beforeBeans.size() > 10) {
                        beforeBeans.remove(0);
                    }
                    if (next.isPageLast()) {
                        result.clear();
                    }
                } else if (afterCount == 10) {
                    break;
                } else if (next.isPageLast()) {
                    afterBeans.add(next);
                    break;
                } else {
                    afterBeans.add(next);
                    afterCount++;
                }
            }
        }
        result.addAll(beforeBeans);
        result.add(new BaseDistCardBean());
        result.addAll(afterBeans);
        return result;
    }

    public RequestBean getRequest() {
        return this.request;
    }

    public ITabResponse getResponse() {
        return this.response;
    }

    public void setRequest(RequestBean requestBean) {
        this.request = requestBean;
    }

    public void setResponse(ITabResponse iTabResponse) {
        this.response = iTabResponse;
    }
}
