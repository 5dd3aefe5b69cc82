/*
 * Abstract base holding the read-only settings of an input box, from cursor and selection
 * positions to its styles.
 */
package com.syvonix.lib.applet.model

/**
 * The no-argument constructor sets every field to false, an empty string, -1 or -1f, including the
 * fields of the PlaceholderStyle and Style it builds, so subclasses that call it inherit only
 * these values.
 */
abstract class ShowParams(
    /*该参数无效*/
    val adjustPosition:Boolean ,

    /*该参数无效*/
    val confirmHold:Boolean ,

    /*键盘右下角按钮文字，仅在type为'text'时生效*/
    val confirmType:String,

    val cursor:Int? = -1 ,

    /*Android默认输入内容*/
    val data: String,

    /*输入框默认文案*/
    val defaultValue:String,

    /*是否禁用输入框*/
    val disabled:Boolean ,

    /*自动聚焦，拉起键盘*/
    val focus:Boolean ,

    /*该参数无效*/
    val holdKeyboard: Boolean ,

    /*输入框id*/
    val inputId:Long? ,

    /*输入值的最大长度，-1表示无限制*/
    val maxLength: Int ,

    /*输入框的默认文案*/
    val placeholder: String ,

    /*输入框的默认文案
    placeholder的样式，仅支持color，   fontSize请使用16px
    */
    val placeholderStyle: PlaceholderStyle ,

    val selectionEnd: Int? = -1 ,

    val selectionStart:Int? = -1 ,

    /*样式*/
    val style: Style
) {

    /* 所有参数取空值 / -1 的默认构造 */
    constructor() : this(
        false, false, "", -1, "", "", false, false, false, -1L, -1, "",
        PlaceholderStyle(-1f, "", ""), -1, -1,
        Style(-1f, -1f, -1f, -1f, "", -1f, "", "", "", -1f, "")
    )
}
