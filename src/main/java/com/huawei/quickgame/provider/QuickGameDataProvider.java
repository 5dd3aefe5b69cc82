/*
 * Lets the host app, and packages whose signatures match a fixed table, run server requests, claim
 * a game gift, report analytics events and read or write a stored auto-add-shortcut flag through
 * query and insert. A query waits up to two seconds for protocol agreement, checks the caller,
 * then dispatches on the path matched by URI_MATCHER. Arguments come as a selection of key=? terms
 * joined by "and", which parseSelection maps to the selectionArgs values. Network calls are
 * asynchronous, so each request method blocks on a CountDownLatch for up to five seconds and
 * returns a one-row cursor with what its callback stored.
 */
package com.huawei.quickgame.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.BiReportHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.QuickGameSpWrapper;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.HiAnalyticsReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickgame.aop.AOPAcceptGiftRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESDataDetailRequest;
import com.huawei.quickgame.ges.GESTabDetailRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 小游戏数据ContentProvider
 *
 */
public class QuickGameDataProvider extends ContentProvider {
    public static final String TAG = "QuickGameDataProvider";

    /**
     * Built from the host package name when the class loads, so the registered paths below only
     * match URIs under this host's authority.
     */
    public static final String AUTHORITY = HostUtil.getPackageName() + ".provider.quickgame.data";

    // 网络请求
    public static final String GES_DATA_DETAIL = "gesDataDetail";

    public static final String GES_TAB_DETAIL = "gesTabDetail";

    public static final String AUTO_ADD_SHORTCUT = "autoAddShortCut";

    public static final String REPORT_BI_EVENT = "reportBIEvent";

    public static final String GET_GAME_GIFTS = "getGameGifts";

    public static final String QUERY_RECEIVED_GIFTS_NUM = "queryReceivedGiftsNum";

    /**
     * Filled in the static block below; URIs outside the five registered paths match NO_MATCH and
     * make query return null.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int URI_GES_DATA_DETAIL = 1;

    public static final int URI_AUTO_ADD_SHORTCUT = 2;

    public static final int URI_GES_TAB_DETAIL = 3;

    public static final int URI_REPORT_BI_EVENT = 4;

    public static final int URI_GET_GAME_GIFTS = 6;

    // 透传给GE后台的是否强制登录参数值
    public static final String FORCE_LOGIN_TRUE = "1";

    // 返回结果字段
    public static final String RESULT_COLUMN = "result";

    // 标记支持调用此provider的应用的签名信息,用来做签名校验
    public static final Map<String, String> APP_SIGNATURES = new HashMap<>();

    static {
        // 匹配AUTHORITY下的路径
        URI_MATCHER.addURI(AUTHORITY, GES_DATA_DETAIL, URI_GES_DATA_DETAIL);
        URI_MATCHER.addURI(AUTHORITY, AUTO_ADD_SHORTCUT, URI_AUTO_ADD_SHORTCUT);
        URI_MATCHER.addURI(AUTHORITY, GES_TAB_DETAIL, URI_GES_TAB_DETAIL);
        URI_MATCHER.addURI(AUTHORITY, REPORT_BI_EVENT, URI_REPORT_BI_EVENT);
        URI_MATCHER.addURI(AUTHORITY, GET_GAME_GIFTS, URI_GET_GAME_GIFTS);

        // 添加需要校验的应用签名信息
        APP_SIGNATURES.put("com.huawei.fastapp", "59321357ab0a6bacbe3d32665b0084dcbb709b1d234ec684431aaec5a0f0b8b1");
        // Keys are caller package names and values are the expected signature strings that
        // isCallerAllowed compares against; two of the package names share the same expected
        // value.
        APP_SIGNATURES.put("com.petal.litegames", "a9436644e0bd71ff512c63839f8ac27114399f36956958688555dfcc63257ede");
        APP_SIGNATURES.put("com.huawei.hmsapp.litegames.hmservice",
                "a9436644e0bd71ff512c63839f8ac27114399f36956958688555dfcc63257ede");
    }

    @Override
    public boolean onCreate() {
        // No setup is done at creation; each network path calls BaseHttpRequest.initNetworkKit
        // before its own request.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        FastLogUtils.iF(TAG, "query selection: " + selection);

        if (AppEnvironment.getInstance().getProtocolChecker() == null
                || !AppEnvironment.getInstance().getProtocolChecker().isProtocolAgreed()) {
            // This latch is never counted down, so await simply pauses the calling thread for two
            // seconds, giving protocol agreement a chance to be recorded before the recheck below.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                final boolean result = countDownLatch.await(2 * 1000, TimeUnit.MILLISECONDS);
                FastLogUtils.iF(TAG, "query await result:" + result);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "query Exception:" + e.getMessage());
            }
        }

        // 是否同意协议
        if (AppEnvironment.getInstance().getProtocolChecker() == null
                || !AppEnvironment.getInstance().getProtocolChecker().isProtocolAgreed()) {
            FastLogUtils.wF(TAG, "query not agree protocol." + AppEnvironment.getInstance().getProtocolChecker());
            return null;
        }

        // 签名校验
        if (!isCallerAllowed(getCallingPackage())) {
            FastLogUtils.eF(TAG, "has no permission to query provider:" + getCallingPackage());
            return null;
        }

        // Data-detail and tab-detail paths share requestServer, which picks the request class from
        // the code passed; the other paths each have their own handler, and an unmatched URI
        // yields null.
        int providerUriType = URI_MATCHER.match(uri);
        switch (providerUriType) {
            // 网络请求
            case URI_GES_DATA_DETAIL:
                return requestServer(URI_GES_DATA_DETAIL, selection, selectionArgs);
            case URI_AUTO_ADD_SHORTCUT:
                return queryAutoAddShortCut();
            case URI_GES_TAB_DETAIL:
                return requestServer(URI_GES_TAB_DETAIL, selection, selectionArgs);
            case URI_REPORT_BI_EVENT:
                return handleReportBIEvent(selection, selectionArgs);
            case URI_GET_GAME_GIFTS:
                return queryGameGifts(selection, selectionArgs);
            default:
                return null;
        }
    }

    /**
     * Reads the flag stored by setAutoAddShortCut and returns it as a single integer row in the
     * autoAddShortCut column; a missing value yields the default "-1", and an unparsable one is
     * also reported as -1, e.g. a stored "abc" gives -1.
     */
    public final Cursor queryAutoAddShortCut() {
        if (getContext() == null) {
            FastLogUtils.wF(TAG, "context null");
            return null;
        }
        Cursor cursor;
        String status = QuickGameSpWrapper.getStringWithContext(getContext(),
                "key_local_auto_add_shortCut", "-1");
        cursor = new MatrixCursor(new String[]{AUTO_ADD_SHORTCUT});
        int value;
        try {
            value = Integer.parseInt(status);
        } catch (Exception numberFormatException) {
            FastLogUtils.eF(TAG, "parseInt Exception");
            value = -1;
        }
        new StringBuilder().append("getAutoShortCut status = ").append(value);
        ((MatrixCursor) cursor).addRow(new Integer[]{value});
        return cursor;
    }

