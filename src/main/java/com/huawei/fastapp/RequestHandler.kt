/*
 * Builds handlers from a lambda that has RequestContext as its receiver. register runs that lambda
 * against the given context each time, and the lambda can read or replace the context's
 * LoadRequest.
 */
package com.huawei.fastapp

interface RequestHandler {

    fun register(requestContext: RequestContext)

    interface RequestContext {

        fun request(): LoadRequest

        fun setRequest(request: LoadRequest)
    }

    companion object Factory {
        fun create(block: RequestContext.() -> Unit): RequestHandler {
            return RequestHandlerImpl(block)
        }

        private class RequestHandlerImpl(
            private val block: RequestContext.() -> Unit
        ) : RequestHandler {

            override fun register(requestContext: RequestContext) {
                requestContext.block()
            }
        }
    }
}
