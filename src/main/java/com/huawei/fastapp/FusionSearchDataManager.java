/*
 * Writes and removes quick app usage records in the device search service through
 * SearchServiceAbility. Each public method first passes the same gates: a non-null context, a
 * supported service country, a host package of exactly com.huawei.fastapp and HwSearchSupport
 * reporting support; insertData also rejects an empty list. Any failed gate returns early, logging
 * in every case except the null context. After the gates, a method builds a fresh
 * SearchServiceAbility and connects, and only onConnect posts the real work to the ThreadPools2
 * executor, which ends with disconnect. Every method returns before that work runs, so callers get
 * no outcome.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.searchabilitymanager.client.SearchServiceAbility;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 快应用使用数据写入搜索服务
 *
 */
public class FusionSearchDataManager {
    public static final String TAG = "FusionSearchDataManager";

    /**
     * 删除所有的数据
     *
     * @param ctx 上下文
     */
    public static void deleteAll(final Context ctx) {
        if (ctx == null) {
            return;
        }

        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            FastLogUtils.iF(TAG, "service country not support deleteAll");
            return;
        }

        // Any other package name returns here, so data is only removed when running inside
        // com.huawei.fastapp.
        String packageName = ctx.getPackageName();
        if (!"com.huawei.fastapp".equals(packageName)) {
            FastLogUtils.iF(TAG, "host is not fast app enter,deleteAll return");
            return;
        }

        if (!HwSearchSupport.isSupported(ctx)) {
            FastLogUtils.iF(TAG, "device do not support hw search service,delete all failed");
            return;
        }

        FastLogUtils.iF(TAG, "delete quickapp usage data all");

