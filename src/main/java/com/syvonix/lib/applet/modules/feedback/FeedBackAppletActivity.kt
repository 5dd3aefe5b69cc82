package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.openFeedBackTypeList

/** The entry of an applet's feedback (the more menu's feedback item): goes on to the type list. */
class FeedBackAppletActivity : FeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hintView.setText(R.string.fin_applet_feedback_applet_hint)
        actionButton.setText(R.string.fin_applet_feedback_choose_type)
    }

    override fun onAction() {
        openFeedBackTypeList(this, appId, extra)
        finish()
    }
}
