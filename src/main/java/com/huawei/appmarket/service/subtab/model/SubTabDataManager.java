/*
 * Keeps sub-tab lists in memory per parent uri in two maps, the current lists and the default
 * lists, and always stores copies of what callers pass in. resetTabData restores the current list
 * from the default one. cacheSubTabList joins the current list's tab ids and reports them to the
 * server. If the report fails, the list is persisted as JSON in SubTabPreferences under the parent
 * id; if it succeeds, that entry is removed. loadCachedTabList parses the persisted JSON back into
 * TabInfo objects.
 */
package com.huawei.appmarket.service.subtab.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.StringUtils4;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.SubTabPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubTabDataManager {
    private static final String TAG = "SubTabDataManager";
    private static final Object LOCK = new Object();
    private static SubTabDataManager instance;

    /**
     * Current ordering per uri; read by getTabData, getCatSortString and the server-failure path
     * in cacheSubTabList.
     */
    private HashMap<String, ArrayList<StartupResponse.TabInfo>> tabDataMap
            = new HashMap<>();

    /**
     * Default list per uri, used as the source for resetTabData.
     */
    private HashMap<String, ArrayList<StartupResponse.TabInfo>> defaultTabDataMap
            = new HashMap<>();

    public static SubTabDataManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SubTabDataManager();
            }

            return instance;
        }
    }

    /**
     * 获取更新后的一级子tab
     */
    @Nullable
    public ArrayList<StartupResponse.TabInfo> getTabData(String uri) {
        if (!TextUtils.isEmpty(uri) && tabDataMap != null) {
            return tabDataMap.get(uri);
        }

        return null;
    }

    public void clearAll() {
        // Clears only the memory maps; lists persisted in SubTabPreferences are kept.
        tabDataMap.clear();
        defaultTabDataMap.clear();
    }

    /**
     * 缓存tab数据列表
     */
    public void putData(String uri, ArrayList<StartupResponse.TabInfo> tabData) {
        AppLogger.printDebug(TAG, "putData uri = " + uri);
        // An empty uri is ignored, and a null or empty list removes the entry. Otherwise a shallow
        // copy is stored, so later edits to the caller's list do not change the cache, but the
        // TabInfo objects are shared.
        if (StringUtils4.isEmpty(uri)) {
            return;
        }
        // 空列表的情况，移除该uri
        if (CollectionUtils.isEmpty(tabData)) {
            tabDataMap.remove(uri);
            return;
        }
        ArrayList<StartupResponse.TabInfo> copyList = new ArrayList<>();
        copyList.addAll(tabData);
        tabDataMap.put(uri, copyList);
    }

    /**
     * 保存默认二级分类列表
     */
    public void saveDefaultTabList(String uri, ArrayList<StartupResponse.TabInfo> tabData) {
        AppLogger.printDebug(TAG, "saveDefaultSubTabList uri = " + uri);
        if (StringUtils4.isEmpty(uri)) {
            return;
        }
        // 空列表的情况，移除该uri
        if (CollectionUtils.isEmpty(tabData)) {
            defaultTabDataMap.remove(uri);
            return;
        }
        ArrayList<StartupResponse.TabInfo> copyList = new ArrayList<>();
        copyList.addAll(tabData);
        defaultTabDataMap.put(uri, copyList);
    }

    /**
     * cache中tab数据列表置为默认数据列表
     */
    public void resetTabData(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // The current entry is removed first, so if no non-empty default exists the uri is left
        // with no current list.
        tabDataMap.remove(uri);
        if (!CollectionUtils.isEmpty(defaultTabDataMap)) {
            ArrayList<StartupResponse.TabInfo> tabData = defaultTabDataMap.get(uri);
            if (!CollectionUtils.isEmpty(tabData)) {
                ArrayList<StartupResponse.TabInfo> copyList = new ArrayList<>();
                copyList.addAll(tabData);
                tabDataMap.put(uri, copyList);
            }
        }
    }

    @Nullable
    private String getCatSortString(String uri) {
        if (tabDataMap == null) {
            AppLogger.printWarn(TAG, "getCatSortStr dataMap null");
            return null;
        }
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        ArrayList<StartupResponse.TabInfo> uriData = tabDataMap.get(uri);

        return joinTabIds(uriData);
    }

    /**
     * Appends each id followed by a comma, then drops the final character. Example: ids "a" and
     * "b" build "a,b," and return "a,b". A null or empty list returns null.
     */
    private String joinTabIds(ArrayList<StartupResponse.TabInfo> uriData) {
        String catSort = null;
        if (!CollectionUtils.isEmpty(uriData)) {
            StringBuilder builder = new StringBuilder(256);
            for (StartupResponse.TabInfo tabInfo : uriData) {
                builder.append(tabInfo.getTabId_());
                builder.append(",");
            }
            String tabIds = builder.toString();
            catSort = tabIds.substring(0, tabIds.length() - 1);
        }
        return catSort;
    }

    public void cacheSubTabList(@NonNull final String parentTabId, final int serviceType) {
        // parentTabId is used as the uri key into tabDataMap; when there is no current list, no
        // request is sent.
        String catSort = SubTabDataManager.getInstance().getCatSortString(parentTabId);

        if (!StringUtils4.isEmpty(catSort)) {
            ReportCatSortRequest catSortRequest = new ReportCatSortRequest();
            catSortRequest.setParentTabId(parentTabId);
            catSortRequest.setCatSort(catSort);
            catSortRequest.setServiceType_(serviceType);

            ServerAgent.invokeServer(catSortRequest, new IServerCallBack() {
                @Override
                public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                    // Success needs both rtnCode and responseCode to be 0. The persisted fallback
                    // is then removed, since the server has accepted the ordering.
                    if (responseBean.getRtnCode_() == 0
                            && responseBean.getResponseCode() == 0) {
                        SubTabPreferences.getInstance().remove(parentTabId);
                    } else {
                        // Reads the map when the response arrives, so changes made after sending
                        // are what get persisted.
                        ArrayList<StartupResponse.TabInfo> dataList = tabDataMap.get(parentTabId);
                        if (!CollectionUtils.isEmpty(dataList)) {
                            JSONArray jsonArray = new JSONArray();

                            for (StartupResponse.TabInfo tabInfo : dataList) {
                                // An entry that fails to serialize is logged and skipped, and the
                                // remaining entries are still saved.
                                try {
                                    String json = tabInfo.toJson();
                                    jsonArray.put(new JSONObject(json));
                                } catch (IllegalAccessException e) {
                                    AppLogger.printError(TAG, e.toString());
                                } catch (JSONException e) {
                                    AppLogger.printError(TAG, e.toString());
                                }
                            }

                            String dataJsonStr = jsonArray.toString();

                            SubTabPreferences.getInstance().putString(parentTabId, dataJsonStr);

                            AppLogger.printWarn(TAG, "cache subtab list dataJsonStr=" + dataJsonStr);
                        }
                    }

                }

                @Override
                public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {

                }
            });
        }
    }

    @Nullable
    public ArrayList<StartupResponse.TabInfo> loadCachedTabList(String parentUri) {
        if (TextUtils.isEmpty(parentUri)) {
            return null;
        }

        String jsonString = SubTabPreferences.getInstance().getString(parentUri, "");
        ArrayList<StartupResponse.TabInfo> subTabList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            subTabList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    StartupResponse.TabInfo tabInfo = new StartupResponse.TabInfo();
                    tabInfo.fromJson(jsonObject);
                    subTabList.add(tabInfo);
                }
            } catch (JSONException e) {
                AppLogger.printError(TAG, e.toString());
            } catch (IllegalAccessException e) {
                AppLogger.printError(TAG, e.toString());
            } catch (InstantiationException e) {
                AppLogger.printError(TAG, e.toString());
            } catch (ClassNotFoundException e) {
                AppLogger.printError(TAG, e.toString());
            }
        }

        return subTabList;
    }
}