        // A new service object per call; connect's boolean is only logged, and the deletion result
        // appears later in the executor's log line.
        final SearchServiceAbility searchServiceAbility = new SearchServiceAbility(ctx);
        boolean result =
            searchServiceAbility.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    // onConnect only posts the work, so the index calls do not run on the connect
                    // callback's thread; the runnable disconnects when done, so each call opens
                    // and closes its own connection.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            FastLogUtils.iF(TAG, "delete all on connected");
                            // Removes the whole defaultGroup index for this host package, unlike
                            // deleteByPackageName, which targets selected entries.
                            long deleteResult = searchServiceAbility.removeIndex("defaultGroup", ctx.getPackageName());
                            FastLogUtils.iF(TAG, "delete all result: " + deleteResult);
                            searchServiceAbility.disconnect();
                        }
                    };
                    ThreadPools2.getExecutor().execute(runnable);
                }

                @Override
                public void onDisconnect() {
                    FastLogUtils.iF(TAG, "delete all disconnected");
                }
            });
        FastLogUtils.iF(TAG, "delete all connect result: " + result);
    }


    /**
     * 按包名删除数据
     *
     * @param ctx 上下文
     * @param srcPackageName 源包名
     */
    public static void deleteByPackageName(final Context ctx, final String srcPackageName) {
        if (ctx == null) {
            return;
        }

        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            FastLogUtils.iF(TAG, "service country not support deleteByName");
            return;
        }

        String packageName = ctx.getPackageName();
        if (!"com.huawei.fastapp".equals(packageName)) {
            FastLogUtils.iF(TAG, "host is not fast app enter,deleteByName return");
            return;
        }

        if (!HwSearchSupport.isSupported(ctx)) {
            FastLogUtils.iF(TAG, "device do not support hw search service,delete by pkg name failed");
            return;
        }

        FastLogUtils.iF(TAG, "delete quickapp usage data by pkg name: " + srcPackageName);

        final SearchServiceAbility searchServiceAbility = new SearchServiceAbility(ctx);
        boolean result =
            searchServiceAbility.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            FastLogUtils.iF(TAG, "delete by pkg name on connected");
                            // Passes srcPackageName as the entry to delete within this host's
                            // defaultGroup index, leaving other entries in place.
                            boolean deleteResult = searchServiceAbility.deleteIndex("defaultGroup",ctx.getPackageName(),srcPackageName);
                            FastLogUtils.iF(TAG, "delete by pkg name result: " + deleteResult);
                            searchServiceAbility.disconnect();
                        }
                    };

                    ThreadPools2.getExecutor().execute(runnable);
                }

                @Override
                public void onDisconnect() {
                    FastLogUtils.iF(TAG, "delete by pkg name disconnected");
                }
            });
        FastLogUtils.iF(TAG, "delete by pkg name connect result: " + result);
    }


    /**
     * 插入快应用使用信息到搜索服务
     *
     * @param ctx 上下文
     * @param items 快应用使用数据
     */
    public static void insertData(final Context ctx,final List<QuickAppUsageData> items) {
        if (ctx == null) {
            return;
        }

        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            FastLogUtils.iF(TAG, "service country not support insertData");
            return;
        }

        // Checked before any connection is made, so an empty list never binds to the service.
        if (CollectionUtils.isEmpty(items)) {
            FastLogUtils.iF(TAG, "insertData empty");
            return;
        }

        String packageName = ctx.getPackageName();
        if (!"com.huawei.fastapp".equals(packageName)) {
            FastLogUtils.iF(TAG, "host is not fast app enter,insertDate return");
            return;
        }

        if (!HwSearchSupport.isSupported(ctx)) {
            FastLogUtils.iF(TAG, "device do not support hw search service,insert failed");
            return;
        }

        FastLogUtils.iF(TAG, "inset quickapp usage data");

        // 连接搜索服务后写入数据
        final SearchServiceAbility searchServiceAbility = new SearchServiceAbility(ctx);
        // Same connect-then-post pattern as the delete methods; the insert work only starts once
        // onConnect fires.
        boolean result =
            searchServiceAbility.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            FastLogUtils.iF(TAG, "insert on connected");


                            // The index form is applied only when dropIndex() (the form's version) returns a negative value.
                            // Any non-negative value skips it.
                            List<IndexForm> indexFormList = searchServiceAbility.loadIndexForms("connect");
                            // loadIndexForms runs before the check, so the forms are fetched on
                            // both branches. createIndex runs only on the negative branch,
                            // registering them with version 1, and only a return of exactly 1 is
                            // logged as success.
                            long result = searchServiceAbility.dropIndex(ctx.getPackageName());
                            if (result < 0) {
                                long successEntry = searchServiceAbility.createIndex(ctx.getPackageName(), 1, indexFormList);
                                if (successEntry == 1) {
                                    FastLogUtils.iF(TAG, "searchServiceAbility.setIndexForm SUCCESS");
                                } else {
                                    FastLogUtils.iF(TAG, "searchServiceAbility.setIndexForm FAIL");
                                }
                            }


                            // Each usage item becomes one attribute set keyed by its identifier in
                            // defaultGroup. lastUsedTime goes through new Date, so it is read as
                            // milliseconds since the epoch; for example, two items give a
                            // two-element list sent in one call.
                            List<IndexData> searchSets = new ArrayList<>();

                            for (QuickAppUsageData item : items) {

                                SearchableItemAttributeSet searchableItem = searchServiceAbility.createAttributeSet(item.getIdentifier(), "defaultGroup");

                                searchableItem.setDescription(item.getDescription());
                                searchableItem.setIconUrl(item.getIconUrl());
                                searchableItem.setName(item.getName());
                                searchableItem.setDeepLink(item.getDeepLink());
                                searchableItem.setCategory(item.getCategory());
                                searchableItem.setLastUsedTime(new Date(item.getLastUsedTime()));
                                searchSets.add(searchableItem);
                            }


                            // The whole batch is sent at once and the entries that could not be
                            // stored come back; only their count is logged and nothing is retried.
                            List<IndexData> failedList = searchServiceAbility.mergeIndexData("defaultGroup", ctx.getPackageName(), searchSets);
                            FastLogUtils.iF(TAG, "failed list size: " + failedList.size());
                            searchServiceAbility.disconnect();
                        }
                    };

                    ThreadPools2.getExecutor().execute(runnable);
                }

                @Override
                public void onDisconnect() {
                    FastLogUtils.iF(TAG, "insert disconnected");
                }
            });
        FastLogUtils.iF(TAG, "insert connect result: " + result);
    }
}
