/*
 * Shows an applet's details screen and its privacy statement, which has tappable parts. onCreate
 * inflates the layout and passes the intent's app id to loadAppInfo. loadAppInfo fills the icon,
 * title and text sections from the applet's FinAppInfo, then picks a privacy text by
 * privacySettingType. That text is built by buildPrivacyStatement, showDefaultPrivacyTips or an
 * inline branch. Its ClickableSpans lead to the feedback page through the home activity's host, to
 * openPrivacyDoc, or to a PrivacyLinkSpan request whose callback opens the returned HTML.
 */
package com.syvonix.lib.applet.modules.about

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.storage.store.StoreManager
import com.syvonix.lib.applet.externallib.makeramen.roundedimageview.RoundedImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.network.api.RequestServices
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.main.openWebView
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.isNotTrue
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.ext.orEmptyString
import com.syvonix.lib.applet.modules.ext.ToastUtils
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.sdk.api.IPrivacyHandler
import androidx.core.view.OnApplyWindowInsetsListener

class AboutAppletActivity : BaseSwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_about_applet)

        configFloatWindow(findViewById<LinearLayout>(R.id.root))

        // A null or unknown id is not rejected here. loadAppInfo stops early when no FinAppInfo is
        // found for it, leaving the layout's default content.
        val appId = intent.getAppId()
        loadAppInfo(appId.orEmptyString())
    }

    private fun loadAppInfo(appId: String) {
        // The insets listener is installed before the early return below, so edge padding applies
        // even when no app info is found. setPadding replaces rather than adds, so repeated inset
        // dispatches do not stack. Side insets go to the root, the top inset to the title bar and
        // the bottom inset to the scroll view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<NavigationBar>(R.id.fin_applet_rl_titlebar), OnApplyWindowInsetsListener { view, insets ->
            val root = findViewById<LinearLayout>(R.id.root)
            root.setPadding(insets.systemWindowInsetLeft, (root.paddingTop), insets.systemWindowInsetRight, root.paddingBottom)
            view.setPadding(view.paddingLeft, insets.systemWindowInsetTop, view.paddingRight, view.paddingBottom)
            val scrollView = findViewById<ScrollView>(R.id.scrollView)
            scrollView.setPadding(scrollView.paddingLeft, scrollView.paddingTop, scrollView.paddingRight, insets.systemWindowInsetBottom)
            insets
        })
        val finAppContext = FinAppEnv.getFinContext(appId)
        // With no context or no app info, nothing below runs: no title, icon or privacy text is
        // set.
        val appInfo = finAppContext?.finAppInfo ?: return

        val activity = FinAppEnv.getAppletActivity(appId)
        // homeActivity is null when the applet's activity is not a FinAppHomeActivity. Every
        // feedback span then does nothing when tapped.
        val homeActivity = activity as? FinAppHomeActivity
        findViewById<NavigationBar>(R.id.fin_applet_rl_titlebar).setTitle(getString(R.string.fin_applet_about_applet))
        // If loading the avatar throws, the screen closes at once instead of showing partial
        // details.
        try {
            findViewById<RoundedImageView>(R.id.ivIcon).run {
                loadImage(this@AboutAppletActivity, this, appInfo.appAvatar)
            }
        } catch (e: Exception) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tvTag).text = getString(R.string.fin_applet_about_applet_tag).orDefault()
        findViewById<TextView>(R.id.tvTitle).text = appInfo.appTitle.orEmptyString()
        // Each optional section is hidden when its value is null or empty. Its text is still
        // assigned, which is harmless because the row is gone.
        findViewById<LinearLayout>(R.id.llAccountSubject)
            .setVisibility(if (appInfo.groupName?.isNotEmpty() == true) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tvAccountSubject).text = appInfo.groupName
        findViewById<LinearLayout>(R.id.llDesc)
            .setVisibility(if (appInfo.appDescription?.isNotEmpty() == true) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tvDescription).text = appInfo.appDescription
        findViewById<TextView>(R.id.tvVersion).text = appInfo.appVersion
        findViewById<TextView>(R.id.tvVersionDescription).text = appInfo.appVersionDescription
        // Tags are joined with the ideographic comma, so ["a", "b"] becomes "a、b". An empty list
        // yields "", which hides the tag row, and a null list yields null, which hides it too.
        val tag = appInfo.appTag?.joinToString("、")
        findViewById<LinearLayout>(R.id.llTag).setVisibility(if (tag?.isNotEmpty() == true) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tvAppTag).text = tag

        // 2: custom privacy document, 1: statement with a complaint link
        when (appInfo.privacySettingType) {
            // Starts from the custom document name and URL stored for this app id. A registered
            // privacy handler may then supply its own values.
            2 -> {
                val privacySetting =
                    StoreManager.getInstance(application).privacySettingStore.getPrivacySetting(appId)
                val customDocName = privacySetting?.customDocName
                val customDocUrl = privacySetting?.customDocUrl
                val privacyHandler = IPrivacyHandler.getInstance(
                    FinAppEnv.finAppConfig.privacyHandlerClass
                )
                // When no handler class is configured or it cannot be instantiated, the stored
                // values are used directly and doc clicks always fall back to the web view.
                if (privacyHandler == null) {
                    buildPrivacyStatement(homeActivity, appInfo, customDocName, customDocUrl, null)
                } else {
                    // Only onSuccess is overridden. If the handler never reports success,
                    // tvPrivacyStatement keeps whatever the layout gave it.
                    privacyHandler.getPrivacyInfo(this,
                        appInfo,
                        object : IPrivacyHandler.GetPrivacyInfoCallback {
                            override fun onSuccess(privacyInfo: IPrivacyHandler.PrivacyInfo) {
                                // The handler's name and URL go through orDefault, with the stored
                                // custom values as the fallback argument.
                                val docName =
                                    privacyInfo.docName.orDefault(customDocName.orEmptyString())
                                val docUrl =
                                    privacyInfo.docUrl.orDefault(customDocUrl.orEmptyString())
                                buildPrivacyStatement(
                                    homeActivity,
                                    appInfo,
                                    docName,
                                    docUrl,
                                    privacyHandler
                                )
                            }
                        })
                }
            }
            // The complaint link string is formatted into the tip, and the span is placed over its
            // last occurrence. If the tip reads "… contact us via Complaint", only "Complaint"
            // becomes tappable.
            1 -> {
                val builder = SpannableStringBuilder()
                val complaintLink = getString(R.string.fin_applet_complaint_link)
                val privacyStatementText = getString(R.string.fin_applet_privacy_statement_complaint_tip, complaintLink).orDefault()
                builder.append(privacyStatementText)

                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        homeActivity?.let {
                            MoreMenuHelper.goToFeedbackPage(it.getAppHost())
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(this@AboutAppletActivity,
                            R.color.fin_applet_blue_clickable)
                    }
                }, privacyStatementText.lastIndexOf(complaintLink),
                    privacyStatementText.lastIndexOf(complaintLink) + complaintLink.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tvPrivacyStatement).run {
                    // Without LinkMovementMethod the TextView would not route taps to the
                    // ClickableSpans.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = builder
                }
            }
            else -> {
                // Covers type 0 and any unrecognised value. Offline applets drop the privacy
                // section entirely; others get the generic tip with a complaint link.
                if (appInfo.isOfflineApplet) {
                    findViewById<TextView>(R.id.tvPrivacyStatementTitle).visibility = View.GONE
                    findViewById<TextView>(R.id.tvPrivacyStatement).visibility = View.GONE
                } else {
                    showDefaultPrivacyTips(homeActivity)
                }
            }
        }

        // Set for every applet that got past the early returns, whatever privacy branch ran.
        findViewById<TextView>(R.id.tvServiceStatementContent).text =
            getString(R.string.fin_applet_service_statement_content_6_0_3).orDefault()
    }

    private fun buildPrivacyStatement(
        homeActivity: FinAppHomeActivity?,
        appInfo: FinAppInfo,
        docName: String?,
        docUrl: String?,
        privacyHandler: IPrivacyHandler?
    ) {
        // A document link is offered only when both the name and the URL are non-empty. A name
        // without a URL counts as no document.
        val hasDocInfo = !(docName.isNullOrEmpty() || docUrl.isNullOrEmpty())
        val privacyTitle = getString(R.string.fin_applet_privacy_statement_title, appInfo.appTitle)
        val complaint = getString(R.string.fin_applet_complaint)
        val builder = SpannableStringBuilder()
        // With a document, the title becomes the privacy title, a connector word and the name in
        // 《》 brackets. For example, docName "Terms" appends "《Terms》".
        val title = if (hasDocInfo) {
            privacyTitle + getString(R.string.fin_applet_account_about_with) + "《$docName》"
        } else {
            privacyTitle
        }
        val privacyTips = getString(R.string.fin_applet_privacy_statement_tip_6_0_3, title, complaint)
        builder.append(privacyTips)
        // The privacy title span uses the first case-sensitive match of privacyTitle in the
        // formatted tip. Tapping it triggers a network request through PrivacyLinkSpan rather than
        // opening a stored URL.
        builder.setSpan(PrivacyLinkSpan(this, appInfo, privacyHandler),
            privacyTips.indexOf(privacyTitle, 0, false),
            privacyTips.indexOf(privacyTitle, 0, false) + privacyTitle.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (hasDocInfo) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacyDoc(privacyHandler, appInfo, docName, docUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@AboutAppletActivity,
                        R.color.fin_applet_blue_clickable)
                }
            }, privacyTips.indexOf("《$docName》", 0, false),
                privacyTips.indexOf("《$docName》", 0, false) + "《$docName》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val uiConfig = FinAppEnv.finAppConfig.uiConfig
        // The complaint span is attached unless a UI config exists with
        // isHideFeedbackAndComplaints true. In that case the complaint word stays as plain text.
        if (uiConfig == null || uiConfig.isHideFeedbackAndComplaints.isNotTrue()) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    homeActivity?.let {
                        MoreMenuHelper.goToFeedbackPage(it.getAppHost())
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@AboutAppletActivity,
                        R.color.fin_applet_blue_clickable)
                }
            }, privacyTips.indexOf(complaint, 0, false),
                privacyTips.indexOf(complaint, 0, false) + complaint.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        findViewById<TextView>(R.id.tvPrivacyStatement).run {
            movementMethod = LinkMovementMethod.getInstance()
            text = builder
        }
    }

    /**
     * Used when the applet has no configured privacy setting and is online. Only the complaint
     * word, if present, is made tappable.
     */
    private fun showDefaultPrivacyTips(homeActivity: FinAppHomeActivity?) {
        val builder = SpannableStringBuilder()
        val complaint = getString(R.string.fin_applet_complaint)
        val privacyStatementText = getString(R.string.fat_about_privacy_default_tips)
        builder.append(privacyStatementText)

        val uiConfig = FinAppEnv.finAppConfig.uiConfig
        if (uiConfig == null || uiConfig.isHideFeedbackAndComplaints.isNotTrue()) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    homeActivity?.let {
                        MoreMenuHelper.goToFeedbackPage(it.getAppHost())
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@AboutAppletActivity,
                        R.color.fin_applet_blue_clickable)
                }
            }, privacyStatementText.indexOf(complaint, 0, false),
                privacyStatementText.indexOf(complaint, 0, false) + complaint.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvPrivacyStatement).run {
            movementMethod = LinkMovementMethod.getInstance()
            text = builder
        }
    }

    /**
     * The handler gets the first chance to open the document. The built-in web view is used only
     * when there is no handler or onDocLinkClicked does not return true. htmlContent lets the web
     * view show fetched HTML when the URL is empty.
     */
    private fun openPrivacyDoc(
        handler: IPrivacyHandler?,
        info: FinAppInfo,
        docName: String?,
        docUrl: String?,
        htmlContent: String? = null
    ) {
        if (handler?.onDocLinkClicked(this, info, docName, docUrl) != true) {
            // The web view call is tagged "privacy", and the applet's isDisableTbs flag is passed
            // through with the URL and title.
            openWebView(this, info.appId, info.isDisableTbs,
                docUrl.orEmptyString(), docName, null, htmlContent, "privacy")
        }
    }

    // Requests the applet's privacy document and opens it when clicked.
    class PrivacyLinkSpan(private val activity: AboutAppletActivity, private val info: FinAppInfo, private val handler: IPrivacyHandler?) : ClickableSpan() {
        /**
         * Each tap sends a fresh request, with the applet's store config serialized to JSON
         * alongside its app id. Nothing is cached between taps.
         */
        override fun onClick(widget: View) {
            RequestServices.getRequestService().requestPrivacy(gSon.toJson(info.finStoreConfig), info.appId)
                .enqueue(PrivacyDocCallback(this))
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(activity,
                R.color.fin_applet_blue_clickable)
        }

        /**
         * PrivacyLinkSpan and PrivacyDocCallback are nested, not inner, classes, so neither holds
         * an implicit outer reference. The callback reaches the activity, handler and info only
         * through the span it is given.
         */
        class PrivacyDocCallback(private val span: PrivacyLinkSpan) : Callback<ApiResponse<PrivacyDoc>> {
            override fun onFailure(call: Call<ApiResponse<PrivacyDoc>>, t: Throwable) {
                // A transport failure logs the message and shows the same "no privacy info" toast
                // as an unsuccessful response.
                FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                ToastUtils.showToast(span.activity, span.activity.getString(R.string.fin_applet_no_privacy_info_exists))
            }

            override fun onResponse(call: Call<ApiResponse<PrivacyDoc>>, restResponse: Response<ApiResponse<PrivacyDoc>>) {
                if (restResponse.isSuccessful) {
                    (restResponse.body() as ApiResponse<PrivacyDoc>).let {
                        // The document title is the app title plus the privacy statement label.
                        // The URL is empty and the content is the response's HTML, which is null
                        // when the response carries no data.
                        span.activity.openPrivacyDoc(span.handler, span.info,
                            span.info.appTitle + span.activity.getString(R.string.fin_applet_privacy_statement), "", it.data?.htmlStr)
                    }
                } else {
                    FLog.d("RestUtil", "response is not successful:$restResponse")
                    ApiError.convert(restResponse).let {
                        val errorMsg = it.errorMsg
                        Throwable(if (errorMsg.isBlank()) it.bodyError else errorMsg)
                        // Whatever error message the server sent, the user sees the same generic
                        // toast.
                        ToastUtils.showToast(span.activity, span.activity.getString(R.string.fin_applet_no_privacy_info_exists))
                    }
                }
            }
        }
    }
}
