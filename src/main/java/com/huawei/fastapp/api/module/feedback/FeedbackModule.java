/*
 * Lists the quick app's console log files and returns their details to JavaScript as
 * `system.feedback`. getLogFiles resolves an internal URI to a directory path and lists that
 * directory. It keeps only entries whose names start with "log-" and turns each into a JSON detail
 * through FileInfo3, using the native bridge of a FastSDKInstance as the path resolver. The
 * gathered list is wrapped by FileInfo3.toJsonFileList and sent as a success. A missing or empty
 * directory, or one with no matching names, is reported as failure code 301.
 */
package com.huawei.fastapp.api.module.feedback;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FileInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.util.ArrayList;

/**
 * Feedback module that exposes the quick app console log files.
 */
@Module(name = "system.feedback", registerType = BatchMode.BATCH)
public class FeedbackModule extends QAModule {
    private static final String TAG = "FeedbackModule";
    private static final String CP_LOG_URI = "internal://files/";

    /**
     * Returns the "log-" files of the console log directory.
     *
     * @param callback result callback
     */
    @JSMethod(targetType = TargetType.MODULE, target = "system.feedback", uiThread = false)
    public void getLogFiles(final JSCallback callback) {
        // With no callback there is nowhere to report a result, so the directory is not even read.
        if (callback == null) {
            return;
        }
        String logPath = FileUtils2.resolveUri(mQASDKInstance, CP_LOG_URI + "quick_app_console_logs");
        File logDir = new File(logPath);
        // File.listFiles returns null when the path is not a readable directory, so a missing
        // directory and an empty one both lead to the 301 failure below.
        final File[] logFiles = logDir.listFiles();
        if (logFiles == null || logFiles.length == 0) {
            Result.Payload res = Result.builder().fail("log file does not exist", 301);
            callback.invoke(res);
            return;
        }

        ArrayList<JSONObject> logInfoList = new ArrayList<JSONObject>();
        // The resolver passed to FileInfo3 comes only from a FastSDKInstance, so the file details
        // are built only inside this branch.
        if (mQASDKInstance instanceof FastSDKInstance) {
            FilePathResolver resolver = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
            for (int i = 0; i < logFiles.length; i++) {
                // The name prefix filter means a file such as "log-1.txt" is reported while
                // "crash.txt" in the same directory is skipped.
                if (logFiles[i].getName().startsWith("log-")) {
                    logInfoList.add(new FileInfo3(resolver, logFiles[i]).toJsonDetail());
                }
            }
            // The directory may hold files and still have none with the "log-" prefix; that case
            // gets the same 301 failure as an empty directory.
            if (!CollectionUtils.isEmpty(logInfoList)) {
                Result.Payload result = Result.builder().success(FileInfo3.toJsonFileList(logInfoList));
                callback.invoke(result);
            } else {
                callback.invoke(Result.builder().fail("log file does not exist", 301));
            }
        }
    }
}
