/*
 * Shows a bottom-anchored dialog where the user allows or denies message-notification
 * subscriptions for a list of templates, then hands every input template back through the
 * callback. At creation, handleTemplateList splits the input into up to three visible rows
 * (showTmpList) and a full result list (finalTmpAuthList). Tapping a row moves a ViewSwitcher to a
 * second page that lists that template's channels. The channel adapter writes checkbox changes
 * straight into the template's channels, and the back button turns them into a new accept or
 * reject state. The isInAnimation flag blocks page switches while an animation is running, and the
 * Allow and Deny buttons set the final authorization type before dismissing.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.externallib.makeramen.roundedimageview.RoundedImageView
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.lifecycle.getLifecycleRegistry
import com.syvonix.lib.applet.modules.applet_scope.adapter.AppletNoticeChannelRVAdapter
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletSubscribeDialogCallback
import com.syvonix.lib.applet.modules.ext.DensityUtil
import com.syvonix.lib.applet.modules.ext.fullScreenOnBySystemUiFlags
import com.syvonix.lib.applet.modules.ext.localized
import com.syvonix.lib.applet.modules.ext.orEmptyText
import com.syvonix.lib.applet.modules.ext.setStatusBarTransparent
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.rest.model.TemplateChannelAuthInfo
import com.syvonix.lib.applet.rest.model.TemplateInfo
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * Takes the host activity for lifecycle binding and image loading, the templates to decide on, and
 * a callback that receives the full processed list when the user presses Allow or Deny.
 */
