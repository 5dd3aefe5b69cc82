/*
 * Bridges the platform AccessibilityNodeProvider to compat node objects. The default constructor
 * builds a platform provider subclass that forwards platform callbacks to this object's
 * overridable methods and unwraps the compat nodes they return. The API 26 variant is chosen on
 * Android O and later, and the API 19 variant otherwise. The second constructor instead stores
 * whatever provider the caller supplies. The base methods return null or false or do nothing, so a
 * subclass overrides the ones it needs.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Exposes a virtual view hierarchy as {@link AccessibilityNodeInfoCompat} nodes
 * through a platform {@link AccessibilityNodeProvider}.
 **/
public class NodeProviderCompat {

    public static final int INVALID_ID = -1;

    /**
     * Holds the platform provider built by the default constructor, or whatever the second
     * constructor received, which may be null.
     */
    @Nullable
    public final Object provider;

    public NodeProviderCompat() {
        // Android O and later get the subclass that also forwards sendAccessibilityEvent. Earlier
        // releases get the one whose last addition is findFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            provider = new NodeProviderApi26(this);
        } else {
            provider = new NodeProviderApi19(this);
        }
    }

    public NodeProviderCompat(@Nullable Object provider) {
        this.provider = provider;
    }

    @Nullable
    public Object getProvider() {
        return provider;
    }

    /**
     * Returns null by default, and the platform provider passes that on as no node for the given
     * id.
     */
    @Nullable
    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, @Nullable Bundle arguments) {
        return false;
    }

    @Nullable
    public List<AccessibilityNodeInfoCompat> findNodesByText(@NonNull String text, int virtualViewId) {
        return null;
    }

    @Nullable
    public AccessibilityNodeInfoCompat findFocusNode(int focus) {
        return null;
    }

    /**
     * Does nothing by default. It is reached through the API 26 provider's method of the same
     * name, which wraps the platform node first.
     */
    public void sendAccessibilityEvent(int virtualViewId, @NonNull AccessibilityNodeInfoCompat info,
            @NonNull String action, @Nullable Bundle arguments) {
        // no op
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public static class NodeProviderBase extends AccessibilityNodeProvider {
        public final NodeProviderCompat host;

        public NodeProviderBase(NodeProviderCompat host) {
            this.host = host;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat info = host.createNodeInfo(virtualViewId);
            // unwrap yields the platform AccessibilityNodeInfo held inside the compat wrapper, so
            // the platform sees its own type.
            return info == null ? null : info.unwrap();
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            List<AccessibilityNodeInfoCompat> infos = host.findNodesByText(text, virtualViewId);
            // A null list from the host is passed on as null, not as an empty list.
            if (infos == null) {
                return null;
            }

            // Builds a new platform list with each compat node unwrapped, in the host's order.
            List<AccessibilityNodeInfo> result = new ArrayList<>();
            int count = infos.size();
            for (int i = 0; i < count; i++) {
                result.add(infos.get(i).unwrap());
            }

            return result;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return host.performAction(virtualViewId, action, arguments);
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static class NodeProviderApi19 extends NodeProviderBase {
        public NodeProviderApi19(NodeProviderCompat host) {
            super(host);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            // Forwards the platform's focus lookup, together with its focus type, to findFocusNode
            // and unwraps the result.
            AccessibilityNodeInfoCompat info = host.findFocusNode(focus);
            return info == null ? null : info.unwrap();
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static class NodeProviderApi26 extends NodeProviderApi19 {
        public NodeProviderApi26(NodeProviderCompat host) {
            super(host);
        }

        public void sendAccessibilityEvent(int virtualViewId, AccessibilityNodeInfo info,
                String action, Bundle arguments) {
            // Wraps the platform node in a compat object, then passes it with the id, action and
            // arguments to the host.
            host.sendAccessibilityEvent(virtualViewId, AccessibilityNodeInfoCompat.wrap(info), action, arguments);
        }
    }
}
