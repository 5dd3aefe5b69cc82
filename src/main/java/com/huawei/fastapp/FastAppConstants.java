package com.huawei.fastapp;

/**
 * Constants of FastApp
 */
public interface FastAppConstants {
    /**
     * Task type
     */
    interface TaskType {
        /**
         * Task type of webApp
         */
        String TASK_WEBAPP = "webapp";
        /**
         * Task type of Animate
         */
        String TASK_ANIMATE = "animate";
        /**
         * Task type of timer
         */
        String TASK_TIMER = "timer";
        /**
         * Task type of qa module
         */
        String TASK_QAMODULE = "qamodule";

        /**
         * Task type of banner ad
         */
        String TASK_BANNER_AD = "banner_ad";

        /**
         * Task type of app box banner ad
         */
        String TASK_APP_BOX_BANNER_AD = "app_box_banner_ad";

        /**
         * Task type of load subpackage
         */
        String TASK_LOAD_SUBPACKAGE = "Load_subpackage_task";

        /**
         * Task type of unknown
         */
        String TASK_UNKNOWN = "unknown";
    }

    /**
     * Component type
     */
    interface ComponentType {
        /**
         * camera component
         */
        String COMPONENT_CAMERAX = "camerax";
        /**
         * canvas component
         */
        String COMPONENT_CANVAS = "canvas";
        /**
         * qa component
         */
        String COMPONENT_QA = "qacomponent";

        /**
         * edit component type
         */
        String COMPONENT_EDIT = "edit";
        /**
         * web app type
         */
        String COMPONENT_WEBAPP = "webapp";
        /**
         * button component
         */
        String COMPONENT_BUTTON = "button";
    }

    /**
     * Reserved key type
     */
    interface ReservedKeys {

        /**
         * cache marker
         */
        String CACHE_MARKER = "__CACHE__";
        /**
         * CRun marker
         */
        String CRUN_MARKER = "__CRun__";

    }
}
