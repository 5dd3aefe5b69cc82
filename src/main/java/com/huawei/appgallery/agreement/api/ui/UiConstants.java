/*
 * Shared intent extra keys and int values for the agreement screens. They cover the view type, the
 * service type and the trial experience flag.
 */
package com.huawei.appgallery.agreement.api.ui;

public interface UiConstants {
    String INTENT_VIEW_TYPE = "view_type";
    String SERVICE_TYPE_KEY = "service_type";
    String PROTOCOL_EXP_FLAG_TRIAL_KEY = "PROTOCOL_EXP_FLAG_TRIAL";

    int VIEW_MINI = 1;
    int PROTOCOL_EXP_FLAG_TRIAL = 1;
    int SERVICE_HI_FOLDER = 99;
}
