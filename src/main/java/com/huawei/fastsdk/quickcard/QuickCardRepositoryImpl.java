/*
 * Fetches quick card content from a configured card server and keeps it in a ResourceCache that
 * has both disk and memory layers. downloadCard checks the card id and minimum platform version
 * parsed from the uri, and uses the disk copy while it is still current. Otherwise
 * requestCardFromServer posts the request, parses and validates the reply, saves it, and schedules
 * pruning of memory entries. Every download path returns a Pair of a numeric code and a message,
 * with 0 meaning success. The async methods run downloadCard on a supplied or shared executor and
 * pass the pair to an optional callback.
 */
package com.huawei.fastsdk.quickcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CardDownloadCallback;
import com.huawei.fastapp.ClearOldQuickCardTask;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastapp.QuickCardReporter;
import com.huawei.fastapp.QuickCardUtils;
import com.huawei.fastapp.ResourceCache;
import com.huawei.fastsdk.CardServerConfig;
import com.huawei.fastsdk.ICardRepository;
import com.huawei.fastsdk.QuickCardServer;
import com.huawei.fastsdk.quickcard.network.QuickStoreServer;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 快应用卡片仓库：从服务器下载卡片，并管理本地及内存中的卡片缓存。
 */
public class QuickCardRepositoryImpl implements ICardRepository {
    public static final String LOG_TAG = "QuickCardRepository";
    public static final String CLIENT_API_PATH = "clientApi";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the long literal keeps the product in long arithmetic.
     */
    public static final long CACHE_EXPIRE_TIME = 24L * 60 * 60 * 1000;
    public static final int DEFAULT_CARD_THRESHOLD = 100;
    public final Context context;
    public final ResourceCache cardStorage;
    /**
     * Passed to ClearOldQuickCardTask each time memory is pruned; setCardThreshold ignores values
     * of zero or below.
     */
    public int cardThreshold = DEFAULT_CARD_THRESHOLD;

    public QuickCardRepositoryImpl(@NonNull Context context) {
        cardStorage = new QuickCardStorage(context);
        this.context = context;
    }

    /**
     * Checks the memory layer only; hasCard does the same against disk. Both return false when the
     * uri has no card id, and otherwise leave the answer to QuickCardUtils.isCardMatch.
     */
    @Override
    public boolean hasCache(String uri) {
        QuickCardBean info = QuickCardUtils.parseUri(uri);
        String cardId = info.getCardId();
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        QuickCardBean cache = cardStorage.getFromMemory(cardId);
        return QuickCardUtils.isCardMatch(info, cache);
    }

    @Override
    public boolean hasCard(String uri) {
        QuickCardBean info = QuickCardUtils.parseUri(uri);
        String cardId = info.getCardId();
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        QuickCardBean card = cardStorage.getFromDisk(cardId);
        return QuickCardUtils.isCardMatch(info, card);
    }

    @Override
    public void setCardThreshold(int threshold) {
        if (threshold > 0) {
            this.cardThreshold = threshold;
        }
    }

    /**
     * 预请求卡片
     *
     * @param uri - 快应用卡片信息
     * @return 请求结果，0：成功，其他：失败
     */
    @Override
    public int preloadCard(@NonNull String uri) {
        // Each outcome is reported with reportPreload and this start time: 1 when the uri has no
        // card id, 7 when getValidCard yields empty content, 0 otherwise.
        long start = System.currentTimeMillis();
        int code;
        QuickCardBean info = QuickCardUtils.parseUri(uri);
        String cardId = info.getCardId();
        if (TextUtils.isEmpty(cardId)) {
            code = 1;
            QuickCardReporter.reportPreload(context, start, System.currentTimeMillis(), code, uri);
            return code;
        }
        QuickCardBean card = cardStorage.getValidCard(info);
        if (card.isContentEmpty()) {
            code = 7;
            QuickCardReporter.reportPreload(context, start, System.currentTimeMillis(), code, uri);
            return code;
        }
        QuickCardReporter.reportPreload(context, start, System.currentTimeMillis(), 0, uri);
        return 0;
    }

