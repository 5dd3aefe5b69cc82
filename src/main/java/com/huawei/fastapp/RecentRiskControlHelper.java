/*
 * Checks a recent service card's name and picture against a remote risk-control service and stores
 * the verdicts on a RiskControlRecord, which is saved through RecentDBLogic. The picture is sent
 * as the SHA-256 hex of its file and the name as plain text. Each returned status is matched back
 * to the record by that same digest or text. When a verdict is still open after the first query,
 * the content is submitted and a re-query is posted 10 seconds later, which runs off the main
 * thread through queryRiskSingle and queryRiskRecords.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.recents.RecentDBLogic;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询服务卡历史数据安全信息
 */
public class RecentRiskControlHelper {
    public static final String TAG = "RecentRiskControls";

    // 第一次查询后延迟查询时间
    public static final int DELAY_MILLIS = 10000;

    public static final int RISK_TYPE_FIRST = 1;

    public static final int RISK_TYPE_SECOND = 2;

    /**
     * 查询服务卡历史数据安全信息
     *
     * @param context context
     * @param bean    最近打开服务卡信息
     */
    public static void queryRiskControls(Context context, final RecentServiceItem bean,
            final JSCallback callback) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        if (bean == null) {
            FastLogUtils.iF(TAG, "query bean is empty");
            return;
        }
        // The record carries only the fields needed to build the query and match the results. Its
        // need-file and need-path flags decide, in prepareRiskQuery, what gets sent.
        final RiskControlRecord record = new RiskControlRecord();
        record.setPackageName(bean.getPackageName());
        record.setName(bean.getName());
        record.setPic(bean.getPic());

        //根据获取的原始内容分析接口创建ContentAnalysisData对象
        ContentAnalysisData analysisData = new ContentAnalysisData();
        analysisData.setPackageName(QuickAppInfo2.getInstance().getPackageName());
        prepareRiskQuery(context, analysisData.getDigestValues(), analysisData.getTexts(), record);

