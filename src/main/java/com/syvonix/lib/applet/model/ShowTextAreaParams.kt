package com.syvonix.lib.applet.model

/**
 * Inherited fields keep the -1, false or "" defaults. Generated equals and copy compare only these
 * four flags.
 */
data class ShowTextAreaParams(

        /*该参数无效， iOS系统可用*/
        val autoHeight:Boolean ,

        /*该参数无效， iOS系统可用*/
        val disableDefaultPadding:Boolean,

        /*该参数无效， iOS系统可用*/
        val fixed:Boolean ,

        /*显示 '完成' 的键盘按钮*/
        val showConfirmBar:Boolean

) : ShowParams()
