/*
 * Adds a JS-callable webappShare that reads title, path, imageUrl and from from a JSON string. It
 * passes them, with the package name and UI context, to the share method of the instance's
 * platform config. A local image path is first resolved against the instance by
 * getTransFormedPath; if it cannot be resolved, the share goes ahead without an image. Nothing is
 * shared in APK-loader mode, for a non-FastSDKInstance, or without a platform config, and the
 * callback is never invoked.
 */
package com.huawei.fastapp.webapp.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.io.FileNotFoundException;

public class ServiceShareModulePlus extends ServiceShareModule {

    private static final String TAG = "ServiceShareModulePlus";

    private static final String TITLE = "title";
    private static final String PATH = "path";
    private static final String IMAGE_URL = "imageUrl";
    private static final String FROM = "from";

    /**
     * Non-local paths come back unchanged. A local path is replaced by its instance URI, and an
     * empty resolution throws FileNotFoundException so the caller can drop the image.
     */
    public String getTransFormedPath(FastSDKInstance instance, String path) throws FileNotFoundException {
        if (FileUtils2.isLocalPath(path)) {
            path = FileUtils2.resolveInstanceUri(instance, path);
            if (TextUtils.isEmpty(path)) {
                throw new FileNotFoundException("imagePath parameter is error!");
            }
        }
        return path;
    }

    @JSMethod
    public void webappShare(String data, JSCallback callback) {
        // In APK-loader mode the request only prints an error to the IDE log.
        if (QAEnvironment.isApkLoader()) {
            FastLogUtils.print2Ide(Log.ERROR, "Developing mode do not support sharing!");
            return;
        }
        FastSDKInstance instance = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) mQASDKInstance;
        }
        if (instance == null) {
            return;
        }
        String appId = instance.getPackageInfo().getPackageName();
        Context context = instance.getUIContext();

        // Without a platform config the call returns silently.
        ModuleLoader shareModule = instance.getPlatformConfig();
        if (shareModule != null) {
            String title = null;
            String path = null;
            String imageUrl = null;
            String from = null;

            // Null or empty data shares with all four fields null, and any absent key leaves its
            // field null.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey(TITLE)) {
                    title = jsonObject.getString(TITLE);
                }
                if (jsonObject.containsKey(PATH)) {
                    path = jsonObject.getString(PATH);
                }
                if (jsonObject.containsKey(IMAGE_URL)) {
                    try {
                        // On FileNotFoundException, imageUrl stays null while title, path and from
                        // are still sent.
                        imageUrl = getTransFormedPath(instance, jsonObject.getString(IMAGE_URL));
                    } catch (FileNotFoundException e) {
                        // an unresolvable image path is shared without an image
                    }
                }
                if (jsonObject.containsKey(FROM)) {
                    from = jsonObject.getString(FROM);
                }
            }

            shareModule.share(context, appId, title, path, imageUrl, from);
        }
    }
}
