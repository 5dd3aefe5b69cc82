/*
 * Records one statistics event twice from a single JS API call: as a UBC event under ubcId and as
 * a Ceres event under bizId. The "content" object gets the launch source and an ext object filled
 * with launch fields, and for ubcId 786 also network, SDK and page fields. A string snapshot of
 * content goes to a background UBC task. The same parameter object is then reshaped into the Ceres
 * payload and queued on another thread. The two public static helpers fill ext and can be used by
 * other statistics code.
 */
package com.baidu.swan.apps.statistic;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.adaptation.webview.ISwanAppSlaveManager;
import com.baidu.swan.apps.api.base.ISwanApiContext;
import com.baidu.swan.apps.api.base.SwanBaseApi;
import com.baidu.swan.apps.api.result.SwanApiResult;
import com.baidu.swan.apps.console.SwanAppLog;
import com.baidu.swan.apps.core.fragment.SwanAppFragment;
import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.network.SwanAppNetworkUtils;
import com.baidu.swan.apps.performance.apis.StartUpInfoMarker;
import com.baidu.swan.apps.performance.apis.thread.SwanThreadDispatch;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.util.SwanAppJSONUtils;
import com.baidu.swan.apt.common.api.annotations.BindApi;
import com.baidu.swan.pms.PMSRuntime;

import org.json.JSONException;
import org.json.JSONObject;

public class UbcAndCeresStatisticEventApi extends SwanBaseApi {

    private static final String TAG = "UbcAndCeresStatisticEventApi";

    private static final String WHITELIST_NAME =
            "swanAPI/ubcAndCeresStatisticEvent";
    private static final String ACTION_NAME = "ubcAndCeresStatisticEvent";

    private static final String DATA_KEY_EXT = "ext";
    private static final String DATA_KEY_SOURCE = "source";

    private static final String PARAM_UBC_ID = "ubcId";
    private static final String PARAM_DATA = "content";
    private static final String PARAM_BIZ_ID = "bizId";

    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EXT = "ext";
    private static final String KEY_FROM = "from";
    private static final String KEY_PROPAGATION = "propagation";
    private static final String KEY_CONTENT = "content";

    /**
     * Public keys and the normal event type value written into the Ceres payload before it is
     * recorded.
     */
    public static final String EVENT_TYPE = "eventType";
    public static final String TIMESTAMP = "timestamp";
    public static final String EVENT_NORMAL = "0";

    private static final String EXT_KEY_LAUNCH_ID = "launchId";
    private static final String EXT_KEY_PACKAGE_VERSION = "packageVersion";
    private static final String EXT_KEY_SCHEME = "scheme";
    private static final String ERR_MSG_PARAMS_IS_OVER_MAX_LIMIT = "the params is over max limit";

    private static final String KEY_SOURCE = "source";

    public UbcAndCeresStatisticEventApi(@NonNull ISwanApiContext context) {
        super(context);
    }

    /**
     * Prefix for the log-file line written for each UBC event whose id is 671, followed by the
     * full enriched content.
     */
    private static final String STABILITY_LOG_PREFIX = "671 event=";

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getApiModule() {
        return "StatisticEvent";
    }

    /**
     * Entry point bound to the ubcAndCeresStatisticEvent action. When debug support is off, the
     * whole job runs on a dispatched thread and the caller gets ok even for oversized or bad
     * params. With debug support on, it runs inline so the 202 results reach the caller.
     */
    @BindApi(name = ACTION_NAME, whitelistName = WHITELIST_NAME, module = "StatisticEvent")
    public SwanApiResult ubcAndCeresStatisticApi(final String params) {
        if (!SwanAppController.getInstance().isSupportDebug()) {
            SwanThreadDispatch.get().dispatchThread(new Runnable() {
                @Override
                public void run() {
                    ubcAndCeresStatistic(params);
                }
            }, "ubcAndCeresStatistic", false);
            return SwanApiResult.ok();
        } else {
            return ubcAndCeresStatistic(params);
        }
    }

