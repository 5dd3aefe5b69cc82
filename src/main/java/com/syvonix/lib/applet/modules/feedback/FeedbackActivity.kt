package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.base.BaseActivity

/**
 * The base of the applet's built-in feedback screens (entry, type list, submit, success, combine hint): one page with a
 * title, a hint, and the step's list, text box and button; each step fills them. The applet is the intent's
 * EXTRA_APP_ID, "extra" carries the step's extra data (the chosen type).
 */
open class FeedbackActivity : BaseActivity() {

    protected val appId: String by lazy { intent.getAppId().orEmpty() }
    protected val extra: String by lazy { intent.getStringExtra(EXTRA).orEmpty() }

    protected lateinit var titleView: TextView
    protected lateinit var hintView: TextView
    protected lateinit var listView: ListView
    protected lateinit var inputView: EditText
    protected lateinit var actionButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_feedback)
        titleView = findViewById(R.id.fin_applet_feedback_title)
        hintView = findViewById(R.id.fin_applet_feedback_hint)
        listView = findViewById(R.id.fin_applet_feedback_list)
        inputView = findViewById(R.id.fin_applet_feedback_input)
        actionButton = findViewById(R.id.fin_applet_feedback_action)
        titleView.setText(R.string.fin_applet_feedback_title)
        actionButton.setText(R.string.fin_applet_feedback_done)
        actionButton.setOnClickListener { onAction() }
        listView.visibility = View.GONE
        inputView.visibility = View.GONE
    }

    /** The step's button; by default the screen closes. */
    protected open fun onAction() {
        finish()
    }

    companion object {
        const val EXTRA = "extra"
    }
}
