package com.huawei.pluginmanager.constant

/**
 * Result codes returned as Pair.first by PluginInfoRequest; only LOAD_SUCCESS (0) means the info
 * can be used.
 */
interface PluginErrorCode {
    companion object {
        const val LOAD_SUCCESS = 0

        /**
         * 1. check hash failed
         */
        const val ERROR_CHECK_HASH = 1

        /**
         * 2. check size failed
         */
        const val ERROR_CHECK_SIZE = 2

        /**
         * 3. network exception
         */
        const val ERROR_NETWORK = 3

        /**
         * 4. io exception
         */
        const val ERROR_IO = 4

        /**
         * 5. request result not in time.
         */
        const val ERROR_REQUEST_TIMEOUT = 5

        /**
         * 6. specific plugin not found.
         */
        const val ERROR_PLUGIN_NOT_FOUND = 6

        /**
         * 7. plugin info error.
         */
        const val ERROR_PLUGIN_INFO_ERROR = 7

        /**
         * 8. get plugin info failed.
         */
        const val ERROR_GET_INFO_FAILED = 8

        /**
         * 9. plugin input param invalid.
         */
        const val ERROR_PLUGIN_INPUT_PARAM_INVALID = 9

        /**
         * 10. parse plugin info failed.
         */
        const val ERROR_PLUGIN_INFO_PARSE_FAILED = 10

        /**
         * 11. plugin info error. name not match.
         */
        const val ERROR_PLUGIN_INFO_NAME_NOT_MATCH = 11

        /**
         * 12. plugin info error. version not match.
         */
        const val ERROR_CHECK_VERSION = 12

        /**
         * map the error code to the corresponding info.
         */
        fun mapInfoOfCode(code: Int): String {
            // Codes without a branch here fall through to the generic text, e.g. 42 gives "Unknown
            // error. code42", so new codes need a branch added to get a readable message.
            return when (code) {
                LOAD_SUCCESS -> "Load plugin success."
                ERROR_CHECK_HASH -> "Load plugin failed for hash check."
                ERROR_CHECK_SIZE -> "Load plugin failed for size check."
                ERROR_NETWORK -> "Load plugin failed for network error."
                ERROR_IO -> "Load plugin failed for IO error."
                ERROR_REQUEST_TIMEOUT -> "Load plugin failed, load timeout."
                ERROR_PLUGIN_NOT_FOUND -> "Load plugin failed for plugin not found."
                ERROR_PLUGIN_INFO_ERROR -> "Load plugin failed for get info from store"
                ERROR_GET_INFO_FAILED -> "Load plugin failed for get plugin info failed."
                ERROR_PLUGIN_INPUT_PARAM_INVALID -> "Load request params error."
                ERROR_PLUGIN_INFO_PARSE_FAILED -> "Load plugin failed for parse result failed."
                ERROR_PLUGIN_INFO_NAME_NOT_MATCH -> "Load plugin failed for name not match."
                ERROR_CHECK_VERSION -> "Load plugin failed for version not match."
                else -> "Unknown error. code$code"
            }
        }
    }
}
