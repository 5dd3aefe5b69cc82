package com.huawei.quickapp.framework.ui.component;

import android.text.TextUtils;

import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.ComponentCreator;
import com.huawei.quickapp.framework.ui.QAComponentRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * QuickApp QAComponent factory, create QAComponent by type, using the creators registered in QAComponentRegistry.
 */
public class QAComponentFactory {

    /**
     * Component types requested through newInstance, grouped by instance id. An entry stays until
     * removeComponentTypesByInstanceId is called for that id.
     */
    private static Map<String, Set<String>> sComponentTypes = new HashMap<>();

    /**
     * Returns null for an id that never created a non-body component, or whose entry was removed.
     */
    public static Set<String> getComponentTypesByInstanceId(String instanceId) {
        return sComponentTypes.get(instanceId);
    }

    /**
     * according to the component name, create new component instance
     *
     * @param instance QASDKInstance
     * @param type component name, cannot be null
     * @param ref reference
     * @param parent parent QAComponent instance
     * @param attrs QAComponent attributes
     * @return the created component, or null if it cannot be created
     */
    public static QAComponent newInstance(QASDKInstance instance, String type, String ref, QAVContainer parent, Map<String, Object> attrs) {
        if (instance == null || TextUtils.isEmpty(type)) {
            return null;
        }
        // "body" is always backed by a Scroller
        if (TextUtils.equals("body", type)) {
            return new Scroller(instance, ref, parent);
        }

        // The type is recorded before the creator lookup. An unregistered type, or one whose
        // creation fails, still ends up in the set. "body" is never recorded because it returns
        // above.
        if (sComponentTypes.get(instance.getInstanceId()) == null) {
            Set<String> componentTypes = new HashSet<>();
            sComponentTypes.put(instance.getInstanceId(), componentTypes);
        }
        sComponentTypes.get(instance.getInstanceId()).add(type);
        ComponentCreator creator = QAComponentRegistry.getComponent(type);
        if (creator == null) {
            if(QAEnvironment.isApkDebugable()){
                new StringBuilder().append("QAComponentFactory error type:[").append(type).append("] class not found");
            }
            // Unregistered types fall back to the "div" creator. The result is null only when
            // "div" itself is not registered.
            creator = QAComponentRegistry.getComponent("div");
            if (creator == null) {
                return null;
            }
        }
        // Any exception from a creator ends in a null return rather than propagating.
        try {
            return creator.createInstance(instance, ref, parent, attrs);
        } catch (Exception e) {
            new StringBuilder().append("QAComponentFactory Exception type:[").append(type).append("] ");
        }
        return null;
    }

    public static void removeComponentTypesByInstanceId(String instanceId) {
        sComponentTypes.remove(instanceId);
    }
}
