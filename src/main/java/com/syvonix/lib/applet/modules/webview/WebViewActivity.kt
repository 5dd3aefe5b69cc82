/*
 * Hosts a WebViewLayout under a navigation bar and sets it up from intent extras. onCreate does
 * nothing unless getAppletConfig returns a config. With one, it inflates the layout, builds the
 * web view for the intent's app id, and sets the title and left icon. It then loads either the
 * "url" extra or the inline HTML in "data". In dark mode it adds a theme parameter to the URL, or
 * recolours privacy HTML. Back presses and activity results go to the web view first.
 */
package com.syvonix.lib.applet.modules.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.main.AppletConfig.getAppletConfig
import com.syvonix.lib.applet.main.AppletConfig.getAppletInfo
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.ThemeModeUtil
import kotlinx.android.synthetic.main.applet_finapplet_web_view.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class WebViewActivity : BaseSwipeBackActivity() {

    companion object {
        private const val TAG = "WebViewActivity"
    }

    /**
     * Assigned only inside the config block of onCreate, so the isInitialized checks below protect
     * callers when no config was found.
     */
    private lateinit var finAppletWebView: WebViewLayout
    /**
     * Holds the "type" extra, or "default" when that extra is absent.
     */
    private var openType: String = "default"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::finAppletWebView.isInitialized) {
            finAppletWebView.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // goBack returning true means the web view handled the back step itself; otherwise the
        // activity's default back handling runs.
        if (::finAppletWebView.isInitialized && finAppletWebView.goBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppletConfig()?.let { config ->

            val view = layoutInflater.inflate(R.layout.applet_finapplet_web_view, null)

            // Throws if the intent carries no app id.
            val appId = intent.getAppId()!!
            val appletInfo = getAppletInfo(appId)

            finAppletWebView = WebViewLayout(this, appId, config, appletInfo)
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            // Places the web view below the navigationBar view so the bar stays visible; the
            // inflated root must be a ViewGroup or the cast fails.
            params.addRule(RelativeLayout.BELOW, R.id.navigationBar)
            (view as ViewGroup).addView(finAppletWebView, params)

            setContentView(view)

            val type: String = intent.getStringExtra("type") ?: "default"
            openType = type

            // Only the "close" type changes the left button icon; every other value keeps the
            // default.
            if (type == "close") {
                navigationBar.setLeftButtonIcon(R.drawable.finapplet_close_buttonitem)
            }

            val title = intent.getStringExtra("title")
            navigationBar.setTitle(title)

            var extraUrl = intent.getStringExtra("url")
            val pageType = intent.getStringExtra("pageType")
            val needSetDarkMode = ThemeModeUtil.isNeedSetDarkMode(config.uiConfig, this)
            if (extraUrl != null && needSetDarkMode) {
                try {
                    // Escaping '#' stops Uri from treating the rest as a fragment, so the query
                    // goes after the whole text: "a.html#/p" builds as "a.html%23/p?theme=dark".
                    val uri = Uri.parse((extraUrl as String).replace("#", "%23")).buildUpon()
                            .appendQueryParameter("theme", "dark").build()
                    // The original text, with its '#', is put back in front of the added parameter,
                    // so the example ends as "a.html#/p?theme=dark". On any exception extraUrl keeps
                    // its original value.
                    val built = uri.toString()
                    val marked = (extraUrl as String).replace("#", "%23")
                    extraUrl = if (built.startsWith(marked)) {
                        (extraUrl as String) + built.substring(marked.length)
                    } else {
                        // Used when the builder re-encoded the prefix; every %23 is turned back
                        // into '#', including any that were in the original URL.
                        built.replace("%23", "#")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            FLog.d(TAG, "extraUrl : $extraUrl")

            finAppletWebView.initFilePicker()
            // The check reads the raw "url" extra, but the load uses extraUrl, which may carry the
            // theme parameter. An empty url falls through to the "data" branch.
            val url = intent.getStringExtra("url")
            if (url != null && url.isNotEmpty()) {
                finAppletWebView.loadUrl(extraUrl ?: "")
            } else {
                var html = intent.getStringExtra("data")
                html?.run {
                    // HTML is rewritten only when a title was given, dark mode applies and
                    // pageType is "privacy".
                    if (title != null && needSetDarkMode) {
                        if (pageType == "privacy") {
                            // String.replace changes every "<style>" tag, not just the first.
                            html = html?.replace("<style>", "<style> \n body {background: black;}")
                            // Each pattern matches the first rule block, for example "h1 { color:
                            // #333333; }", with group 1 as its body. Colours change only when the
                            // body contains that exact declaration text. Here the h1 rule also
                            // gets an #additionalDocContent rule added in front of it.
                            var pattern1 = Pattern.compile("h1\\s*\\{([^}]*)\\s*\\}")
                            var matcher1: Matcher = pattern1.matcher(html)
                            if (matcher1.find()) {
                                val h1Style1 = matcher1.group(1)
                                if (h1Style1 != null) {
                                    val h1Style2 = h1Style1.replace("color: #333333;", "color: #D0D0D0;")
                                    html = html?.replace("h1" + matcher1.group(0).substring(2), "#additionalDocContent{" +
                                            "color: #D0D0D0;} h1" + (matcher1.group(0).substring(2).replace(h1Style1, h1Style2)))
                                }
                            }

                            // Same lookup for the first h2 rule, with its dark-grey colour
                            // swapped; every identical copy of that rule text in the page is
                            // replaced.
                            pattern1 = Pattern.compile("h2\\s*\\{([^}]*)\\s*\\}")
                            matcher1 =pattern1.matcher(html)
                            if (matcher1.find()) {
                                val h2Style1 = matcher1.group(1)
                                if (h2Style1 != null) {
                                    val h2Style2 = h2Style1.replace("color: #333333;", "color: #5C5C5C;")
                                    html = html?.replace(matcher1.group(0), (matcher1.group(0).replace(h2Style1, h2Style2)))
                                }
                            }

                            // Same lookup for the first .text rule, with its colour lightened.
                            pattern1 = Pattern.compile("\\.text\\s*\\{([^}]*)\\s*\\}")
                            matcher1 =pattern1.matcher(html)
                            if (matcher1.find()) {
                                val tipStyle1 = matcher1.group(1)
                                if (tipStyle1 != null) {
                                    val tipStyle2 = tipStyle1.replace("color: #666666;", "color: #D0D0D0;")
                                    html = html?.replace(matcher1.group(0), (matcher1.group(0).replace(tipStyle1, tipStyle2)))
                                }
                            }
                        }
                    }
                    // Reached only when "data" is non-null; without it nothing is loaded.
                    finAppletWebView.loadHtml(html ?: "")
                }
            }
        }
    }

}
