/*
 * Maps URI strings to activity or fragment classes. Registrations go into a map held by a
 * DataHolder obtained from LazyLoadManager.produceData, and lookups read the holder from
 * consumeData after passing the name through ComponentUriTransfer.compatibleOldUri; stored keys
 * are not converted. A second, static map keyed by protocol class name and filled through the
 * Selector builder redirects URIs to other components for that protocol only.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.util.ComponentUriTransfer;
import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;

import java.util.HashMap;
import java.util.Map;

@LazyLoadDataRef(ComponentRegistry.DataHolder.class)
public final class ComponentRegistry {

    public static class DataHolder {
        private Map<String, ComponentItem> components;

        public DataHolder() {
            components = new HashMap<String, ComponentItem>();
        }
    }

    public static ComponentItem get(String name) {
        String newUri = ComponentUriTransfer.compatibleOldUri(name);

        DataHolder dataHolder = (DataHolder) LazyLoadManager.consumeData(DataHolder.class);

        // An entry is found only when its registered name equals the converted form of the
        // requested name.
        return dataHolder.components.get(newUri);
    }

    public static Class<? extends Fragment> getFragment(String name) {
        ComponentItem item = get(name);
        if (item != null) {
            // A URI registered as an activity yields null here rather than failing a cast.
            if (item.getType() == ComponentItem.Type.FRAGMENT) {
                return (Class<? extends Fragment>) item.getComponentClass();
            }
        }
        return null;
    }

    public static Class<? extends Activity> getActivity(String name) {
        ComponentItem item = get(name);
        if (item != null) {
            if (item.getType() == ComponentItem.Type.ACTIVITY) {
                return (Class<? extends Activity>) item.getComponentClass();
            }
        }
        return null;
    }

    public static void registerFragment(String name, Class<? extends Fragment> clz) {
        DataHolder dataHolder = (DataHolder) LazyLoadManager.produceData(DataHolder.class);
        DataHolder.class.cast(dataHolder).components.put(name, new ComponentItem(clz));
    }

    public static void registerActivity(String name, Class<? extends Activity> clz) {
        DataHolder dataHolder = (DataHolder) LazyLoadManager.produceData(DataHolder.class);
        DataHolder.class.cast(dataHolder).components.put(name, new ComponentItem(clz));
    }

    public static Selector selector(Class<?> protocol) {
        return new Selector(protocol);
    }

    public static class Selector {
        public Selector(Class<?> protocol) {
            this.protocolName = protocol.getName();
        }

        public Selector bind(String uri) {
            this.uri = uri;
            return this;
        }

        public Selector to(Class<?> clz) {
            // Checked here rather than in bind, so to must follow a bind call with a non-empty
            // URI; since bind returns the same selector, calls chain as
            // selector(P.class).bind(uri).to(Frag.class).
            if (TextUtils.isEmpty(uri)) {
                throw new IllegalArgumentException("uri cannot be null.");
            }
            Map<String, ComponentItem> componentItemMap = redirectMap.get(protocolName);
            if (componentItemMap == null) {
                componentItemMap = new HashMap<>();
                redirectMap.put(protocolName, componentItemMap);
            }
            // Binding the same URI again for the same protocol replaces the earlier class.
            componentItemMap.put(uri, new ComponentItem(clz));
            return this;
        }

        private String uri;

        private String protocolName;
    }

    public static Class<? extends Fragment> getFragment(
            Class<? extends Protocol> protocol, String uri) {
        String name = protocol.getName();
        Map<String, ComponentItem> redirects
                = redirectMap.get(name);
        // Only protocols with no redirect map fall back to the global registry; once a protocol
        // has any redirect, a URI missing from its map returns null, and a redirect to an activity
        // also yields null.
        if (redirects == null) {
            return getFragment(uri);
        }
        ComponentItem item = redirects.get(uri);
        if (item == null) {
            return null;
        }
        return item.getComponentAsFragmentClass();
    }

    private static Map<String, Map<String, ComponentItem>> redirectMap = new HashMap<>();
}
