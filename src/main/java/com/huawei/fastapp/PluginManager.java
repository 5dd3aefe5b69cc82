package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cocos plug-ins of a quick game. A game's manifest names them under "plugins" (name -> {provider, version});
 * the launchers hand that value and the plug-in folder to the runtime. A plug-in counts as present when it is
 * installed under the shared plug-in folder (provider/name) or bundled in the game package (name).
 * One instance tracks the downloads a launcher waits for.
 */
public class PluginManager {
    public static final String TAG = "CocosPluginManager";

    public static final String PLUGIN_DIR = "cocosPlugins";

    public static final String KEY_PROVIDER = "provider";

    public final CountDownLatch pending;

    public final AtomicInteger succeeded = new AtomicInteger();

    public final int total;

    public PluginManager(int count) {
        total = count;
        pending = new CountDownLatch(count);
    }

    /**
     * The shared plug-in folder in the engine's files folder.
     */
    public static File getPluginDir(Context context, boolean isCreate) {
        File dir = new File(FastappDirUtils.getFilesEngineDir(context, "", isCreate), PLUGIN_DIR);
        if (isCreate && !dir.exists() && !dir.mkdirs()) {
            FastLogUtils.eF(TAG, "create plugin dir failed");
        }
        return dir;
    }

    /**
     * Reads the manifest's plugins object into (name, provider) pairs; empty for no or bad value.
     */
    public static Set<StringPair> parsePlugins(String pluginsValue) {
        Set<StringPair> plugins = new HashSet<>();
        if (TextUtils.isEmpty(pluginsValue)) {
            return plugins;
        }
        try {
            JSONObject pluginsJson = JSON.parseObject(pluginsValue);
            if (pluginsJson == null) {
                return plugins;
            }
            for (Map.Entry<String, Object> entry : pluginsJson.entrySet()) {
                String provider = "";
                if (entry.getValue() instanceof JSONObject) {
                    String value = ((JSONObject) entry.getValue()).getString(KEY_PROVIDER);
                    provider = value == null ? "" : value;
                }
                plugins.add(StringPair.newBuilder().setPrimary(entry.getKey()).setSecondary(provider).build());
            }
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "parse plugins failed");
        }
        return plugins;
    }

    public static boolean isPluginInstalled(Context context, String name, String providerId) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(providerId)) {
            return false;
        }
        return new File(new File(getPluginDir(context, false), providerId), name).isDirectory();
    }

    public static boolean isPluginPresent(String rootPath, String name) {
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(name)) {
            return false;
        }
        return new File(rootPath, name).isDirectory();
    }

    /**
     * Plug-ins are served by the store's distribution server, which this build has no address for: the download
     * ends at once as failed, and the launcher reports the game's plug-ins as missing.
     */
    public void addDownload(String gameId, String name) {
        FastLogUtils.wF(TAG, "no plugin source for " + name + " of " + gameId);
        pending.countDown();
    }

    public void awaitCompletion() {
        try {
            pending.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isAllSucceeded() {
        return pending.getCount() == 0 && succeeded.get() == total;
    }
}
