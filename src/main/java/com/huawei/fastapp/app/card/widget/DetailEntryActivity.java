/*
 * Extends the app detail activity so that, when a detail request completes with a
 * QuickDetailResponse, it builds a new card data provider and has the provider factory fill it
 * from that request and response. onCreate sets up the factory, which onCompleted then uses. Every
 * path through onCompleted ends by calling the superclass, so its own completion handling always
 * runs, whether or not a provider was built.
 */
package com.huawei.fastapp.app.card.widget;

import android.content.Context;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.app.card.AppDetailActivity;
import com.huawei.fastapp.app.card.QuickDetailResponse;
import com.huawei.fastapp.app.card.QuickTabCardDataProvider;
import com.huawei.fastapp.app.card.QuickDataProviderCreator;
import com.huawei.fastapp.utils.FastLogUtils;

public class DetailEntryActivity extends AppDetailActivity {
    public static final String TAG = "DetailEntryActivity";
    public static final int DEFAULT_MODE = 0;
    public QuickDataProviderCreator cardProviderFactory;
    public CardDataProvider cardDataProvider;

    /**
     * Initialize the factory of card data providers.
     */
    public void initProviderFactory() {
        // The factory is created lazily and only once, so repeated calls keep the same instance.
        if (cardProviderFactory == null) {
            cardProviderFactory = new QuickDataProviderCreator();
        }
    }

    /**
     * Create card data provider.
     *
     * @param context Context
     * @return card data provider
     */
    public CardDataProvider createCardDataProvider(Context context) {
        return new QuickTabCardDataProvider(context);
    }

    @Override
    public boolean onCompleted(TaskFragment taskFragment, TaskFragment.Response response) {
        // If either cast yields null, no provider is built. That happens when the response object
        // or the request is not of the expected type.
        QuickDetailResponse detailResponse = ActivityUtils.castTo(response.responseObj, QuickDetailResponse.class,
                true);
        BaseDetailRequest detailRequest = ActivityUtils.castTo(response.request, BaseDetailRequest.class, true);
        if (detailResponse == null || detailRequest == null) {
            return super.onCompleted(taskFragment, response);
        }
        FastLogUtils.iF(TAG, "createProvider");
        // Each completed detail response replaces any earlier provider with a fresh one. It is
        // built on the application context rather than on this activity.
        cardDataProvider = createCardDataProvider(ApplicationWrapper.getInstance().getContext());
        cardProviderFactory.createProvider(cardDataProvider, detailRequest, detailResponse, true);

        return super.onCompleted(taskFragment, response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate so that the factory already exists when onCompleted
        // reaches createProvider.
        initProviderFactory();
    }
}
