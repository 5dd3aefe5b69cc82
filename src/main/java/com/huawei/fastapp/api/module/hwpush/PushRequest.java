/*
 * Sends apply and cancel requests for push tokens to a remote server as JSON POST bodies. Each
 * public entry point builds a payload of package names or package/token pairs, adds the agent
 * version and phone type, and resolves the server root from the configured push URL and an
 * optional belong_id. It then sends the payload through request and reads the reply's "rets"
 * array. Errors are not thrown: cancel reports false, and apply returns whatever tokens were
 * parsed before the failure, possibly none.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.PackageUtils3;
import com.huawei.fastapp.SslSettings;
import com.huawei.fastapp.commons.config.FastServer;
import com.huawei.fastapp.api.module.hwpush.db.AppPushTokenItem;
import com.huawei.qgbase.util.DeviceUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Push token申请和删除的远程请求
 *
 */
public class PushRequest {

    private static final String TAG = "PushRequest";

    private static final String BASE_PUSH_SERVER = "/PushTokenServer/v1/pushtoken/";

    /**
     * 申请token的远程接口
     */
    private static final String TOKEN_APPLY_PUSH_SERVER = BASE_PUSH_SERVER + "fastApply";

    /**
     * 注销token的远程接口
     */
    private static final String TOKEN_CANCEL_PUSH_SERVER = BASE_PUSH_SERVER + "fastCancel";

