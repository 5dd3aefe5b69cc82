/*
 * Keeps the registered properties config class for the app and hands out IPropertiesConfig objects
 * built from it by reflection. A new registration replaces any earlier class, and no object is
 * built until getConfig runs.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.fastapp.Logger6;

public final class PropertiesConfigRegister {
    private static final String TAG = "PropertiesConfigRegister";

    private static final Object LOCK = new Object();

    private static PropertiesConfigRegister instance;

    private Class config;

    private PropertiesConfigRegister() {
    }

    /**
     * Creates the instance lazily under LOCK, so every caller shares the same register and the
     * class stored in it.
     */
    public static PropertiesConfigRegister getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PropertiesConfigRegister();
            }
            return instance;
        }
    }

    public void registerPropertiesConfig(Class config) {
        this.config = config;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. Any exception is logged and
     * null is returned. Null also comes back when no class is registered or the object is not an
     * IPropertiesConfig.
     */
    public IPropertiesConfig getConfig() {
        try {
            if (config != null) {
                Object object = config.newInstance();
                if (object instanceof IPropertiesConfig) {
                    return (IPropertiesConfig) object;
                }
            }
        } catch (IllegalAccessException ex) {
            Logger6.error(TAG, "IllegalAccessException, ex: " + ex.toString());
        } catch (InstantiationException e) {
            Logger6.error(TAG, "InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            Logger6.error(TAG, "Exception, e: " + e.toString());
        }
        return null;
    }
}
