// Stand-in for the kotlin-android-extensions synthetic accessors of layout finapplet_activity_applet_scope_manage (the views AppletScopeManageActivity reads by id name).
package kotlinx.android.synthetic.main.finapplet_activity_applet_scope_manage

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.view.NavigationBar

val Activity.navigationBar: NavigationBar
    get() = findViewById(R.id.navigationBar)

val Activity.recyclerView: RecyclerView
    get() = findViewById(R.id.recyclerView)
