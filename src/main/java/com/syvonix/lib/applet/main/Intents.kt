/*
 * Builds and starts intents for the applet's internal screens, and reads back the extras those
 * screens receive. Most openers hand key/value pairs to ActivityIntentBuilder.createIntent. The
 * rest fill the Intent directly with putExtra: two of them start an activity for a result, and one
 * can use a shared-element transition. The extra keys written here, such as EXTRA_APP_ID and
 * "EXTRA_APP_TITLE", must stay in step with the getters below, because a renamed key makes a
 * getter return null.
 */
package com.syvonix.lib.applet.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletNoticeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ActivityIntentBuilder
import com.syvonix.lib.applet.modules.ext.IntentFlagInitializer
import com.syvonix.lib.applet.modules.feedback.FeedBackAppletActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackCombineHintActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitSuccessActivity
import com.syvonix.lib.applet.modules.feedback.FeedBackTypeListActivity
import com.syvonix.lib.applet.modules.mediaviewer.ImageEditeActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity
import com.syvonix.lib.applet.rest.model.TemplateInfo
import androidx.core.app.ActivityOptionsCompat

@Keep
const val EXTRA_APP_ID = "EXTRA_APP_ID"

@Keep
fun Intent.getAppId(): String? {
    return getStringExtra(EXTRA_APP_ID)
}

fun Intent.getAppTitle(): String? {
    return getStringExtra("EXTRA_APP_TITLE")
}

/**
 * Decodes the JSON string extra into a FinAppInfo with Gson. A missing extra returns null. A parse
 * failure also returns null, after the stack trace is printed.
 */
fun Intent.getFinAppInfo(): FinAppInfo? {
    return getStringExtra("EXTRA_FIN_APP_INFO")?.let {
        try {
            gSon.fromJson(it, FinAppInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Returns the intent without starting it, so the caller chooses how to launch it. The two Boolean
 * arguments are stored as extras unchanged.
 */
fun createAppletScopeSettingIntent(
    context: Context,
    appId: String,
    appTitle: String?,
    withSubscription: Boolean,
    fromOpenSetting: Boolean
): Intent {
    return Intent(context, AppletScopeSettingActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra("EXTRA_APP_TITLE", appTitle)
        putExtra("EXTRA_WITH_SUBSCRIPTION", withSubscription)
        putExtra("EXTRA_FROM_OPEN_SETTING", fromOpenSetting)
    }
}

fun startAppletScopeSetting(context: Context, appId: String, appTitle: String?) {
    // A plain open from here passes false for both withSubscription and fromOpenSetting.
    context.startActivity(createAppletScopeSettingIntent(context, appId, appTitle, false, false))
}

fun openAppletScopeManage(context: Context, config: AppletScopeManagerConfig? = null) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, AppletScopeManageActivity::class.java, arrayOf()))
}

fun openFeedBackTypeList(context: Context, appId: String, extra: String) {
    // Each pair becomes an extra through ActivityIntentBuilder.createIntent, and the extra string
    // is passed on under the key "extra".
    context.startActivity(ActivityIntentBuilder.createIntent(context, FeedBackTypeListActivity::class.java, arrayOf(EXTRA_APP_ID to appId, "extra" to extra)))
}

/**
 * When the caller has no extra string, it defaults to an empty one, so the "extra" key is still
 * written.
 */
fun openFeedBackSubmit(context: Context, appId: String, appTitle: String, extra: String = "") {
    context.startActivity(ActivityIntentBuilder.createIntent(context, FeedBackSubmitActivity::class.java, arrayOf(EXTRA_APP_ID to appId, "EXTRA_APP_TITLE" to appTitle, "extra" to extra)))
}

fun openFeedBackSubmitSuccess(context: Context, appId: String, extra: String) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, FeedBackSubmitSuccessActivity::class.java, arrayOf(EXTRA_APP_ID to appId, "extra" to extra)))
}

fun openFeedBackCombineHint(context: Context, appId: String) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, FeedBackCombineHintActivity::class.java, arrayOf(EXTRA_APP_ID to appId)))
}

fun openFeedBackApplet(context: Context, appId: String) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, FeedBackAppletActivity::class.java, arrayOf(EXTRA_APP_ID to appId)))
}

fun openLocationSettings(context: Context, appId: String) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, AppletScopeLocationSettingActivity::class.java, arrayOf(EXTRA_APP_ID to appId)))
}

