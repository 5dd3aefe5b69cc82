/*
 * Base of native modules: it is bound to a QASDKInstance and a registered name, receives every
 * activity life-cycle hook as a no-op unless a subclass overrides it, and keeps script callbacks
 * per event name. addEventListener and removeAllEventListeners are exposed to scripts.
 * getEventCallbacks and isOnce let the Java side read them, and all four lock on mEvents.
 */
package com.huawei.quickapp.framework.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base of every native module that a hosted app's script calls: it is bound to the instance that uses
 * it, knows the name it is registered under, hears the activity's life cycle, and keeps the script
 * callbacks registered for its events (fired through the instance's fireModuleEvent).
 */
public abstract class QAModule implements IQAActivityStateListener, IQAObject {
    /**
     * Public and set through setQASDKInstance; while it is null, getInstanceId returns null.
     */
    public QASDKInstance mQASDKInstance;

    private String mModuleName;

    /**
     * Maps an event name to its callbacks in the order they were added. Duplicates are kept, so
     * adding the same callback twice lists it twice.
     */
    private final Map<String, List<String>> mEvents = new HashMap<>();
    /**
     * Keyed by the callback string alone, not by event. A callback flagged once under one event
     * therefore also reports isOnce true where it is registered under another event.
     */
    private final Set<String> mOnceCallbacks = new HashSet<>();

    public QASDKInstance getQASDKInstance() {
        return mQASDKInstance;
    }

    public void setQASDKInstance(QASDKInstance instance) {
        mQASDKInstance = instance;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getInstanceId() {
        return mQASDKInstance == null ? null : mQASDKInstance.getInstanceId();
    }

    /**
     * These hooks all do nothing here; subclasses override only the ones they need.
     */
    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Registers a script callback for an event of this module; options {"once": true} fire it only once.
     */
    @JSMethod
    public void addEventListener(String eventName, String callback, Map<String, ?> options) {
        // A null name or callback is dropped without error.
        if (eventName == null || callback == null) {
            return;
        }
        // Both collections are guarded by this one lock, so the map and the once-set change
        // together.
        synchronized (mEvents) {
            List<String> callbacks = mEvents.get(eventName);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mEvents.put(eventName, callbacks);
            }
            callbacks.add(callback);
            // Only a real Boolean true counts; the string "true" or the number 1 leaves the
            // callback as repeating.
            if (options != null && Boolean.TRUE.equals(options.get("once"))) {
                mOnceCallbacks.add(callback);
            }
        }
    }

    @JSMethod
    public void removeAllEventListeners(String eventName) {
        synchronized (mEvents) {
            List<String> callbacks = mEvents.remove(eventName);
            if (callbacks != null) {
                // Removes from the once-set every callback of this event, even if the same string
                // is still registered under another event.
                mOnceCallbacks.removeAll(callbacks);
            }
        }
    }

    public List<String> getEventCallbacks(String eventName) {
        synchronized (mEvents) {
            List<String> callbacks = mEvents.get(eventName);
            // Returns a copy, so callers may iterate it while listeners change. The result is
            // null, not empty, when nothing is registered.
            return callbacks == null ? null : new ArrayList<>(callbacks);
        }
    }

    /**
     * Only reports the flag; nothing in this class unregisters a once callback after it fires.
     */
    public boolean isOnce(String callback) {
        synchronized (mEvents) {
            return mOnceCallbacks.contains(callback);
        }
    }
}