    private static void close(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (IOException ex) {
            }
        }
    }


    /**
     * Yields -1 when the device phone type is empty or not an integer, e.g. "abc" gives -1 while
     * "3" gives 3.
     */
    private static int getPhoneType() {
        String phoneType = DeviceUtils.getPhoneType();
        if (TextUtils.isEmpty(phoneType)) {
            return -1;
        }
        try {
            return Integer.parseInt(phoneType);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * GRS is initialised before the push URL is read. A non-null belong_id is inserted before the
     * first dot of the root, e.g. root "a.b.c" with belong_id "x" becomes "ax.b.c".
     */
    private static String getServerRoot(Context context) {
        FastServer.initGrs(context);
        String serverRoot = FastServer.getPushUrl();
        String belongId = PushTool.INSTANCE.getConfigValue("belong_id");
        String msg = "belongId is " + belongId;
        if (belongId != null) {
            serverRoot = serverRoot.replaceFirst("\\.", belongId + ".");
        }
        return serverRoot;
    }

    /**
     * 删除快应用的Push Token
     *
     * @param removes 删除的item
     * @return 是否删除成功
     */
    public static boolean cancelAppToken(AppPushTokenItem... removes) {
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        // Null items are skipped, so an all-null or empty argument still sends a request with an
        // empty tokens array.
        for (AppPushTokenItem removeItem : removes) {
            if (removeItem == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("pkgName", removeItem.getPkgName());
            item.put("token", removeItem.getPushToken());
            array.add(item);
        }

        params.put("tokens", array);// 删除列表
        // The agent version is sent as a string, but phoneType is sent as a number.
        params.put("agentVersion", String.valueOf(160301300L));
        params.put("phoneType", Integer.valueOf(getPhoneType()));

        Application application = AppContextHolder2.INSTANCE.getApplication();
        // The payload is built first, but no network call happens without an application context.
        if (application == null) {
            return false;
        }
        String serverResp = request(getServerRoot(application) + TOKEN_CANCEL_PUSH_SERVER, params.toJSONString());
        return parsecancelAppToken(serverResp);
    }

    private static boolean parsecancelAppToken(String resp) {
        // Starts true, and once any entry's ret is non-zero it stays false, e.g. rets [0, 0, 3]
        // gives false. An empty rets array leaves it true. Null entries are ignored.
        boolean isSuccess = true;
        try {
            JSONObject object = JSON.parseObject(resp);
            JSONArray array = object.getJSONArray("rets");
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                if (item != null) {
                    int ret = item.getIntValue("ret");
                    if (isSuccess && ret== 0) {
                        isSuccess = true;
                    }else{
                        isSuccess = false;
                    }
                }
            }
        } catch (Exception e) {
            // Covers a null or unparseable response and a missing rets key, all of which throw
            // inside the try.
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 申请快应用的Push Token
     *
     * @param engineToken engine申请的Token
     * @return 申请到的Token列表
     */
    public static List<AppPushTokenItem> requestAppToken(String engineToken, String... pkgNames) {
        JSONObject params = new JSONObject();
        params.put("token", engineToken);
        params.put("mPkgName", PackageUtils3.getHostPackageName());
        JSONArray pkgs = new JSONArray();
        for (String pkgName : pkgNames) {
            if (pkgName != null) {
                pkgs.add(pkgName);
            }

        }
        params.put("pkgNames", pkgs);// 新增列表
        params.put("agentVersion", String.valueOf(160301300L));
        params.put("phoneType", Integer.valueOf(getPhoneType()));


        Application application = AppContextHolder2.INSTANCE.getApplication();
        if (application == null) {
            // Returns before any request is sent when no application context is available.
            return Collections.emptyList();
        }
        String serverResponse = request(getServerRoot(application) + TOKEN_APPLY_PUSH_SERVER, params.toJSONString());
        return parseReqTokenResult(serverResponse);
    }

    /**
     * Each rets entry becomes an item stamped with the current time. An exception, such as a null
     * entry, ends the loop but keeps the items added before it.
     */
    private static List<AppPushTokenItem> parseReqTokenResult(String resp) {
        List<AppPushTokenItem> tokens = new ArrayList<>();
        try {
            JSONObject object = JSON.parseObject(resp);
            JSONArray array = object.getJSONArray("rets");
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                String token = item.getString("token");
                String pkg = item.getString("pkgName");
                tokens.add(new AppPushTokenItem(pkg, token, System.currentTimeMillis()));
            }
        } catch (Exception e) {
        }
        return tokens;
    }

    /**
     * Returns the UTF-8 response body only for HTTP 200. A non-HTTP URL, any other status, or any
     * exception gives null.
     */
    private static String request(String api, String data) {
        String response = null;
        InputStream inputStream = null;
        Reader reader = null;
        OutputStream outputStream = null;
        try {
            URLConnection openConnection = new URL(api).openConnection();
            if (!(openConnection instanceof HttpURLConnection)) {
                return null;
            }

            HttpURLConnection connection = (HttpURLConnection) openConnection;
            // Only HTTPS connections get the socket settings from SslSettings. Plain HTTP
            // connections are used as they are.
            if (connection instanceof HttpsURLConnection) {
                SslSettings.applySecureSocket((HttpsURLConnection) connection);
            }
            byte[] raw = data.getBytes(Charset.forName("UTF-8"));

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Uses the encoded byte count rather than the string length, because multi-byte UTF-8
            // characters make the two differ. It must be set before getOutputStream is called.
            connection.setFixedLengthStreamingMode(raw.length);

            outputStream = connection.getOutputStream();
            outputStream.write(raw);
            outputStream.flush();

            int code = connection.getResponseCode();
            // An early return still passes through finally, which closes the output stream.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }

            StringBuilder responseBuffer = new StringBuilder();
            char[] chars = new char[512];
            int read;
            inputStream = connection.getInputStream();
            reader = new InputStreamReader(inputStream, "UTF-8");
            // Reads 512 chars at a time until end of stream, appending only the count actually
            // read.
            while ((read = reader.read(chars)) != -1) {
                responseBuffer.append(chars, 0, read);
            }
            // Each stream is closed and set to null here so the finally block does not close it a
            // second time.
            close(outputStream);
            outputStream = null;
            close(inputStream);
            inputStream = null;
            close(reader);
            reader = null;
            response = responseBuffer.toString();
        } catch (Exception e) {

        } finally {
            // Closes whatever is still open after an early return or an exception.
            IoUtils3.closeQuietly(outputStream);
            IoUtils3.closeQuietly(inputStream);
            IoUtils3.closeQuietly(reader);
        }
        return response;
    }

}
