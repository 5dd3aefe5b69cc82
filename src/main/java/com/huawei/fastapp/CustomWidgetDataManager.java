/*
 * Fetches and parses the card lists for a custom widget. requestData skips the network and returns
 * two empty lists when the protocol is not agreed or has changed. Otherwise it schedules a
 * background task and requests the "quickAppCustomWidgetTab" tab detail, passing the primary and
 * secondary card lists to DataCallback, or empty lists on failure. parseResponseBean turns server
 * JSON into a CardBeanLists: up to two primary cards come from the "smalllanterncard" layout.
 * Secondary cards come from a stored user cache, or else from up to four entries of the
 * "applistwithtitlecard" layout. Each item goes through parseToCardBean, which can fill a missing
 * package from a "deeplink" detailId.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetGetTabDetailRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * CustomWidgetDataManager
 */
public class CustomWidgetDataManager {

    public static final String TAG = "CustomWidgetDataManager";

    /**
     * CustomWidgetDataManager result callback
     */
    public interface DataCallback {
        /**
         * CustomWidgetDataManager result with callback
         *
         * @param primaryDataList BaseCardBean list
         * @param secondaryDataList BaseCardBean list
         */
        void onResult(@NonNull List<BaseCardBean> primaryDataList,
                      @NonNull List<BaseCardBean> secondaryDataList);
    }

    /**
     * 请求数据
     *
     * @param context context
     * @param callback DataCallback
     */
    public static void requestData(@NonNull Context context, @NonNull DataCallback callback) {
        // 根据当前协议状态判断是否返回空列表
        if (AgreementUtils.isProtocolNotAgreed(context) || AgreementUtils.isProtocolChanged(context)) {
            FastLogUtils.iF(TAG, "protocol not agreed");
            // The callback still fires, with empty lists, so the caller gets a result even though
            // no request is sent.
            returnEmptyData(callback);
            return;
        }

        FastLogUtils.iF(TAG, "call requestData");
        BackgroundTaskScheduler.schedule(context);
        CustomWidgetGetTabDetailRequest request = new CustomWidgetGetTabDetailRequest(context);
        request.requestTabDetail("quickAppCustomWidgetTab",
                1, 50, false,
                new BaseHttpRequest.ResultCallback2<CardBeanLists>() {
                    @Override
                    public void onSuccess(CardBeanLists responseBean) {
                        // A null response is replaced by an empty CardBeanLists so that the size
                        // logging and the callback below see lists instead of failing on null.
                        if (responseBean == null) {
                            FastLogUtils.iF(TAG, "onSuccess,  responseBean is null");
                            responseBean = new CardBeanLists();
                        }
                        FastLogUtils.iF(TAG, "onSuccess, getWidgetData success"
                                + ", serviceCount=" + responseBean.getPrimaryCards().size()
                                + ", quickAppCount=" + responseBean.getSecondaryCards().size());
                        callback.onResult(responseBean.getPrimaryCards(), responseBean.getSecondaryCards());
                    }

                    @Override
                    public void onFail(int resultCode, String resultContent) {
                        FastLogUtils.wF(TAG, "onFail, code=" + resultCode);
                        // A business failure and an HTTP error both end in empty lists, so the
                        // caller cannot tell either one apart from a response that held no cards.
                        notifyFailure(callback);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable error) {
                        FastLogUtils.wF(TAG, "onHttpError, code=" + responseCode);
                        notifyFailure(callback);
                    }
                });
    }

    /**
     * 当服务端请求失败时，返回空列表
     *
     * @param callback DataCallback
     */
    public static void notifyFailure(final DataCallback callback) {
        // Delegates to returnEmptyData, so a failed request yields the same result as a refused
        // protocol.
        returnEmptyData(callback);
    }

    /**
     * 回调空列表数据
     *
     * @param callback DataCallback
     */
    public static void returnEmptyData(@NonNull DataCallback callback) {
        // A fresh CardBeanLists supplies both lists, just as the null-response path does, so every
        // empty result has the same shape.
        CardBeanLists responseBean = new CardBeanLists();
        callback.onResult(responseBean.getPrimaryCards(), responseBean.getSecondaryCards());
    }