class AppletSubscribeMessageDialog(
    private val activity: FragmentActivity,
    private val finAppInfo: FinAppInfo,
    private val tmplList: List<TemplateInfo>,
    private val finAppConfig: FinAppConfig,
    private val callback: AppletSubscribeDialogCallback
) : Dialog(activity, R.style.fin_applet_NoticeAuthDialogTheme) {

    /**
     * Read only once, on first use, so a theme change while the dialog is open does not recolor
     * it.
     */
    private val systemDarkMode by lazy {
        ThemeModeUtil.getCurrentThemeMode(activity) == "dark"
    }

    /**
     * Insertion-ordered and used only for de-duplication: a second template with a title already
     * present here is filtered out, not shown.
     */
    private val showTmpTitleMap = LinkedHashMap<String, String>() // {title: messageTemplateId}
    /**
     * Templates that get a visible row, in input order. Only the first three are bound to rows,
     * and its size decides how many rows stay visible.
     */
    private val showTmpList = ArrayList<TemplateInfo>()
    /**
     * Set when a row opens the second page and cleared by handleNoticeAuthResult. The channel
     * adapter callback reads it with !!, so it must be non-null whenever the second page's
     * checkboxes can change.
     */
    private var currentTemplateInfo: TemplateInfo? = null // 当前页面对应的 TemplateInfo
    /**
     * Receives every template from tmplList, shown or not, in input order. This is the list passed
     * to the callback.
     */
    private val finalTmpAuthList = ArrayList<TemplateInfo>()

    /**
     * Backing list for the channel RecyclerView, rebuilt from the current template's channels on
     * each visit to the second page.
     */
    private val channelItems = ArrayList<TemplateChannelAuthInfo>()
    private lateinit var channelRVAdapter: AppletNoticeChannelRVAdapter

    /**
     * Dismisses the dialog when the host activity's lifecycle reaches destroy. It is registered in
     * onStart and removed in onStop.
     */
    private val lifecycleObserver by lazy {
        object : LifecycleObserverAdapter() {
            override fun onDestroy() {
                dismiss()
            }
        }
    }

    // 消息通知授权界面动画
    internal val animationInterpolator by lazy {
        AccelerateDecelerateInterpolator()
    }
    internal val animationDuration = 300L
    /**
     * True from the start of a page switch until its incoming animation ends, or 100 ms after the
     * outgoing animation ends when going back. While it is set, row taps and back taps are
     * ignored.
     */
    internal var isInAnimation = false
    /**
     * Used as the incoming animation when going back to the first page. Its start and end X
     * offsets are both zero.
     */
    private val inAnimationFromLeft by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }
    /**
     * Outgoing animation when going back: slides the second page from its position to one full
     * width to the right. Its end listener clears isInAnimation after a 100 ms delay.
     */
    private val outAnimationToRight by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    // 延时 100ms 后再允许下一次切换
                    MainHandler.getHandler().postDelayed(object: Runnable {
                        override fun run() {
                            isInAnimation = false
                        }
                    }, 100L)
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
        }
    }

    /**
     * Incoming animation when moving forward: slides the second page in from one full width to the
     * right. It clears isInAnimation as soon as it ends.
     */
    private val inAnimationFromRight by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    isInAnimation = false
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
        }
    }

    /**
     * Paired with inAnimationFromRight as the outgoing animation of the first page. Its X offsets
     * are both zero.
     */
    private val outAnimationToLeft by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }

    /**
     * Falls back to a default AuthViewConfig when the app config has no UI config or no auth-view
     * config, so the styling code below never sees null.
     */
    private val authViewConfig by lazy {
        finAppConfig.uiConfig?.authViewConfig ?: FinAppConfig.UIConfig.AuthViewConfig()
    }

    /**
     * Setup order matters: handleTemplateList must fill showTmpList before the row visibility, row
     * click listeners and updateViewsAfterUpdateAuth read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.fin_applet_dialog_msg_auth)
        // Together with the next line, this makes the dialog close only through Allow, Deny or the
        // activity being destroyed.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<OrientationListenLayout>(R.id.oll_root_container)
            .setOnOrientationChangedListener(object : OrientationListenLayout.OnOrientationChangedListener {
                override fun onOrientationChanged(orientation: Int) {
                    this@AppletSubscribeMessageDialog.onOrientationChanged(orientation)
                }
            })
        handleTemplateList()
        val rvChannels = findViewById<RecyclerView>(R.id.recyclerView)
        rvChannels.layoutManager = LinearLayoutManager(context)
        // Maps each checkbox change onto the matching channel of the open template by channelCode:
        // checked becomes status 1 and unchecked becomes status 2. The first-page summary only
        // picks this up when the back button runs handleNoticeAuthResult.
        channelRVAdapter = AppletNoticeChannelRVAdapter(channelItems, {
                channelAuthItem, isChecked ->
            currentTemplateInfo!!.let { template ->
                for (channelInfo in template.channels) {
                    if (channelInfo.channelCode == channelAuthItem.channelCode) {
                        // 更新 channel 状态
                        channelInfo.channelStatus = if (isChecked) 1 else 2
                    }
                }

            }
        })
        rvChannels.adapter = channelRVAdapter

        // 设置初始值
        findViewById<TextView>(R.id.finTvTitle).textSize = authViewConfig.appletNameTextSize
        findViewById<TextView>(R.id.finTvApply).textSize = authViewConfig.appletNameTextSize
        findViewById<TextView>(R.id.finTvSubTitle).textSize = authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvTemplateTitle1).textSize = authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvTemplateTitle2).textSize = authViewConfig.authorizeTitleTextSize
        findViewById<TextView>(R.id.finTvTemplateTitle3).textSize = authViewConfig.authorizeTitleTextSize
        // Chooses dark or light colors from authViewConfig. Each button gets a text ColorStateList
        // and a StateListDrawable background. Only the Allow button's background has a disabled
        // state.
        if (systemDarkMode) {
            findViewById<TextView>(R.id.finTvTitle).setTextColor(authViewConfig.appletNameDarkColor)
            findViewById<TextView>(R.id.finTvApply).setTextColor(authViewConfig.appletNameDarkColor)
            findViewById<TextView>(R.id.finTvSubTitle).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvTemplateTitle1).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvTemplateTitle2).setTextColor(authViewConfig.authorizeTitleDarkColor)
            findViewById<TextView>(R.id.finTvTemplateTitle3).setTextColor(authViewConfig.authorizeTitleDarkColor)

            findViewById<TextView>(R.id.finBtnDeny)
                .setTextColor(getButtonTextColor(authViewConfig.rejectButtonDarkConfig))
            findViewById<TextView>(R.id.finBtnDeny)
                .background = getButtonBackground(authViewConfig.rejectButtonDarkConfig)
            findViewById<TextView>(R.id.finBtnAllow)
                .setTextColor(getButtonTextColor(authViewConfig.allowButtonDarkConfig))
            findViewById<TextView>(R.id.finBtnAllow)
                .background = getButtonBackground(authViewConfig.allowButtonDarkConfig, true)

        } else {
            findViewById<TextView>(R.id.finTvTitle).setTextColor(authViewConfig.appletNameLightColor)
            findViewById<TextView>(R.id.finTvApply).setTextColor(authViewConfig.appletNameLightColor)
            findViewById<TextView>(R.id.finTvSubTitle).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvTemplateTitle1).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvTemplateTitle2).setTextColor(authViewConfig.authorizeTitleLightColor)
            findViewById<TextView>(R.id.finTvTemplateTitle3).setTextColor(authViewConfig.authorizeTitleLightColor)

            findViewById<TextView>(R.id.finBtnDeny)
                .setTextColor(getButtonTextColor(authViewConfig.rejectButtonLightConfig))
            findViewById<TextView>(R.id.finBtnDeny)
                .background = getButtonBackground(authViewConfig.rejectButtonLightConfig)
            findViewById<TextView>(R.id.finBtnAllow)
                .setTextColor(getButtonTextColor(authViewConfig.allowButtonLightConfig))
            findViewById<TextView>(R.id.finBtnAllow)
                .background = getButtonBackground(authViewConfig.allowButtonLightConfig, true)
        }

        context.loadImage(
            findViewById<RoundedImageView>(R.id.finIvAvatar),
            finAppInfo.appAvatar
        )
        // An empty app title falls back to a localized default label.
        val text = orEmptyText(finAppInfo.appTitle)
        if (text.isEmpty()) {
            findViewById<TextView>(R.id.finTvTitle).text =
                "小程序".localized()
        } else {
            findViewById<TextView>(R.id.finTvTitle).text = text
        }
        findViewById<TextView>(R.id.finTvSubTitle).text = context.getString(R.string.fin_applet_notice_auth_authorize_text)

        // Row 1 always stays visible. For example, with 0 or 1 shown templates rows 2 and 3 and
        // their divider lines are hidden, and with 2 shown templates only row 3 is hidden.
        if (showTmpList.size < 2) {
            // 只保留一个模板
            findViewById<RelativeLayout>(R.id.finRlTemplate2).visibility = View.GONE
            findViewById<View>(R.id.finBottomLine2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.finRlTemplate3).visibility = View.GONE
            findViewById<View>(R.id.finBottomLine3).visibility = View.GONE
        } else if (showTmpList.size < 3) {
            // 只保留两个模板
            findViewById<RelativeLayout>(R.id.finRlTemplate3).visibility = View.GONE
            findViewById<View>(R.id.finBottomLine3).visibility = View.GONE
        }

        // Only indices 0 to 2 get click listeners, so templates beyond the third have no row to
        // open.
        for ((index, template) in showTmpList.withIndex()) {
            when (index) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.finRlTemplate1).setOnClickListener {
                        // 展示更新界面
                        gotoSecondSwitcher(template)
                    }
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.finRlTemplate2).setOnClickListener {
                        // 展示更新界面
                        gotoSecondSwitcher(template)
                    }
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.finRlTemplate3).setOnClickListener {
                        // 展示更新界面
                        gotoSecondSwitcher(template)
                    }
                }
            }
        }

        // Posted so it runs after layout, when the parent width is known. For example, a parent
        // 1000 px wide gives each detail text a maxWidth of 1000 / 2 - 30 = 470 px.
        findViewById<TextView>(R.id.finTvDetail1).post(object : Runnable {
            override fun run() {
                val parentWidth =
                    (findViewById<TextView>(R.id.finTvDetail1).parent as View).width
                val maxWidth = parentWidth / 2 - 30
                findViewById<TextView>(R.id.finTvDetail1).maxWidth = maxWidth
                findViewById<TextView>(R.id.finTvDetail2).maxWidth = maxWidth
                findViewById<TextView>(R.id.finTvDetail3).maxWidth = maxWidth
            }
        })

        // Fills the row titles and summaries and sets the Allow button's enabled state from the
        // initial channel states.
        updateViewsAfterUpdateAuth()

        setupAuthViews()

        findViewById<Button>(R.id.finBtnDeny).setOnClickListener {
            deny()
        }

        findViewById<Button>(R.id.finBtnAllow).setOnClickListener {
            allow()
        }

        // 消费点击事件
        findViewById<LinearLayout>(R.id.ll_root_layout).setOnClickListener {

        }
    }

    /**
     * Registers the lifecycle observer only while the dialog is started. The window is made full
     * width and content height, and anchored to the bottom of the screen.
     */
    override fun onStart() {
        super.onStart()
        activity.getLifecycleRegistry().addObserver(lifecycleObserver)
        val window = window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onStop() {
        super.onStop()
        activity.getLifecycleRegistry().removeObserver(lifecycleObserver)
    }

    /**
     * Applies the orientation layout again each time the dialog gains focus, using the current
     * configuration as well as the layout's own orientation listener.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            val orientation = context.resources.configuration.orientation
            onOrientationChanged(orientation)
        }
    }

    /**
     * Sorts each input template into one of four cases, and every case adds the template to
     * finalTmpAuthList. Templates with an empty title or id are marked "filter". Templates that
     * are permanently authorized or disabled (type or enableStatus 2) keep whatever
     * updateAuthResult set. A repeated title is marked "filter". Any other template is shown, and
     * marked "accept" or "reject" from its channel statuses.
     */
    private fun handleTemplateList() {
        for (template in tmplList) {
            template.updateAuthResult()
            if (template.title.isEmpty() || template.messageTemplateId.isEmpty()) {
                // 不是消息通知模板
                finalTmpAuthList.add(template)
                template.authResult = "filter"
                continue
            } else {
                // These templates are not shown and their authResult is left as updateAuthResult
                // set it. They still reach the callback unchanged.
                if (template.authorizationType == 2 || template.enableStatus == 2) {
                    // 已永久授权/禁用，不需要展示
                    finalTmpAuthList.add(template)
                    continue
                } else {
                    // 去重判断: 根据 templateTitle 判断是否需要去重
                    val existTemplateId = showTmpTitleMap[template.title]
                    if (existTemplateId != null) {
                        // 已经存在同名模板
                        finalTmpAuthList.add(template)
                        template.authResult = "filter"
                        continue
                    } else {
                        // 展示该模板授权入口
                        var channelIds = ArrayList<String>()
                        var channelNames = ArrayList<String>()
                        // For example, with channels A (status 1) and B (status 2) the template
                        // becomes "accept" with tip text "A". With no channel at status 1 it
                        // becomes "reject" and shows a string resource as its tip.
                        for (channel in template.channels) {
                            if (channel.channelStatus == 1) {
                                // 有channel同意授权
                                channelIds.add(channel.channelCode)
                                channelNames.add(channel.channelName)
                            }
                        }

                        if (channelNames.size > 0) {
                            template.authResult = "accept"
                            template.authTipText = channelNames.joinToString(",")
                        } else {
                            template.authResult = "reject"
                            template.authTipText = context.getString(R.string.fat_message_not_receive)
                        }
                        showTmpTitleMap[template.title] = template.messageTemplateId
                        showTmpList.add(template)
                        finalTmpAuthList.add(template)
                    }
                }
            }
        }

    }

    // 横竖屏处理
    private fun onOrientationChanged(orientation: Int) {
        // In landscape the window goes full screen and both buttons get a fixed 200 dp width with
        // zero weight. In portrait both get weight 1 and zero width, so they split the row
        // equally. requestLayout is needed for the changed params to take effect.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            window?.fullScreenOnBySystemUiFlags(null, -1)
            // 按钮宽度设置为固定值
            (findViewById<Button>(R.id.finBtnDeny).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0f
                width = DensityUtil.dp2px(context, 200)
            }
            findViewById<Button>(R.id.finBtnDeny).requestLayout()
            (findViewById<Button>(R.id.finBtnAllow).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0f
                width = DensityUtil.dp2px(context, 200)
            }
            findViewById<Button>(R.id.finBtnAllow).requestLayout()
        } else {
            // 竖屏
            window?.setStatusBarTransparent(null, -1, false)
            (findViewById<Button>(R.id.finBtnDeny).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
                width = 0
            }
            findViewById<Button>(R.id.finBtnDeny).requestLayout()
            (findViewById<Button>(R.id.finBtnAllow).layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
                width = 0
            }
            findViewById<Button>(R.id.finBtnAllow).requestLayout()
        }
    }

    /**
     * Back handler for the second page. It ignores taps during an animation, otherwise it slides
     * back to the first page and then applies the edited channel states to the summary.
     */
    private fun setupAuthViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // 返回第一个界面
            if (isInAnimation) {
                return@setOnClickListener
            }

            findViewById<ViewSwitcher>(R.id.finViewSwitcher).setInAnimation(inAnimationFromLeft)
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).setOutAnimation(outAnimationToRight)
            isInAnimation = true
            findViewById<ViewSwitcher>(R.id.finViewSwitcher).showPrevious()
            // 更新第一个界面的授权结果
            handleNoticeAuthResult()
        }
    }

    /**
     * Ignored while a switch is animating. It records the template so the adapter callback and
     * handleNoticeAuthResult can change it, flips to the second page, and rebuilds the channel
     * list with one item per channel, checked when its status is 1.
     */
    private fun gotoSecondSwitcher(template: TemplateInfo) {
        if (isInAnimation) {
            return
        }
        currentTemplateInfo = template
        // 展示更新界面
        findViewById<ViewSwitcher>(R.id.finViewSwitcher).setInAnimation(inAnimationFromRight)
        findViewById<ViewSwitcher>(R.id.finViewSwitcher).setOutAnimation(outAnimationToLeft)
        isInAnimation = true
        findViewById<ViewSwitcher>(R.id.finViewSwitcher).showNext()

        // title和数据变更
        val title = currentTemplateInfo?.title ?: ""
        findViewById<TextView>(R.id.finTvMessageTitle).text = context.getString(R.string.fin_applet_notice_auth_authorize_text_2, title)
        // Removing the list from itself empties it before the current template's channels are
        // added.
        channelItems.removeAll(channelItems)
        for (channel in template.channels) {
            val channelItem = TemplateChannelAuthInfo(
                template.messageTemplateId,
                channel.channelName,
                channel.channelCode,
                channel.channelStatus == 1,
                channel.updateTime
            )
            channelItems.add(channelItem)
        }

        channelRVAdapter.updateItems(channelItems)
    }

    // 处理第二界面用户点击完毕后的返回结果
    private fun handleNoticeAuthResult() {
        val template = currentTemplateInfo ?: return

        var channelIds = ArrayList<String>()
        var channelNames = ArrayList<String>()
        for (channel in template.channels) {
            if (channel.channelStatus == 1) {
                // 有channel同意授权
                channelNames.add(channel.channelName)
                channelIds.add(channel.channelCode)
            }
        }

        if (channelNames.size > 0) {
            template.authResult = "accept"
            template.authTipText = channelNames.joinToString(",")
        } else {
            template.authResult = "reject"
            template.authTipText = context.getString(R.string.fat_message_not_receive)
        }

        updateViewsAfterUpdateAuth()

        currentTemplateInfo = null
    }

    /**
     * Binds title and tip text for the first three shown templates and enables Allow only if at
     * least one of those three is "accept". With an empty showTmpList the loop body never runs and
     * the button state is left unchanged.
     */
    private fun updateViewsAfterUpdateAuth() {
        // 页面更新
        var acceptCount = 0
        for ((index,template) in showTmpList.withIndex()) {
            if (index > 2) {
                // 只展示前三个
                continue
            }
            if (index == 0) {
                findViewById<TextView>(R.id.finTvTemplateTitle1).text = template.title
                findViewById<TextView>(R.id.finTvDetail1).text = template.authTipText
            } else if (index == 1) {
                findViewById<TextView>(R.id.finTvTemplateTitle2).text = template.title
                findViewById<TextView>(R.id.finTvDetail2).text = template.authTipText
            } else if (index == 2) {
                findViewById<TextView>(R.id.finTvTemplateTitle3).text = template.title
                findViewById<TextView>(R.id.finTvDetail3).text = template.authTipText
            }
            if ("accept".equals(template.authResult)) {
                acceptCount++
            }
            // Recomputed on each pass, so the value left after the last bound row is the one that
            // counts.
            findViewById<Button>(R.id.finBtnAllow).isEnabled = acceptCount > 0
        }
    }

    private fun getButtonBackground(buttonConfig: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): StateListDrawable {
        return getButtonBackground(buttonConfig = buttonConfig, isAllowBtn = false)
    }

    /**
     * A StateListDrawable uses the first state set that matches the button. Disabled therefore
     * comes first for the Allow button so it wins over pressed, and the empty set, which matches
     * every state, must be added last as the fallback.
     */
    private fun getButtonBackground(buttonConfig: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig, isAllowBtn: Boolean): StateListDrawable {
        val bg = StateListDrawable()

        val borderWidth = DensityUtil.dp2px(activity, 0.5f)
        val cornerRadius = DensityUtil.dp2px(activity, buttonConfig.cornerRadius).toFloat()

        if (isAllowBtn) {
            // disable状态
            bg.addState(
                intArrayOf(-android.R.attr.state_enabled),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE

                    // The disabled look keeps the normal colors but scales their alpha: 0.5 for
                    // the fill and 0.7 for the border.
                    setColor(adjustAlpha(0.5f, buttonConfig.normalBackgroundColor))
                    setStroke(borderWidth, adjustAlpha(0.7f, buttonConfig.normalBorderColor))
                    this.cornerRadius = cornerRadius
                }
            )
        }

        // 按下状态
        bg.addState(
            intArrayOf(android.R.attr.state_pressed),
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(buttonConfig.pressedBackgroundColor)
                setStroke(borderWidth, buttonConfig.pressedBorderColor)
                this.cornerRadius = cornerRadius
            }
        )


        bg.addState(
            intArrayOf(),  // 默认状态
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE

                setColor(buttonConfig.normalBackgroundColor)
                setStroke(borderWidth, buttonConfig.normalBorderColor)
                this.cornerRadius = cornerRadius
            }
        )

        return bg
    }

    /**
     * Two states: pressed, and anything not pressed. Disabled buttons therefore use the normal
     * text color.
     */
    private fun getButtonTextColor(buttonConfig: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),  // 按下状态
            intArrayOf(-android.R.attr.state_pressed)  // 默认状态
        )

        val colors = intArrayOf(
            buttonConfig.pressedTextColor,  // pressed 状态颜色
            buttonConfig.normalTextColor    // 默认状态颜色
        )

        return ColorStateList(states, colors)
    }

    /**
     * Multiplies only the alpha channel and keeps RGB. For example, an alpha of 255 with factor
     * 0.5 gives 127.5, truncated to 127, and with factor 0.7 gives 178. The result is clamped to 0
     * to 255.
     */
    private fun adjustAlpha(factor: Float, @ColorInt color: Int): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * factor).toInt().coerceIn(0, 255)
        return Color.argb(alpha, red, green, blue)
    }


    /**
     * Sets every shown template's channels to status 2, and sets authorization type 2 if the
     * checkbox is checked, else 1. It then reports the full final list, including templates that
     * were never shown, and closes.
     */
    private fun deny() {
        // 所有授权都取消, 修改对应result
        for (template in showTmpList) {
            // Read once per template. The checkbox state at the time of the tap applies equally to
            // every shown template.
            template.authorizationType = if (findViewById<CheckBox>(R.id.finCheckBox).isChecked) {
                2
            } else {
                1
            }
            for (channelInfo in template.channels) {
                channelInfo.channelStatus = 2
            }
            template.updateAuthResult()
        }

        callback.onComplete(finalTmpAuthList)
        dismiss()
    }

    /**
     * Keeps the channel states as the user left them and only sets the authorization type from the
     * checkbox before updateAuthResult. Then it reports the full list and closes.
     */
    private fun allow() {
        for (template in showTmpList) {
            template.authorizationType = if (findViewById<CheckBox>(R.id.finCheckBox).isChecked) {
                2
            } else {
                1
            }
            template.updateAuthResult()
        }

        callback.onComplete(finalTmpAuthList)

        dismiss()
    }

}
