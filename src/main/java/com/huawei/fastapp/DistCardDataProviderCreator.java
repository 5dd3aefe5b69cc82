/*
 * Adjusts card data providers while a layout is built. It turns a layout's two filter switches
 * into one numeric filter flag and records the requested page number in the provider's argument
 * bundle. After each card is filtered, it marks the chunk for reordering when a distribution
 * card's alias name has a dot after its first character. Both callback overrides run the
 * superclass step first, while the flag computation replaces the superclass version outright.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;

public class DistCardDataProviderCreator extends DataProviderCreator {
    public static final String TAG = "DistDataProviderCreator";

    public static final String MAX_PAGE_KEY = "MaxPage";

    @Override
    public int createFilterFlag(BaseDetailResponse.LayoutData<CardBean> layoutData) {
        // Each switch counts only when it equals exactly 1, so both set gives 1 + 2 = 3, and any
        // other value such as 2 leaves that bit off.
        int returnCode = 0;
        // 0:不过滤任何活件 1:过滤应用已安装 2:过滤应用有更新 3:两者皆过滤

        if (layoutData.getIsInstalledFilter_() == 1) {
            returnCode += 1;
        }
        if (layoutData.getIsUpdatableFilter_() == 1) {
            returnCode += 2;
        }
        return returnCode;
    }

    @Override
    public void onCreateEnd(CardDataProvider provider, ITabRequest tabRequest, ITabResponse tabResponse) {
        super.onCreateEnd(provider, tabRequest, tabResponse);
        Bundle bundle = provider.getArg();
        // Written after the superclass step under MAX_PAGE_KEY, so anything reading the bundle
        // sees the page number of the request that built this provider.
        bundle.putInt(MAX_PAGE_KEY, tabRequest.getReqPageNum());
    }

    @Override
    public void onFilterEnd(CardChunk chunk, CardBean cardBean) {
        super.onFilterEnd(chunk, cardBean);

        if (cardBean instanceof BaseDistCardBean) {
            BaseDistCardBean baseDistCardBean = (BaseDistCardBean) cardBean;
            String aliasName = baseDistCardBean.getAliasName_();
            // indexOf > 0 needs a dot past the first character: "a.b" gives 1 and turns reordering
            // on, while ".ab" gives 0 and does not. The flag is only ever set here, never cleared.
            if (!chunk.isNeedReOrder() && !StringUtils2.isEmpty(aliasName) && aliasName.indexOf(".") > 0) {
                chunk.setNeedReOrder(true);
            }
        } else {
            if (AppLogger.isDebugEnabled()) {
                // Null beans also reach this branch, so the name is guarded to avoid calling
                // getClass on null.
                String cause = cardBean == null ? "null" : cardBean.getClass().getSimpleName();
                AppLogger.debug(TAG, "bean not instanceof BaseDistCardBean : " + cause);
            }
        }
    }
}
