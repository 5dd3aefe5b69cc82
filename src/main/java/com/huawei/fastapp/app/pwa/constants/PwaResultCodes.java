/*
 * Holds integer result codes for PWA operations, grouped by range: 2xxx for outcomes, 3xxx for
 * parse, download and install errors, 4xxx for storage, network and permission errors.
 */
package com.huawei.fastapp.app.pwa.constants;

/**
 * Result codes for PWA apps.
 */
public interface PwaResultCodes {

    int CODE_SUCCESS = 2001;
    int CODE_ALREADY_EXISTS = 2002;
    int CODE_UPDATED = 2003;
    /**
     * The general failure code sits in the 2xxx outcome range, not in the 3xxx or 4xxx error
     * ranges.
     */
    int CODE_FAILED = 2007;

    int CODE_ERROR_PARSE = 3001;
    int CODE_ERROR_DOWNLOAD = 3002;
    int CODE_ERROR_INSTALL = 3003;

    int CODE_ERROR_STORAGE = 4001;
    int CODE_ERROR_NETWORK = 4002;
    int CODE_ERROR_PERMISSION = 4003;
}
