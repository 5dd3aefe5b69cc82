/*
 * Lets quick-app modules request several Android permissions as one batch and receive a single
 * combined answer. requestPermission resets the shared map and counters, then asks the helper for
 * each permission separately with the same requestCode. Each answer comes back through the helper
 * or through onRequestPermissionsResult and reaches mCallBack, which records it. Once as many
 * answers as permissions have arrived, mCallBack copies the map into parallel arrays for the
 * caller's callback. Every request shares these fields, so each instance tracks one batch at a
 * time. The class also supplies a lazily created module id for registry cleanup, plus country,
 * package-info and app-auth lookups.
 */
package com.huawei.fastapp.api.module;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.HmsModuleRegistry;
import com.huawei.fastapp.ModulePermissionHelper;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HmsModuleBase extends QAModule implements Destroyable {

    private static final String TAG = "HmsModuleBase";

    private PermissionHelper mPermissionWarpper;
    /**
     * Latest grant code for each permission key; a repeated key overwrites the earlier entry, so
     * the combined arrays can hold fewer entries than were requested.
     */
    private HashMap<String, Integer> map = new HashMap<>();
    /**
     * Number of answers expected for the current batch; mCallBack compares mResultCount against it
     * to decide when the batch is complete.
     */
    private int mPermissionCount;
    private int mResultCount;
    private String moduleId;

    private PermissionHelper.PermissionCallback mCallBack = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(boolean success, int requestCode, String permissions, String msg) {
            // Stores PERMISSION_GRANTED or PERMISSION_DENIED, so the combined int array uses the
            // platform's grant codes.
            map.put(permissions, success ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            mResultCount++;
            // The combined callback fires only once a result has arrived for every permission
            // requested.
            if (mResultCount == mPermissionCount && resultCallBack != null) {
                // The arrays are sized from the map, not from mPermissionCount: requesting [A, A]
                // counts 2 answers but yields one entry.
                String[] permissionsResult = new String[map.size()];
                int[] grantedResults = new int[map.size()];
                if (!combinationResult(permissionsResult, grantedResults)) {
                    return;
                }
                resultCallBack.resultCallBack(requestCode, permissionsResult, grantedResults);
            }
        }
    };
    private PermissionHelper.PermissionResultCallback resultCallBack;

    @Override
    public void destroy() {
        HmsModuleRegistry.unregister(getModuleId());
    }

    /**
     * 获取模块id
     */
    public String getModuleId() {
        if (TextUtils.isEmpty(moduleId)) {
            // A UUID string has five hyphen-separated groups of 8, 4, 4, 4 and 12 hex characters,
            // so the first three give a 16-character id; it is generated once and then reused.
            String[] id = UUID.randomUUID().toString().split("-");
            moduleId = id[0] + id[1] + id[2];
        }
        return moduleId;
    }

    /**
     * 请求权限
     */
    public void requestPermission(String[] permissions, PermissionHelper.PermissionResultCallback callback) {
        requestPermission(permissions, 0, callback);
    }

    /**
     * 获取服务所属国家 return {@link com.huawei.fastapp.FastAppConfigHolder.FeatureSwitch#getServiceCountry()}
     */
    public String getServiceCountry() {
        return FastAppConfigHolder.FeatureSwitch.getServiceCountry();
    }

    /**
     * 请求系统权限
     *
     * @param requestCode 请求码
     * @param callback    RequestResultCallback
     */
    public void requestPermission(String[] permissions, int requestCode,
            final PermissionHelper.PermissionResultCallback callback) {
        clearFlag();
        resultCallBack = callback;
        // With an empty array the count is 0 and no request is sent, so the combined callback is
        // never invoked.
        mPermissionCount = permissions.length;
        if (null == mPermissionWarpper) {
            // Created on first use and kept, so onActivityDestroy can cancel whatever it still has
            // pending.
            mPermissionWarpper = new ModulePermissionHelper(mQASDKInstance, this);
        }
        for (int i = 0, size = permissions.length; i < size; i++) {
            // Each permission is sent on its own, so mCallBack receives one answer per entry.
            String[] per = new String[]{permissions[i]};
            mPermissionWarpper.requestPermissions(per, requestCode, mCallBack);
        }
    }

    /**
     * Fills the arrays in the HashMap's iteration order, not the request order, keeping each key
     * and its grant code at the same index.
     */
    private boolean combinationResult(String[] permissions, int[] grantedResults) {
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        int index = 0;
        for (Map.Entry<String, Integer> filter : entrySet) {
            if (index > map.size()) {
                return false;
            }
            permissions[index] = filter.getKey();
            grantedResults[index] = filter.getValue();
            index++;
        }
        return true;
    }

    private void clearFlag() {
        // Discards an earlier batch's answers before the new batch starts counting.
        map.clear();
        mPermissionCount = 0;
        mResultCount = 0;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (null != mPermissionWarpper) {
            mPermissionWarpper.cancelRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant entry decides success; an empty result array counts as denied.
        boolean success = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (null != mCallBack && null != mPermissionWarpper) {
            // The system's permission names pass through the helper's findPermissionGroup to form
            // the key recorded in the map.
            mCallBack.onResult(success, requestCode,
                    mPermissionWarpper.findPermissionGroup(permissions),
                    success ? "system permission ===> success" : "system permission ===> PERMISSION_DENIED");
        }
        // Runs after the batch bookkeeping and receives the raw system arrays.
        PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * Single-result callback used by authApp, separate from PermissionHelper's batch callback.
     */
    public interface PermissionResultCallback {
        void onResult(boolean success, String permissions);
    }

    /**
     * 获取应用包信息
     */
    public JSONObject getPackageInfo(String pkgName) {
        // PackageInfoUtils parses the name first, and VERSION info is requested for the parsed
        // result.
        String company = PackageInfoUtils.parsePackageName(pkgName);
        return PackageInfoUtils.getPackageInfoJson(mQASDKInstance, company, PackageModule.InfoType.VERSION);
    }

    public void authApp(String pkgName, PermissionResultCallback callback) {
        PackageInfoUtils.requestAuth(pkgName, mQASDKInstance, callback);
    }
}
