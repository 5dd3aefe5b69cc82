/*
 * Holds event type names for fast app activation, retention and adding to or removing from the
 * desktop, plus the source-retained EventType marker annotation.
 */
package com.huawei.fastapp.app.bi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * Distribute under fast app event type
 */
public interface PPSEventType {

    String FAST_APP_ACTIVATION = "fastAppActivation";

    String FAST_APP_RETENTION = "fastAppRetention";

    String ADD_DESK = "addDesk";

    String DEL_DESK = "delDesk";

    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {

    }
}
