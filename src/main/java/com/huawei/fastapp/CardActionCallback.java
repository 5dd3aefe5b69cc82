/*
 * Card callback contract: send a request with its data provider and request bean, or report an
 * item click by position.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public interface CardActionCallback {
    void sendRequest(String uri, CardDataProvider cardDataProvider, BaseRequestBean baseRequestBean);
    void onItemClick(View view, int postion);
}
