/*
 * Builds and launches Intents for the applet's UI activities, and reads values back out of
 * received Intents. The extra-key constants link the two sides: launchers put values under a key,
 * and the Intent extension readers fetch them by the same key, so renaming a key affects both
 * ends. Structured objects cross the Intent boundary as Gson JSON strings and are parsed back when
 * read. Launchers that need a reply use startActivityForResult with a request code from the
 * caller. createAppletScopeSettingIntent and createEasyCameraIntent only return the Intent, so the
 * caller decides how to start it.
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
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletNoticeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.ContextFlagCondition
import com.syvonix.lib.applet.modules.ext.addFlagsIf
import com.syvonix.lib.applet.modules.ext.intentFor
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
import com.syvonix.lib.applet.model.Error
import com.huawei.fastapp.f5

/**
 *  UI层Activity传参的快捷方法
 */

@Keep
const val EXTRA_APP_ID = "EXTRA_APP_ID"
private const val EXTRA_APP_TITLE = "EXTRA_APP_TITLE"
private const val EXTRA_FIN_APP_INFO = "EXTRA_FIN_APP_INFO"
private const val EXTRA_TEMPLATE_JSON = "EXTRA_TEMPLATE_JSON"
private const val EXTRA_WITH_SUBSCRIPTION = "EXTRA_WITH_SUBSCRIPTION"
private const val EXTRA_FROM_OPEN_SETTING = "EXTRA_FROM_OPEN_SETTING"

/**
 * Returns null when the extra is absent or was stored as null, as createAppletScopeSettingIntent
 * does when appTitle is null.
 */
fun Intent.getAppTitle(): String? {
    return getStringExtra(EXTRA_APP_TITLE)
}

/**
 * The extra holds a JSON string. A missing extra yields null without parsing. Malformed JSON is
 * caught, its stack trace is printed, and null is returned instead of an exception being thrown.
 */
