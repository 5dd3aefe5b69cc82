package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Optional;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 响应解析类: reads a cloud response's body and hands it to the caller's callback.
 *
 */
public class ParseResponse {
    private static final String TAG = "ParseResponse";

    private static final long MILLIS_PER_SECOND = 1000L;

    private static final ParseResponse INSTANCE = new ParseResponse();

    private ParseResponse() {
    }

    public static ParseResponse getInstance() {
        return INSTANCE;
    }

    /**
     * The body of a successful response goes to callback.onResult; a failed one to onResultCode with the
     * HTTP code (-1 when there is no response or body).
     *
     * @return the body; empty on failure
     */
    public String parseResponse(Response response, String url, IAccessCallback callback) {
        String body = readBody(response, url);
        if (body == null) {
            if (callback != null) {
                callback.onResultCode(response == null ? HttpConfig.RESULT_CODE_FAIL : response.code(),
                        HttpConfig.ERROR_MESSAGE_INVALID);
            }
            return "";
        }
        if (callback != null) {
            callback.onResult(body);
        }
        return body;
    }

    /**
     * The token of a successful auth answer (errorCode 0); it expires expireTime seconds from now.
     */
    public Optional<AuthTokenInfo> parseAuthTokenFromResponse(Response response, String url) {
        String body = readBody(response, url);
        if (body == null) {
            return Optional.empty();
        }
        try {
            JSONObject result = new JSONObject(body);
            if (result.optInt(HttpConfig.ERROR_CODE_NAME, HttpConfig.RESULT_CODE_FAIL) != 0) {
                HiAILog.e(TAG, "auth failed: " + result.optString(HttpConfig.ERROR_MESSAGE_NAME));
                return Optional.empty();
            }
            AuthTokenInfo authTokenInfo = new AuthTokenInfo();
            authTokenInfo.setToken(result.getString(HttpConfig.ACCESSTOKEN_NAME));
            authTokenInfo.setExpiredTime(System.currentTimeMillis()
                    + result.getLong(HttpConfig.EXPIRE_TIME) * MILLIS_PER_SECOND);
            return Optional.of(authTokenInfo);
        } catch (JSONException e) {
            HiAILog.e(TAG, "parseAuthTokenFromResponse JSONException");
            return Optional.empty();
        }
    }

    private String readBody(Response response, String url) {
        if (response == null || !response.isSuccessful()) {
            HiAILog.e(TAG, "response failed, url: " + url);
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        try {
            return responseBody.string();
        } catch (IOException e) {
            HiAILog.e(TAG, "read response IOException");
            return null;
        }
    }
}
