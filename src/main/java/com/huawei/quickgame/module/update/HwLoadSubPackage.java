/*
 * Bridges subpackage load requests from the JNI proxy to the "game.updater" module and reports
 * completion and progress back through the same proxy. loadSubpackage records the name in a static
 * list that all instances share, parses the name string as JSON parameters, and calls the module's
 * loadSubpackage with a LoadSubPackageCallback for completion. The call returns a factory, and the
 * task built from it gets a LoadSubPackageTaskCallback as its progress callback. Completion is
 * forwarded with either a resource path or an error message, and progress with three integers.
 */
package com.huawei.quickgame.module.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwLoadSubPackage {

    /**
     * Static, so every instance shares it; each non-empty load request appends its name, even a
     * duplicate.
     */
    private static final List<String> SUB_PACKAGE_LIST = new ArrayList<>();

    public static List<String> getSubPackageList() {
        return SUB_PACKAGE_LIST;
    }

    public boolean contains(String pkgName) {
        return SUB_PACKAGE_LIST.contains(pkgName);
    }

    public void loadSubpackage(String pkgName) {
        // An empty or null name goes to the proxy as a failure with no name and no resource, and
        // nothing is recorded.
        if (TextUtils.isEmpty(pkgName)) {
            JNI.getProxy().onLoadSubpackageComplete(null, null, "invalid name");
            return;
        }
        SUB_PACKAGE_LIST.add(pkgName);

        // The name string becomes the module parameters, so it must hold a JSON object such as
        // {"subpackage":"level2"}, which UpdaterModule reads by that key; this parse runs before
        // the try block, so an exception here is not caught below.
        JSONObject params = JSON.parseObject(pkgName);

        try {
            // The completion callback is passed in, and the returned value is a factory for the
            // progress task.
            DynaTypeModuleFactory factory =
                    (DynaTypeModuleFactory)
                            GameModuleManager.getInstance()
                                    .callMethod(
                                            "game.updater",
                                            "loadSubpackage",
                                            params,
                                            new LoadSubPackageCallback(pkgName));

            if (factory != null) {
                // Giving the built task a progress callback is what makes it register with the
                // updater module for progress events.
                LoadSubpackageTask instance = (LoadSubpackageTask) factory.buildInstance();
                if (instance != null) {
                    instance.setOnprogress(new LoadSubPackageTaskCallback(pkgName));
                }
            }

        } catch (Exception e) {
            // Any exception from the call or the casts is reported as a failure under the given
            // name.
            JNI.getProxy().onLoadSubpackageComplete(pkgName, null, "invoke load failed.");
        }
    }

    public boolean remove(String pkgName) {
        return SUB_PACKAGE_LIST.remove(pkgName);
    }

    public static class LoadSubPackageCallback extends GameJsCallback {

        String mName;

        public LoadSubPackageCallback(String name) {
            mName = name;
        }

        @Override
        public void invokeMethod(String methodName, Object[] args) {
            // Only the method name "success" counts as success; any other name, including null,
            // reports failure with result(args) as the message.
            if (!TextUtils.isEmpty(methodName) && methodName.equals("success")) {
                Object o = args[0];
                String resource = null;
                if (o instanceof Map) {
                    // The success payload is a map whose "resource" entry holds the resource path,
                    // which can be null.
                    resource = (String) ((Map) o).get("resource");
                }
                JNI.getProxy().onLoadSubpackageComplete(mName, resource, null);
            } else {
                JNI.getProxy().onLoadSubpackageComplete(mName, null, result(args));
            }
        }
    }

    public static class LoadSubPackageTaskCallback extends GameJsCallback {

        String mName;

        public LoadSubPackageTaskCallback(String name) {
            mName = name;
        }

        @Override
        public void invokeMethod(String methodName, Object[] args) {
            Object o = args[0];
            if (o instanceof Map) {
                Map map = (Map) o;
                // Reads the three entries written by LoadSubpackageTask.notifyOnProgress and
                // passes them on in the same order; a missing entry makes the unboxing throw.
                int maxProgress = (Integer) map.get("progress");
                int version = (Integer) map.get("loadSize");
                int minClientVersion = (Integer) map.get("totalSize");
                JNI.getProxy()
                        .onLoadSubpackageProgressUpdate(
                                mName, maxProgress, version, minClientVersion);
            }
        }
    }
}
