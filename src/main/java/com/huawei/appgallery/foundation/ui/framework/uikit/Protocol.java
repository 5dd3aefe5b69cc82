/*
 * Marker types: launch parameters implement Protocol, and results use Protocol.Response.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

public interface Protocol {

    interface Request {

    }

    interface Response {

    }
}
