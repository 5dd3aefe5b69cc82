/*
 * Shows one applet's permission scopes and its subscribable message templates, and can hand the
 * combined permission and subscription state back to the caller when it closes. onCreate builds
 * both lists and starts the template request, and onResume reloads the scopes from
 * AppletScopeManager. Toggling a scope saves it and notifies IScopeStatusChangeHandler. A template
 * edited on the manage screen comes back as JSON, is reported to the server, and is followed by a
 * new fetch of the list. Each request path ends in updateHint, which picks the sections and hint
 * text to show from scopeList and noticeList.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiOk
import retrofit2.Call as RestCall
import retrofit2.Callback as RestCallback
import retrofit2.Response as RestResponse
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.main.getAppTitle
import com.syvonix.lib.applet.main.openAppletNoticeManage
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.adapter.AppletNoticeRVAdapter
import com.syvonix.lib.applet.modules.applet_scope.adapter.AppletScopeRVAdapter
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeCheckCallback
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.dp2px
import com.syvonix.lib.applet.modules.ext.toNonNullString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.api.RequestServices
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletTemplateAuthReq
import com.syvonix.lib.applet.rest.model.AppletTemplateListResp
import com.syvonix.lib.applet.rest.model.TemplateInfo
import com.syvonix.lib.applet.rest.model.TemplateReportAuthInfo
import com.syvonix.lib.applet.sdk.api.IScopeStatusChangeHandler
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import kotlinx.android.synthetic.main.fin_applet_activity_scope_setting.*
import org.json.JSONObject

class AppletScopeSettingActivity : BaseSwipeBackActivity() {
    companion object {
        /**
         * Used to launch the template manage screen, and checked again in onActivityResult, so
         * results with any other request code are ignored.
         */
        const val REQUEST_TEMPLATE_CODE = 666
        /**
         * When this extra is true, finish also adds a subscriptionsSetting object to the returned
         * result.
         */
        const val EXTRA_WITH_SUBSCRIPTION = "EXTRA_WITH_SUBSCRIPTION"
        /**
         * Only when this extra is true does finish build and set a result; otherwise the activity
         * closes without one.
         */
        const val EXTRA_FROM_OPEN_SETTING = "EXTRA_FROM_OPEN_SETTING"
        /**
         * Key under which the manage screen returns the edited TemplateInfo serialized as JSON.
         */
        const val EXTRA_TEMPLATE_JSON = "EXTRA_TEMPLATE_JSON"
        /**
         * Key for the JSON string result that finish sets for the caller.
         */
        const val EXTRA_OPEN_SETTING_RESULT = "EXTRA_OPEN_SETTING_RESULT"
    }

    /**
     * A null app id makes onCreate and onResume call finish without a layout, so later code uses
     * appId!! on the assumption that it is set.
     */
    private val appId: String? by lazy {
        intent.getAppId()
    }

    private val appTitle: String? by lazy {
        intent.getAppTitle()
    }

    private val withSubscriptions: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_WITH_SUBSCRIPTION, false)
    }

    private val fromOpenSetting: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_FROM_OPEN_SETTING, false)
    }

    /**
     * Holds at most one dialog, because showLoadingDialog closes the previous one before it
     * creates another.
     */
    private var loadingDialog: com.syvonix.lib.applet.widget.LoadingDialog? = null
    private lateinit var adapter: AppletScopeRVAdapter
    /**
     * Assigned only in onResume, and updateHint reads it, so a request callback must not reach
     * updateHint before the first onResume.
     */
    private lateinit var scopeList: List<AppletScopeBean>
    private lateinit var noticeAdapter: AppletNoticeRVAdapter
    /**
     * Starts empty in initView and is replaced by the filtered server list in updateListData;
     * finish also reads it to build subscription settings.
     */
    private lateinit var noticeList: List<TemplateInfo>
    /**
     * Set only when appId is non-null, which is why finish checks isInitialized before using it.
     */
    private lateinit var scopeManager: AppletScopeManager

    /**
     * Clearing the field makes a second call do nothing, and lets showLoadingDialog call this on
     * every show.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun initView() {
        navigator_bar.let {
            // Splits the system insets: the root takes the side insets, the bar takes the top, and
            // both lists take the bottom as padding so their last rows can scroll above the
            // navigation area.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                root.setPadding(insets.systemWindowInsetLeft, root.paddingTop, insets.systemWindowInsetRight,
                        root.paddingBottom)
                v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)

                val bottomInset = insets.systemWindowInsetBottom
                rv.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, bottomInset)
                noticeRv.setPadding(noticeRv.paddingLeft, noticeRv.paddingTop, noticeRv.paddingRight, bottomInset)
                insets
            }
        }

        navigator_bar.setTitle(getString(R.string.fin_applet_main_setting))
        // Both adapters are created only for a non-null app id, and onCreate calls initView only
        // in that case.
        appId?.let {
            scopeManager = AppletScopeManager(this, it)
            adapter = AppletScopeRVAdapter(
                it,
                emptyList(),
                object : AppletScopeCheckCallback {
                    // The scope is saved first and the handler notified second; if getInstance
                    // returns null, the safe call skips the notification and the change is still
                    // saved.
                    override fun onCheckChanged(bean: AppletScopeBean) {
                        scopeManager.updateAppletScope(bean)
                        IScopeStatusChangeHandler.getInstance(this@AppletScopeSettingActivity)
                                ?.onScopeStatusChange(this@AppletScopeSettingActivity,
                                        appId!!, bean.scope, bean.getStatus())
                    }
                }
            )
            rv.adapter = adapter

            // 初始化消息模板列表
            noticeList = emptyList()
            // The notice adapter starts with the same empty list and later receives filtered data
            // through updateItems in updateListData.
            noticeAdapter = AppletNoticeRVAdapter(appId!!, noticeList) { onItemCLicked(it) }
            noticeRv.adapter = noticeAdapter
        }
    }

    /**
     * The result comes back through onActivityResult with REQUEST_TEMPLATE_CODE.
     */
    private fun onItemCLicked(item: TemplateInfo) {
        openAppletNoticeManage(this, REQUEST_TEMPLATE_CODE, appId!!, item)
    }

    /**
     * Reports the user's choice for one template as a single-entry list, then always fetches the
     * template list again, whatever the network outcome.
     */
    private fun reportTemplateAuthInfo(template: TemplateInfo) {
        val authInfoList = ArrayList<TemplateReportAuthInfo>()
        // Only the exact string "accept" maps to 1; any other value, including a missing result,
        // maps to 2.
        val tAuthResult = if (template.authResult == "accept") 1 else 2
        val channelCodeList = ArrayList<String>()
        // Only enabled channels are sent; for example, channels with status 1, 0 and 1 give two
        // channel codes.
        template.channels.forEach {
            if (it.channelStatus == 1) {
                channelCodeList.add(it.channelCode)
            }
        }
        authInfoList.add(
                TemplateReportAuthInfo(
                        template.messageTemplateId,
                        tAuthResult,
                        template.authorizationType,
                        channelCodeList
                )
        )
        val config = FinAppEnv.finAppConfig
        val encodeScopeId = config.userId
        // If the app context or store config is missing, the method returns silently: nothing is
        // sent and nothing is refetched.
        val finAppInfo = FinAppEnv.getFinContext(appId!!)?.finAppInfo ?: return
        val finStoreConfig = finAppInfo.finStoreConfig ?: return
        val sdkCoreManager = SdkCoreManagerHolder.getSdkCoreManager()

        val authReq = AppletTemplateAuthReq(
            appId.toNonNullString(),
            sdkCoreManager.encodeContentBySM(encodeScopeId) ?: "",
            2,
            authInfoList
        )
        // Signing runs after every field of the request is set, using the store's sdkSecret and
        // cryptType.
        authReq.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)

        showLoadingDialog(R.string.fin_applet_loading_more)
        RequestServices.getRequestService()
            .reportTemplateAuth(gSon.toJson(finStoreConfig), authReq)
            .enqueue(object : RestCallback<ApiResponse<Map<String, Int>>> {
                override fun onFailure(
                    call: RestCall<ApiResponse<Map<String, Int>>>,
                    e: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:" + e.localizedMessage)
                    // 失败
                    requestSubscribeList()
                }

                override fun onResponse(
                    call: RestCall<ApiResponse<Map<String, Int>>>,
                    response: RestResponse<ApiResponse<Map<String, Int>>>
                ) {

                    with(response) {
                        if (isSuccessful) {
                            val apiResponse = response.body() as ApiResponse<Map<String, Int>?>
                            requestSubscribeList()
                            // 成功
                        } else {
                            FLog.d("RestUtil", "response is not successful:$response")
                            // 失败
                            val apiError = ApiError.convert(this)

                            val errorMsg = apiError.errorMsg
                            val throwable = Throwable(
                                if (errorMsg.isBlank()) {
                                    apiError.bodyError
                                } else {
                                    errorMsg
                                }
                            )
                            requestSubscribeList()
                        }
                    }


                }
            })
    }

    /**
     * Fetches the template list for the current app and user; it returns silently, with no dialog,
     * when there is no app context.
     */
    private fun requestSubscribeList() {
        val finAppInfo = FinAppEnv.getFinContext(appId!!)?.finAppInfo ?: return
        showLoadingDialog(R.string.fin_applet_loading_more)
        val config = FinAppEnv.finAppConfig
        val encodeScopeId = config.userId
        val sdkCoreManager = SdkCoreManagerHolder.getSdkCoreManager()
        RequestServices.getRequestService()
            .getTemplateList(gSon.toJson(finAppInfo.finStoreConfig), finAppInfo.appId, sdkCoreManager.encodeContentBySM(encodeScopeId) ?: "")
            .enqueue(object : RestCallback<ApiResponse<AppletTemplateListResp>> {
                // On a network failure the dialog closes and the hint is redrawn from the lists
                // already held, so noticeList stays as it was.
                override fun onFailure(
                    call: RestCall<ApiResponse<AppletTemplateListResp>>,
                    e: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:" + e.localizedMessage)
                    // 失败
                    dismissLoadingDialog()
                    updateHint()
                }

                override fun onResponse(
                    call: RestCall<ApiResponse<AppletTemplateListResp>>,
                    response: RestResponse<ApiResponse<AppletTemplateListResp>>
                ) {

                    with(response) {
                        if (isSuccessful) {
                            // A successful response whose data is null only redraws the hint;
                            // otherwise the templates are filtered and shown.
                            val apiResponse = response.body() as ApiResponse<AppletTemplateListResp>
                            dismissLoadingDialog()
                            val templateListResp = apiResponse.data
                            if (null == templateListResp) {
                                updateHint()
                            } else {
                                updateListData(templateListResp)
                            }
                            // 成功
                        } else {
                            FLog.d("RestUtil", "response is not successful:$response")
                            // 失败
                            val apiError = ApiError.convert(this)

                            val errorMsg = apiError.errorMsg
                            val throwable = Throwable(
                                if (errorMsg.isBlank()) {
                                    apiError.bodyError
                                } else {
                                    errorMsg
                                }
                            )
                            dismissLoadingDialog()
                            updateHint()
                        }
                    }


                }
            })
    }

    /**
     * Closes any open dialog first so that dialogs never stack when one request follows another.
     */
    private fun showLoadingDialog(strId: Int) {
        dismissLoadingDialog()
        loadingDialog = com.syvonix.lib.applet.widget.LoadingDialog(this, null)
            .setLoadingText(strId)
        loadingDialog?.show()
    }

    /**
     * Chooses among three layouts. With both lists empty, the hint is centred 140dp from the top
     * with the no-items text. With scopes present, it sits at 16dp left and top with 5dp below,
     * and the notice section shows only when there are templates. With only templates, the scope
     * section is hidden.
     */
    private fun updateHint() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        if (scopeList.isEmpty() && noticeList.isEmpty()) {
            layoutParams.topMargin = dp2px(140)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            tvHint.layoutParams = layoutParams
            tvHint.text = getString(R.string.fin_applet_setting_hint_no_items, appTitle.toNonNullString())
        } else {
            // The notice hint text is set whenever at least one list is non-empty.
            tvNoticeHint.let {
                it.text = getString(R.string.fin_applet_setting_hint_notice, appTitle.toNonNullString())
            }
            if (scopeList.isNotEmpty()) {
                layoutParams.leftMargin = dp2px(16)
                layoutParams.topMargin = dp2px(16)
                layoutParams.bottomMargin = dp2px(5)
                tvHint.layoutParams = layoutParams
                tvHint.text = getString(R.string.fin_applet_setting_hint, appTitle.toNonNullString())
                if (noticeList.isNotEmpty()) {
                    noticeLinearLayout.visibility = View.VISIBLE
                } else {
                    noticeLinearLayout.visibility = View.GONE
                }
            } else {
                // No scopes but some templates: the scope section is hidden and the notice section
                // is shown.
                scopeLinearLayout.visibility = View.GONE
                noticeLinearLayout.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Keeps only templates with a non-empty id and title, an enableStatus other than 2, an
     * authorizationType of exactly 2, and at least one channel; for example, a template with
     * authorizationType 1 is dropped. A null list leaves noticeList unchanged.
     */
    private fun updateListData(templateListResp: AppletTemplateListResp) {
        val list = templateListResp.list
        if (null == list) {
            updateHint()
            return
        }

        val arrayList = ArrayList<TemplateInfo>()
        list.forEach {
            if (it.messageTemplateId.isEmpty() || it.title.isEmpty()) {
                return@forEach
            }

            if (it.enableStatus == 2) {
                return@forEach
            }

            if (it.authorizationType != 2) {
                return@forEach
            }

            if (it.channels == null || it.channels.size == 0) {
                return@forEach
            }

            // The auth result is refreshed on each kept template before it is stored.
            it.updateAuthResult()
            arrayList.add(it)
        }

        // The list is replaced and handed to the adapter before updateHint, so the hint sees the
        // new count.
        noticeList = arrayList
        noticeAdapter.updateItems(noticeList)
        updateHint()
    }

    /**
     * Without an app id the layout is never set; finish still works because it checks scopeManager
     * before using it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != appId) {
            setContentView(R.layout.fin_applet_activity_scope_setting)
            initView()
            requestSubscribeList()
        } else {
            finish()
        }
    }

    /**
     * Handles only an OK result from the template manage screen; the returned JSON is parsed and
     * sent to reportTemplateAuthInfo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TEMPLATE_CODE && resultCode == Activity.RESULT_OK) {
            val templateJsonStr = data?.getStringExtra(EXTRA_TEMPLATE_JSON)
            val templateInfo = gSon.fromJson(templateJsonStr, TemplateInfo::class.java)
            reportTemplateAuthInfo(templateInfo)
        }
    }

    /**
     * Reloads the scopes on every resume, so changes made on other screens appear, then redraws
     * the hint and refreshes the whole adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        if (null != appId) {
            scopeList = scopeManager.getAppletScopeList(true)
            updateHint()
            adapter.setList(scopeList)
            adapter.notifyDataSetChanged()
        } else {
            finish()
        }
    }

    /**
     * When opened for open-setting, builds authSetting from the current scopes and, if requested,
     * subscriptionsSetting from noticeList, and returns them as a JSON string.
     */
    override fun finish() {
        if (fromOpenSetting) {
            // Reached when the app id was null and initView never ran; the activity closes with no
            // result set.
            if (!::scopeManager.isInitialized) {
                super.finish()
                return
            }

            val scopeList = scopeManager.getAppletScopeList(true)
            // 列表中是否没有 scope.userLocation
            val locationDisallowed = scopeList.find { it.scope == "scope.userLocation" } == null
            val scopeUserLocation = JSONObject()
            scopeList.forEach {
                // Scopes other than the two location scopes are copied straight from isAllow.
                if (!(it.isLocationScope || it.isLocationBackgroundScope)) {
                    scopeUserLocation.put(it.scope, it.isAllow)
                } else {
                    // The combined location status is derived from the whole list, not only from
                    // the current entry.
                    val locationAuthStatus = AppletScopeBean.getCombineLocationScopeStatus(scopeList)
                    if (it.isLocationScope) {
                        // The foreground location scope reports true once the combined status is
                        // at least allow-while-using; otherwise it uses its own flag.
                        val allow = if (locationAuthStatus.isAtLeastAllowWhenUsing()) {
                            true
                        } else it.isAllow
                        scopeUserLocation.put(it.scope, allow)
                    } else {
                        // 列表中没有 scope.userLocation 时，按合并后的定位状态补上
                        if (locationDisallowed && locationAuthStatus.isAtLeastAllowWhenUsing()) {
                            scopeUserLocation.put("scope.userLocation", true)
                        }
                        scopeUserLocation.put(it.scope, it.isAllow)
                    }
                }
            }

            val result = apiOk("openSetting")
            result.put("authSetting", scopeUserLocation)

            if (withSubscriptions) {
                val subscriptionsSetting = JSONObject()
                // mainSwitch is always true; itemSettings maps each template id to its refreshed
                // authResult, skipping empty ids. It holds only templates that passed
                // updateListData, or none if no list arrived.
                subscriptionsSetting.put("mainSwitch", true)
                val itemSettings = JSONObject()
                noticeList.forEach {
                    if (it.messageTemplateId.isEmpty()) {
                        return@forEach
                    }

                    it.updateAuthResult()
                    itemSettings.put(it.messageTemplateId, it.authResult)
                }
                subscriptionsSetting.put("itemSettings", itemSettings)
                result.put("subscriptionsSetting", subscriptionsSetting)
            }

            val intent = Intent()
            intent.putExtra(EXTRA_OPEN_SETTING_RESULT, result.toString())
            setResult(Activity.RESULT_OK, intent)
        }
        // Reached on every path, so the activity always closes, with the result set only in the
        // open-setting case.
        super.finish()
    }
}
