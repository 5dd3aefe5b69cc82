/*
 * Hooks a module manager forwards, keyed by instance id: Android activity lifecycle and result
 * callbacks, options menu creation, permission results, configuration changes, and teardown of an
 * instance's modules. callModuleMethod lets a hook run a module method through an Invoker. It
 * reports through its own ResultObject whether it handled the call and what the call returned.
 */
package com.taobao.weex.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.WXModule;

public interface IModuleManagerHooks {
    void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data);
    void onCreateOptionsMenu(String instanceId, Menu menu);
    void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions, int[] grantResults);
    void onActivityCreate(String instanceId);
    void onActivityStart(String instanceId);
    void onActivityResume(String instanceId);
    void onActivityBack(String instanceId);
    void onActivityPause(String instanceId);
    void onActivityStop(String instanceId);
    void onActivityDestroy(String instanceId);
    void onActivityConfigurationChanged(String instanceId,Configuration newConfig);
    void destroyInstanceModules(String instanceId);

    ResultObject callModuleMethod(String instanceId, WXModule module, JSONArray args, Invoker invoker);

    /**
     * This nested class is separate from the bridge hooks' ResultObject even though their fields
     * match, so the two cannot be used in place of each other.
     */
    class ResultObject{
        public boolean called=false;
        public Object result=null;
    }
}
