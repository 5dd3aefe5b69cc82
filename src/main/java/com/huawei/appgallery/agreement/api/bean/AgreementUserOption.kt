package com.huawei.appgallery.agreement.api.bean

/**
 * 用户可选项信息
 *
 * @param id 选项id
 * @param text 文案
 * @param switchState 开关状态
 */
data class AgreementUserOption(
    val id: Int,
    val text: String,
    var switchState: STATE
) {
    /**
     * 选项状态
     */
    enum class STATE {
        /**
         * 默认状态
         */
        OPTION_STATE_DEFAULT, //0

        /**
         * 取消状态
         */
        OPTION_STATE_CANCEL  //1
    }
}
