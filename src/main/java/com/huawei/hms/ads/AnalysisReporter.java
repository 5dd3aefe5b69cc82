/*
 * Builds analytics reports for ad events and passes them to a remote service as JSON strings, each
 * under a fixed method name. Each public method fills either an AnalysisEventReport or, for
 * ad-load timing, an ApiStatisticsReq that wraps a DelayInfo. Most reports go through
 * PrimaryServiceCaller via sendIpcRequest or sendRequest, and reportExLinkedEvent alone uses
 * SecondaryServiceCaller. Some methods build and send on AsyncExec, so the caller's thread only
 * queues the work; the others serialize and send on the calling thread. Every call made inside
 * this class passes a null callback and class, so no result is read back.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Bundle;

import com.huawei.openalliance.ad.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.beans.inner.ApiStatisticsReq;
import com.huawei.openalliance.ad.beans.metadata.AdTimeStatistics;
import com.huawei.openalliance.ad.beans.metadata.DelayInfo;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdInfo;
import com.huawei.openalliance.ad.inter.data.AdInfoWithDelay;
import com.huawei.openalliance.ad.ipc.PrimaryServiceCaller;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.ipc.SecondaryServiceCaller;
import com.huawei.openalliance.ad.utils.AsyncExec;
import com.huawei.openalliance.ad.utils.JsonUtil;
import com.huawei.openalliance.ad.utils.ListUtil;
import com.huawei.openalliance.ad.utils.MapUtil;
import com.huawei.openalliance.ad.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper that keeps no state of its own, so each report depends only on its arguments
 * and on the objects they point to.
 */
public class AnalysisReporter {
    /**
     * Normalizes the code held in delayInfo and returns it. The stored code is changed as well, so
     * a later call on the same object starts from the new value.
     */
    public static int getResultCode(DelayInfo delayInfo) {
        return computeResultCode(delayInfo);
    }

    /**
     * Only reportExLinkedEvent uses this secondary service caller; every other report goes through
     * sendIpcRequest.
     */
    private static <T> void sendRemoteCall(final Context context, final String remoteMethod, final String param, final RemoteCallResultCallback<T> callback, final Class<T> cls) {
        SecondaryServiceCaller.getInstance(context).call(remoteMethod, param, callback, cls);
    }

    /**
     * Two codes are expanded and any other code is returned unchanged. For example, 200 stays 200;
     * -2 becomes 10000 plus the parsed error text plus the extra code; 494 becomes the inner code
     * if there is one.
     */
    private static int computeResultCode(DelayInfo delayInfo) {
        int code = delayInfo.getResultCode();

        // -2 and 494 are replaced by more detailed codes
        if (code == -2) {
            // The error text is read as a number and offset by 10000. When StringUtil.toInteger
            // yields null, the base stays at 10000 alone.
            Integer parsed = StringUtil.toInteger(delayInfo.getErrorCodeText());
            int base = 10000;
            if (parsed != null) {
                base = parsed + 10000;
            }
            // Worked case: error text "5" with extra code 3 gives 10005 + 3 = 10008; unparsable
            // text with extra code 3 gives 10003.
            code = base + delayInfo.getExtraErrorCode();
        } else if (code == 494) {
            // For 494 the inner result code replaces it only when present; otherwise 494 is kept.
            Integer innerCode = delayInfo.getInnerResultCode();
            if (innerCode != null) {
                code = innerCode;
            }
        }
        // The code is written back so that the DelayInfo serialized inside the request carries the
        // same code as the request's own result code.
        delayInfo.setResultCode(code);
        return code;
    }

    /**
     * Public entry point used by the report tasks. It copies each argument into a new request
     * without any checks, so a null delayInfo is passed on unchanged.
     */
    public static ApiStatisticsReq buildApiStatisticsReq(final long costTime, final String apiName, final String slotId, final int adType, final int resultCode, final DelayInfo delayInfo) {
        return createApiStatisticsReq(costTime, apiName, slotId, adType, resultCode, delayInfo);
    }

