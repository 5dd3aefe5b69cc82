package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * internal.application: lets the hosted app's framework close its app or send it to the background.
 */
@Module(name = "internal.application")
public class ApplicationModule extends QAModule {
    private static final String TAG = "ApplicationModule";

    /**
     * Finishes the activity that shows the hosted app.
     */
    @JSMethod(target = "internal.application", targetType = TargetType.MODULE)
    public void exit() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Moves the task of the hosted app behind the others, keeping it alive.
     */
    @JSMethod(target = "internal.application", targetType = TargetType.MODULE)
    public void moveToBackground() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    private Activity getActivity() {
        if (mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "no instance");
            return null;
        }
        Context context = mQASDKInstance.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
