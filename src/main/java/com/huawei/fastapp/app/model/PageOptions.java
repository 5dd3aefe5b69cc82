package com.huawei.fastapp.app.model;

import java.io.Serializable;

/**
 * The launch options that travel with a page to load (app.protocol.RpkLoadPage, runtime.QuickAppCommon). It goes
 * into intents with the page, so it is Serializable; no caller reads an option from it.
 */
public class PageOptions implements Serializable {
    private static final long serialVersionUID = 1L;
}
