/*
 * Keeps one JSON record per dynamic module in a private SharedPreferences file, keyed by the
 * module id, which is also the record's modulePkg. load parses the stored record. When no record
 * exists or it fails to parse, load returns a fresh DynamicModuleInfo that carries only the id.
 * save writes the whole record back with commit, which writes before it returns. Both methods lock
 * the enum instance, so within this process a load never interleaves with a save.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.dynamicmodule.manager.DynamicModuleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recorded state of each dynamic module (its installed version, the version the last check offered, the
 * update status and the file name), kept as JSON under the module id.
 */
public enum ModuleInfoStore {
    INSTANCE;

    private static final String TAG = "ModuleInfoStore";

    private static final String SP_NAME = "dynamic_module_info";

    public synchronized DynamicModuleInfo load(Context context, String moduleId) {
        String stored = prefs(context).getString(moduleId, null);
        if (stored != null) {
            try {
                return JsonBeans.fromJson(new JSONObject(stored), new DynamicModuleInfo());
            } catch (JSONException | JsonException e) {
                DynamicModuleLog.LOG.w(TAG, "invalid module record of " + moduleId);
            }
        }
        // Reached when nothing is stored or the stored text did not parse; a bad record stays in
        // place until a save overwrites it.
        DynamicModuleInfo info = new DynamicModuleInfo();
        info.moduleInfo.modulePkg = moduleId;
        return info;
    }

    public synchronized void save(Context context, DynamicModuleInfo info) {
        try {
            // The key comes from the record itself, so a record that load returned for an id is
            // saved back under that same id.
            prefs(context).edit().putString(info.moduleInfo.modulePkg, JsonBeans.toJson(info).toString()).commit();
        } catch (JsonException e) {
            DynamicModuleLog.LOG.w(TAG, "save module record failed");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
