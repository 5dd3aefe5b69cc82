package com.huawei.fastapp;

import com.huawei.fastapp.webapp.Page;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the module registered for each page and destroys it with the page.
 */
public class AdPageManager {

    public static final String TAG = "AdPageManager";
    /**
     * store page modules relationships.
     */
    public Map<Page, QAModule> pageModules = new HashMap<>();

    /**
     * Initialised by the JVM on first access, so creation happens once without explicit locking.
     */
    public static class SingletonHolder {
        public static final AdPageManager INSTANCE = new AdPageManager();

        public static AdPageManager get() {
            return INSTANCE;
        }
    }

    public static final AdPageManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * register new relationship
     *
     * @param page page
     * @param qaModule qa module
     */
    public void registerModule(Page page, QAModule qaModule) {
        // Registering again for the same page replaces the old module without calling
        // onActivityDestroy on it.
        pageModules.put(page, qaModule);
    }

    /**
     * destroy page module by page
     *
     * @param page page
     */
    public void destroyPageModule(Page page) {
        QAModule qaModule = pageModules.get(page);
        if (null != qaModule) {
            // The module is destroyed before its entry is removed. An unregistered page is a
            // no-op.
            qaModule.onActivityDestroy();
            pageModules.remove(page);
        }
    }
}
