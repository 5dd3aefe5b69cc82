/*
 * Lets a host contribute API modules, keyed by name, for the V8 and WebView contexts of a given
 * ISwanApiContext. The nested default returns null for both, which the @Nullable contract allows.
 */
package com.baidu.swan.apps.ioc.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.api.base.ISwanApiContext;

import java.util.Map;

public interface ISwanAppCalendar {

    @Nullable
    Map<String, Object> getV8ApiModules(@NonNull ISwanApiContext swanApiContext);

    @Nullable
    Map<String, Object> getWebviewApiModules(@NonNull ISwanApiContext swanApiContext);

    class DefaultSwanAppCalendarImpl implements ISwanAppCalendar {

        @Nullable
        @Override
        public Map<String, Object> getV8ApiModules(@NonNull ISwanApiContext swanApiContext) {
            // Returns null rather than an empty map, so callers must handle a missing result as
            // the annotation warns.
            return null;
        }

        @Nullable
        @Override
        public Map<String, Object> getWebviewApiModules(@NonNull ISwanApiContext swanApiContext) {
            return null;
        }

    }
}
