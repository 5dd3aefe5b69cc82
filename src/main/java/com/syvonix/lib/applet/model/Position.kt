package com.syvonix.lib.applet.model

/**
 * @Description 位置
 */
data class Position(
        /**
         * 高度
         * */
        var height: Double,
        /** 左方向 */
        var left: Double,
        /** 上方向 */
        var top: Double,
        /** 宽度 */
        var width: Double)
