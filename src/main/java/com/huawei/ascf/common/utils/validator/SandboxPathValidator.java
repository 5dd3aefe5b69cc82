/*
 * Checks that the chain's value is a file path string matching SandboxFileHelper's allowed
 * pattern, then passes it on, rewritten by SandboxFileHelper.toLocalPath when resolvePath is set.
 * Any other value, including null or a non-string, makes it throw the exception built by
 * errorCode, which must be unchecked since validate declares none.
 */
package com.huawei.ascf.common.utils.validator;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.lang.ref.WeakReference;

public class SandboxPathValidator implements Validator {
    public static final String TAG = SandboxPathValidator.class.getSimpleName();

    private final boolean resolvePath;
    /**
     * Held weakly so the validator does not keep the app instance alive; once the instance is
     * gone, paths pass on without being rewritten.
     */
    private final WeakReference<AppInstance> instanceRef;
    @NonNull
    private final ErrorCode errorCode;

    public SandboxPathValidator(AppInstance instance, boolean resolvePath, @NonNull ErrorCode errorCode) {
        this.resolvePath = resolvePath;
        this.instanceRef = new WeakReference<>(instance);
        this.errorCode = errorCode;
    }

    @Override
    public ValidateResult validate(ValidateChain chain) {
        Object value = chain.getValue();
        if (value instanceof String) {
            String filePath = (String) value;
            if (SandboxFileHelper.matchesAllowedPattern(filePath)) {
                // The second get can return null if the instance was collected after the first
                // one; the else branch below logs that case.
                if (resolvePath && instanceRef.get() != null) {
                    AppInstance instance = instanceRef.get();
                    if (instance != null) {
                        chain.setValue(SandboxFileHelper.toLocalPath(filePath));
                    } else {
                        AscfTrace.i(TAG, "AppInstance has been destroyed");
                    }
                }
                return chain.proceed();
            }
        }
        throw errorCode.createException("file path is invalid.");
    }
}
