// Stand-in for the kotlin-android-extensions synthetic accessors of layout applet_finapplet_web_view (the views WebViewActivity reads by id name).
package kotlinx.android.synthetic.main.applet_finapplet_web_view

import android.app.Activity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.view.NavigationBar

val Activity.navigationBar: NavigationBar
    get() = findViewById(R.id.navigationBar)
