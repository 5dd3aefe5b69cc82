/*
 * Adapts the helper's own listener interfaces to the AccessibilityManager platform listener types
 * and forwards plain queries straight to the manager. Add and remove calls wrap the caller's
 * listener in a new wrapper each time and keep no reference to it. Removal still works because
 * each wrapper's equals and hashCode delegate to the wrapped listener, so the manager can match a
 * fresh wrapper to the one registered earlier. Touch exploration registration goes through the
 * nested helper marked for API 19.
 */
package com.huawei.fastapp;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

public final class AccessibilityManagerHelper {

    @Deprecated
    public static boolean addAccessibilityStateListener(AccessibilityManager manager,
            AccessibilityStateListener listener) {
        // A null listener returns false before the manager is touched, so no wrapper around null
        // is ever registered.
        if (listener == null) {
            return false;
        }
        // The boolean is the manager's own result; the wrapper built here is not kept anywhere.
        return manager.addAccessibilityStateChangeListener(
                new AccessibilityStateListenerWrapper(listener));
    }

    @Deprecated
    public static boolean removeAccessibilityStateListener(AccessibilityManager manager,
            AccessibilityStateListener listener) {
        if (listener == null) {
            return false;
        }
        // A new wrapper is built instead of looking up the registered one; the manager can match
        // them only because wrapper equality compares the wrapped listeners.
        return manager.removeAccessibilityStateChangeListener(
                new AccessibilityStateListenerWrapper(listener));
    }

    @Deprecated
    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        return manager.isTouchExplorationEnabled();
    }

    /**
     * Add a TouchExplorationListener to listen for changes in touch exploration state.
     *
     * @param listener the listener to add
     * @return the result of the manager's add call
     */
    public static boolean addTouchExplorationStateListener(@NonNull AccessibilityManager manager,
            @NonNull TouchExplorationListener listener) {
        // Delegates to the nested helper, which wraps the listener the same way the accessibility
        // state methods do.
        return TouchExplorationHelper.addTouchExplorationListener(
                manager, listener);
    }

    /**
     * Remove a TouchExplorationListener to listen for changes in touch exploration state.
     *
     * @param listener the listener to be removed
     * @return the result of the manager's remove call
     */
    public static boolean removeTouchExplorationStateListener(@NonNull AccessibilityManager
            manager, @NonNull TouchExplorationListener listener) {
        return TouchExplorationHelper.removeTouchExplorationListener(
                manager, listener);
    }

    /**
     * feedbackType is handed unchanged to the manager, which filters the enabled services by it.
     */
    @Deprecated
    public static List<AccessibilityServiceInfo> getEnabledAccessibilityServices(
            AccessibilityManager manager, int feedbackType) {
        return manager.getEnabledAccessibilityServiceList(feedbackType);
    }

    @Deprecated
    public static List<AccessibilityServiceInfo> getInstalledAccessibilityServices(
            AccessibilityManager manager) {
        return manager.getInstalledAccessibilityServiceList();
    }

    @Deprecated
    public interface AccessibilityStateListener {

        /**
         * Called when the accessibility enabled state changes.
         *
         * @param enabled Whether accessibility is enabled.
         */
        @Deprecated
        void onAccessibilityStateChanged(boolean enabled);
    }

    /**
     * DoNotInline keeps these two API 19 calls from being inlined into their callers.
     */
    @RequiresApi(19)
    public static class TouchExplorationHelper {
        @DoNotInline
        public static boolean addTouchExplorationListener(AccessibilityManager manager,
                TouchExplorationListener listener) {
            return manager.addTouchExplorationStateChangeListener(
                    new TouchExplorationListenerWrapper(listener));
        }

        @DoNotInline
        public static boolean removeTouchExplorationListener(AccessibilityManager manager,
                TouchExplorationListener listener) {
            // As with add, a fresh wrapper removes the registered one because the two compare
            // equal.
            return manager.removeTouchExplorationStateChangeListener(
                    new TouchExplorationListenerWrapper(listener));
        }
    }

    public static class AccessibilityStateListenerWrapper implements
            AccessibilityManager.AccessibilityStateChangeListener {

        public AccessibilityStateListener listener;

        public AccessibilityStateListenerWrapper(@NonNull AccessibilityStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            listener.onAccessibilityStateChanged(enabled);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AccessibilityStateListenerWrapper)) {
                return false;
            }
            AccessibilityStateListenerWrapper other = (AccessibilityStateListenerWrapper) o;
            // Two wrappers are equal when their listeners are equal, so wrapping the same listener
            // twice gives equal objects.
            return listener.equals(other.listener);
        }

        @Override
        public int hashCode() {
            // The hash follows the wrapped listener, keeping it consistent with equals.
            return listener.hashCode();
        }
    }

    public interface TouchExplorationListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }

    /**
     * Abstract with an empty body, so subclasses must still supply onAccessibilityStateChanged.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public abstract static class AccessibilityStateListenerAdapter implements
            AccessibilityStateListener { }

    /**
     * Uses the same delegation as the accessibility state wrapper; the final field means the
     * wrapped listener cannot be swapped after construction.
     */
    @RequiresApi(19)
    public static final class TouchExplorationListenerWrapper implements
            AccessibilityManager.TouchExplorationStateChangeListener {
        public final TouchExplorationListener mListener;

        public TouchExplorationListenerWrapper(@NonNull TouchExplorationListener listener) {
            mListener = listener;
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            mListener.onTouchExplorationStateChanged(enabled);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TouchExplorationListenerWrapper)) {
                return false;
            }
            TouchExplorationListenerWrapper other = (TouchExplorationListenerWrapper) o;
            return mListener.equals(other.mListener);
        }

        @Override
        public int hashCode() {
            return mListener.hashCode();
        }
    }
}
