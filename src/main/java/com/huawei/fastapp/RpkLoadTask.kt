/*
 * Runs one load request through a fixed sequence of five interceptors on the calling thread, and
 * defines the numeric result codes of a load along with helpers that map them to outer codes and
 * message text. run raises the thread priority, builds the interceptor list in order and starts an
 * InterceptorChain at index 0. Each proceed call wraps the next index and the given request in a
 * new chain and hands it to the interceptor at the current index. Control therefore moves forward
 * only when an interceptor calls proceed on the chain it received.
 */
package com.huawei.fastapp

import android.os.Process

/**
 * request is a var, so the value present when run starts is the one the chain begins with.
 */
class RpkLoadTask(var request: LoadRequest) : Runnable {

    companion object {
        const val TAG = "RealRpkLoadTask"

        /**
         * Inner result codes; toOuterCode and getMessage switch on the raw numbers rather than
         * these names, so renumbering a constant means changing those branches too.
         */
        const val APP_INFO_FAILED = 3
        const val CERTIFICATE_CHECK_FAILED = 27
        const val CERTIFICATE_EMPTY = 28
        const val CODE_32 = 32
        const val CODE_33 = 33
        const val CODE_37 = 37
        const val CODE_38 = 38
        const val CODE_40 = 40
        const val CODE_41 = 41
        const val CODE_42 = 42
        const val DETAIL_FETCH_FAILED = 36
        const val DOWNLOAD_URL_VERIFY_FAILED = 25
        const val FILE_MANIFEST_FAILED = 14
        const val GRADE_CHECK_FAILED = 7
        const val HASH_CHECK_FAILED = 29
        const val H5_MODE_CHECK_FAILED = 10
        const val IO_ERROR = 24
        const val LOAD_SUCCESS = 0
        const val LOCAL_MANIFEST_FAILED = 5
        const val LOCAL_STATUS_NO_DATA = 4
        const val MINI_PLATFORM_CHECK_FAILED = 9
        const val NETWORK_ERROR = 23
        const val NO_DB_RECORD = 6
        const val NO_REMOTE_STATUS = 2
        const val OUT_OF_LIMIT_SIZE = 30
        const val PAGE_NOT_EXIST = 31
        const val PRELOAD_FILE_MISSING = 16
        const val PRELOAD_INFO_MISSING = 21
        const val PRELOAD_NOT_FINISHED = 15
        const val PRELOAD_PACKAGE_EMPTY = 17
        const val PRE_CHECK_FAILED = 1
        const val PROTOCOL_REJECTED = 39
        const val QUERY_FAILED = 18
        const val REPLACE_PRELOAD_FAILED = 22
        const val REPLACE_UPDATE_FAILED = 20
        const val RELOAD_FROM_UPDATE = 19
        const val REMOTE_TIMEOUT = 13
        const val RPK_TYPE_UNKNOWN = 8
        const val SIZE_CHECK_FAILED = 26
        const val START_PAGE_NOT_FOUND = 11
        const val UNKNOWN_ERROR = -1
        const val ANTI_ADDICTION = 34
        const val ANTI_INTERRUPTED = 35
        const val REMOTE_STATUS_DENIED = 12

        /**
         * True for every code except RELOAD_FROM_UPDATE (19), e.g. 0 gives true and 19 gives
         * false.
         */
        fun isNotUpdateReload(code: Int): Boolean = code != 19

        // Maps an inner load result code to the code reported to callers.
        fun toOuterCode(innerCode: Int): Int {
            // Only inner codes 0 to 13 have an outer value, and some collapse:
            // MINI_PLATFORM_CHECK_FAILED (9) and REMOTE_TIMEOUT (13) both give 8, while -1 or
            // anything from 14 up gives UNKNOWN_ERROR. Outer values reuse the inner numeric range,
            // so an outer 8 is not RPK_TYPE_UNKNOWN.
            when (innerCode) {
                0 -> return 0
                1 -> return 23
                2 -> return 24
                3 -> return 25
                4 -> return 26
                5 -> return 28
                6 -> return 29
                7 -> return 30
                8 -> return 27
                9 -> return 8
                10 -> return 12
                11 -> return 36
                12 -> return 5
                13 -> return 8
                else -> return UNKNOWN_ERROR
            }
        }

        fun getMessage(innerCode: Int): String {
            // Codes with no branch here, such as CODE_32, CODE_33, CODE_37, CODE_38 and CODE_40 to
            // CODE_42, fall through to the generic text.
            when (innerCode) {
                -1 -> return "unknown error."
                0 -> return "load success."
                1 -> return "rpk pre check failed."
                2 -> return "load rpk without rpk status."
                3 -> return "get app info failed."
                4 -> return "local rpk status but no local data."
                5 -> return "read local manifest failed."
                6 -> return "no local db record."
                7 -> return "cannot load for grade check failed."
                8 -> return "rpk type unknown."
                9 -> return "mini platform check failed."
                10 -> return "H5 process mode check failed."
                11 -> return "load rpk cannot find start page."
                12 -> return "rpk remote status not permits to load."
                13 -> return "rpk get from remote timeout."
                14 -> return "read manifest from file failed."
                15 -> return "rpk preload not finish"
                16 -> return "rpk preload file not exist."
                17 -> return "rpk preload package name is empty."
                18 -> return "rpk get query result failed."
                19 -> return "rpk reload from update."
                20 -> return "replace update rpk failed."
                21 -> return "rpk preload info not exist in db."
                22 -> return "replace preload rpk failed."
                23 -> return "network error."
                24 -> return "io error."
                25 -> return "download url verify failed."
                26 -> return "rpk check size failed."
                27 -> return "rpk check certificate failed."
                28 -> return "rpk certificate is empty."
                29 -> return "rpk check hash failed."
                30 -> return "rpk out of limit size."
                31 -> return "rpk load page not exist."
                34 -> return "rpk anti addiction"
                35 -> return "rpk anti interrupted."
                36 -> return "rpk get detail failed."
                39 -> return "user rejected rpk protocol."
                else -> return "unExcepted code"
            }
        }

        /**
         * The body is empty, so calling it has no effect beyond the deprecation warning.
         */
        @Deprecated("强制更新修改为下载完应用后弹框更新 不支持启动时直接更新")
        fun dialogUpdateOnly() {
        }
    }

