// Stand-in for the kotlin-android-extensions synthetic accessors of layout fin_applet_activity_scope_setting (the views AppletScopeSettingActivity reads by id name).
package kotlinx.android.synthetic.main.fin_applet_activity_scope_setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.view.NavigationBar

/**
 * Each read searches the view tree anew; the plugin's accessors cache each found view per
 * activity.
 */
val Activity.root: LinearLayout
    get() = findViewById(R.id.root)

val Activity.navigator_bar: NavigationBar
    get() = findViewById(R.id.navigator_bar)

val Activity.tvHint: TextView
    get() = findViewById(R.id.tvHint)

val Activity.tvNoticeHint: TextView
    get() = findViewById(R.id.tvNoticeHint)

val Activity.scopeLinearLayout: LinearLayout
    get() = findViewById(R.id.scopeLinearLayout)

val Activity.noticeLinearLayout: LinearLayout
    get() = findViewById(R.id.noticeLinearLayout)

val Activity.rv: RecyclerView
    get() = findViewById(R.id.rv)

val Activity.noticeRv: RecyclerView
    get() = findViewById(R.id.noticeRv)