        //调用接口进行数据安全查询
        RiskControlService.queryRisk(context, analysisData, new RiskCallback() {
            @Override
            public void onResult(List<RiskAnalysisItem> riskItems) {
                FastLogUtils.iF(TAG, "query risk control once success");
                boolean isNeedQueryAgain = false;
                // The JS callback is handed to the database layer here. If insertOrUpdateRecord
                // returns false, no statuses are applied and nothing is submitted or re-queried.
                if (!RecentDBLogic.getInstance(context).insertOrUpdateRecord(bean, callback)) {
                    return;
                }
                RecentDBLogic.getInstance(context).trimRecordsAsync(context, bean);
                // 查询记录为空的情况直接返回
                if (record == null) {
                    return;
                }
                applyRiskResults(riskItems, record, context);

                // 路径校验结果已确定时，无需再次查询
                if (isKnownRiskType(record.getTextStatus())) {
                    isNeedQueryAgain = false;
                    record.setNeedPathQuery(isNeedQueryAgain);
                }
                // 文件校验结果已确定时，无需再次查询
                if (isKnownRiskType(record.getImageStatus())) {
                    isNeedQueryAgain = false;
                    record.setNeedFileQuery(isNeedQueryAgain);
                }
                // 结果未确定时，还需要进行进一步查询操作或者提交操作
                if (!record.isNeedFileQuery() && !record.isNeedPathQuery()) {
                    FastLogUtils.iF(TAG, "query risk control result is definite, no need to submit and re query");
                    return;
                }
                scheduleRequery(record, context);
                submitRiskControl(context, record);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FastLogUtils.eF(TAG, "query risk control once error, code: " + errorCode + " msg: " + errorMsg);
                // Unlike the success path, an error is reported as a failure to the JS callback
                // directly.
                callback.invoke(Result.builder().fail("service error", 206));
            }
        });
    }

    /**
     * 查询服务卡数据安全信息
     *
     * @param context context
     * @param records 服务卡历史数据安全数据库信息
     */
    public static void queryRiskRecords(Context context, final Map<String, RiskControlRecord> records) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        if (isEmpty(records)) {
            FastLogUtils.iF(TAG, "no record need to query risk");
            return;
        }
        final Context dataContext = context;
        ContentAnalysisData analysisData = new ContentAnalysisData();
        analysisData.setPackageName(QuickAppInfo2.getInstance().getPackageName());

        // All records share one request: each adds its digest and/or name to the same two lists,
        // and the single response is later matched back to every record.
        for (RiskControlRecord record : records.values()) {
            prepareRiskQuery(context, analysisData.getDigestValues(), analysisData.getTexts(), record);
        }
        RiskControlService.queryRisk(context, analysisData, new RiskCallback() {
            @Override
            public void onResult(List<RiskAnalysisItem> riskItems) {
                if (isMapEmpty(records)) {
                    return;
                }
                // The lookup maps are built once from the response and reused for each record,
                // instead of rescanning the list per record.
                Map<String, Integer> hashMap = new HashMap<>();
                Map<String, Integer> appNameMap = new HashMap<>();
                fillRiskMaps(riskItems, hashMap, appNameMap);
                for (RiskControlRecord riskRecord : records.values()) {
                    applyRiskMaps(hashMap, appNameMap, riskRecord, dataContext);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FastLogUtils.eF(TAG, "query risk control error, code: " + errorCode + " msg: " + errorMsg);
            }
        });
    }

    public static boolean isEmpty(Map<String, RiskControlRecord> records) {
        return records == null || records.isEmpty();
    }

    public static void queryRiskInBackground(RiskControlRecord record, Context context) {
        ExecutorHolder.getExecutor().execute(() -> queryRiskSingle(record, context));
    }

    /**
     * Wraps one record in a single-entry map keyed by RiskKeyHelper.buildKey, so the batch path
     * can serve the delayed re-query.
     */
    public static void queryRiskSingle(RiskControlRecord record, Context context) {
        Map<String, RiskControlRecord> records = new HashMap<>();
        records.put(RiskKeyHelper.buildKey(record.getPackageName(), record.getName()), record);
        queryRiskRecords(context, records);
    }

    /**
     * Only 1 and 2 count as final verdicts; any other status, such as -1, leaves the matching
     * query flag untouched.
     */
    public static boolean isKnownRiskType(int value) {
        return value == RISK_TYPE_FIRST || value == RISK_TYPE_SECOND;
    }

    public static boolean isMapEmpty(Map map) {
        return isEmpty(map);
    }

    public static void fillRiskMaps(List<RiskAnalysisItem> riskItems, Map<String,
            Integer> hashMap, Map<String, Integer> appNameMap) {
        collectRiskCodes(riskItems, hashMap, appNameMap);
    }

    public static void collectRiskCodes(List<RiskAnalysisItem> riskItems,
            Map<String, Integer> hashMap, Map<String, Integer> appNameMap) {
        // Text results go into the first map and digest results into the second. Items with an
        // empty key are skipped, and a later item with the same key overwrites an earlier one. For
        // items (text "A", 1) and (digest "x", 2), the maps become {A=1} and {x=2}. riskItems must
        // not be null.
        for (RiskAnalysisItem item : riskItems) {
            if (!TextUtils.isEmpty(item.getText())) {
                hashMap.put(item.getText(), item.getAnalysisStatus());
            }
            if (!TextUtils.isEmpty(item.getDigestValue())) {
                appNameMap.put(item.getDigestValue(), item.getAnalysisStatus());
            }
        }
    }

    public static void prepareRiskQuery(Context context, List<String> sha256List,
            List<String> paths, RiskControlRecord record) {
        // The digest is stored on the record so that updateRiskRecord can find the image status by
        // it in the response.
        if (record.isNeedFileQuery()) {
            String shaValue = HexCodec.toHexStringWithCase(FileHashUtils.sha256OfFile(
                    RiskKeyHelper.getFilePath(context, record.getPic())), true);
            sha256List.add(shaValue);
            record.setSha256(shaValue);
        }
        if (record.isNeedPathQuery()) {
            paths.add(record.getName());
        }
    }

    public static void submitRiskControl(Context context, final RiskControlRecord record) {
        AppFileInfo appFileInfo = new AppFileInfo();
        // The file is attached only while the image status is -1. The package name is the
        // picture's extension: for "a/b.png", lastIndexOf gives ".png" and substring(1) gives
        // "png", so the picture string must contain a dot.
        if (record.getImageStatus() == -1) {
            appFileInfo.setFile(RiskKeyHelper.getFilePath(context, record.getPic()));
            appFileInfo.setPackageName(
                    record.getPic().substring(record.getPic().lastIndexOf(".")).substring(1));
            appFileInfo.setVersion(record.getPic());
        }
        // Likewise, the name is submitted only while the text status is -1.
        if (record.getTextStatus() == -1) {
            appFileInfo.getPaths().add(record.getName());
        }
        appFileInfo.setAppName(record.getPackageName());

        RiskControlService.submitRisk(context, appFileInfo, new RiskCallback() {
            @Override
            public void onResult(List<RiskAnalysisItem> riskItems) {
                FastLogUtils.iF(TAG, "submit risk control success");
                // Submit results update the same record instance through the same matching as a
                // query.
                applyRiskResults(riskItems, record, context);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FastLogUtils.eF(TAG, "submit risk control error, code: " + errorCode + " msg: " + errorMsg);
            }
        });
    }

    public static void applyRiskResults(List<RiskAnalysisItem> riskItems,
            RiskControlRecord record, Context context) {
        applyRiskList(riskItems, record, context);
    }

    public static void applyRiskList(List<RiskAnalysisItem> riskItems,
            RiskControlRecord record, Context context) {
        Map<String, Integer> hashMap = new HashMap<>();
        Map<String, Integer> appNameMap = new HashMap<>();
        collectRiskCodes(riskItems, hashMap, appNameMap);
        updateRiskRecord(hashMap, appNameMap, record, context);
    }

    public static void applyRiskMaps(Map<String, Integer> hashMap,
            Map<String, Integer> appNameMap, RiskControlRecord riskRecord, Context context) {
        updateRiskRecord(hashMap, appNameMap, riskRecord, context);
    }

    public static void updateRiskRecord(Map<String, Integer> hashMap,
            Map<String, Integer> appNameMap, RiskControlRecord riskRecord, Context context) {
        // 根据结果选择性更新整数字段
        String packageKey = riskRecord.getName();
        // The name is looked up among the text results and the stored digest among the digest
        // results; a key with no entry keeps its old status. With {A=1} and a record named "A",
        // the text status becomes 1. The record is written to the database even when nothing
        // matched.
        if (hashMap.get(packageKey) != null) {
            riskRecord.setTextStatus(hashMap.get(packageKey));
        }
        String nameKey = riskRecord.getSha256();
        if (appNameMap.get(nameKey) != null) {
            riskRecord.setImageStatus(appNameMap.get(nameKey));
        }
        RecentDBLogic.getInstance(context).updateRiskControlResult(riskRecord);
    }

    public static void scheduleRequeryDelayed(RiskControlRecord tempRecord, Context context) {
        try {
            Runnable runnable = () -> queryRiskInBackground(tempRecord, context);
            // The delay runs on the main looper. When it fires, the runnable only hands
            // queryRiskSingle to the executor from ExecutorHolder, so the query itself does not
            // run on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, DELAY_MILLIS);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "reQuery risk control exception");
        }
    }

    public static void scheduleRequery(RiskControlRecord record, Context context) {
        scheduleRequeryDelayed(record, context);
    }
}
