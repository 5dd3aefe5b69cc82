/*
 * succDataList is nullable, so callers must handle null as well as empty.
 */
package com.syvonix.lib.applet.rest.model

data class GrayAppletVersionBatchResp(
    val succDataList: MutableList<FinStoreApp>?
)
