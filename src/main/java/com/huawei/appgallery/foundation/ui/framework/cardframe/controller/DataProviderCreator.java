/*
 * Turns a tab response into a CardDataProvider's content in two passes: layouts first create one
 * card chunk per supported layout, then each layout data block is matched to its chunk by id,
 * trimmed through filter and loaded into it. Provider state such as the parsed CSS sheet, page
 * type, next page number and has-more flag is set around those passes. Empty hooks plus the
 * identity sortBeanList and zero createFilterFlag let subclasses adjust each stage while both
 * createProvider overloads share the sequence in extracted.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.os.Handler;
import android.os.Looper;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;

import java.util.List;
import java.util.ListIterator;

public class DataProviderCreator {
    private static final String TAG = "DataProviderCreator";

    /**
     * Order matters: the CSS sheet must be stored before analyseLayouts, which applies it to each
     * new chunk, and analyseLayouts must run before analyseLayoutDatas, which can only fill chunks
     * it finds by id.
     */
    private void extracted(final CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse, boolean notifyChanged) {
        onCreateStart(cardDataProvider, iTabRequest, iTabResponse);
        List layout = iTabResponse.getLayout();
        List layoutData = iTabResponse.getLayoutData();
        CSSStyleSheet parse = CSSStyleSheet.parse(iTabResponse.getCss());
        cardDataProvider.cssSheet = parse;
        // Only a response typed UPDATE_CACHE marks the page as a cache update; every other
        // response type passes false.
        boolean isUpdateCache = true;
        if (iTabResponse.getResponseType() != ResponseBean.ResponseDataType.UPDATE_CACHE) {
            isUpdateCache = false;
        }
        cardDataProvider.initPageType(isUpdateCache);
        // The next request asks for the page after this one, so a request for page 1 leaves
        // nextPageNum at 2.
        cardDataProvider.nextPageNum = iTabRequest.getReqPageNum() + 1;
        analyseLayouts(cardDataProvider, layout, iTabRequest.getUri());
        onAnalyseLayoutDatasEnd(cardDataProvider, iTabRequest, iTabResponse, analyseLayoutDatas(cardDataProvider, layoutData));
        // Any nonzero hasNextPage, not only 1, means more pages remain.
        if (iTabResponse.getHasNextPage() == 0) {
            cardDataProvider.setHasMore(false);
        } else {
            cardDataProvider.setHasMore(true);
        }
        onCreateEnd(cardDataProvider, iTabRequest, iTabResponse);
        if (notifyChanged) {
            // notifyDataChanged always runs on the main thread: when creation happens on a worker
            // thread, as on LocalCardManager's async path, the call is posted to the main looper
            // instead of run inline.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        cardDataProvider.notifyDataChanged();
                    }
                });
            } else {
                cardDataProvider.notifyDataChanged();
            }
        }
    }

    /**
     * A bean that throws while taking the name or id is only logged, so one bad bean does not stop
     * the rest of the chunk from loading.
     */
    private void setLayoutData(CardBean cardBean, long layoutId, String layoutName) {
        try {
            cardBean.setLayoutName(layoutName);
            cardBean.setLayoutID(String.valueOf(layoutId));
        } catch (Exception unused) {
            AppLogger.m(TAG, "setLayoutData error，layoutId = " + layoutId + ", layoutName = " + layoutName);
        }
    }

    /**
     * Returns how many beans were loaded across all chunks after filtering, or 0 for a null or
     * empty list. Blocks whose chunk id is unknown or whose data list is null are logged and
     * skipped without being counted.
     */
    public int analyseLayoutDatas(CardDataProvider cardDataProvider, List<BaseDetailResponse.LayoutData<CardBean>> list) {
        if (ListUtils2.isEmpty(list)) {
            AppLogger.m(TAG, "analyseLayoutDatas, layoutdatas is empty");
            return 0;
        }
        int size = list.size();
        int beanCount = 0;
        for (int index = 0; index < size; index++) {
            BaseDetailResponse.LayoutData<CardBean> layoutData = list.get(index);
            long layoutId_ = layoutData.getLayoutId_();
            CardChunk cardChunkByID = cardDataProvider.getCardChunkByID(layoutId_);
            if (cardChunkByID == null) {
                AppLogger.m(TAG, "analyseLayoutDatas, cardChunk == null");
            } else {
                cardChunkByID.setQuickCardUri(layoutData.getQuickCard());
                cardChunkByID.setSwipeDownRefresh(layoutData.getSwipeDownRefresh_());
                cardChunkByID.setUninstalledFilter(layoutData.getUninstalledFilter());
                cardChunkByID.setInstallBtnStyle(layoutData.getInstallBtnStyle());
                // One block asking for the uninstalled filter switches it on for the whole
                // provider; this method never switches it back off.
                if (layoutData.getUninstalledFilter() == 1) {
                    cardDataProvider.setNeedUninstalledFilter(true);
                }
                List<CardBean> dataList = layoutData.getDataList();
                if (dataList == null) {
                    AppLogger.m(TAG, "analyseLayoutDatas, dataList == null, layoutId:" + layoutId_);
                } else {
                    ListIterator<CardBean> listIterator = dataList.listIterator(dataList.size());
                    while (listIterator.hasPrevious()) {
                        // Beans are checked from the end backwards, and the walk stops once the
                        // list holds fewer than maxLine full lines, or at once when
                        // cardNumberPreLine is 0. Removals shrink the list: with 2 per line and
                        // maxLine 3, a list of 8 is checked until removals bring it to 5, where 5
                        // / 2 = 2 ends the walk; if nothing is removed, every bean is checked.
                        if (cardChunkByID.node.getCardNumberPreLine() == 0 || dataList.size() / cardChunkByID.node.getCardNumberPreLine() < cardChunkByID.maxLine) {
                            break;
                        }
                        CardBean previous = listIterator.previous();
                        setLayoutData(previous, layoutData.getLayoutId_(), layoutData.getLayoutName_());
                        filter(layoutData, cardChunkByID, listIterator, previous);
                    }
                    // By default sortBeanList returns the list it is given, so the chunk receives
                    // the filtered beans in their original order.
                    List<CardBean> sortBeanList = sortBeanList(dataList);
                    // Only the final block in the response reaches onHandleLastChunk, and it does
                    // so before the chunk receives its data.
                    if (index == size - 1) {
                        onHandleLastChunk(cardDataProvider, cardChunkByID, sortBeanList);
                    }
                    beanCount += sortBeanList.size();
                    cardChunkByID.updateDataSource(sortBeanList);
                    onHandle(cardChunkByID);
                }
            }
        }
        AppLogger.e(TAG, "analyseLayoutDatas, receive new layoutdata, size: " + beanCount);
        return beanCount;
    }

    /**
     * Layouts with card type -1 are logged and skipped, as are chunks the creation hook returns as
     * null; a null provider or empty list does nothing.
     */
    public void analyseLayouts(CardDataProvider cardDataProvider, List<BaseDetailResponse.Layout> list, String uri) {
        if (ListUtils2.isEmpty(list) || cardDataProvider == null) {
            AppLogger.m(TAG, "analyseLayouts, provider = " + cardDataProvider);
            return;
        }
        AppLogger.e(TAG, "analyseLayouts, already hava layout size = " + cardDataProvider.getCardChunkSize() + ", receive new layout size: " + list.size());
        for (BaseDetailResponse.Layout layout : list) {
            String layoutName_ = layout.getLayoutName_();
            if (layout.getCardType() == -1) {
                AppLogger.m(TAG, "analyseLayouts, unsupport card: " + layoutName_);
            } else {
                CardChunk onCreateLayoutChunk = onCreateLayoutChunk(cardDataProvider, layout, uri);
                if (onCreateLayoutChunk != null) {
                    onCreateLayoutChunk.setCSSRule(cardDataProvider.cssSheet, layout.getCssSelector());
                    onCreateLayoutChunk.setCardName(layoutName_);
                    onCreateLayoutChunk.setPageUri(cardDataProvider.getPageUri());
                } else {
                    AppLogger.c(TAG, "analyseLayouts, cardChunk == null");
                }
            }
        }
    }

    /**
     * The default flag 0 is what each bean's own filter receives unless a subclass supplies
     * another.
     */
    public int createFilterFlag(BaseDetailResponse.LayoutData<CardBean> layoutData) {
        return 0;
    }

    public void createProvider(CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse, boolean notifyChanged) {
        extracted(cardDataProvider, iTabRequest, iTabResponse, notifyChanged);
    }

    /**
     * Duplicates by card id are dropped before the bean's own filter runs, and only beans that
     * pass both reach onFilterEnd. Removing through the list iterator lets the caller keep walking
     * the same list without a concurrent modification error.
     */
    public void filter(BaseDetailResponse.LayoutData<CardBean> layoutData, CardChunk cardChunk, ListIterator<CardBean> listIterator, CardBean cardBean) {
        if (cardChunk.isDuplicate(cardBean.getCardId())) {
            listIterator.remove();
            AppLogger.e(TAG, "filter, node isDuplicate = " + cardBean.getClass().getSimpleName() + ", cardId = " + cardBean.getCardId());
        } else if (cardBean.filter(createFilterFlag(layoutData))) {
            listIterator.remove();
            AppLogger.e(TAG, "filter, bean: " + cardBean.getClass().getSimpleName() + ", cardId = " + cardBean.getCardId());
        } else {
            onFilterEnd(cardChunk, cardBean);
        }
    }

    public void onAnalyseLayoutDatasEnd(CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse, int beanCount) {
    }

    public void onCreateEnd(CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse) {
    }

    /**
     * Adds a chunk to the provider keyed by layout id, so data blocks carrying the same id find it
     * later.
     */
    public CardChunk onCreateLayoutChunk(CardDataProvider cardDataProvider, BaseDetailResponse.Layout layout, String uri) {
        return cardDataProvider.addCardChunk(layout.getLayoutId_(), layout.getCardType(), layout.getMaxRows_(), null, uri);
    }

    public void onCreateStart(CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse) {
    }

    public void onFilterEnd(CardChunk cardChunk, CardBean cardBean) {
    }

    public void onHandle(CardChunk cardChunk) {
    }

    public void onHandleLastChunk(CardDataProvider cardDataProvider, CardChunk cardChunk, List<CardBean> list) {
    }

    public List<CardBean> sortBeanList(List<CardBean> list) {
        return list;
    }

    /**
     * Passing these beans straight to extracted means BaseDetailRequest and BaseDetailResponse
     * implement the tab request and response interfaces, so both overloads share one path.
     */
    public void createProvider(CardDataProvider cardDataProvider, BaseDetailRequest baseDetailRequest, BaseDetailResponse baseDetailResponse, boolean notifyChanged) {
        extracted(cardDataProvider, baseDetailRequest, baseDetailResponse, notifyChanged);
    }
}
