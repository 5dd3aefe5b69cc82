package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.openFeedBackSubmitSuccess
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.report.event.EventRecorder

/**
 * The feedback text of the chosen type (extra). Submitting records it as the applet's custom event "applet_feedback"
 * (type, content) with the SDK's event recorder, whose store reporter sends it to the applet's store; then the success
 * step follows.
 */
class FeedBackSubmitActivity : FeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView.text = intent.getStringExtra("EXTRA_APP_TITLE")?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.fin_applet_feedback_title)
        hintView.setText(R.string.fin_applet_feedback_submit_hint)
        inputView.visibility = View.VISIBLE
        actionButton.setText(R.string.fin_applet_feedback_submit)
    }

    override fun onAction() {
        val content = inputView.text.toString().trim()
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.fin_applet_feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val data = gSon.toJson(mapOf("eventName" to EVENT_NAME, "type" to extra, "content" to content))
        eventRecorder.record(appId, null, null, null, null, null, "", System.currentTimeMillis(), data, 0,
                EventRecorder.Source.DIRECT)
        openFeedBackSubmitSuccess(this, appId, extra)
        finish()
    }

    companion object {
        const val EVENT_NAME = "applet_feedback"
    }
}
