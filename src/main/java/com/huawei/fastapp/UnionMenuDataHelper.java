/*
 * Refreshes the cached union-menu layouts and red dots from the server, one page at a time.
 * updateData checks updateEnabled, the context, privacy acceptance and shouldUpdate. It then
 * fetches from page 1 when the cached request time is over an hour old or the stored language
 * differs. Each page merges its layouts into shared accumulators, writes them to
 * MenuHotServiceCache and requests the next page until hasNextPage is 0. The last page prunes
 * stored clicked red-dot ids and saves the time and language.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.unionmenu.UnionMenuGetTabDetailRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UnionMenuDataHelper {
    public static final String TAG = "UnionMenuDataHelper";
    /**
     * 3,600,000 ms; cached data older than this, or dated this far in the future, is fetched
     * again.
     */
    public static final int REQUEST_INTERVAL_MS = 1 * 60 * 60 * 1000;// 1小时
    public static final int PAGE_SIZE = 50;// 分页大小

    /**
     * Cleared while a paged fetch runs and set again when it ends or fails, so updateData does not
     * start a second fetch meanwhile.
     */
    public static boolean updateEnabled = true;

    // 解析数据
    public static void parseUnionMenuData(JSONObject result, boolean isGame, JSONArray layoutDatas,
        JSONArray allRedDotList, Set allLayoutIds) {
        parseHotServiceData(result, isGame, layoutDatas, allRedDotList, allLayoutIds);
    }

    public static boolean setUpdateEnabled(boolean updateEnabled) {
        UnionMenuDataHelper.updateEnabled = updateEnabled;
        return updateEnabled;
    }

    public static boolean shouldUpdate(Context c) {
        // Any one of these conditions blocks the update: either environment check, a country other
        // than China per AgreementUtil, trial mode, or RestrictionsManager enabled.
        if (QAEnvironment.isApkLoader() || DeviceInfoUtil3.isHostAvailable(c)) {
            return false;
        }
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            return false;
        }
        if (RunModeManager2.getInstance().isTrialMode(c)) {
            return false;
        }
        return !RestrictionsManager.getInstance().isEnabled();
    }

    public static void parseHotServiceData(JSONObject result, boolean isGame, JSONArray layoutDatas, JSONArray allRedDotList, Set<String> allLayoutIds) {
        try {
            // Layouts whose layoutId was already seen, on this page or an earlier one, are not
            // added again.
            JSONArray layoutArray = result.getJSONArray("layoutData");
            if (layoutArray != null) {
                for (int i = 0; i < layoutArray.size(); i++) {
                    JSONObject dataObject = layoutArray.getJSONObject(i);
                    if (dataObject != null) {
                        String layoutId = dataObject.getString("layoutId");
                        if (!allLayoutIds.contains(layoutId)) {
                            layoutDatas.add(dataObject);
                            allLayoutIds.add(layoutId);
                        }

                        // The red-dot step sits outside the id check, so it also runs for a
                        // repeated layout.
                        String layoutName = dataObject.getString("layoutName");
                        if ("smalllanterncard".equals(layoutName)) {
                            updateRedDotClickList(dataObject.getJSONArray("dataList"), allRedDotList, isGame);
                        }
                    }
                }
            }

            // 保存数据
            String layoutDataString = layoutDatas == null ? "" : layoutDatas.toString();
            // The whole accumulated list is written after every page, so the last page's write
            // holds all pages, and the write happens even when a page has no layoutData.
            MenuHotServiceCache.getStore().putString(MenuHotServiceCache.prefixedKey(isGame, "data_list"), layoutDataString);

            String redDotListString = allRedDotList == null ? "" : allRedDotList.toString();
            MenuHotServiceCache.getStore().putString(MenuHotServiceCache.prefixedKey(isGame, "red_dot_list"), redDotListString);
        } catch (Exception e) {
            // An exception, for example from a null entry in dataList, abandons this page's
            // parsing and saving and is only logged, and the caller still goes on paging.
            FastLogUtils.iF(TAG, "requestHotServiceData parse exception");
        }
    }

    // 分页请求后台数据
    public static void requestUnionMenuTabs(
        final Context c, final int pageIndex, final boolean isGame, final String localLang,
        final JSONArray allLayoutDatas, final JSONArray allRedDotList, final Set<String> allLayoutIds) {
            
        String type;
        if (isGame) {
            type = "quickGameUnionMenuTab";
        } else {
            type = "quickAppUnionMenuTab";
        }

        // 第一页时检查语言是否切换，语言变化或未知时强制刷新
        boolean forceRefresh = false;
        if (pageIndex == 1) {
            // This key is read without the isGame prefix, unlike the keys written below.
            String cacheLang = MenuHotServiceCache.getStore().decodeString("request_client_front_lang");
            if (!TextUtils.isEmpty(localLang) && localLang.equals(cacheLang)) {
                forceRefresh = false;
            } else {
                forceRefresh = true;
            }
        }
        UnionMenuGetTabDetailRequest request = new UnionMenuGetTabDetailRequest(c.getApplicationContext());
        request.requestTabDetail(
                type, pageIndex, PAGE_SIZE, forceRefresh, new BaseHttpRequest.ResultCallback2<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        FastLogUtils.iF(TAG, "requestHotServiceData success");
                        // A null result ends paging without pruning or saving the request time, so
                        // the next updateData fetches again.
                        if (result == null) {
                            FastLogUtils.eF(TAG, "requestHotServiceData result is null");
                            setUpdateEnabled(true);
                            return;
                        }
                        parseUnionMenuData(result, isGame, allLayoutDatas, allRedDotList, allLayoutIds);

                        // UnionMenuGetTabDetailRequest接口返回的hasNextPage，0：无下一页；其他：有下一页
                        int hasNextPage = result.getIntValue("hasNextPage");
                        // Each further page is requested only from this callback, so pages arrive
                        // one at a time and in order, sharing the same accumulators.
                        if (0 == hasNextPage) {
                            // Pruning waits for the last page so that stored clicks are checked
                            // against the red dots of all pages.
                            pruneRedDotClickList(allRedDotList, isGame);
                            // 更新数据保存时间、以及当前的语言
                            MenuHotServiceCache.getStore()
                                .putLong(MenuHotServiceCache.prefixedKey(isGame, "request_time"), System.currentTimeMillis());

                            // Time and language are saved only here, so a run cut short by a
                            // failure leaves the old values and updateData fetches again.
                            MenuHotServiceCache.getStore().putString(MenuHotServiceCache.prefixedKey(isGame, "request_lang"), localLang);
                            setUpdateEnabled(true);
                        } else {
                            // 请求下一页
                            requestUnionMenuTabs(
                                    c, pageIndex + 1, isGame, localLang, allLayoutDatas, allRedDotList, allLayoutIds);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FastLogUtils.eF(TAG, "requestHotServiceData onFail, code: " + code + ", reason: " + msg);
                        // A failure only re-enables updates; pages already parsed stay cached and
                        // the request time is not updated.
                        setUpdateEnabled(true);
                    }

                    @Override
                    public void onHttpError(int status, @Nullable Throwable e) {
                        FastLogUtils.eF(TAG, "requestHotServiceData onHttpError, code: " + status);
                        setUpdateEnabled(true);
                    }
                });
    }

    // 更新缓存中记录的已经点击的redDotId
    // 计算依据：将后台已经配置的redDotId和历史存储的点击id取交集
    public static void updateRedDotClickList(JSONArray dataList, JSONArray allRedDotList, boolean isGame) {
        if (dataList == null) {
            return;
        }

        // 收集后台配置的红点id，并记录红点信息; stored clicks are pruned once the last page is parsed.
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject redDot = dataList.getJSONObject(i);
            // A null entry throws here and is caught by parseHotServiceData, and a missing start
            // or end becomes 0 through getLongValue.
            String redDotId = redDot.getString("redPointId");

            JSONObject redDotNew = new JSONObject();
            redDotNew.put("redPointId", redDotId);
            redDotNew.put("redPointStart", redDot.getLongValue("redPointStart"));
            redDotNew.put("redPointEnd", redDot.getLongValue("redPointEnd"));

            allRedDotList.add(redDotNew);
        }
    }

    private static void pruneRedDotClickList(JSONArray allRedDotList, boolean isGame) {
        String key = MenuHotServiceCache.prefixedKey(isGame, "click_list");
        // Holds the ids of every card on every page. Stored clicks not among them are dropped below.
        Set<String> currentRedDotIds = new HashSet<>();
        for (int i = 0; i < allRedDotList.size(); i++) {
            String redDotId = allRedDotList.getJSONObject(i).getString("redPointId");
            // Empty or missing ids are left out, so they can never keep a stored click.
            if (!TextUtils.isEmpty(redDotId)) {
                currentRedDotIds.add(redDotId);
            }
        }

        // 更新缓存
        Set<String> clickedRedDotIds = MenuHotServiceCache.getStore().getStringSet(key, new HashSet<String>());
        if (clickedRedDotIds == null) {
            return;
        }

        // 只保留后台配置的红点数据
        Set<String> newClickedRedDotIds = new HashSet<>();
        // Keeps the intersection, so stored {a, b} with current {b, c} leaves {b}.
        Iterator<String> iterator = clickedRedDotIds.iterator();
        while (iterator.hasNext()) {
            String removeId = iterator.next();
            if (currentRedDotIds.contains(removeId)) {
                newClickedRedDotIds.add(removeId);
            }
        }
        MenuHotServiceCache.getStore().putStringSet(key, newClickedRedDotIds);
    }

    public static void updateData(Context c) {
        // This is false while a fetch is in flight, so a second call returns at once.
        if (!updateEnabled) {
            return;
        }
        if (c == null) {
            FastLogUtils.eF(TAG,"updateData fail: context is null");
            return;
        }
        if(!ProtocolUtils.INSTANCE.isPrivacyAccepted()){
            FastLogUtils.eF(TAG,"updateData fail: not agree protocol");
            return;
        }
        if(!shouldUpdate(c)){
            return;
        }

        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
        // Game and app menus use separate keys via prefixedKey, and missing app info counts as not
        // a game.
        boolean isGame = appInfo != null && appInfo.getGame() == 1;

        // 判断缓存数据是否过期或者语言切换，如果缓存数据过期或者语言切换，则更新数据
        long requestTime = MenuHotServiceCache.getStore().getLong(MenuHotServiceCache.prefixedKey(isGame, "request_time"), 0);
        long currentTime = System.currentTimeMillis();
        // A missing time reads as 0, so the first run is always over time, and abs also triggers a
        // fetch when the stored time is more than an hour ahead.
        boolean isOverTime = requestTime == -1 || Math.abs(currentTime - requestTime) > REQUEST_INTERVAL_MS;

        // 是否切换了语言，需要重新请求后台
        String requestLang = MenuHotServiceCache.getStore().getString(MenuHotServiceCache.prefixedKey(isGame, "request_lang"), "");
        String localLang = TelephoneInformationManager.getDeviceModelTag();

        boolean isLanguageChanged = TextUtils.isEmpty(requestLang) || !requestLang.equals(localLang);

        new StringBuilder().append("updateData, isOverTime: ").append(isOverTime).append(", isLanguageChanged: ").append(isLanguageChanged);
        if (isOverTime || isLanguageChanged) {
            // The flag is cleared before the request so that repeated calls do not start
            // overlapping fetches, and the callbacks set it back when paging ends or fails.
            setUpdateEnabled(false);
            // Starts at page 1 with empty accumulators, so layouts and red dots are rebuilt from
            // scratch.
            requestUnionMenuTabs(c, 1, isGame, localLang, new JSONArray(), new JSONArray(), new HashSet<>());
        }
    }
}