    private SwanApiResult ubcAndCeresStatistic(final String params) {
        // Oversized input is refused with 202 before any parsing.
        if (SwanAppParamChecker.checkParamsOverMaxLimit(params)) {
            return new SwanApiResult(202, ERR_MSG_PARAMS_IS_OVER_MAX_LIMIT);
        }
        Pair<SwanApiResult, JSONObject> parseResult = parseJson(params);
        final SwanApiResult parseResultCode = parseResult.first;
        if (!parseResultCode.isSuccess()) {
            return parseResultCode;
        }

        final JSONObject joParams = parseResult.second;

        final String ubcId = joParams.optString(PARAM_UBC_ID);
        final String bizId = joParams.optString(PARAM_BIZ_ID);
        JSONObject content = joParams.optJSONObject(PARAM_DATA);
        // optString yields an empty string for a missing key. An absent ubcId or bizId, or a
        // content value that is missing or not an object, ends with a bare 202.
        if (TextUtils.isEmpty(ubcId) || TextUtils.isEmpty(bizId) || content == null) {
            return new SwanApiResult(202);
        }

        // ubc
        SwanAppJSONUtils.setValue(content, DATA_KEY_SOURCE, Swan.get().getApp().getInfo().getLaunchFrom());
        // content gets the launch source, then an ext object is reused or created and attached to
        // it, so the common launch fields and the 786-only fields land inside content.
        JSONObject ext = content.optJSONObject(DATA_KEY_EXT);
        if (ext == null) {
            ext = new JSONObject();
            SwanAppJSONUtils.setValue(content, DATA_KEY_EXT, ext);
        }
        addStatisticCommonParamsToExt(ext);
        add786Params(ubcId, ext);

        // The UBC payload is snapshotted as a string here because the Ceres steps below change
        // this same content object by removing type and from. The background UBC task must see
        // content as it is at this point.
        final String copyData = content.toString();

        SwanThreadDispatch.get().dispatchThread(new Runnable() {
            @Override
            public void run() {
                // Events with ubcId 671 are also written to the log file.
                if (TextUtils.equals(ubcId, "671")) {
                    SwanAppLog.logToFile(ACTION_NAME, STABILITY_LOG_PREFIX + copyData);
                }

                try {
                    // The snapshot is parsed back into a fresh object on the worker thread; a
                    // parse failure is logged and the event is not recorded.
                    StatRouter.recordUbcEvent(ubcId, new JSONObject(copyData));
                } catch (JSONException e) {
                    SwanAppLog.logToFile(ACTION_NAME, e.toString());
                }
            }
        }, "UbcAndCeresStatisticEventApi", true);
        // Receives the params while ubcId is still present, before the removal below.
        StartUpInfoMarker.get().api().apiEvent(joParams);

        // ceres
        JSONObject ceresContent = joParams.optJSONObject(PARAM_DATA);
        String eventName = null;
        // This is the same object as content, already carrying source and ext. Its type value
        // becomes the Ceres event name, or an empty string when type is missing, and type and from
        // are stripped from it.
        if (ceresContent != null) {
            JSONObject ext1 = ceresContent.optJSONObject(KEY_EXT);
            eventName = ceresContent.optString(KEY_TYPE);
            ceresContent.remove(KEY_TYPE);
            ceresContent.remove(KEY_FROM);
            if (ext1 == null) {
                ext1 = new JSONObject();
                SwanAppJSONUtils.setValue(ceresContent, KEY_EXT, ext1);
            }
            addStatisticCommonParamsToExt(ext1);
        }

        // ubcId is dropped so the Ceres record carries bizId, content and the fields added next.
        joParams.remove(PARAM_UBC_ID);

        // Adds time, the normal event type, a propagation object holding the launch source, and
        // the event name. A JSONException silently stops the remaining puts and leaves the earlier
        // fields in place.
        try {
            joParams.putOpt(TIMESTAMP, System.currentTimeMillis());
            joParams.putOpt(EVENT_TYPE, EVENT_NORMAL);
            joParams.putOpt(KEY_PROPAGATION,
                    SwanAppJSONUtils.setValue(joParams.optJSONObject(KEY_PROPAGATION), KEY_SOURCE,
                            Swan.get().getApp().getInfo().getLaunchFrom()));
            joParams.put(KEY_EVENT_NAME, eventName);
        } catch (JSONException e) {
            //ignore
        }
        SwanAppLog.i(TAG, "OpenStat : " + joParams);
        SwanThreadDispatch.get().dispatchThread(new Runnable() {
            @Override
            public void run() {
                // Ceres recording uses the live joParams object rather than a copy.
                StatRouter.recordCeresEvent(bizId, joParams);
            }
        }, "OpenStatisticEvent", true);
        // ok means both recordings were queued, not that they finished.
        return SwanApiResult.ok();
    }

    /**
     * Writes launchId, scheme and packageVersion from the current app's launch info into ext, then
     * the shared UBC common params; a null ext does nothing.
     */
    public static void addStatisticCommonParamsToExt(JSONObject ext) {
        if (ext == null) {
            return;
        }
        SwanAppLaunchInfo.Impl launchInfo = Swan.get().getApp().getInfo();

        SwanAppJSONUtils.setValue(ext, EXT_KEY_LAUNCH_ID, launchInfo.getLaunchId());
        SwanAppJSONUtils.setValue(ext, EXT_KEY_SCHEME, launchInfo.getLaunchScheme());
        SwanAppJSONUtils.setValue(ext, EXT_KEY_PACKAGE_VERSION, launchInfo.getVersion());
        SwanAppStatsUtils.addUbcStatisticCommonParams(ext);
    }

    /**
     * Only ubcType 786 gets these fields. Each missing piece ends the method early but keeps what
     * was already written. With no PMS context, net is set but SDKVersion and hostName are not.
     * With no top fragment or web view manager, pagePath is left out.
     */
    public static void add786Params(String ubcType, JSONObject ext) {
        if (!TextUtils.equals(ubcType, "786")) {
            return;
        }
        if (ext == null) {
            return;
        }
        SwanApp app = SwanApp.getOrNull();
        if (app == null) {
            return;
        }
        SwanAppJSONUtils.setValue(ext, "net", SwanAppNetworkUtils.getNetworkType().type);
        if (PMSRuntime.getPMSContext() != null) {
            SwanAppJSONUtils.setValue(ext, "SDKVersion",
                    PMSRuntime.getPMSContext().getSwanNativeVersion());
            SwanAppJSONUtils.setValue(ext, "hostName", PMSRuntime.getPMSContext().getHostAppName());
        }
        SwanAppFragment fragment = SwanAppController.getInstance().getTopSwanAppFragment();
        if (fragment == null) {
            return;
        }
        ISwanAppSlaveManager webViewManager = fragment.getCurrentWebViewManager();
        if (webViewManager == null) {
            return;
        }
        // pagePath is the current page path including its query.
        SwanAppJSONUtils.setValue(ext, "pagePath", webViewManager.getPathWithQuery());
    }
}
