/*
 * Extends DistCardDataProviderCreator so that layouts with a quick card, and the small lantern
 * layout, become chunks of a QuickTabCardDataProvider, and so that chunks are filled once a
 * QuickDetailResponse has been analysed. addLayoutChunks sends each layout through
 * onCreateLayoutChunk, which gives quick layouts to addCardChunk2 and passes all others to the
 * parent. onAnalyseLayoutDatasEnd runs the parent's version first. It then gives the recent-use
 * chunk a one-bean data source and hands each JsonCardChunk the raw JSON object at the same index
 * as its layout data.
 */
package com.huawei.fastapp.app.card;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.DistCardDataProviderCreator;
import com.huawei.fastapp.JsonCardChunk;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickDataProviderCreator extends DistCardDataProviderCreator {
    public static final String TAG = "QuickDataProviderCreator";

    /**
     * Does nothing for a null or empty list, or for any other provider type. Each layout is
     * created with a null tab URI, and the chunk that onCreateLayoutChunk returns is discarded
     * here.
     */
    public void addLayoutChunks(CardDataProvider cardDataProvider, List<BaseDetailResponse.Layout> list) {
        if (!ListUtils3.isNullOrEmpty(list) && (cardDataProvider instanceof QuickTabCardDataProvider)) {
            Iterator<BaseDetailResponse.Layout> it = list.iterator();
            while (it.hasNext()) {
                onCreateLayoutChunk(cardDataProvider, it.next(), null);
            }
        }
    }

    public final void printDebugInfo(ITabResponse tabResponse) {
        if (tabResponse == null) {
            return;
        }
        if (tabResponse instanceof QuickDetailResponse) {
            QuickDetailResponse quickDetailResponse = (QuickDetailResponse) tabResponse;
            StringBuilder sb = new StringBuilder();
            sb.append("printDebugInfo --- response tab name : ");
            sb.append(quickDetailResponse.getName_());
            sb.append(",has next page : ");
            sb.append(quickDetailResponse.getHasNextPage_());
            sb.append(",returnTabId: ");
            sb.append(quickDetailResponse.getReturnTabId_());
            List<BaseDetailResponse.LayoutData> layoutData_2 = quickDetailResponse.getLayoutData_();
            // An empty layout-data list ends the method before the layout list is walked.
            if (ListUtils3.isNullOrEmpty(layoutData_2)) {
                return;
            }
            int size = layoutData_2.size();
            for (int i = 0; i < size; i++) {
                BaseDetailResponse.LayoutData layoutData = layoutData_2.get(i);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("printDebugInfo --- layoutData  name :");
                sb2.append(layoutData.getLayoutName_());
                sb2.append(",layout id ");
                sb2.append(layoutData.getLayoutId_());
                sb2.append(",quickCard:");
                sb2.append(!TextUtils.isEmpty(layoutData.getQuickCard()));
            }
            List<BaseDetailResponse.Layout> layout_2 = quickDetailResponse.getLayout_();
            if (ListUtils3.isNullOrEmpty(layout_2)) {
                return;
            }
            int size2 = layout_2.size();
            for (int i2 = 0; i2 < size2; i2++) {
                BaseDetailResponse.Layout layout = layout_2.get(i2);
                StringBuilder sb4 = new StringBuilder();
                sb4.append("printDebugInfo --- layout  name :");
                sb4.append(layout.getLayoutName_());
                sb4.append(",layout id ");
                sb4.append(layout.getLayoutId_());
                sb4.append(",has quickcard:");
                sb4.append(!TextUtils.isEmpty(layout.getQuickCard()));
            }
        }
    }

    /**
     * The raw JSON at index i of getOriginLayoutData() is paired with layout data entry i, so both
     * lists must share one order. For example, layout data [recentusercard, X] sends raw entry 1
     * to X's chunk.
     */
    @Override
    public void onAnalyseLayoutDatasEnd(CardDataProvider tabCardDataProvider, ITabRequest tabRequest, ITabResponse tabResponse, int i) {
        super.onAnalyseLayoutDatasEnd(tabCardDataProvider, tabRequest, tabResponse, i);
        if (tabResponse instanceof QuickDetailResponse) {
            QuickDetailResponse quickDetailResponse = (QuickDetailResponse) tabResponse;
            List<BaseDetailResponse.LayoutData> layoutData_ = quickDetailResponse.getLayoutData_();
            JSONArray originLayoutData = quickDetailResponse.getOriginLayoutData();
            if (!ListUtils3.isNullOrEmpty(layoutData_) && tabCardDataProvider != null) {
                int size = layoutData_.size();
                for (int i2 = 0; i2 < size; i2++) {
                    BaseDetailResponse.LayoutData layoutData = layoutData_.get(i2);
                    // On a match, the chunk's data source is replaced by a list holding one
                    // BaseCardBean that carries only the layout id and name. If no chunk exists
                    // for that id, only an error is logged.
                    if (FastAppCardRegistry.CardNames.RECENT_USER_CARD.equals(layoutData.getLayoutName_())) {
                        CardChunk cardChunkById = tabCardDataProvider.getCardChunkByID(layoutData.getLayoutId_());
                        if (cardChunkById != null) {
                            ArrayList arrayList = new ArrayList();
                            BaseCardBean baseCardBean = new BaseCardBean();
                            // Concatenation with the empty string turns the id into text, so an id
                            // of 12 becomes "12".
                            baseCardBean.setLayoutID("" + layoutData.getLayoutId_());
                            baseCardBean.setLayoutName(layoutData.getLayoutName_());
                            baseCardBean.setName_(layoutData.getLayoutName_());
                            arrayList.add(baseCardBean);
                            cardChunkById.updateDataSource(arrayList);
                        } else {
                            FastLogUtils.eF(TAG, "get local card chunk error, chunk is null");
                        }
                    }
                    // Looked up again for every entry, a recent-use one included, so any chunk
                    // that is a JsonCardChunk also gets its raw JSON.
                    CardChunk cardChunkById2 = tabCardDataProvider.getCardChunkByID(layoutData.getLayoutId_());
                    if (cardChunkById2 instanceof JsonCardChunk) {
                        try {
                            ((JsonCardChunk) cardChunkById2).setData(originLayoutData.getJSONObject(i2));
                        } catch (JSONException e) {
                            // A JSONException ends the whole method, so entries after this index
                            // get no JSON.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public CardChunk onCreateLayoutChunk(CardDataProvider cardDataProvider, BaseDetailResponse.Layout layout, String tabUri) {
        // A layout takes the quick path when its quickCard string is non-empty or its name equals
        // this literal. The literal matches FastAppCardRegistry.CardNames.SMALL_LANTERN_CARD.
        if (!TextUtils.isEmpty(layout.getQuickCard()) || "smalllanterncard".equals(layout.getLayoutName_())) {
            if (cardDataProvider instanceof QuickTabCardDataProvider) {
                return ((QuickTabCardDataProvider) cardDataProvider).addCardChunk2(layout, null, tabUri);
            }
            // A quick layout given any other provider type gets no chunk, and it is not passed to
            // the parent either.
            return null;
        }
        return super.onCreateLayoutChunk(cardDataProvider, layout, tabUri);
    }
}
