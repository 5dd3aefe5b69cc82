/*
 * Lists the feedback types. A tap opens the submit step with the app id, the screen title and the
 * chosen type, then closes this list.
 */
package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.openFeedBackSubmit

/** The feedback types (R.array.fin_applet_feedback_types): the chosen one goes to the submit step as its extra. */
class FeedBackTypeListActivity : FeedbackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hintView.setText(R.string.fin_applet_feedback_type_hint)
        val types = resources.getStringArray(R.array.fin_applet_feedback_types)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, types)
        listView.visibility = View.VISIBLE
        // The position indexes the same types array the adapter shows, so a tapped row maps
        // straight to its type string.
        listView.setOnItemClickListener { _, _, position, _ ->
            openFeedBackSubmit(this, appId, intent.getStringExtra("EXTRA_APP_TITLE").orEmpty(), types[position])
            // Finishing here means that going back from the submit step does not return to this
            // list.
            finish()
        }
    }
}