    /**
     * 转换响应数据，返回自定义组件卡片列表
     *
     * @param context context
     * @param responseObj 服务端响应数据
     * @return BaseCardBean列表
     * @throws JSONException 转换失败
     */
    public static CardBeanLists parseResponseBean(@Nullable Context context,
                                                  @NonNull JSONObject responseObj)
            throws JSONException {
        FastLogUtils.iF(TAG, "call parseResponseBean");
        // A missing "layoutData" key gives an empty result instead of an error; a value that
        // cannot be read as an array can still raise the declared JSONException.
        JSONArray layoutDataArr = responseObj.getJSONArray("layoutData");
        if (layoutDataArr == null) {
            FastLogUtils.eF(TAG, "layoutData is null");
            return new CardBeanLists();
        }
        JSONObject sampleLayoutDataObj = null;
        JSONObject selectedLayoutDataObj = null;
        JSONObject layoutDataObj;
        // Later matches overwrite earlier ones, so if two entries share a name, the last one wins;
        // for example, lantern entries A then B leave B selected.
        for (int i = 0; i < layoutDataArr.size(); i++) {
            layoutDataObj = layoutDataArr.getJSONObject(i);
            if (layoutDataObj == null) {
                FastLogUtils.wF(TAG, "layoutData[" + i + "] is null");
                continue;
            }
            // A missing "layoutName" yields null, which matches neither name, so that entry is
            // ignored.
            String layoutName = layoutDataObj.getString("layoutName");
            if ("smalllanterncard".equals(layoutName)) {
                sampleLayoutDataObj = layoutDataObj;
            }
            if ("applistwithtitlecard".equals(layoutName)) {
                selectedLayoutDataObj = layoutDataObj;
            }
        }

        // The two fill steps are independent: a missing lantern layout leaves primary cards empty
        // but does not stop the secondary cards from being filled.
        CardBeanLists responseBean = new CardBeanLists();

        // 转换"小灯笼卡"数据
        fillSmallLanternCards(sampleLayoutDataObj, responseBean);
        // 转换"快应用tab"数据，存在使用缓存时优先使用缓存数据
        fillQuickAppCards(context, selectedLayoutDataObj, responseBean);

        return responseBean;
    }

    /**
     * 转换快捷服务“小灯笼卡”数据
     *
     * @param sampleLayoutDataObj 服务端返回的响应数据
     * @param responseBean 待转换的响应对象
     */
    public static void fillSmallLanternCards(@Nullable JSONObject sampleLayoutDataObj,
                                             @NonNull CardBeanLists responseBean) {
        // A null layout leaves the primary list untouched, so the result carries no lantern cards.
        if (sampleLayoutDataObj == null) {
            FastLogUtils.wF(TAG, "sampleLayoutDataObj is null");
            return;
        }
        JSONArray dataList = sampleLayoutDataObj.getJSONArray("dataList");
        if (dataList == null || dataList.isEmpty()) {
            FastLogUtils.wF(TAG, "dataList is null");
            return;
        }
        // Only indices 0 and 1 are examined, and skipped entries are not replaced by later ones;
        // with five entries where index 0 is null, only one card results.
        for (int i = 0; i < dataList.size() && i < 2; i++) {
            JSONObject jsonObject = dataList.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            // parseToCardBean returns null for invalid cards, which are dropped here.
            BaseCardBean itemBean = parseToCardBean(jsonObject);
            if (itemBean == null) {
                continue;
            }
            responseBean.getPrimaryCards().add(itemBean);
        }
    }