fun openAppletError(context: Context, appId: String, error: Error) {
    // FLAG_ACTIVITY_NEW_TASK is added depending on the given context
    val intent = ActivityIntentBuilder.addFlagsIf(
        ActivityIntentBuilder.createIntent(context, FinAppletTypeInfoActivity::class.java, arrayOf()),
        Intent.FLAG_ACTIVITY_NEW_TASK,
        IntentFlagInitializer(context)
    )
    context.startActivity(intent)
}

fun openFinAppletTypeInfo(
    context: Context,
    appId: String,
    info: FinAppInfo,
    supportHide: Boolean,
    showCloseApplet: Boolean,
    showBackHome: Boolean
) {
    // FLAG_ACTIVITY_NEW_TASK is added depending on the given context
    val intent = ActivityIntentBuilder.addFlagsIf(
        ActivityIntentBuilder.createIntent(context, FinAppletTypeInfoActivity::class.java, arrayOf()),
        Intent.FLAG_ACTIVITY_NEW_TASK,
        IntentFlagInitializer(context)
    )
    context.startActivity(intent)
}

fun openWebView(
    context: Context,
    appId: String,
    hide: Boolean?,
    url: String,
    title: String? = null,
    scopeState: String? = "default",
    path: String? = null,
    sid: String = "default"
) {
    // The extra keys differ from the parameter names: scopeState goes under "type", path under
    // "data" and sid under "pageType". The receiving screen must read those keys.
    context.startActivity(ActivityIntentBuilder.createIntent(context, WebViewActivity::class.java,
        arrayOf(EXTRA_APP_ID to appId, "url" to url, "title" to title, "type" to scopeState, "data" to path, "pageType" to sid)))
}

fun openAboutApplet(context: Context, appId: String) {
    context.startActivity(ActivityIntentBuilder.createIntent(context, AboutAppletActivity::class.java, arrayOf(EXTRA_APP_ID to appId)))
}

fun openMediaViewer(
    activity: Activity,
    appId: String,
    mediaData: ArrayList<MediaViewerData>?,
    current: Int,
    fileCacheDir: String,
    shareElement: View? = null
) {
    val intent = Intent(activity, MediaViewerActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        // The list may be null. The current position is stored under "index" next to it, and the
        // cache directory under "mediaFileCacheDir".
        putParcelableArrayListExtra("mediaData", mediaData)
        putExtra("index", current)
        putExtra("mediaFileCacheDir", fileCacheDir)
    }
    // With a shared view, the start uses a scene transition matched by the
    // fin_applet_share_element transition name. Without one it is a plain startActivity.
    if (shareElement != null) {
        val transitionName = activity.getString(R.string.fin_applet_share_element)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareElement, transitionName)
        val compatBundle = options.toBundle()
        // ContextCompat.startActivity is used so the options bundle from the transition goes with
        // the start request.
        ContextCompat.startActivity(activity, intent, compatBundle)
    } else {
        activity.startActivity(intent)
    }
}

fun openAppletNoticeManage(
    activity: Activity,
    requestCode: Int,
    appId: String,
    templateInfo: TemplateInfo
) {
    // The template is sent as a Gson JSON string instead of a Parcelable, so the receiver has to
    // parse it back with Gson.
    val templateJson = gSon.toJson(templateInfo)
    val intent = Intent(activity, AppletNoticeManageActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra("EXTRA_TEMPLATE_JSON", templateJson)
    }
    // The result comes back to the calling activity's onActivityResult tagged with requestCode,
    // which lets the caller tell it apart from other results.
    activity.startActivityForResult(intent, requestCode)
}

fun openImageEditor(
    activity: Activity,
    requestCode: Int,
    appId: String,
    filePath: String,
    fileCacheDir: String,
    editMode: String,
    cropScale: String
) {
    // The image path, cache directory, edit mode and crop scale are all passed as plain strings
    // under their own "img"/"file" keys.
    val intent = Intent(activity, ImageEditeActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra("filePath", filePath)
        putExtra("imgFileCacheDir", fileCacheDir)
        putExtra("imgEditeMode", editMode)
        putExtra("imgCropScale", cropScale)
    }
    activity.startActivityForResult(intent, requestCode)
}

/**
 * Like the scope-setting builder, this returns the camera intent unstarted, so the caller decides
 * how to launch it.
 */
fun createEasyCameraIntent(context: Context, appId: String): Intent {
    return Intent(context, EasyCameraActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
    }
}