    /**
     * The app info may arrive as null, so implementers must handle a missing value.
     */
    interface AppInfoCallback {
        fun onAppInfo(appInfo: AppInfo2?)
    }

    // Passes the load request through the interceptors one after another.
    inner class InterceptorChain : Interceptor2.Chain {

        /**
         * The owning task is passed unchanged to every copy, and proceed itself never reads it.
         */
        private val call: RpkLoadTask
        private val interceptors: List<Interceptor2>
        /**
         * Position of the interceptor that proceed invokes; run starts it at 0.
         */
        private val index: Int
        val request: LoadRequest

        constructor(
            call: RpkLoadTask,
            interceptors: List<Interceptor2>,
            index: Int,
            request: LoadRequest
        ) {
            this.call = call
            this.interceptors = interceptors
            this.index = index
            this.request = request
        }

        /**
         * Builds a new chain instead of mutating this one, so an interceptor holding an earlier
         * chain keeps its own index and request.
         */
        fun copy(index: Int = this.index, request: LoadRequest = this.request): InterceptorChain {
            return InterceptorChain(call, interceptors, index, request)
        }

        override fun request(): LoadRequest {
            return request
        }

        /**
         * With index n, the interceptor at n receives a chain at n + 1 carrying the argument
         * request. For example, run's call invokes PreCheckInterceptor with a chain whose proceed
         * reaches LoadStepInterceptor. The argument, not the stored request, travels onward, which
         * lets an interceptor replace the request.
         */
        override fun proceed(request: LoadRequest) {
            val next = copy(index = this.index + 1, request = request)
            interceptors[index].intercept(next)
        }
    }

    override fun run() {
        // Priority -1 is one step more favourable than Android's default of 0 and applies to
        // whichever thread executes run.
        Process.setThreadPriority(-1)
        // List order is execution order, so inserting or reordering entries here changes which
        // interceptor sees the request first.
        val interceptors = mutableListOf<Interceptor2>()
        interceptors.add(PreCheckInterceptor())
        interceptors.add(LoadStepInterceptor())
        interceptors.add(RealRpkLoadTask3())
        interceptors.add(RealRpkLoadTask())
        interceptors.add(RealRpkLoadTask2())
        val chain = InterceptorChain(this, interceptors, 0, request)
        // run returns no result, and it comes back only after the interceptor calls started here
        // have returned.
        chain.proceed(request)
    }
}
