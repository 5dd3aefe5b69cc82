/*
 * Buffers preview info and install results per request id and forwards them to remote
 * DownloadCallback2 listeners. Producers call onPreviewLoaded and onInstallResult, which first
 * push to the listeners matching the id and then cache the data. registerListener stores the
 * listener and immediately replays the cached preview and every cached install result for that id,
 * so data that arrived before registration is not lost. Only the latest preview per id is kept,
 * while install results accumulate in arrival order. The three maps are shared through a lazily
 * created singleton.
 */
package com.huawei.fastapp.distribute.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DownloadCallback2;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackDistributeDataCache {
    public static final String TAG = "BackDistributeDataCache";
    /**
     * Volatile to support the double-checked locking in getInstance, so no thread sees a partially
     * constructed instance.
     */
    public static volatile BackDistributeDataCache instance;

    // 缓存快应用信息
    public final HashMap<String, ShareInfoBean> previewResponses = new HashMap<>();

    // 缓存安装快应用结果
    public final HashMap<String, List<RpkShareData>> shareDataByRequest = new HashMap<>();

    // 分发注册的监听回调
    public final HashMap<String, DistributeDataCache.TransferShareData> listenersByRequest = new HashMap<>();

    /**
     * Public, so getInstance is not the only way to obtain a cache; a separately built instance
     * has its own empty maps.
     */
    public BackDistributeDataCache() {

    }

    public static BackDistributeDataCache getInstance() {
        if (instance == null) {
            synchronized (BackDistributeDataCache.class) {
                if (instance == null) {
                    instance = new BackDistributeDataCache();
                }
            }
        }
        return instance;
    }

    public void cacheShareData(String requestId, RpkShareData rpkShareData) {
        List<RpkShareData> rpkShareDataList = shareDataByRequest.get(requestId);

        // The first result for an id starts a new list and later ones append. For example, two
        // results for "r1" give a two-element list, which is replayed in that order.
        if (rpkShareDataList == null) {
            rpkShareDataList = new ArrayList<>();
        }

        rpkShareDataList.add(rpkShareData);
        shareDataByRequest.put(requestId, rpkShareDataList);
    }

    public void cachePreviewResponse(String requestId, ShareInfoBean responseBean) {
        // Replaces any earlier response for the same id, so only the latest preview is replayed to
        // a late listener.
        previewResponses.put(requestId, responseBean);
    }

    public final List<DownloadCallback2> getListeners(String requestId) {
        // A null or empty id yields a fresh empty list, so callers see no listeners rather than
        // null.
        if (TextUtils.isEmpty(requestId)) {
            return new ArrayList<>();
        }

        List<DownloadCallback2> listeners = new ArrayList<>();
        // Matches on the id carried inside each entry rather than on the map key; for entries
        // stored by registerListener, both are the same id.
        for (DistributeDataCache.TransferShareData transferShareData : listenersByRequest.values()) {
            if (requestId.equals(transferShareData.getRequestIdCopy())) {
                listeners.add(transferShareData.getListener());
            }
        }
        return listeners;
    }

    public void registerListener(String requestId, DownloadCallback2 listener) {
        FastLogUtils.iF(TAG, "receive listener register event. requestId:" + requestId);
        // Keyed by requestId, so registering again for the same id replaces the earlier entry, and
        // only the newest listener receives later pushes.
        listenersByRequest.put(requestId, new DistributeDataCache.TransferShareData(requestId, listener));
        // 发送结果
        for (Map.Entry<String, ShareInfoBean> entry : previewResponses.entrySet()) {
            // The cached preview is replayed first, then the cached install results in the order
            // they arrived.
            if (requestId.equals(entry.getKey())) {
                ShareInfoBean responeBean = entry.getValue();
                sendPreviewInfo(listener, responeBean);
            }
        }
        for (Map.Entry<String, List<RpkShareData>> entry : shareDataByRequest.entrySet()) {
            if (requestId.equals(entry.getKey()) && entry.getValue() != null) {
                for (RpkShareData rpkShareData : entry.getValue()) {
                    sendInstallResultTo(listener, rpkShareData);
                }
            }
        }
    }

    public void onInstallResult(String requestId, RpkShareData rpkShareData) {
        // The result is cached even when nobody is listening, so a listener that registers later
        // still receives it through registerListener's replay.
        sendInstallResult(requestId, rpkShareData);
        cacheShareData(requestId, rpkShareData);
    }

    public void onPreviewLoaded(String requestId, ShareInfoBean responseBean) {
        // A null response is neither sent nor cached, so no preview is replayed for that id unless
        // a later call supplies one.
        if (responseBean == null) {
            FastLogUtils.iF(TAG, "open&load responseBean is null");
            return;
        }
        sendPreviewResult(requestId, responseBean);
        cachePreviewResponse(requestId, responseBean);
    }

    public void sendInstallResult(String requestId, RpkShareData rpkShareData) {
        List<DownloadCallback2> listeners = getListeners(requestId);
        // With no listener the result is only logged here; onInstallResult still caches it
        // afterward.
        if (CollectionUtils.isEmpty(listeners)) {
            FastLogUtils.eF(TAG, "open&load send install result failed for listener is not register cache install result. id = $requestId");
            return;
        }
        for (DownloadCallback2 listener : listeners) {
            sendInstallResultTo(listener, rpkShareData);
        }
    }

    public final void sendInstallResultTo(DownloadCallback2 listener, RpkShareData rpkShareData) {
        try {
            // A RemoteException from the remote side is ignored, so one failed listener does not
            // stop delivery to the rest of the list.
            listener.onTransferShareData(rpkShareData);
            FastLogUtils.iF(TAG, "open&load send install result:$rpkShareData");
        } catch (RemoteException e) {
            // do nothing
        }
    }

    public void sendPreviewResult(String requestId, ShareInfoBean responseBean) {
        List<DownloadCallback2> listeners = getListeners(requestId);

        if (CollectionUtils.isEmpty(listeners)) {
            FastLogUtils.eF(TAG, "send preview result failed for listener is not register cache install result. id = $requestId");
            return;
        }
        for (DownloadCallback2 listener : listeners) {
            sendPreviewInfo(listener, responseBean);
        }
    }

    public final void sendPreviewInfo(DownloadCallback2 listener, ShareInfoBean responseBean) {
        try {
            // Flattens the response into a QueryInfo for the listener. If Integer.valueOf cannot
            // convert the version code, the NumberFormatException is caught below and nothing is
            // sent to this listener.
            QueryInfo queryInfo = new QueryInfo(
                    responseBean.getPkgName(),
                    responseBean.getAppName(),
                    responseBean.getIcon(),
                    Integer.valueOf(responseBean.getVersionCode()),
                    responseBean.getVersionName(),
                    responseBean.getAppId(),
                    responseBean.getState(),
                    responseBean. getNonAdaptType(),
                    responseBean.getIsGame(),
                    responseBean.getShowDetailUrl(),
                    responseBean.getDetailType(),
                    responseBean.getExemptionType(),
                    responseBean.getSha256(),
                    responseBean.getLeagueAppId(),
                    responseBean.getSplashAdSlotId(),
                    responseBean.getUrl(),
                    responseBean.getTagIdL2(),
                    responseBean.getTagIdL3()
            );
            listener.onTransferPreviewInfo(queryInfo);
            FastLogUtils.iF(TAG, "open&load send install result:$queryInfo");
        } catch (RemoteException e) {
            FastLogUtils.eF(TAG, "sendPreviewInfo failed for remote exception:${e.message}");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "sendPreviewInfo failed for NumberFormatException exception");
        }
    }
}
