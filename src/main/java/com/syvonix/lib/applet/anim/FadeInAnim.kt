/*
 * Pairs the fade-in and fade-out animation resources as enter and exit; reverse returns itself, so
 * both directions fade.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

object FadeInAnim : Anim() {

    override fun reverse(): Anim {
        return this
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_fade_in

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_fade_out
}