fun Intent.getFinAppInfo(): FinAppInfo? {
    return getStringExtra(EXTRA_FIN_APP_INFO)?.let {
        try {
            getGSon().fromJson(it, FinAppInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Reads the key under which openNoticeManage, createAppletScopeSettingIntent, openMediaViewer,
 * createEasyCameraIntent and openImageEditor store the app id.
 */
@Keep
fun Intent.getAppId(): String? {
    return getStringExtra(EXTRA_APP_ID)
}

fun openWebView(
    context: Context,
    appId: String,
    isBGA: Boolean?,
    type: String,
    path: String? = null,
    startupParams: String = "default",
    themeMode: String? = null,
    themeDefInfo: String = "default"
) {
    context.startActivity(
        context.intentFor(WebViewActivity::class.java)
    )
}

/**
 * Started for result, so the caller's onActivityResult receives requestCode. The TemplateInfo
 * travels as Gson JSON under EXTRA_TEMPLATE_JSON, and the receiver has to parse it back into a
 * TemplateInfo.
 */
fun openNoticeManage(activity: Activity, requestCode: Int, appId: String, info: TemplateInfo) {
    activity.startActivityForResult(Intent(activity, AppletNoticeManageActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra(EXTRA_TEMPLATE_JSON, getGSon().toJson(info))
    }, requestCode)
}

fun openFinAppletTypeInfo(
    context: Context,
    appId: String,
    info: FinAppInfo,
    success: Boolean,
    openByBAR: Boolean,
    isReadOnly: Boolean
) {
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
    // Context; here the flag is added only when ContextFlagCondition(context) holds.
    context.startActivity(
        context.intentFor(FinAppletTypeInfoActivity::class.java)
            .addFlagsIf(Intent.FLAG_ACTIVITY_NEW_TASK, ContextFlagCondition(context))
    )
}

fun openFinAppletTypeInfoError(context: Context, appId: String, error: Error) {
    // Opens the same activity as openFinAppletTypeInfo, with the same conditional new-task flag.
    context.startActivity(
        context.intentFor(FinAppletTypeInfoActivity::class.java)
            .addFlagsIf(Intent.FLAG_ACTIVITY_NEW_TASK, ContextFlagCondition(context))
    )
}

fun openFeedBack(context: Context, appId: String) {
    context.startActivity(context.intentFor(FeedBackAppletActivity::class.java))
}

/**
 * 反馈分类Hint
 */
fun openFeedBackCombineHint(context: Context, appId: String) {
    context.startActivity(context.intentFor(FeedBackCombineHintActivity::class.java))
}

fun openFeedBackTypeList(context: Context, appId: String, feedbackItemPageParamsJson: String) {
    context.startActivity(context.intentFor(FeedBackTypeListActivity::class.java))
}

fun openFeedBackSubmit(
    context: Context,
    appId: String,
    feedbackItemPageParamsJson: String,
    itemId: String = ""
) {
    context.startActivity(context.intentFor(FeedBackSubmitActivity::class.java))
}

fun openFeedBackSubmitSuccess(
    context: Context,
    appId: String,
    feedbackItemPageParamsJson: String
) {
    context.startActivity(context.intentFor(FeedBackSubmitSuccessActivity::class.java))
}

internal fun openAboutApplet(context: Context, appId: String) {
    context.startActivity(context.intentFor(AboutAppletActivity::class.java))
}


fun openAppletScopeManage(
    context: Context,
    config: AppletScopeManagerConfig? = null
) {
    if (config != null) {
        context.startActivity(
            context.intentFor(AppletScopeManageActivity::class.java)
        )
    } else {
        context.startActivity(
            context.intentFor(AppletScopeManageActivity::class.java)
        )
    }
}

/**
 * 小程序范围设置页面
 *
 * @param context 上下文
 * @param appId 当前小程序ID
 * @param appTitle 当前小程序名称
 */
fun openAppletScopeSetting(
    context: Context,
    appId: String,
    appTitle: String?
) {
    // Delegates to createAppletScopeSettingIntent with withSubscription and fromOpenSetting both
    // set to false.
    context.startActivity(
        createAppletScopeSettingIntent(
            context,
            appId,
            appTitle,
            false,
            false
        )
    )
}

/**
 * @param withSubscription 当前页面是否需要订阅消息
 * @param fromOpenSetting 是否来自系统权限设置引导
 */
fun createAppletScopeSettingIntent(
    context: Context,
    appId: String,
    appTitle: String?,
    withSubscription: Boolean,
    fromOpenSetting: Boolean
): Intent {
    // The Intent is returned unstarted, so a caller needing the subscription or permission-guide
    // variants can set those flags and launch it as it likes. Both booleans are always written, so
    // the receiver sees false rather than a missing extra.
    return Intent(context, AppletScopeSettingActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putExtra(EXTRA_APP_TITLE, appTitle)
        putExtra(EXTRA_WITH_SUBSCRIPTION, withSubscription)
        putExtra(EXTRA_FROM_OPEN_SETTING, fromOpenSetting)
    }
}

fun openLocationSetting(
    context: Context,
    appId: String
) {
    context.startActivity(
        context.intentFor(AppletScopeLocationSettingActivity::class.java)
    )
}


fun openMediaViewer(
    activity: Activity,
    appId: String,
    mediaUrls: ArrayList<MediaViewerData>?,
    index: Int,
    mediaFileCacheDir: String,
    sharedElement: View? = null
) {
    // mediaUrls may be null, in which case a null list is stored under mediaData. The keys
    // mediaData, index and mediaFileCacheDir are plain literals rather than constants, so the
    // receiving activity has to use identical strings.
    val startIntent = Intent(activity, MediaViewerActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        putParcelableArrayListExtra("mediaData", mediaUrls)
        putExtra("index", index)
        putExtra("mediaFileCacheDir", mediaFileCacheDir)
    }
    // Without a shared view, the activity starts with no options. Otherwise the view and the
    // transition name from the string resource are given to f5.f, and the bundle from m() is
    // passed as launch options through ContextCompat.startActivity.
    if (sharedElement == null) {
        activity.startActivity(startIntent)
    } else {
        val name = activity.getString(R.string.fin_applet_share_element)
        // Shared element transition options bundle
        val bundle = f5.f(
            activity,
            sharedElement,
            name
        ).m()
        ContextCompat.startActivity(activity, startIntent, bundle)
    }
}

/**
 * Only builds the Intent with the app id extra; launching it, and any request code, is left to the
 * caller.
 */
internal fun createEasyCameraIntent(context: Context, appId: String): Intent {
    return Intent(context, EasyCameraActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
    }
}

/**
 * 进入图片编辑页
 * @param requestCode 请求码
 * @param appId appId
 * @param filePath 文件路径
 * @param imgFileCacheDir 文件缓存目录
 * @param imgEditeMode 编辑模式
 * @param imgCropScale 编辑窗口比例
 */
internal fun openImageEditor(activity: Activity, requestCode: Int, appId: String, filePath: String, imgFileCacheDir: String, imgEditeMode: String, imgCropScale: String) {
    // The result returns to the caller's onActivityResult under requestCode. The four editor
    // settings travel under literal string keys, so ImageEditeActivity must read the same names,
    // and their values pass through unchecked.
    activity.startActivityForResult(Intent(activity, ImageEditeActivity::class.java).apply {
        putExtra(EXTRA_APP_ID, appId)
        this.putExtra("filePath", filePath)
        this.putExtra("imgFileCacheDir", imgFileCacheDir)
        this.putExtra("imgEditeMode", imgEditeMode)
        this.putExtra("imgCropScale", imgCropScale)
    }, requestCode)
}