    private static ApiStatisticsReq createApiStatisticsReq(final long costTime, final String apiName, final String slotId, final int adType, final int resultCode, final DelayInfo delayInfo) {
        ApiStatisticsReq apiStatisticsReq = new ApiStatisticsReq();
        apiStatisticsReq.setCostTime(costTime);
        apiStatisticsReq.setApiName(apiName);
        apiStatisticsReq.setSlotId(slotId);
        apiStatisticsReq.setAdType(adType);
        apiStatisticsReq.setResultCode(resultCode);
        apiStatisticsReq.setDelayInfo(delayInfo);
        return apiStatisticsReq;
    }

    /**
     * Sends a bare event with no payload, on the caller's thread.
     */
    public static void reportSplashAdTagClick(final Context context) {
        sendIpcRequest(context, "rptSplashAdTagClick", null, null, null);
    }

    /**
     * Common sink for most reports: the JSON string goes to PrimaryServiceCaller under the given
     * method name.
     */
    private static <T> void sendIpcRequest(final Context context, final String method, final String param, final RemoteCallResultCallback<T> remoteCallResultCallback, final Class<T> cls) {
        PrimaryServiceCaller.getInstance(context).call(method, param , remoteCallResultCallback, cls);
    }

    /**
     * Runs on AsyncExec. Because each value goes through String.valueOf(Object), a null old or new
     * version is sent as the text "null" rather than as an absent field.
     */
    public static void reportUiEngineUpdate(final Context context, final int result, final Integer oldVersion, final Integer newVersion) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                // A fixed exception type marks this event kind; it does not depend on the
                // arguments.
                analysisEventReport.setExceptionType("2100008");
                analysisEventReport.setExtraStr1(String.valueOf(result));
                analysisEventReport.setExtraStr2(String.valueOf(oldVersion));
                analysisEventReport.setExtraStr3(String.valueOf(newVersion));
                analysisEventReport.setEventTime(System.currentTimeMillis());
                sendRequest(context, "rptUpdateUiengine", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * Reports one load call timed by the caller's start and end; the ids and the delay details are
     * collected from the returned ads on a background task.
     */
    public static <T extends AdInfo> void reportLoadAd(final Context context, final int resultCode, final String slotId, final int adType, final Map<String, List<T>> adMap, final long startTime, final long endTime, final long callbackTime) {
        // indicate start time <= end time.
        if (startTime > 0 && startTime <= endTime) {
            AsyncExec.submit(new Runnable() {
                public void run() {
                    DelayInfo delayInfo;
                    List<String> contentIds;
                    List<String> slotIds;
                    // With a null or empty map, the slot and content id lists stay null and a
                    // fresh DelayInfo is used.
                    if (MapUtil.isEmpty(adMap)) {
                        slotIds = null;
                        contentIds = null;
                        delayInfo = null;
                    } else {
                        ArrayList keyList = new ArrayList();
                        ArrayList idList = new ArrayList();
                        DelayInfo foundDelayInfo = null;
                        // Every key becomes a slot id even when its list is null or empty; content
                        // ids come only from the non-null ads.
                        for (Map.Entry entry : adMap.entrySet()) {
                            keyList.add(entry.getKey());
                            List ads = (List) entry.getValue();
                            if (!ListUtil.isEmpty(ads)) {
                                Iterator it = ads.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    AdInfo adInfo = (AdInfo) it.next();
                                    if (adInfo == null) {
                                        continue;
                                    } else {
                                        if (adInfo instanceof AdInfoWithDelay) {
                                            AdInfoWithDelay adWithDelay = (AdInfoWithDelay) adInfo;
                                            if (adWithDelay.getDelayInfo() != null) {
                                                // Each later ad that has delay info overwrites the
                                                // earlier one, so the last one found in map
                                                // iteration order is the one reported.
                                                foundDelayInfo = adWithDelay.getDelayInfo();
                                            }
                                        }
                                        // Ads without delay info still add their content id.
                                        idList.add(adInfo.getContentId());
                                    }
                                }
                            }
                        }
                        slotIds = keyList;
                        contentIds = idList;
                        delayInfo = foundDelayInfo;
                    }
                    if (delayInfo == null) {
                        delayInfo = new DelayInfo();
                    }
                    // The ids and the three timestamps are set on whichever DelayInfo was chosen,
                    // replacing any values it already held.
                    delayInfo.setSlotIds(slotIds);
                    delayInfo.setContentIds(contentIds);
                    AdTimeStatistics statistics = delayInfo.getAdTimeStatistics();
                    statistics.setStartTime(startTime);
                    statistics.setEndTime(endTime);
                    statistics.setCallbackTime(callbackTime);
                    // Cost time is end minus start; for example, start 1000 and end 1250 give 250.
                    // The result code is passed through without computeResultCode.
                    ApiStatisticsReq apiStatisticsReq = AnalysisReporter.buildApiStatisticsReq(endTime - startTime, "loadAd", slotId, adType, resultCode, delayInfo);
                    // send loadAd analysis
                    sendRequest(context, "apistatistics", JsonUtil.toJson(apiStatisticsReq), null, null);
                }
            });
        }
    }

