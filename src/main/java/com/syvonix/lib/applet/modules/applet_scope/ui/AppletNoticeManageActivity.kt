/*
 * Parses the template from the intent, lists its channels through AppletNoticeAuthRVAdapter, and
 * on each switch edits the same template object in place before serialising all of it as the
 * activity result. The result is set but the screen is never finished here, so each later
 * setResult replaces the earlier one and the last change stands when the user leaves.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.applet_scope.adapter.AppletNoticeAuthRVAdapter
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletNoticeAuthTypeCheckCallback
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.model.TemplateChannelAuthInfo
import com.syvonix.lib.applet.rest.model.TemplateInfo

/**
 * One message template of an applet (openAppletNoticeManage: EXTRA_TEMPLATE_JSON): a switch per delivery channel.
 * Switching sets the channel's status (1 accepted, 2 rejected) and the template's auth result, and hands the changed
 * template back as the result (RESULT_OK with EXTRA_TEMPLATE_JSON), which the scope setting screen reports.
 */
class AppletNoticeManageActivity : BaseSwipeBackActivity() {

    /**
     * Assigned only after a successful parse; the adapter callback reads it, so it must be set
     * before the adapter exists.
     */
    private lateinit var template: TemplateInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extra, or JSON that parses to null, the screen closes before any layout is set,
        // so template is never read uninitialised.
        val json = intent.getStringExtra(AppletScopeSettingActivity.EXTRA_TEMPLATE_JSON)
        val info = json?.let { gSon.fromJson(it, TemplateInfo::class.java) }
        if (info == null) {
            finish()
            return
        }
        template = info
        setContentView(R.layout.fin_applet_activity_notice_manage)
        findViewById<TextView>(R.id.fin_applet_notice_title).text = template.title
        // Display copies: isChecked is channelStatus == 1, so status 2 or any other value shows as
        // off. Switch changes reach the template only through the callback below.
        val channels = template.channels.map {
            TemplateChannelAuthInfo(template.messageTemplateId, it.channelName, it.channelCode, it.channelStatus == 1, it.updateTime)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.fin_applet_notice_channels)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AppletNoticeAuthRVAdapter(intent.getAppId().orEmpty(), channels,
            object : AppletNoticeAuthTypeCheckCallback {
                override fun onCheckChanged(info: TemplateChannelAuthInfo) {
                    // Matched by channelCode, so every channel sharing that code gets the status.
                    // For example, turning off code X sets status 2 on each X channel.
                    template.channels.filter { it.channelCode == info.channelCode }
                        .forEach { it.channelStatus = if (info.isChecked) 1 else 2 }
                    // Runs after the statuses change, so the serialised template carries an auth
                    // result that matches them.
                    template.updateAuthResult()
                    setResult(Activity.RESULT_OK, Intent().putExtra(AppletScopeSettingActivity.EXTRA_TEMPLATE_JSON, gSon.toJson(template)))
                }
            })
    }
}
