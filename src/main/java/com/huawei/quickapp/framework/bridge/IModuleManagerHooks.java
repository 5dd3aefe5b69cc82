/*
 * Declares per-instance callbacks for activity lifecycle, menu, result, permission and
 * configuration events. Each event is keyed by the instance id it belongs to. callModuleMethod
 * lets a hook run a module method through the given Invoker and reports back through ResultObject.
 */
package com.huawei.quickapp.framework.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.common.QAModule;

public interface IModuleManagerHooks {

    void onActivityCreate(String instanceId);

    void onActivityStart(String instanceId);

    void onActivityResume(String instanceId);

    void onActivityPause(String instanceId);

    void onActivityStop(String instanceId);

    void onActivityDestroy(String instanceId);

    void onCreateOptionsMenu(String instanceId, Menu menu);

    void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data);

    void onActivityBack(String instanceId);

    void onActivityConfigurationChanged(String instanceId, Configuration newConfig);

    void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions, int[] grantResults);

    void onUserLeaveHint(String instanceId);

    void onPictureModeChanged(String instanceId, boolean isInPictureInPictureMode, Configuration newConfig);

    void destroyInstanceModules(String instanceId);

    /**
     * Defaults mean "not handled, no result" until a hook sets called.
     */
    class ResultObject {
        public boolean called = false;
        public Object result = null;
    }

    ResultObject callModuleMethod(String instanceId, QAModule module, JSONArray args, Invoker invoker);
}