    /**
     * Like reportLoadAd, but the caller supplies both the duration and the DelayInfo that is sent.
     */
    public static <T extends AdInfo> void reportE2ECostTime(final Context context, final int resultCode, final String slotId, final int adType, final Map<String, List<T>> adMap, final long duration, final DelayInfo delayInfo) {
        // Logs the duration and only whether delayInfo is present, not its contents.
        if (AdLogger.isDebugEnabled()) {
            AdLogger.debug("AnalysisReport", "reportE2ECostTime,  duration = %s delayInfo: %s", Long.valueOf(duration), Boolean.valueOf(delayInfo != null));
        }
        // A null context, a null delayInfo, or a duration of zero or less means nothing is sent.
        if (context != null && delayInfo != null && duration > 0) {
            AsyncExec.submit(new Runnable() {
                public void run() {
                    List<String> contentIds;
                    List<String> slotIds;
                    if (MapUtil.isEmpty(adMap)) {
                        slotIds = null;
                        contentIds = null;
                    } else {
                        ArrayList keyList = new ArrayList();
                        ArrayList idList = new ArrayList();
                        // Unlike reportLoadAd, the caller's delayInfo is always the one sent; the
                        // ads only contribute ids and a load start time.
                        Iterator it = adMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            keyList.add(entry.getKey());
                            List ads = (List) entry.getValue();
                            if (!ListUtil.isEmpty(ads)) {
                                Iterator adIterator = ads.iterator();
                                while (adIterator.hasNext()) {
                                    AdInfo adInfo = (AdInfo) adIterator.next();
                                    if (adInfo == null) {
                                        continue;
                                    } else {
                                        idList.add(adInfo.getContentId());
                                        if (adInfo instanceof AdInfoWithDelay) {
                                            AdInfoWithDelay adWithDelay = (AdInfoWithDelay) adInfo;
                                            if (adWithDelay.getDelayInfo() != null) {
                                                DelayInfo adDelayInfo = adWithDelay.getDelayInfo();
                                                // Only a positive load start time is copied, and
                                                // each later match overwrites the previous one, so
                                                // the last such ad in iteration order wins.
                                                if (adDelayInfo != null && adDelayInfo.getLoadStartTime() > 0) {
                                                    delayInfo.setLoadStartTime(adDelayInfo.getLoadStartTime());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        slotIds = keyList;
                        contentIds = idList;
                    }
                    // These writes happen on the background task and change the caller's delayInfo
                    // in place.
                    delayInfo.setSlotIds(slotIds);
                    delayInfo.setContentIds(contentIds);
                    // The given duration is used as the cost time as is, and the result code is
                    // not normalized here.
                    ApiStatisticsReq apiStatisticsReq = AnalysisReporter.buildApiStatisticsReq(duration, "loadAd", slotId, adType, resultCode, delayInfo);
                    // send loadAd analysis.
                    sendRequest(context, "apistatistics", JsonUtil.toJson(apiStatisticsReq), null, null);
                }
            });
        }
    }

    /**
     * Runs on the calling thread and reads the ids from adContentData directly, so the ad data
     * must be non-null.
     */
    public static void reportImageLoadFailed(Context context, int errorCode, String errorReason, AdContentData adContentData) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        analysisEventReport.setAdContentData(adContentData);
        analysisEventReport.setResultCode(errorCode);
        analysisEventReport.setExtraStr1(errorReason);
        analysisEventReport.setContentId(adContentData.getContentId());
        analysisEventReport.setRequestId(adContentData.getRequestId());
        analysisEventReport.setSlotId(adContentData.getSlotId());
        analysisEventReport.setAdType(adContentData.getAdType());
        sendIpcRequest(context, "rptImageLoadFailedEvent", JsonUtil.toJson(analysisEventReport), null, null);
    }

    /**
     * eventType is stored in the error code field, and the three strings go into the first three
     * extra fields.
     */
    public static void reportAgApiCall(Context context, int eventType, String method, String event, String api) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        analysisEventReport.setErrorCode(eventType);
        analysisEventReport.setExtraStr1(method);
        analysisEventReport.setExtraStr2(event);
        analysisEventReport.setExtraStr3(api);
        // Only an api exactly equal to reqAgPendingIntent is sent as rptReqAgPendingIntent. Any
        // other value, null included, goes to rptAgApiCalledEvt, because equals is called on the
        // literal.
        sendIpcRequest(context, "reqAgPendingIntent".equals(api) ? "rptReqAgPendingIntent" : "rptAgApiCalledEvt", JsonUtil.toJson(analysisEventReport), null, null);
    }

    /**
     * Both inputs are optional. The ad ids are filled when adContent is present, and the exception
     * type plus five extra strings are read from the bundle when that is present.
     */
    public static void reportSplashEvent(Context context, Bundle bundle, AdContentData adContent) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                if (adContent != null) {
                    analysisEventReport.setContentId(adContent.getContentId());
                    analysisEventReport.setRequestId(adContent.getRequestId());
                    analysisEventReport.setSlotId(adContent.getSlotId());
                    analysisEventReport.setAdType(adContent.getAdType());
                }
                if (bundle != null) {
                    // Values are read under fixed key names, so a caller must store them as
                    // exceptionType and extraStr1 to extraStr5.
                    BundleReader bundleReader = new BundleReader(bundle);
                    analysisEventReport.setExceptionType(bundleReader.getString("exceptionType"));
                    analysisEventReport.setExtraStr1(bundleReader.getString("extraStr1"));
                    analysisEventReport.setExtraStr2(bundleReader.getString("extraStr2"));
                    analysisEventReport.setExtraStr3(bundleReader.getString("extraStr3"));
                    analysisEventReport.setExtraStr4(bundleReader.getString("extraStr4"));
                    analysisEventReport.setExtraStr5(bundleReader.getString("extraStr5"));
                }
                sendRequest(context, "rptSplashEvent", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * Runs on AsyncExec and wraps only the slot id and content id from the failure info in a new
     * AdContentData; the activity name, the error message and the api go into the extra strings.
     */
    public static void reportStartActivityException(final Context context, final StartActivityFailureInfo exceptionInfo, final String api) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AdContentData adContentData = new AdContentData();
                adContentData.setSlotId(exceptionInfo.getSlotId());
                adContentData.setContentId(exceptionInfo.getContentId());
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                analysisEventReport.setAdContentData(adContentData);
                analysisEventReport.setExtraStr1(exceptionInfo.getActivityName());
                analysisEventReport.setExtraStr2(exceptionInfo.getErrorMessage());
                analysisEventReport.setExtraStr3(api);
                sendRequest(context, "rptStartActivityExceptionEvent", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * When the ad data is null, only an empty content id is set; otherwise the ids are copied and
     * the praise info goes into the first extra string.
     */
    public static void reportPraise(Context context, AdContentData adContentData) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        if (adContentData != null) {
            analysisEventReport.setContentId(adContentData.getContentId());
            analysisEventReport.setRequestId(adContentData.getRequestId());
            analysisEventReport.setSlotId(adContentData.getSlotId());
            analysisEventReport.setAdType(adContentData.getAdType());
            analysisEventReport.setExtraStr1(adContentData.getPraiseInfo());
        } else {
            analysisEventReport.setContentId("");
        }
        sendIpcRequest(context, "rptPraise", JsonUtil.toJson(analysisEventReport), null, null);
    }

    /**
     * Both times are sent exactly as given, with no difference computed here. A null ad leaves
     * only an empty content id.
     */
    public static void reportVideoStartCost(Context context, AdContentData adContentData, long startTime, long eventTime) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        analysisEventReport.setStartTime(startTime);
        analysisEventReport.setEventTime(eventTime);
        if (adContentData != null) {
            analysisEventReport.setContentId(adContentData.getContentId());
            analysisEventReport.setRequestId(adContentData.getRequestId());
            analysisEventReport.setSlotId(adContentData.getSlotId());
            analysisEventReport.setAdType(adContentData.getAdType());
        } else {
            analysisEventReport.setContentId("");
        }
        sendIpcRequest(context, "rptVideoStartCostTime", JsonUtil.toJson(analysisEventReport), null, null);
    }

    // report feedback
    public static void reportFeedbackAction(Context context, AdContentData adContentData, String action) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        // The ad data is attached whole and its ids are also copied into the flat fields; with
        // null ad data, only the action is filled.
        analysisEventReport.setAdContentData(adContentData);
        analysisEventReport.setExtraStr1(action);
        if (adContentData != null) {
            analysisEventReport.setContentId(adContentData.getContentId());
            analysisEventReport.setRequestId(adContentData.getRequestId());
            analysisEventReport.setSlotId(adContentData.getSlotId());
            analysisEventReport.setAdType(adContentData.getAdType());
        }
        // send rptFeedbackAction
        sendIpcRequest(context, "rptFeedbackAction", JsonUtil.toJson(analysisEventReport), null, null);
    }

    // copies the ad's own delay details into the request delay info before reporting
    public static void reportAdLoad(final Context context, final String slotId, final int adType, final AdContentData adContent, final DelayInfo delayInfo) {
        // Skips the report when there is no delay info or no duration, since the duration becomes
        // the cost time.
        if (delayInfo != null && delayInfo.getDuration() != null) {
            AsyncExec.submit(new Runnable() {
                public void run() {
                    if (adContent != null) {
                        // Mode, content id, show mode and creative type come from the ad. The load
                        // mode is set again below from the ad's own delay info when that exists,
                        // and that later value wins.
                        delayInfo.setLoadMode(adContent.getLoadMode());
                        delayInfo.setContentIds(Collections.singletonList(adContent.getContentId()));
                        delayInfo.setShowMode(adContent.getShowMode());
                        delayInfo.setCreativeType(Integer.valueOf(adContent.getCreativeType()));
                        DelayInfo contentDelayInfo = adContent.getDelayInfo();
                        if (contentDelayInfo != null) {
                            delayInfo.setCacheTime(contentDelayInfo.getCacheTime());
                            delayInfo.setNetworkTime(contentDelayInfo.getNetworkTime());
                            delayInfo.setParseTime(contentDelayInfo.getParseTime());
                            delayInfo.setDownloadTime(contentDelayInfo.getDownloadTime());
                            delayInfo.setLoadMode(contentDelayInfo.getLoadMode());
                            delayInfo.setRequestStartTime(contentDelayInfo.getRequestStartTime().longValue());
                            delayInfo.setSelectionTime(contentDelayInfo.getSelectionTime());
                            // The ad's statistics object keeps its own fields but takes the
                            // request's start, end, callback and show times. It then replaces the
                            // request's statistics, so the request ends up holding the merged
                            // object.
                            AdTimeStatistics statistics = contentDelayInfo.getAdTimeStatistics();
                            if (statistics != null) {
                                AdTimeStatistics requestStatistics = delayInfo.getAdTimeStatistics();
                                statistics.setStartTime(requestStatistics.getStartTime());
                                statistics.setEndTime(requestStatistics.getEndTime());
                                statistics.setCallbackTime(requestStatistics.getCallbackTime());
                                statistics.setShowStartTime(requestStatistics.getShowStartTime());
                                statistics.setShowEndTime(requestStatistics.getShowEndTime());
                                delayInfo.setAdTimeStatistics(statistics);
                            }
                        }
                    }
                    // Normalizes -2 and 494 before the request is built; the same code is also
                    // stored back into delayInfo.
                    int resultCode = AnalysisReporter.getResultCode(delayInfo);
                    ApiStatisticsReq apiStatisticsReq = AnalysisReporter.buildApiStatisticsReq(delayInfo.getDuration().longValue(), "loadAd", slotId, adType, resultCode, delayInfo);
                    sendRequest(context, "apistatistics", JsonUtil.toJson(apiStatisticsReq), null, null);
                }
            });
        }
    }

    /**
     * Runs on AsyncExec. shareType goes into the first extra string, and the ad ids are added only
     * when adContent is non-null.
     */
    public static void reportShareClick(final Context context, final String shareType, final AdContentData adContent) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                analysisEventReport.setExtraStr1(shareType);
                if (adContent != null) {
                    analysisEventReport.setContentId(adContent.getContentId());
                    analysisEventReport.setRequestId(adContent.getRequestId());
                    analysisEventReport.setSlotId(adContent.getSlotId());
                    analysisEventReport.setAdType(adContent.getAdType());
                }
                sendRequest(context, "rptShareClick", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * The content id comes from the argument rather than from the ad data, so it is set even when
     * adContentData is null.
     */
    public static void reportArLandingPageResult(Context context, String contentId, AdContentData adContentData, String result) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        analysisEventReport.setContentId(contentId);
        analysisEventReport.setExtraStr1(result);
        if (adContentData != null) {
            analysisEventReport.setRequestId(adContentData.getRequestId());
            analysisEventReport.setSlotId(adContentData.getSlotId());
            analysisEventReport.setAdType(adContentData.getAdType());
        }
        sendIpcRequest(context, "rptArLandingPageResult", JsonUtil.toJson(analysisEventReport), null, null);
    }

    /**
     * Runs on AsyncExec and copies the two codes and three strings straight into the report, with
     * no checks.
     */
    public static void reportInnerError(final Context context, final String extra1, final String extra2, final int errorCode, final int resultCode, final String extra3) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                analysisEventReport.setResultCode(resultCode);
                analysisEventReport.setErrorCode(errorCode);
                analysisEventReport.setExtraStr1(extra1);
                analysisEventReport.setExtraStr2(extra2);
                analysisEventReport.setExtraStr3(extra3);
                sendRequest(context, "rptInnerErrorEvent", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    // dynamic loader result.
    public static void reportDynamicLoaderResult(final Context context, final String batchId,
            final String batchVersion, final int resultCode, final String message) {
        // Uses the same rptDynamicLoaderResult method name as reportDynamicLoaderSuccess; here the
        // caller supplies the result code and the message.
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                analysisEventReport.setExtraStr1(batchId);
                analysisEventReport.setExtraStr2(batchVersion);
                analysisEventReport.setResultCode(resultCode);
                analysisEventReport.setExtraStr3(message);
                sendRequest(context, "rptDynamicLoaderResult", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * Success variant of the same event: the result code is fixed at 0, the start time is filled,
     * and no message is sent.
     */
    public static void reportDynamicLoaderSuccess(final Context context, final String batchName,
            final String batchVersion, final long startTime) {
        AsyncExec.submit(new Runnable() {
            public void run() {
                AnalysisEventReport analysisEventReport = new AnalysisEventReport();
                analysisEventReport.setExtraStr1(batchName);
                analysisEventReport.setExtraStr2(batchVersion);
                analysisEventReport.setStartTime(startTime);
                analysisEventReport.setResultCode(0);
                sendRequest(context, "rptDynamicLoaderResult", JsonUtil.toJson(analysisEventReport), null, null);
            }
        });
    }

    /**
     * callSource is carried in the exception type field, and the report goes through the secondary
     * service caller on the calling thread.
     */
    public static void reportExLinkedEvent(Context context, String extra1, String contentId, long eventTime, AdContentData adContentData, String callSource) {
        AnalysisEventReport analysisEventReport = new AnalysisEventReport();
        analysisEventReport.setAdContentData(adContentData);
        analysisEventReport.setContentId(contentId);
        analysisEventReport.setExtraStr1(extra1);
        analysisEventReport.setEventTime(eventTime);
        analysisEventReport.setExceptionType(callSource);
        if (adContentData != null) {
            analysisEventReport.setRequestId(adContentData.getRequestId());
            analysisEventReport.setSlotId(adContentData.getSlotId());
            analysisEventReport.setAdType(adContentData.getAdType());
        }
        sendRemoteCall(context, "rptExLinkedEvent", JsonUtil.toJson(analysisEventReport), null, null);
    }

    /**
     * Public pass-through to sendIpcRequest with raw types. The asynchronous report tasks in this
     * class all send through it, so they share the primary caller path.
     */
    public static void sendRequest(Context context,String event, String data,
            RemoteCallResultCallback callback,
            Class cls) {
        sendIpcRequest(context, event, data, callback, cls);
    }
}
