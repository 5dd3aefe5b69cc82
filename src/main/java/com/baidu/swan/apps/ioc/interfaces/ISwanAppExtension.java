/*
 * Extension point through which a host adds API modules for the V8 and WebView contexts,
 * process-call modules keyed by Class, and scheme actions on a UnitedSchemeSwanAppDispatcher. The
 * nested default adds nothing: every getter returns null and regActions registers no action.
 */
package com.baidu.swan.apps.ioc.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.api.base.ISwanApiContext;
import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;

import java.util.Map;

public interface ISwanAppExtension {

    @Nullable
    Map<String, Object> getV8ApiModules(@NonNull ISwanApiContext swanApiContext);

    @Nullable
    Map<String, Object> getWebviewApiModules(@NonNull ISwanApiContext swanApiContext);

    @Nullable
    Map<Class, Object> getProcessCallModules();

    /**
     * Receives the dispatcher so an implementation can register its own actions on it; the default
     * leaves the dispatcher untouched.
     */
    void regActions(UnitedSchemeSwanAppDispatcher schemeDispatcher);

    class DefaultSwanAppExtensionImpl implements ISwanAppExtension {

        @Nullable
        @Override
        public Map<String, Object> getV8ApiModules(@NonNull ISwanApiContext swanApiContext) {
            return null;
        }

        @Nullable
        @Override
        public Map<String, Object> getWebviewApiModules(@NonNull ISwanApiContext swanApiContext) {
            return null;
        }

        @Nullable
        @Override
        public Map<Class, Object> getProcessCallModules() {
            // Keys are raw Class objects, so each entry pairs a type with the object that serves
            // calls for it.
            return null;
        }

        @Override
        public void regActions(UnitedSchemeSwanAppDispatcher schemeDispatcher) {
        }

    }
}