    /**
     * 转换快应用“快应用tab”数据
     *
     * @param selectedLayoutDataObj 服务端返回的响应数据
     * @param responseBean 待转换的响应对象
     */
    public static void fillQuickAppCards(@Nullable Context context,
                                         JSONObject selectedLayoutDataObj,
                                         CardBeanLists responseBean) {
        // Without a context, neither the cache nor the server layout is consulted, so the
        // secondary list stays empty even when the server sent data.
        if (context == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        // 判断是否存在过往的使用缓存
        if (CustomWidgetCacheUtil.isUserCacheExist(context)) {
            // 读取过往的使用缓存数据
            List<BaseCardBean> oldUserCache = CustomWidgetCacheUtil.getUserCacheList(context);
            // When a cache is reported but reads back null or empty, the server layout is not used
            // as a fallback, and the secondary list stays empty.
            if (oldUserCache != null && !oldUserCache.isEmpty()) {
                responseBean.getSecondaryCards().addAll(oldUserCache);
            }
        } else {
            // 采用服务端默认数据
            if (selectedLayoutDataObj != null) {
                // A null return means the layout lacked usable data; it is filtered out together
                // with an empty list.
                List<BaseCardBean> secondaryCards = parseSelectedLayoutData(selectedLayoutDataObj);
                if (secondaryCards != null && !secondaryCards.isEmpty()) {
                    responseBean.getSecondaryCards().addAll(secondaryCards);
                }
            }
        }
    }

    /**
     * 服务端返回的快应用快捷卡片下发的最新数据
     *
     * @param selectedLayoutDataObj 服务端返回的数据
     * @return 数据列表
     */
    public static List<BaseCardBean> parseSelectedLayoutData(@NonNull JSONObject selectedLayoutDataObj) {
        // Only the "list" of the first dataList entry is read; any further dataList entries are
        // ignored.
        JSONArray dataList = selectedLayoutDataObj.getJSONArray("dataList");
        if (dataList == null || dataList.size() == 0) {
            FastLogUtils.wF(TAG, "parseSelectedLayoutData: dataList is null or empty");
            return null;
        }
        JSONObject dataItem = dataList.getJSONObject(0);
        if (dataItem == null) {
            FastLogUtils.wF(TAG, "parseSelectedLayoutData: data is null");
            return null;
        }
        JSONArray array = dataItem.getJSONArray("list");
        if (array == null || array.size() == 0) {
            FastLogUtils.wF(TAG, "parseSelectedLayoutData: list is null or empty");
            return null;
        }
        List<BaseCardBean> list = new ArrayList<>(4);
        // At most four indices are examined; for six items where item 2 is invalid, indices 0, 1
        // and 3 give three cards.
        for (int i = 0; i < array.size() && i < 4; i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                FastLogUtils.wF(TAG, "parseSelectedLayoutData: item is null");
                continue;
            }
            BaseCardBean itemBean = parseToCardBean(item);
            if (itemBean == null) {
                continue;
            }
            list.add(itemBean);
        }
        // This can be an empty list when every examined item was null or invalid, which the caller
        // checks for.
        return list;
    }

    /**
     * 使用FastJson转换JSONObject到卡片对象
     *
     * @param jsonObject JSONObject原始数据
     * @return null为解析转换异常
     */
    @Nullable
    public static BaseCardBean parseToCardBean(@NonNull JSONObject jsonObject) {
        BaseCardBean itemBean = null;
        try {
            // Fastjson maps the JSON fields onto the bean's properties; a conversion failure lands
            // in the catch below.
            itemBean = JSON.toJavaObject(jsonObject, BaseCardBean.class);
            if (CustomWidgetCommonUtil.isInvalidCard(itemBean)) {
                FastLogUtils.wF(TAG, "parseToCardBean itemBean is empty");
                return null;
            }
            // "package"字段为空时从"detailId"中解析
            if (TextUtils.isEmpty(itemBean.getPackage_())) {
                itemBean.setPackage_(parsePkgNameFromDetailId(jsonObject.getString("detailId")));
            }
            // Every card that passes validation leaves with nonAdaptType_ set to 0, whatever the
            // JSON carried.
            itemBean.setNonAdaptType_(0);
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "parseToCardBean Exception");
        }
        return itemBean;
    }

    /**
     * 从detailId中解析快应用/服务包名
     *
     * @param detailId detailId
     * @return String 包名
     */
    @Nullable
    public static String parsePkgNameFromDetailId(@Nullable String detailId) {
        String mPackage = null;
        if (detailId == null) {
            return null;
        }
        // Only ids starting with "deeplink" are parsed; any other id returns null.
        if (detailId.startsWith("deeplink")) {
            try {
                // Splitting on a literal '|' with limit 3 keeps any further separators in the last
                // part: "deeplink|pkgA|x|y" gives ["deeplink","pkgA","x|y"] and returns "pkgA",
                // while "deeplink|pkgA" has only two parts and returns null.
                List<String> args = Arrays.asList(detailId.split("\\|", 3));
                final int minNeceedLen = 2;
                if (args.size() > minNeceedLen) {
                    mPackage = args.get(1);
                }
            } catch (PatternSyntaxException pe) {
                FastLogUtils.wF(TAG,"parsePkgNameFromDetailId PatternSyntaxException");
            }
        }
        return mPackage;
    }
}
