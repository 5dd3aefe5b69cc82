/*
 * Closing counterpart of SlideFromBottomToTopAnim: the entering screen holds still while the
 * leaving one slides down; reverse returns itself.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

internal object ReverseSlideFromBottomToTopAnim : Anim() {

    override fun reverse(): Anim {
        return this
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_hold_enter

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_slide_out_to_bottom
}
