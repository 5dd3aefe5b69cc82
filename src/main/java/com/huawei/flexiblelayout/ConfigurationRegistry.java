/*
 * Maps a configuration alias to a ServerUrlProvider. Lookup and registration lock the same private
 * object, so separate threads can register and read. Registering an alias again replaces its
 * earlier provider, and registering null stores null. A lookup for an unknown alias also returns
 * null, so callers can't tell an unset alias from one registered with null.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.services.configuration.ConfigurationService;
import com.huawei.flexiblelayout.services.configuration.ServerUrlProvider;

import java.util.HashMap;

public class ConfigurationRegistry implements ConfigurationService {
    private final Object lock = new Object();
    private final HashMap<ConfigurationService.Alias, ServerUrlProvider> providers = new HashMap<>();

    @Override
    @Nullable
    public ServerUrlProvider getServerUrlProvider(@NonNull ConfigurationService.Alias alias) {
        ServerUrlProvider serverUrlProvider;
        synchronized (this.lock) {
            serverUrlProvider = this.providers.get(alias);
        }
        return serverUrlProvider;
    }

    @Override
    public void registerServerUrlProvider(@NonNull ConfigurationService.Alias alias, @Nullable ServerUrlProvider serverUrlProvider) {
        synchronized (this.lock) {
            this.providers.put(alias, serverUrlProvider);
        }
    }
}
