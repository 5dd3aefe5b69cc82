/*
 * Groups string constants for a host scheme: its authority, a launch path and two query parameter
 * names.
 */
package com.baidu.swan.host.core

/**
 * Swan host scheme constants
 */
object SwanHost {

    const val URI_AUTHORITY = "swanhost"
    const val PATH_LAUNCH = "launch"

    const val QUERY_DATA = "data"
    const val QUERY_REFER = "refer"
}
