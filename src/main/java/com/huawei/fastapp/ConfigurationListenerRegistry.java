/*
 * Contract for adding and removing consumers that are handed a Configuration when it changes.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

public interface ConfigurationListenerRegistry {
    void addOnConfigurationChangedListener(@NonNull ValueConsumer<Configuration> listener);

    void removeOnConfigurationChangedListener(@NonNull ValueConsumer<Configuration> listener);
}
