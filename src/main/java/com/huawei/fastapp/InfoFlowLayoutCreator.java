/*
 * Turns server layout descriptions into card chunks for a card list and reports paging results to
 * an optional Listener. analyseLayouts skips layouts with card type -1 and creates a chunk for
 * each remaining layout through onCreateLayoutChunk. It applies the provider's CSS sheet with the
 * layout's selector and adds all the chunks in one call. Before that, onAnalyseLayoutsStart makes
 * calls on an InfoFlowDataProvider. Once the data is parsed, onAnalyseLayoutDatasEnd tells the
 * listener whether a page loaded or no more data came. Each call on the listener is null-checked.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse.Layout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appmarket.service.infoflow.manager.InfoFlowDataProvider;

import java.util.ArrayList;
import java.util.List;

public class InfoFlowLayoutCreator extends DistCardDataProviderCreator {
    public static final String TAG = "InfoFlowProviderCreator";
    public Listener listener;

    public InfoFlowLayoutCreator(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void analyseLayouts(CardDataProvider provider, List<Layout> layouts, String pageUri) {
        // A null or empty layout list, or a null provider, stops here before any hook runs.
        if (ListUtils3.isNullOrEmpty(layouts) || provider == null) {
            AppLogger.warn(TAG, "analyseLayouts, provider = " + provider);
            return;
        }

        StringBuilder builder =
            new StringBuilder("analyseLayouts, already hava layout size = ").append(provider.getCardChunkSize());
        builder.append(", receive new layout size: ").append(layouts.size());

        AppLogger.info(TAG, builder.toString());

        onAnalyseLayoutsStart(provider, layouts);

        List<CardChunk> cardChunks = new ArrayList<>();
        CardChunk cardChunk;
        for (Layout layout : layouts) {
            String cardName = layout.getLayoutName_();
            // Layouts with card type -1 are logged as unsupported and skipped.
            if (layout.getCardType() == -1) {
                AppLogger.warn(TAG, "analyseLayouts, unsupport card: " + cardName);
                continue;
            }
            cardChunk = onCreateLayoutChunk(provider, layout, pageUri);
            if (cardChunk != null) {
                // The CSS rule is attached only to chunks that were actually created.
                cardChunk.setCSSRule(provider.cssSheet, layout.getCssSelector());
                cardChunks.add(cardChunk);
            } else {
                AppLogger.warn(TAG, "analyseLayouts, cardChunk == null");
            }
        }

        if (!cardChunks.isEmpty()) {
            // The chunks are added as one batch, with 0 as the second argument, and only when at
            // least one was created.
            provider.addCardChunks(cardChunks, 0);
        }

        onAnalyseLayouts(provider, layouts);
    }

    public void onAnalyseLayoutsStart(CardDataProvider provider, List<Layout> layouts) {
        // Any other provider type only logs an error and changes nothing.
        if (!(provider instanceof InfoFlowDataProvider)) {
            AppLogger.error(TAG, "onAnalyseLayoutsStart, provider not instanceof InfoFlowDataProvider = " + provider);
            return;
        }

        // Guards direct callers, because analyseLayouts never passes an empty list.
        if (!layouts.isEmpty()) {
            InfoFlowDataProvider infoFlowDataProvider = (InfoFlowDataProvider) provider;
            if (infoFlowDataProvider.isEmpty()) {
                infoFlowDataProvider.a();
            }

            if (infoFlowDataProvider.e()) {
                infoFlowDataProvider.b();
            }
        }
    }

    @Override
    public void onHandleLastChunk(CardDataProvider cardProvider, CardChunk cardChunk, List<CardBean> cardBeanList) {
        // Last-chunk handling is passed to h of an InfoFlowDataProvider; for other providers
        // nothing happens.
        if (cardProvider instanceof InfoFlowDataProvider) {
            ((InfoFlowDataProvider) cardProvider).h(cardChunk, cardBeanList);
        }
    }

    /**
     * Empty hook called at the end of analyseLayouts, for subclasses to override.
     */
    public void onAnalyseLayouts(CardDataProvider provider, List<Layout> layouts) {
    }

    @Override
    public void onAnalyseLayoutDatasEnd(CardDataProvider cardProvider, ITabRequest tabRequest,
        ITabResponse tabResponse, int cardCount) {
        // A provider that is not an InfoFlowDataProvider is treated as having no more data.
        if (!(cardProvider instanceof InfoFlowDataProvider)) {
            if (listener != null) {
                listener.onNoMoreData();
            }
            AppLogger.error(TAG,
                "onAnalyseLayoutDatasEnd, provider not instanceof InfoFlowDataProvider = " + cardProvider);
            return;
        }

        int reqNum = tabRequest.getReqPageNum();
        InfoFlowDataProvider flowProvider = (InfoFlowDataProvider) cardProvider;
        flowProvider.i();
        flowProvider.k();

        if (listener != null) {
            // The order matters. A cardCount of 0 or less ends paging first. Otherwise a page
            // after the first, or a first page when f() is true, is reported as loaded. A first
            // page without f() only logs at debug level. Example: cardCount 5 on request page 2
            // calls onPageLoaded(5).
            if (cardCount <= 0) {
                listener.onNoMoreData();
            } else if (reqNum > 1 || flowProvider.f()) {
                listener.onPageLoaded(cardCount);
            } else if (AppLogger.isDebugEnabled()) {
                AppLogger.debug(TAG, "onAnalyseLayoutDatasEnd, reqNum = " + reqNum);
            }
        }
    }

    @Override
    public CardChunk onCreateLayoutChunk(CardDataProvider provider, Layout layout, String tabUri) {
        return provider.createCardChunk(layout.getLayoutId_(), layout.getCardType(), layout.getMaxRows_(), null,
            tabUri);
    }

    /**
     * Paging callbacks, both made only from onAnalyseLayoutDatasEnd.
     */
    public interface Listener {
        void onNoMoreData();

        void onPageLoaded(int cardCount);
    }
}
