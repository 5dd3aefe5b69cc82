/*
 * Asks the server whether a newer module version exists and stores the answer. Each public check
 * builds a request from the stored module info plus caller overrides, then sends it through the
 * serverrequest Executor. The async result is turned into a Task<Integer> holding the update
 * status. On a good reply the new module info and status are written into the DynamicModuleInfo
 * and saved through ModuleInfoStore.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.dynamicmodule.manager.DynamicModuleLog;
import com.huawei.hmf.dynamicmodule.manager.api.DynamicModule;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.serverrequest.api.ServerResponse;
import com.huawei.serverrequest.api.service.HttpException;

public class CheckUpdateService {
    private static final String TAG = "CheckUpdateService";

    /**
     * Builds the request body. The caller's moduleId is always set.
     */
    private static CheckUpdateRequest buildRequest(Context context, ModuleInfo moduleInfo, boolean useModuleInfo,
        String moduleId, String moduleVersion, int moduleVersionCode) {
        CheckRequestInfo requestInfo = CheckRequestInfo.create(context);
        requestInfo.setModuleId(moduleId);
        // An empty version, or a version code of zero or less, means no override. The stored
        // values are used when useModuleInfo is true, and "" or 0 otherwise. For example,
        // checkUpdate passes "" and 0, so with useModuleInfo it sends the stored versionName and
        // versionCode.
        if (TextUtils.isEmpty(moduleVersion)) {
            moduleVersion = useModuleInfo ? moduleInfo.versionName : "";
        }
        if (moduleVersionCode <= 0) {
            moduleVersionCode = useModuleInfo ? moduleInfo.versionCode : 0;
        }
        // The module package always comes from the stored info. The stored moduleId is sent only
        // when useModuleInfo is true.
        requestInfo.setModuleInfo(moduleInfo.modulePkg, moduleVersion, moduleVersionCode,
                useModuleInfo ? moduleInfo.moduleId : "");
        return new CheckUpdateRequest(AppConfig.getInstance().getUrl(), requestInfo);
    }

    public static CheckUpdateResponse toUpdateResponse(Task<ServerResponse> task) throws JsonException {
        return parseResponse(task);
    }

    private static Task<Integer> requestUpdate(final Context context, final DynamicModuleInfo moduleInfo,
        final CheckUpdateRequest request) {
        DynamicModuleLog.LOG.d(TAG, "checkUpdateTask");
        // The completion source turns the listener callback into a Task that callers can chain.
        final TaskCompletionSource<Integer> tcs = new TaskCompletionSource<Integer>();
        com.huawei.serverrequest.api.Executor.execute(context, request).addOnCompleteListener(new OnCompleteListener<ServerResponse>() {
            @Override
            public void onComplete(@NonNull Task<ServerResponse> task) {
                try {
                    if (task.isSuccessful()) {
                        CheckUpdateResponse response = toUpdateResponse(task);
                        // Only return code 0 updates and saves the module record. Any other code
                        // gives UPDATE_STATUS_NON and leaves the stored record as it was.
                        if (response.returnCode == 0) {
                            moduleInfo.newModuleInfo = response.clientModuleInfo;
                            moduleInfo.updateStatus = response.updateStatus;
                            ModuleInfoStore.INSTANCE.save(context, moduleInfo);
                            tcs.setResult(response.updateStatus);
                        } else {
                            tcs.setResult(DynamicModule.UPDATE_STATUS_NON);
                        }
                    } else {
                        // A failed network task passes its own exception on. A parsing failure is
                        // caught below and passed on as well, so the returned task always
                        // completes.
                        tcs.setException(task.getException());
                    }
                } catch (Exception e) {
                    tcs.setException(e);
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * Of the three checks, this one passes no moduleId and no version override.
     */
    public static Task<Integer> checkUpdate(Context context, DynamicModuleInfo moduleInfo, boolean useModuleInfo) {
        return requestUpdate(context, moduleInfo,
                buildRequest(context, moduleInfo.moduleInfo, useModuleInfo, "", "", 0));
    }

    /**
     * Sends the given download id as moduleId and no version override.
     */
    public static Task<Integer> checkUpdateById(Context context, DynamicModuleInfo moduleInfo, boolean useModuleInfo,
        String downLoadUrlId) {
        return requestUpdate(context, moduleInfo,
                buildRequest(context, moduleInfo.moduleInfo, useModuleInfo, downLoadUrlId, "", 0));
    }

    /**
     * Overrides the version. An empty version or a code of zero or less falls back as buildRequest
     * describes.
     */
    public static Task<Integer> checkUpdateByVersion(Context context, DynamicModuleInfo moduleInfo,
        boolean useModuleInfo, String version, int versionCode) {
        return requestUpdate(context, moduleInfo,
                buildRequest(context, moduleInfo.moduleInfo, useModuleInfo, "", version, versionCode));

    }

    @NonNull
    private static CheckUpdateResponse parseResponse(Task<ServerResponse> task) throws JsonException {
        ServerResponse response = task.getResult();
        if (response == null) {
            throw new JsonException("response is null");
        }
        try {
            return CheckUpdateResponse.parse(response.getResponse().string());
        } catch (HttpException | JsonException e) {
            throw new JsonException("response is not valid");
        }
    }
}
