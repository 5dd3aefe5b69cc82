/*
 * Reads JSON configuration from app assets and keeps a static account key-value pair.
 * getShareUrlInfo loads share_url_config_quickappsdk.json through readAssetFile and readStream and
 * picks a share host: the MENU_SHARE_HW entry with TYPE_ALTERNATE when running under the APK
 * loader or for an internal package, otherwise the entry named by configType with TYPE_NORMAL. A
 * read or parse failure yields a ShareUrlInfo with its defaults or only its type set.
 * setAccountGate stores the pair that getAccount and getAccountGw read.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUrlUtil {
    public static final String TAG = "AccountUrlUtil";
    public static final String ACCOUNT_FILE = "HwAccount.json";
    public static final String SHARE_CONFIG_FILE = "share_url_config_quickappsdk.json";
    public static final String QR_CODE_SHARE_KEY = "QR_CODE_SHARE";
    public static final String MENU_SHARE_KEY = "MENU_SHARE";
    /**
     * 帐号KV对象
     * <p>K -- account<br>
     * V -- accountGW
     * </p>
     */
    public static KeyValuePair accountGate;

    /**
     * 得到account
     */
    public static String getAccount(Context context) {
        // Returns an empty string until setAccountGate supplies a pair; the context argument is
        // not read.
        String account = "";
        if (accountGate != null) {
            account = accountGate.getKey();
            new StringBuilder().append("getAccount -- account:").append(account);
        }
        return account;
    }

    /**
     * 得到accountGW
     */
    public static String getAccountGw(Context context) {
        String accountGW = "";
        if (accountGate != null) {
            accountGW = accountGate.getValue();
            new StringBuilder().append("getAccountGW --- accountGW:").append(accountGW);
        }
        return accountGW;
    }

    public static String readAssetFile(Context context, String fileName) {
        String content = "";
        if (context != null) {
            try {
                // An IOException is logged and leaves the result as an empty string; readStream
                // closes the stream once read.
                InputStream assetStream = context.getAssets().open(fileName);
                if (assetStream != null) {
                    content = readStream(assetStream);
                }
            } catch (IOException e) {
                FastLogUtils.eF("open share_url_config_quickappsdk.json failed");
            }
        }
        return content;
    }

    public static ShareUrlInfo getShareUrlInfo(Context context, String packageName, String configType) {
        ShareUrlInfo shareUrlInfo = new ShareUrlInfo();
        String sharedConfigInfo = readAssetFile(context, SHARE_CONFIG_FILE);
        JSONObject json;
        try {
            if (TextUtils.isEmpty(sharedConfigInfo)) {
                return shareUrlInfo;
            }
            json = new JSONObject(sharedConfigInfo);
            // setType runs before getString, so if the key is missing the JSONException leaves the
            // chosen type set while the host stays empty.
            if (QAEnvironment.isApkLoader() || PackageNameUtil.isInternalApp(packageName)) {
                shareUrlInfo.setType(ShareUrlInfo.TYPE_ALTERNATE);
                shareUrlInfo.setHost(json.getString("MENU_SHARE_HW"));
            } else {
                shareUrlInfo.setType(ShareUrlInfo.TYPE_NORMAL);
                shareUrlInfo.setHost(json.getString(configType));
            }
        } catch (JSONException e) {
            FastLogUtils.eF("getHost host failed");
        }

        return shareUrlInfo;
    }

    /**
     * An IOException on open is ignored and the null stream is still passed to readStream.
     */
    public static String readAccountConfig(Context context) {
        InputStream accountConfig = null;
        try {
            accountConfig = context.getAssets().open(ACCOUNT_FILE);
        } catch (IOException e) {
        }
        return readStream(accountConfig);
    }

    @NonNull
    public static ShareUrlInfo getQrShareUrlInfo(Context context, String packageName) {
        return getShareUrlInfo(context, packageName, QR_CODE_SHARE_KEY);
    }

    @NonNull
    public static ShareUrlInfo getMenuShareUrlInfo(Context context, String packageName) {
        return getShareUrlInfo(context, packageName, MENU_SHARE_KEY);
    }

    /**
     * 读取InputStream，关闭资源
     */
    public static String readStream(InputStream in) {
        // Decodes the stream as UTF-8; a read IOException yields an empty string, and the stream
        // is closed whether or not reading succeeded.
        String content = "";
        try {
            content = IoUtils2.readString(in, "utf-8");
        } catch (IOException e) {
        } finally {
            IoUtils3.closeQuietly(in);
        }
        return content;

    }

    /**
     * 设置帐号K-V
     */
    public static void setAccountGate(KeyValuePair iAccountGate) {
        accountGate = iAccountGate;
    }

    /**
     * Instance accessor for the static pair, so every instance returns the same value.
     */
    public KeyValuePair getAccountGate() {
        return accountGate;
    }

    /**
     * Defaults to TYPE_NORMAL and an empty host, which is what callers see when the config file is
     * empty or unreadable.
     */
    public static class ShareUrlInfo {
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_ALTERNATE = 2;
        public static final String HAPJS_SRC_PARAM = "&srcUrl=hapjs";
        public static final String QUICKAPP_SRC_PARAM = "&srcUrl=quickapp";
        public int type;
        public String host;

        public ShareUrlInfo() {
            this.type = ShareUrlInfo.TYPE_NORMAL;
            this.host = "";
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHost() {
            // Maps null to an empty string, since setHost accepts null.
            return host == null ? "" : host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
