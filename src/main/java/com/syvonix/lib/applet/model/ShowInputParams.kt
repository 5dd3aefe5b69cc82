/*
 * Adds password and keyboard-type settings; its inherited fields always take the defaults of the
 * ShowParams no-argument constructor.
 */
package com.syvonix.lib.applet.model

data class ShowInputParams(

        /*密码框*/
        val password: Boolean,

        /*键盘收起模式*/
        val type: String
) : ShowParams()