    public void downloadCardInBackground(@NonNull String uri) {
        this.downloadCardWithCallback(uri, null);
    }

    public void downloadCardWithCallback(@NonNull String uri, CardDownloadCallback callback) {
        this.downloadCardAsync(uri, callback, null);
    }

    @Override
    public void clearMemory() {
        cardStorage.clearMemory();
    }

    /**
     * downloadCard runs on the given executor, or on ExecutorHolder's shared one when executor is
     * null. Any callback is called on that same worker thread with the result pair.
     */
    public void downloadCardAsync(@NonNull final String uri, final CardDownloadCallback callback, Executor executor) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Pair<Integer, String> pair = downloadCard(uri);
                    if (callback != null) {
                        callback.onResult(pair);
                    }
                }
            });
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, String> pair = downloadCard(uri);
                if (callback != null) {
                    callback.onResult(pair);
                }
            }
        });
    }

    @Override
    public Pair<Integer, String> downloadCard(@NonNull String uri) {
        long start = System.currentTimeMillis();
        QuickCardBean uriQuickCardBean = QuickCardUtils.parseUri(uri);
        if (TextUtils.isEmpty(uriQuickCardBean.getCardId())) {
            return reportResult(1, "param error, card id not exist.", context, start, uri);
        }
        // 1120002 为当前支持的平台版本
        if (uriQuickCardBean.getMinPlatformVersion() > 1120002) {
            return reportResult(2, "uri platform version not support.", context, start, uri);
        }
        // 获取本地卡片信息
        QuickCardBean localQuickCardBean = cardStorage.getFromDisk(uriQuickCardBean.getCardId());
        // 本地没有快应用卡片信息，从服务器获取
        if (TextUtils.isEmpty(localQuickCardBean.getContent())) {
            return requestCardFromServer(uriQuickCardBean, start, uri);
        }
        // 检查快应用卡片可用性
        return checkLocalCard(uriQuickCardBean, localQuickCardBean, start, uri);
    }

    /**
     * 检查缓存的快应用卡片是否可用，条件有2个：
     * 1.卡片不能过期
     * 2.卡片版本号和请求参数一致
     */
    public final Pair<Integer, String> checkLocalCard(QuickCardBean inputQuickCardBean,
            QuickCardBean localQuickCardBean, long start, String uri) {
        // A positive platform version in the uri decides freshness by version alone, and the
        // card's age is ignored; without one, age decides. For example, uri version 5 with local
        // version 4 fetches from the server, while local version 5 or higher is used.
        if (inputQuickCardBean.getPlatformVersion() > 0) {
            if (localQuickCardBean.getPlatformVersion() < inputQuickCardBean.getPlatformVersion()) {
                return requestCardFromServer(inputQuickCardBean, start, uri);
            }
        } else {
            if (isCardExpired(localQuickCardBean)) {
                return requestCardFromServer(inputQuickCardBean, start, uri);
            }
        }
        // Local hits return success without a download report, because isReport is false.
        return reportSuccess(context, start, uri, false);
    }

    public static boolean isCardExpired(QuickCardBean quickCard) {
        long lastTime = quickCard.getTimestamp();
        long now = System.currentTimeMillis();
        // A card counts as expired once at least CACHE_EXPIRE_TIME has passed, and a timestamp at
        // or after now never counts. For example, saved at t and checked at t + 86,400,000 ms
        // gives true, while t + 86,399,999 ms gives false.
        return now > lastTime && now - lastTime >= CACHE_EXPIRE_TIME;
    }

    public final Pair<Integer, String> requestCardFromServer(QuickCardBean quickCard, long start, String uri) {
        try {
            String url = buildServerUrl(context);
            // Empty only when neither CardServerConfig nor QuickCardServer supplies a base url.
            if (TextUtils.isEmpty(url)) {
                return reportResult(6, "quick card server url not config.", context, start, uri);
            }
            Response response = new QuickStoreServer(context).post(url, buildRequestParams(quickCard));
            // A non-successful response is closed, and its HTTP status becomes the result code;
            // for example, a 404 gives code 404 with "http error:" plus the status message. No
            // response at all gives code 4.
            if (response == null || !response.isSuccessful()) {
                if (response != null) {
                    response.close();
                    return reportResult(response.code(), "http error:" + response.message(), context, start, uri);
                }
                return reportResult(4, "http failed.", context, start, uri);
            }
            // Only the card id is copied from the request; content and versions come from the
            // server reply.
            QuickCardBean resCard = new QuickCardBean();
            resCard.setCardId(quickCard.getCardId());
            Pair<Integer, String> result = parseResponse(response, resCard, start, uri, context);
            // Failures from parseResponse were already reported there, so they are returned
            // unchanged.
            if ((Integer) result.first != 0) {
                return result;
            }
            if (1120002 < resCard.getMinPlatformVersion()) {
                return reportResult(3, "server platform ver not match.", context, start, uri);
            }
            if (TextUtils.isEmpty(resCard.getContent())) {
                return reportResult(5, "server card content is null.", context, start, uri);
            }
            String quickCardSignValue = quickCard.getSign();
            // Checked only when the uri supplied a sign. It must equal, ignoring case, what
            // SHA.sha256Encrypt returns for the downloaded content.
            if (!TextUtils.isEmpty(quickCardSignValue)
                    && !quickCardSignValue.equalsIgnoreCase(SHA.sha256Encrypt(resCard.getContent()))) {
                return reportResult(14, "card sign check failed.", context, start, uri);
            }
            resCard.setTimestamp(System.currentTimeMillis());
            QuickCardBean localCard = cardStorage.getFromDisk(resCard.getCardId());
            // Disk is written unless a stored card with content has a higher platform version, so
            // an older reply never replaces a newer local card; equal versions are overwritten.
            if (localCard.isContentEmpty() || localCard.getPlatformVersion() <= resCard.getPlatformVersion()) {
                cardStorage.saveToDisk(resCard);
            }
            // Memory is refreshed only for cards already held there, so downloads add no new
            // memory entries.
            if (cardStorage.hasCache(resCard.getCardId())) {
                cardStorage.putToMemory(resCard);
            }
            // Pruning runs on the shared executor and is not awaited.
            clearExpiredMemoryCards();
        } catch (IOException e) {
            return reportResult(4, "IO exception:" + e.getMessage(), context, start, uri);
        } catch (JSONException e) {
            return reportResult(8, "parse exception:" + e.getMessage(), context, start, uri);
        } catch (IllegalArgumentException e) {
            return reportResult(1, "illegal argument exception:" + e.getMessage(), context, start, uri);
        } catch (Exception e) {
            return reportResult(15, "unknown exception:" + e.getMessage(), context, start, uri);
        }
        // Unlike a local hit, a server download that succeeds is reported.
        return reportSuccess(context, start, uri, true);
    }

    public static String buildServerUrl(Context context) {
        String url = CardServerConfig.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = QuickCardServer.getStoreUri(context);
            if (TextUtils.isEmpty(url)) {
                return "";
            }
        }
        // Adds a slash only when the base lacks one, so base/api becomes base/api/clientApi and
        // base/api/ gains only the path.
        if (!url.endsWith("/")) {
            url += "/";
        }

        url += CLIENT_API_PATH;
        return url;
    }

    public final Map<String, String> buildRequestParams(QuickCardBean quickCard) {
        Map<String, String> params = new HashMap<String, String>();
        int mode = CardServerConfig.getMode();
        // Modes other than 0, 1 and 2 send no method entry.
        if (mode == 1) {
            params.put("method", "quickCard.test.card");
        } else if (mode == 2) {
            params.put("method", "quickCard.dev.card");
        } else if (mode == 0) {
            params.put("method", "quickCard.card");
        }
        params.put("cardId", quickCard.getCardId());
        // The supported platform version is always sent; ver is added only for a positive platform
        // version from the uri.
        params.put("minPlatformVer", String.valueOf(1120002));
        if (quickCard.getPlatformVersion() > 0) {
            params.put("ver", String.valueOf(quickCard.getPlatformVersion()));
        }
        return params;
    }

    public static Pair<Integer, String> parseResponse(@NonNull Response response, QuickCardBean quickCard,
            long start, String uri, Context context) throws IOException {
        // The IOExceptions thrown here for a missing or empty body reach requestCardFromServer's
        // IOException handler, which reports code 4.
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("http response body is null.");
        }
        String content = body.string();
        if (TextUtils.isEmpty(content)) {
            throw new IOException("http response body is empty.");
        }

        JSONObject root = JSON.parseObject(content);
        JSONObject result = root.getJSONObject("result");
        if (result == null) {
            return reportResult(5, "response result not exist.", context, start, uri);
        }
        String codeStr = result.getString("code");
        if (codeStr == null) {
            return reportResult(5, "response code not exist.", context, start, uri);
        }

        int code;
        try {
            // The code may be hex with a 0x prefix or decimal; for example, 0x1A gives 26. Text
            // that parses as neither becomes 5.
            if (codeStr.startsWith("0x")) {
                code = Integer.parseInt(codeStr.substring(2), 16);
            } else {
                code = Integer.parseInt(codeStr);
            }
        } catch (NumberFormatException ex) {
            code = 5;
        }

        // A nonzero server code becomes the result code, and the server's msg field goes into the
        // description.
        if (code != 0) {
            return reportResult(code, "server:" + result.get("msg"), context, start, uri);
        }

        // The card fields are read from the top level of the reply, not from the result object.
        quickCard.setContent(root.getString("cardContent"));

        String versionCode = root.getString("versionCode");
        if (versionCode != null) {
            try {
                quickCard.setPlatformVersion(Integer.parseInt(versionCode));
            } catch (NumberFormatException ex) {
                // 版本号格式错误时保留原值
            }
        }

        String minPlatformVerName = root.getString("minPlatformVer");
        if (minPlatformVerName != null) {
            try {
                quickCard.setMinPlatformVersion(Integer.parseInt(minPlatformVerName));
            } catch (NumberFormatException ex) {
                // 平台版本格式错误时保留原值
            }
        }
        // Not reported here; requestCardFromServer reports success only after its own checks pass.
        return reportSuccess(context, start, uri, false);
    }

    public static Pair<Integer, String> reportSuccess(Context context, long start, String uri, boolean isReport) {
        if (isReport) {
            QuickCardReporter.reportDownload(context, start, System.currentTimeMillis(), 0, uri);
        }
        return Pair.create(0, "success");
    }

    public static Pair<Integer, String> reportResult(int code, String description, Context context, long start,
            String uri) {
        QuickCardReporter.reportDownload(context, start, System.currentTimeMillis(), code, uri);
        return Pair.create(code, description);
    }

    public final void clearExpiredMemoryCards() {
        // cardThreshold is read when the task is created. The callback evicts each card id the
        // task returns from the memory layer.
        ExecutorHolder.getExecutor().execute(new ClearOldQuickCardTask(context, cardThreshold,
                new ClearOldQuickCardTask.ClearCallback() {
                    @Override
                    public void onCardsCleared(List<String> cardIds) {
                        for (String cardId : cardIds) {
                            cardStorage.evictFromMemory(cardId);
                        }
                    }
                }));
    }

    /**
     * 根据快应用卡片信息，删除其缓存
     */
    @Override
    public void removeCard(String uri) {
        cardStorage.remove(uri);
    }

    /**
     * 去除全部快应用卡片缓存
     */
    @Override
    public void removeAllCard() {
        cardStorage.clearAll();
    }

    /**
     * 根据快应用卡片信息，将其从内存中清理
     */
    @Override
    public void removeMemoryCard(String uri) {
        cardStorage.evictFromMemory(uri);
    }
}