    /**
     * Claims the gift named by the awardId selection key, blocking up to five seconds for
     * fetchGameGift's callback. The row holds the server response on success, and an empty string
     * on failure, error or timeout. A missing awardId is passed on as null.
     */
    public final Cursor queryGameGifts(String selection, String[] selectionArgs) {
        BaseHttpRequest.initNetworkKit(getContext());
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Map<String, String> selectionMap = parseSelection(selection, selectionArgs);
        String awardId = selectionMap.get("awardId");
        // One-element array so the anonymous callback can hand its result back to this method's
        // local scope.
        final String[] result = {""};
        fetchGameGift(getContext(), countDownLatch, result, awardId);
        try {
            final boolean awaitResult = countDownLatch.await(5 * 1000, TimeUnit.MILLISECONDS);
            FastLogUtils.iF(TAG, "countDownLatch await result:" + awaitResult);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "countDownLatch Exception:" + e.getMessage());
        }
        MatrixCursor cursor;
        cursor = new MatrixCursor(new String[]{RESULT_COLUMN});
        // If the callback fires after the wait timed out, its result is not included in this row.
        cursor.addRow(new String[]{result[0]});
        return cursor;
    }

    /**
     * Turns selection terms into a key-to-argument map in order, e.g. "uri=? and forceLogin=?"
     * with args ["a", "1"] gives {uri=a, forceLogin=1}. An empty selection, null args, or a term
     * count that differs from the arg count gives an empty map. A term that is not exactly key=?
     * stops parsing, keeping only the pairs before it.
     */
    public final Map<String, String> parseSelection(String selection, String[] selectionArgs) {
        final Map<String, String> selectionMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(selection)) {
            FastLogUtils.eF(TAG, "selection is null.");
            return selectionMap;
        }
        // selection eg:uri=? and forceLogin=? and reportBI=?
        String[] selectionArray = selection.split("and");
        if (selectionArgs == null || selectionArgs.length != selectionArray.length) {
            FastLogUtils.eF(TAG, "selectionArgs is null: " + (selectionArgs == null));
            return selectionMap;
        }
        for (int i = 0; i < selectionArray.length; i++) {
            String[] selectionPair = selectionArray[i].trim().split("=");
            if (selectionPair.length != 2) {
                break;
            }
            // field=?  eg:forceLogin=?
            String key = selectionPair[0].trim();
            // value=? value is "?" because need get value from selectionArgs
            if (!"?".equals(selectionPair[1].trim())) {
                break;
            }
            // The i-th term's value is taken from the i-th argument, so terms and args must be in
            // the same order.
            String value = selectionArgs[i];
            selectionMap.put(key, value);
        }
        return selectionMap;
    }

    /**
     * Reports eventId with the string pairs of the JSON object in eventValue: through
     * reportEventImmediately when reportBIType is 1, and through reportEvent otherwise. Any
     * exception while parsing or reporting, such as a non-string JSON value or a non-numeric
     * reportBIType, is swallowed, so apart from a missing eventId the caller always receives
     * "report finished."
     */
    public final Cursor handleReportBIEvent(String selection, String[] selectionArgs) {
        final Map<String, String> selectionMap = parseSelection(selection, selectionArgs);
        try {
            // 获取eventId
            String eventId = selectionMap.get("eventId");
            if (TextUtils.isEmpty(eventId)) {
                MatrixCursor cursor;
                cursor = new MatrixCursor(new String[]{RESULT_COLUMN});
                cursor.addRow(new String[]{"report failed cause no eventValue."});
                return cursor;
            }
            // 获取eventValue
            String entryValue = selectionMap.get("eventValue");
            final LinkedHashMap<String, String> eventValue = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(entryValue)) {
                final JSONObject jsonObject = new JSONObject(entryValue);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = (String) jsonObject.get(key);
                    eventValue.put(key, value);
                }
            }

            final String reportBIType = selectionMap.get("reportBIType");
            int reportType = 0;
            if (!TextUtils.isEmpty(reportBIType)) {
                final int realTime = Integer.parseInt(reportBIType);
                // Only exactly 1 selects immediate reporting; any other number, e.g. 2, falls back
                // to 0.
                reportType = (1 == realTime) ? 1 : 0;
            }
            if (reportType == 1) {
                HiAnalyticsReporter.reportEventImmediately(getContext(), BiReportHelper.createConfig(), eventId,
                        eventValue);
            } else {
                HiAnalyticsReporter.reportEvent(getContext(), BiReportHelper.createConfig(), eventId, eventValue);
            }
        } catch (Exception e) {
            // 忽略上报异常
        }
        MatrixCursor cursor;
        cursor = new MatrixCursor(new String[]{RESULT_COLUMN});
        cursor.addRow(new String[]{"report finished."});
        return cursor;
    }

    /**
     * Starts the request chosen by requestType with the uri selection value, blocks up to five
     * seconds and returns the response. It returns an empty string if the request failed or timed
     * out, or if the type is unknown. forceLogin is true only when the forceLogin argument is
     * exactly "1", and only the data-detail request uses it.
     */
    public final Cursor requestServer(int requestType, String selection, String[] selectionArgs) {
        BaseHttpRequest.initNetworkKit(getContext());

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final Map<String, String> selectionMap = parseSelection(selection, selectionArgs);

        final String uri = selectionMap.get("uri");

        final boolean forceLogin = FORCE_LOGIN_TRUE.equals(selectionMap.get("forceLogin"));

        new StringBuilder().append("requestServer uri:").append(uri).append(" force login:").append(forceLogin);

        final String[] result = {""};

        switch (requestType) {
            case URI_GES_DATA_DETAIL:
                fetchGesDataDetail(countDownLatch, uri, result, forceLogin);
                break;
            case URI_GES_TAB_DETAIL:
                fetchGesTabDetail(countDownLatch, uri, result);
                break;
            // Nothing counts the latch down here, so an unknown type waits the full five seconds
            // before returning an empty result.
            default:
                new StringBuilder().append("unknown network request type:").append(requestType)
                        .append(" uri:").append(uri);
                break;
        }
        // Each callback path counts the latch down, so the wait ends as soon as any outcome
        // arrives.
        try {
            final boolean awaitResult = countDownLatch.await(5 * 1000, TimeUnit.MILLISECONDS);
            FastLogUtils.iF(TAG, "countDownLatch await result:" + awaitResult);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "countDownLatch Exception:" + e.getMessage());
        }
        MatrixCursor cursor;
        cursor = new MatrixCursor(new String[]{RESULT_COLUMN});
        cursor.addRow(new String[]{result[0]});
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for any path.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // 签名校验
        if (!isCallerAllowed(getCallingPackage())) {
            FastLogUtils.eF(TAG, "has no permission to insert provider:" + getCallingPackage());
            return null;
        }

        // Only the auto-add-shortcut path is writable; any other URI returns null.
        Uri resultUri = null;
        int providerUriType = URI_MATCHER.match(uri);
        switch (providerUriType) {
            case URI_AUTO_ADD_SHORTCUT:
                resultUri = setAutoAddShortCut(uri, values);
                break;
            default:
                break;
        }
        return resultUri;
    }

    /**
     * Stores the integer found under the autoAddShortCut key in values, as a string under the same
     * preference key that queryAutoAddShortCut reads. The given uri is returned to signal success;
     * null values return null without writing.
     */
    public final Uri setAutoAddShortCut(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        int status = values.getAsInteger(AUTO_ADD_SHORTCUT);
        new StringBuilder().append("setAutoShortCut status = ").append(status);
        QuickGameSpWrapper.putStringAsyncWithContext(getContext(),
                "key_local_auto_add_shortCut", String.valueOf(status));
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing can be deleted or updated; both methods return zero rows affected.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Allows the provider's own package outright. Any other caller passes only when the signature
     * string PackageInstallChecker returns for it equals its APP_SIGNATURES entry. A missing
     * context or an empty package name is refused.
     */
    public final boolean isCallerAllowed(String callerPkgName) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(callerPkgName)) {
            FastLogUtils.eF(TAG, "context is null or call package is empty");
            return false;
        }
        if (callerPkgName.equals(context.getApplicationContext().getPackageName())) {
            return true;
        }
        final PackageManager packageManager = getContext().getPackageManager();
        String sign = PackageInstallChecker.getPackageSignature(packageManager, callerPkgName);
        if (TextUtils.equals(sign, APP_SIGNATURES.get(callerPkgName))) {
            FastLogUtils.iF(TAG, "check white app sign success:" + callerPkgName);
            return true;
        }
        return false;
    }

    /**
     * Runs the data-detail request for uri. Success stores the response in result[0], and every
     * outcome (success, failure or HTTP error) counts the latch down so requestServer can stop
     * waiting.
     */
    public final void fetchGesDataDetail(CountDownLatch latch, String uri, String[] result, boolean forceLogin) {
        GESDataDetailRequest request = new GESDataDetailRequest(getContext(), forceLogin);
        request.requestDataDetail(uri, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                FastLogUtils.iF(TAG, "getGesDataDetail onSuccess uri:" + uri);
                result[0] = data;
                latch.countDown();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                FastLogUtils.eF(TAG, "getGesDataDetail onFail uri: " + uri + ", code: " + errCode + ", reason: "
                        + errMsg);
                latch.countDown();
            }

            @Override
            public void onHttpError(int errCode, @Nullable Throwable throwable) {
                FastLogUtils.eF(TAG, "getGesDataDetail onHttpError uri: " + uri + ", code: " + errCode
                        + ", e: " + throwable);
                latch.countDown();
            }
        });
    }

    /**
     * Same callback contract as fetchGesDataDetail, but builds a tab-detail request, which takes
     * no forceLogin flag.
     */
    public final void fetchGesTabDetail(CountDownLatch latch, String uri, String[] result) {
        GESTabDetailRequest request = new GESTabDetailRequest(getContext());
        request.requestTabDetail(uri, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                FastLogUtils.iF(TAG, "getGesTabDetail onSuccess uri:" + uri);
                result[0] = data;
                latch.countDown();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                FastLogUtils.eF(TAG, "getGesTabDetail onFail uri: " + uri + ", code: " + errCode + ", reason: "
                        + errMsg);
                latch.countDown();
            }

            @Override
            public void onHttpError(int errCode, @Nullable Throwable throwable) {
                FastLogUtils.eF(TAG, "getGesTabDetail onHttpError uri: " + uri + ", code: " + errCode + ", e: " + throwable);
                latch.countDown();
            }
        });
    }

    /**
     * Claims awardId through AOPAcceptGiftRequest with the same contract: only onSuccess fills
     * result[0], each callback counts the latch down, and failures leave result[0] empty for
     * queryGameGifts.
     */
    public final void fetchGameGift(Context context, CountDownLatch countDownLatch, String[] result, String awardId) {
        new StringBuilder().append("requeseGetGifts awardId: ").append(awardId);
        AOPAcceptGiftRequest aopAcceptGiftRequest = new AOPAcceptGiftRequest(context);
        aopAcceptGiftRequest.requestClaimGift(awardId, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                FastLogUtils.iF(TAG, "getGift onSuccess result:" + data);
                result[0] = data;
                countDownLatch.countDown();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                FastLogUtils.eF(TAG, "getGift onFail awardId: " + awardId + ", code: " + errCode
                        + ", reason: " + errMsg);
                countDownLatch.countDown();
            }

            @Override
            public void onHttpError(int errCode, @Nullable Throwable throwable) {
                FastLogUtils.eF(TAG, "getGift onHttpError awardId: " + awardId + ", code: "
                        + errCode + ", e: " + throwable);
                countDownLatch.countDown();
            }
        }, null);
    }
}
