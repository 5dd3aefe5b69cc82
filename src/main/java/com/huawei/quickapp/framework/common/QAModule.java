package com.huawei.quickapp.framework.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * The base of every native module that a hosted app's script calls: it is bound to the instance that uses
 * it, knows the name it is registered under, and hears the activity's life cycle.
 */
public abstract class QAModule implements IQAActivityStateListener, IQAObject {
    public QASDKInstance mQASDKInstance;

    private String mModuleName;

    public QASDKInstance getQASDKInstance() {
        return mQASDKInstance;
    }

    public void setQASDKInstance(QASDKInstance instance) {
        mQASDKInstance = instance;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getInstanceId() {
        return mQASDKInstance == null ? null : mQASDKInstance.getInstanceId();
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
