package com.huawei.quickgame.module.ad.gridads.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.gridads.response.GridAdsResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Asks the game server for the grid of recommended games shown when a game quits (GridAdsDataManager). The body is
 * read into GridAdsResponse as it stands: rtnCode, resultDesc and the advertisements list.
 */
public class GridAdsRequest extends AbstractGesHttpRequest<GridAdsResponse> {
    private static final String TAG = "GridAdsRequest";

    /**
     * The server method, named like the other game-server requests (client.gs.*); the tree names it nowhere.
     */
    private static final String METHOD = "client.gs.getGridAds";

    public GridAdsRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            onFail(-1, -1, "response null");
            return;
        }
        try {
            GridAdsResponse gridAdsResponse = JSON.parseObject(string(response.getBody()), GridAdsResponse.class);
            if (gridAdsResponse == null) {
                onFail(response.getCode(), -1, "response body null");
                return;
            }
            // GridAdsDataManager checks isOK itself, so a non-zero rtnCode is handed on too.
            onSuccess(gridAdsResponse);
        } catch (IOException | JSONException e) {
            onFail(response.getCode(), -1, "response body unreadable");
        }
    }

    /**
     * Sends the request for the game's package and the developer's ad slot; outside the China service country
     * nothing is sent and the callback is not called (as the other game-server requests; the quit dialog's wait
     * times out).
     */
    public void request(String gamePackageName, String devAdsSlotId,
        BaseHttpRequest.RequestCallback<GridAdsResponse> callback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            return;
        }
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        params.put("packageName", gamePackageName);
        params.put("devAdsSlotId", devAdsSlotId);
        async(params, callback);
    }
}
