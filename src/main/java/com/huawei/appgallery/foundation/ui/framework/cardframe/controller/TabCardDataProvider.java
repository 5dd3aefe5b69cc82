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
     * True only for a non-empty card name equal to an entry of the list. An empty list gives
     * false.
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
     * Beans from chunks whose name is in the pending names, in chunk order. Empty when there are
     * no data items.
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

    /**
     * Also drops the stored request and response.
     */
    public void clear() {
        super.clear();
        this.response = null;
        this.request = null;
    }

    /**
     * Window around the first BaseDistCardBean matching app id str and layout id str2: up to 10
     * beans before it, a blank BaseDistCardBean in its place, then up to 10 after it. Other bean
     * types are skipped. A blank str gives an empty list with no placeholder. With no match, the
     * last 10 beans come before the placeholder.
     */
    public List<CardBean> getFilterList(String str, String str2) {
        List<CardBean> allCardBean = getAllCardBean();
        ArrayList arrayList = new ArrayList();
        List<CardBean> arrayList2 = new ArrayList<>();
        List<CardBean> arrayList3 = new ArrayList<>();
        if (StringUtils5.isBlank(str)) {
            return arrayList;
        }
        int i = 0;
        boolean z = false;
        for (CardBean next : allCardBean) {
            if (next instanceof BaseDistCardBean) {
                if (str.equals(((BaseDistCardBean) next).getAppid_()) && str2.equals(next.getLayoutID())) {
                    z = true;
                } else if (!z) {
                    arrayList2.add(next);
                    // Sliding window: with 12 beans before the match, beans 3 to 12 remain.
                    if (arrayList2.size() > 10) {
                        arrayList2.remove(0);
                    }
                    if (next.isPageLast()) {
                        arrayList.clear();
                    }
                } else if (i == 10) {
                    break;
                } else if (next.isPageLast()) {
                    arrayList3.add(next);
                    break;
                } else {
                    arrayList3.add(next);
                    i++;
                }
            }
        }
        arrayList.addAll(arrayList2);
        arrayList.add(new BaseDistCardBean());
        arrayList.addAll(arrayList3);
        return arrayList;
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
