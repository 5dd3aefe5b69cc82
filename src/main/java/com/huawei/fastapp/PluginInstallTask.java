package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.pluginmanager.api.PluginLoadRequest;
import com.huawei.pluginmanager.api.PluginLoadResponse;
import com.huawei.pluginmanager.api.PluginManager;

/**
 * plugin install task
 */
public class PluginInstallTask {
    /**
     * Sentinel meaning "no backup version".
     */
    public static final int UNSET_VERSION = -99;

    public String taskName;

    public int pluginVersion;

    public String pluginName;

    public int backupVersion = UNSET_VERSION;

    public boolean retried = false;

    /**
     * Creates a plugin install task.
     *
     * @param id       task name
     * @param name     plugin name
     * @param version  plugin version
     */
    public PluginInstallTask(String id, String name, int version) {
        taskName = id;
        pluginName = name;
        pluginVersion = version;
    }

    /**
     * Installs the plugin, retrying on failure and falling back to the backup version once.
     *
     * @param context context
     * @param version plugin version
     */
    public void installWithRetry(Context context, int version) {
        // Counted failures stop the loop once retryCount passes 3, so the requested version gets
        // up to four load attempts.
        int retryCount = 0;
        String[] supportedAbiList;

        do {
            PluginEntry pluginEntity = PluginManager.getInstance()
                .getInstallPluginInfo(pluginName, version);
            // If the plugin is already installed, returns without reporting anything.
            if (pluginEntity != null && pluginEntity.getInstallPath() != null) {
                FastLogUtils.iF(taskName, "plugin has " + "been installed.");
                return;
            }
            // Only the first supported ABI is requested. With no ABI at all, returns without
            // reporting.
            supportedAbiList = AbiUtils.getSupportedAbis(AppContext.getInstance().getApplication());
            if (supportedAbiList == null || supportedAbiList.length == 0) {
                FastLogUtils.eF(taskName, "get abi failed.");
                return;
            }
            PluginLoadRequest pluginLoadRequest = new PluginLoadRequest.Builder().name(pluginName)
                .loadStrategy(1).architecture(supportedAbiList[0]).version(version)
                .installInterceptor(new MapUnpackInterceptor()).build();
            PluginLoadResponse response = PluginManager.getInstance().execute(pluginLoadRequest);
            if (response.getInstallPath() != null) {
                FastLogUtils.iF(taskName, "load success.");
                CronJobReporter.reportIfEnabled(context, pluginName, "");
                return;
            }
            // Code 6 with a backup configured tries the backup version first. retried is set before
            // that call, and this pass does not increase retryCount.
            if (response.getCode() == 6 && backupVersion != UNSET_VERSION &&  !retried) {
                retried = true;
                installWithRetry(context, backupVersion);
                PluginEntry backupEntry = PluginManager.getInstance()
                    .getInstallPluginInfo(pluginName, backupVersion);
                if (backupEntry != null && backupEntry.getInstallPath() != null) {
                    return;
                }
                continue;
            }
            retryCount++;
        } while (retryCount <= 3);
        // Reached only after all counted attempts fail; the failure is both logged and reported.
        FastLogUtils.eF(taskName, "so download retry reach the maximum number.");
        CronJobReporter.reportIfEnabled(context, pluginName, " so download retry reach the maximum number.");
    }

    public void install(Context context) {
        // Starts with the primary version; the backup is used only through the code 6 path.
        installWithRetry(context, pluginVersion);
    }

    /**
     * Creates a plugin install task with a backup version.
     *
     * @param id                  task name
     * @param name                plugin name
     * @param version             plugin version
     * @param pluginBackUpVersion backup plugin version
     */

    public PluginInstallTask(String id, String name, int version, int pluginBackUpVersion) {
        taskName = id;
        pluginName = name;
        pluginVersion = version;
        backupVersion = pluginBackUpVersion;
    }
}
