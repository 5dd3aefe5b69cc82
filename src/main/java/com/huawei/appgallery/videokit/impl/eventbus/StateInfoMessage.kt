/*
 * A state or progress event for the video named by videoKey. Each secondary constructor also fills
 * one extra group: error code and type, HTTP cost time, or HTTP error text.
 */
package com.huawei.appgallery.videokit.impl.eventbus

class StateInfoMessage constructor(public var videoKey: String, var infoType: Int, var stateOrProgress: Int) {
    constructor(
        videoKey: String,
        infoType: Int,
        state: Int,
        errorCode: String,
        errorType: Int
    ) : this(videoKey, infoType, state) {
        httpError = ""
        this.errorCode = errorCode
        this.errorType = errorType
    }
    constructor(videoKey: String, infoType: Int, stateOrProgress: Int, httpCostTime: Long) : this(videoKey, infoType, stateOrProgress) {
        this.httpCostTime = httpCostTime
    }

    constructor(videoKey: String, infoType: Int, stateOrProgress: Int, httpError: String) : this(videoKey, infoType, stateOrProgress) {
        this.httpError = httpError
    }
    /**
     * These initializers run inside the primary constructor, before any secondary constructor
     * body, so values assigned in those bodies are kept.
     */
    var errorCode: String = ""
    var httpError: String = ""
    var errorType: Int = 0
    var httpCostTime: Long = 0
}
