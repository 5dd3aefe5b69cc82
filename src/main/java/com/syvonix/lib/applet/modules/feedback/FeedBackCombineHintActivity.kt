package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import com.syvonix.lib.applet.R

/** Tells that the feedback was combined with an earlier one on the same problem; its button closes it. */
class FeedBackCombineHintActivity : FeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hintView.setText(R.string.fin_applet_feedback_combine_hint)
    }
}
