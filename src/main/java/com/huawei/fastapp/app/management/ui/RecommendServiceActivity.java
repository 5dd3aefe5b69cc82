/*
 * Screen for personalised recommendation. It has an on/off switch, two privacy texts with
 * clickable links, and two tag lists, "my" tags and disabled tags, where tapping a tag moves it to
 * the other list. Disabled tags are loaded from preferences in onCreate. My tags come from a
 * server request, or from the stored "key_add_tag" list when the server returns nothing, and any
 * tag already disabled is removed from them. Each move refreshes both lists and saves copies of
 * both on the storage executor. Switch changes are also saved on that executor, and a change in
 * switch state is reported on the report executor from onStop.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.KeyValueItem;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TagsAdapter;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.recommend.request.UserPreferTagRequest;
import com.huawei.fastapp.app.recommend.view.RecommendTagsViewGroup;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendServiceActivity extends BaseFastAppActivity {
    public static final String TAG = "RecommendServiceActivity";
    /**
     * Key looked up in the fast_app_server_config.json asset to find the URL of the privacy issues
     * link.
     */
    public static final String PRIVACY_ISSUES_KEY = "privacy_issues";

    public LinearLayout recommendSwitchRow;
    public HwSwitch recommendSwitch;
    public TextView privacyIssuesView;
    public TextView statementView;
    public LinearLayout myTagsEmptyView;
    public RecommendTagsViewGroup myTagsGroup;
    public LinearLayout disabledTagsEmptyView;
    public RecommendTagsViewGroup disabledTagsGroup;

    /**
     * originalRecommendEnabled starts as the value when the screen opened and is updated after each report.
     * recommendEnabled follows the switch, and a report is sent only when the two differ.
     */
    public boolean originalRecommendEnabled = false;
    public boolean recommendEnabled = false;

    public TagsAdapter myTagAdapter;
    /**
     * Both lists are changed on the main thread and handed to their adapters through setItems in
     * refreshViewData.
     */
    public List<KeyValueItem> myTagData = new ArrayList<>();

    public TagsAdapter disabledTagAdapter;
    public List<KeyValueItem> disabledTagData = new ArrayList<>();

    /**
     * Used both to parse and to write the tag JSON, and created again lazily if it is null.
     */
    public Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hiai_titlebar_bg));
        StatusBarColorUtil.changeStatusBarColor(this,
            R.color.status_bar_color, R.color.hiai_titlebar_bg);

        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        try {
            setContentView(R.layout.activity_recommend_service_layout);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "setContentView throw Exception：" + e.getMessage());
            finish();
            return;
        }
        setupTitleBar(R.string.toolbar_menu_service_title);
        // The disabled list is filled before initViews sends the tag request, so the success
        // callback can remove disabled tags from the server result.
        disabledTagData.addAll(loadTagList("key_disable_tag"));
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myTagData != null) {
            myTagData.clear();
        }
        if (disabledTagData != null) {
            disabledTagData.clear();
        }
    }

    @Override
    public void onStop() {
        // A report is queued on every stop, including going to the background. The baseline is
        // updated once a change is reported, so the same change is not reported again.
        runReportOnBackground();
        super.onStop();
    }

    /**
     * reportRecommendChange runs on the report executor, so it reads recommendEnabled and writes
     * originalRecommendEnabled off the main thread.
     */
    private void runReportOnBackground() {
        final RecommendServiceActivity activityRef = this;
        Runnable uiRunnable = () -> activityRef.reportRecommendChange();
        ThreadPools2.getReportExecutor().execute(uiRunnable);
    }

    /**
     * Returns a new empty list when the preference is missing or empty. Otherwise it returns the
     * Gson parse of the stored JSON as is, and logs its size only when it is not null.
     */
    public final List<KeyValueItem> loadTagList(String tagPrefValue) {
        List<KeyValueItem> resultList = new ArrayList<>();

        String tagVal = FastAppPreferences.getInstance(getApplicationContext()).getString(tagPrefValue, null);
        if (TextUtils.isEmpty(tagVal)) {
            FastLogUtils.d(TAG, tagPrefValue + " no tag data ");
            return resultList;
        }

        if (gson == null) {
            gson = new Gson();
        }

        Type type = new TypeToken<List<KeyValueItem>>() {}.getType();
        resultList = gson.fromJson(tagVal, type);

        if (resultList != null) {
            FastLogUtils.d(TAG, tagPrefValue + " data size : " + resultList.size());
        }

        return resultList;
    }

    /**
     * The switch is set up before the tag adapters because initRecommendSwitch sets
     * originalRecommendEnabled, which both adapter constructors receive.
     */
    private void initViews() {
        LinearLayout serviceLayout = (LinearLayout) findViewById(R.id.recommend_service_layout);
        ScreenUiHelper.setViewLayoutPadding(serviceLayout);

        recommendSwitchRow = (LinearLayout) findViewById(R.id.recommend_switch_row);
        recommendSwitch = (HwSwitch) findViewById(R.id.recommend_service_switch);
        initRecommendSwitch();

        privacyIssuesView = (TextView) findViewById(R.id.privacy_issues_content);
        statementView =(TextView) findViewById(R.id.statement_privacy_content);
        initPrivacyLinks();

        myTagsEmptyView = (LinearLayout) findViewById(R.id.my_tags_empty);
        myTagsGroup = (RecommendTagsViewGroup) findViewById(R.id.my_tags_group);

        disabledTagsEmptyView = (LinearLayout) findViewById(R.id.disabled_tags_empty);
        disabledTagsGroup = (RecommendTagsViewGroup) findViewById(R.id.disabled_tags_group);

        initMyTagAdapter();
        initDisabledTagAdapter();
    }

    /**
     * The row's accessibility text joins the title, control type and the current state with
     * commas. It is rebuilt on every toggle so it tracks the switch.
     */
    private void showRecommendSummary() {
        // 当前开关的状态
        String statusText = recommendSwitch.isChecked() ?
                getString(R.string.recommend_discover_switch_open) :
                getString(R.string.recommend_discover_switch_close);

        // The text is built as title + "," + control label + "," + current state label, taken from
        // the switch at call time.
        AccessibilityHelper.setAccessibilityInfo(
                recommendSwitchRow,
                getString(R.string.recommend_discover_switch_title)
                        + "," + getString(R.string.accessibility_control)
                        + "," + statusText,
                "",
                true,
                false
        );

    }

    private void showSwitchToast(final boolean status) {
        // The spoken state is announced only while accessibility is enabled; otherwise this method
        // does nothing.
        if (!AccessibilityHelper.isAccessibilityEnabled(this)) {
            return;
        }

        String tipsText = status ?
                getString(R.string.recommend_discover_switch_open) :
                getString(R.string.recommend_discover_switch_close);

        AccessibilityHelper.announceForAccessibility(RecommendServiceActivity.this, tipsText);
    }

    /**
     * Stores the state as the string "true" or "false" under "recommend_switch" through the
     * provider. It is called on the storage executor.
     */
    public final void saveRecommendSwitchState(final boolean switchStatus) {
        FastLogUtils.iF(TAG, "styleRecommendSwitch switchStatus: " + switchStatus);
        FastAppPreferenceManager.getInstance(getApplicationContext()).putStringByProvider(
                "recommend_switch",
                switchStatus ? "true" : "false"
        );
    }

    public final void initPrivacyLinks() {
        // Both text views are required. If either is missing, no link is applied to either one.
        if (privacyIssuesView == null || statementView == null) {
            FastLogUtils.eF(TAG, "initComplaintFeedback error");
            return;
        }

        // 处理隐私问题反馈文案
        String privacyFeedbackText = getResources().getString(R.string.overseas_data_privacy_feedback);
        // The link text is inserted into a template string. applyClickableSpans then makes it
        // clickable, and the listener acts only on the matching urlType.
        String fullPrivacyText = getResources().getString(R.string.transfer_data_abroad, privacyFeedbackText);

        ClickableSpanUtil.applyClickableSpans(
                this,
                privacyIssuesView,
                fullPrivacyText,
                new ClickableSpanUtil.SpanStyleOptions(
                        true,
                        true,
                        false
                ),
                new ClickableSpanUtil.LinkClickListener() {
                    @Override
                    public void onLinkClick(String urlType) {
                        if ("settings_privacy_issues".equals(urlType)) {
                            // The URL comes from the asset config under PRIVACY_ISSUES_KEY and is
                            // opened through AppDetailNavigator.
                            String url = AssetReader.getConfigValue(RecommendServiceActivity.this,
                                    "fast_app_server_config.json",
                                    PRIVACY_ISSUES_KEY);
                            AppDetailNavigator.openUri(RecommendServiceActivity.this, url);
                        }
                    }
                }
        );

        // 处理隐私声明文案
        String statementPrivacyText = getResources().getString(R.string.overseas_data_statement_privacy);
        String fullStatementText = getResources().getString(R.string.transfer_data_abroad_statement,
                statementPrivacyText);

        ClickableSpanUtil.applyClickableSpans(
                this,
                statementView,
                fullStatementText,
                new ClickableSpanUtil.SpanStyleOptions(
                        true,
                        true,
                        false
                ),
                new ClickableSpanUtil.LinkClickListener() {
                    @Override
                    public void onLinkClick(String urlType) {
                        if ("settings_statement_privacy".equals(urlType)) {
                            // Opens the privacy statement for the current service country, passing
                            // an empty final argument.
                            com.huawei.fastapp.app.protocol.PolicyWebviewActivity.startPrivacyStatement(RecommendServiceActivity.this, AgreementUtils.getServiceCountry(), "");
                        }
                    }
                }
        );
    }

    /* ---------- 推荐服务卡片 ---------- */
    public final void initRecommendSwitch() {
        if (recommendSwitch == null || recommendSwitchRow == null) {
            FastLogUtils.eF(TAG, "initRecommendSwitch error");
            return;
        }

        // 初始状态：记录原始值
        originalRecommendEnabled = PersonalRecommendUtils.isRecommendEnabled(this);
        // The switch is checked before the listener is attached, so the initial value is neither
        // saved nor used to refresh the tags.
        recommendSwitch.setChecked(originalRecommendEnabled);
        // Both fields start equal, so nothing is reported unless the user toggles the switch.
        recommendEnabled = recommendSwitch.isChecked();

        final RecommendServiceActivity activityRef = this;
        // 开关点击
        recommendSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                activityRef.onRecommendSwitchChanged(buttonView, isChecked));

        // 整行点击
        recommendSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手动切换状态（会触发 OnCheckedChangeListener）
                recommendSwitch.setChecked(!recommendSwitch.isChecked());
            }
        });

        // 初始无障碍描述
        showRecommendSummary();
    }

    public final void onRecommendSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        recommendEnabled = isChecked;

        // 把持久化异步化
        final RecommendServiceActivity activityRef = this;
        // Saving runs on the storage executor and gets the new state as a captured value.
        Runnable uiRunnable = () ->
                    activityRef.saveRecommendSwitchState(isChecked);
        ThreadPools2.getStorageExecutor().execute(uiRunnable);

        // 无障碍播报
        showSwitchToast(isChecked);

        // 文案和无障碍
        showRecommendSummary();

        // 刷新标签显示
        refreshViewData();
    }

    // 推荐的数据上报
    public final void reportRecommendChange() {
        // Example: the baseline is false and the user turns the switch on. At stop, "open" is
        // reported and the baseline becomes true, so a later stop with no change reports nothing.
        // If the user turns it on and then off again before a stop, the values match and nothing
        // is reported.
        boolean currentEnabled = recommendEnabled;
        if (originalRecommendEnabled != currentEnabled) {
            BiReporter.reportEvent(this,
                    "personalizedRecommendationSetting", currentEnabled ? "open" : "close");
            originalRecommendEnabled = currentEnabled;
        }
    }

    /* ---------- 我的标签 ---------- */
    public final void initMyTagAdapter() {
        if (myTagsGroup == null) {
            FastLogUtils.eF(TAG, "initMyTagRV error");
            return;
        }

        // The adapter is built with the starting switch state. refreshViewData later passes the
        // current state through setItems.
        myTagAdapter = new TagsAdapter(
                this,
                true,
                originalRecommendEnabled,
                new TagsAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        moveMyTagToDisabled(position);
                    }
                }
        );
        myTagsGroup.setAdapter(myTagAdapter);

        // Each success appends to myTagData without clearing it first. A non-empty server result
        // is used as is; an empty or null result falls back to the stored "key_add_tag" list.
        UserPreferTagRequest.create(this).requestTags(new BaseHttpRequest.EmptyResultCallback<List<KeyValueItem>>() {
            @Override
            public void onSuccess(List<KeyValueItem> result) {
                super.onSuccess(result);
                // 设置UI列表数据
                if (result != null && result.size() > 0) {
                    myTagData.addAll(result);
                    FastLogUtils.d(TAG, "result size " + result.size());
                } else {
                    myTagData.addAll(loadTagList("key_add_tag"));
                }
                // 筛选已禁用标签，并从“我的标签”移除
                if (disabledTagData != null && disabledTagData.size() > 0) {
                    // removeAll matches items through KeyValueItem.equals. For example, a server
                    // list [A, B, C] with disabled [B] leaves [A, C].
                    myTagData.removeAll(disabledTagData);
                }

                myTagAdapter.notifyDataSetChanged();
                FastLogUtils.d(TAG, "Number of My Tags Displayed : " + myTagData.size());
                refreshViewData();
            }

            @Override
            public void onFail(int responseCode, String errMsg) {
                // The failure paths only log. refreshViewData is not called from them.
                super.onFail(responseCode, errMsg);
                FastLogUtils.eF(TAG, "UserPreferTagRequest onFail " + errMsg);
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable throwable) {
                super.onHttpError(errorCode, throwable);
                FastLogUtils.eF(TAG, "UserPreferTagRequest onHttpError ");
            }
        });
    }

    /**
     * For each list, a non-empty list shows its group and passes the items with the current switch
     * state, and an empty list shows its placeholder instead. The disabled adapter must already
     * exist whenever the disabled list is non-empty.
     */
    public final void refreshViewData() {
        FastLogUtils.d(TAG, "refreshViewData : mMyTagData size = " + myTagData.size());
        if (myTagData.size() != 0) {
            myTagsEmptyView.setVisibility(View.GONE);
            myTagsGroup.setVisibility(View.VISIBLE);
            myTagAdapter.setItems(myTagData, recommendEnabled);
        } else {
            myTagsEmptyView.setVisibility(View.VISIBLE);
            myTagsGroup.setVisibility(View.GONE);
        }

        FastLogUtils.d(TAG, "refreshViewData : mDisableTagData size = " + disabledTagData.size());
        if (disabledTagData.size() != 0) {
            disabledTagsEmptyView.setVisibility(View.GONE);
            disabledTagsGroup.setVisibility(View.VISIBLE);
            disabledTagAdapter.setItems(disabledTagData, recommendEnabled);
        } else {
            disabledTagsEmptyView.setVisibility(View.VISIBLE);
            disabledTagsGroup.setVisibility(View.GONE);
        }
    }

    public final void moveMyTagToDisabled(int position) {
        // position must be a valid index into myTagData. The item is announced, appended to the
        // end of the disabled list, and removed from my tags, and then both lists are refreshed
        // and saved.
        KeyValueItem item = myTagData.get(position);
        if (item != null) {
            AccessibilityHelper.announceForAccessibility(
                    RecommendServiceActivity.this,
                    getString(R.string.accessibility_tag_removed) + item.getValue());
        }
        disabledTagData.add(myTagData.get(position));
        myTagData.remove(position);
        refreshViewData();
        persistTagsAsync();
    }

    /* ---------- 已禁用标签 ---------- */
    public final void initDisabledTagAdapter() {
        disabledTagAdapter = new TagsAdapter(
                this,
                false,
                originalRecommendEnabled,
                new TagsAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        moveDisabledTagToMy(position);
                    }
                }
        );
        disabledTagsGroup.setAdapter(disabledTagAdapter);
    }

    public final void moveDisabledTagToMy(int position) {
        // Mirror of moveMyTagToDisabled. The tag is appended to the end of my tags and removed
        // from the disabled list at this position.
        KeyValueItem item = disabledTagData.get(position);
        if (item != null) {
            AccessibilityHelper.announceForAccessibility(
                    RecommendServiceActivity.this,
                    getString(R.string.accessibility_tag_added) + item.getValue()
            );
        }

        myTagData.add(disabledTagData.get(position));
        disabledTagData.remove(position);
        refreshViewData();
        persistTagsAsync();
    }

    /**
     * Both lists are written on every move. The task serialises copies of both lists taken on the
     * main thread at the time of the move.
     */
    public final void persistTagsAsync() {
        if (gson == null) {
            gson = new Gson();
        }
        // Copies are taken on the main thread, so moves made later do not change the lists while
        // the background task writes them.
        final List<KeyValueItem> disabledSnapshot = new ArrayList<>(disabledTagData);
        final List<KeyValueItem> mySnapshot = new ArrayList<>(myTagData);
        Runnable saveTags = () -> saveTagsToStore(disabledSnapshot, mySnapshot);
        ThreadPools2.getStorageExecutor().execute(saveTags);
    }

    /**
     * The overload taking lists runs on the storage executor. "key_disable_tag" is the key read in onCreate; "key_add_tag"
     * is the fallback when the server returns no tags.
     */
    public final void saveTagsToStore() {
        // This overload passes the live lists rather than copies.
        saveTagsToStore(disabledTagData, myTagData);
    }

    /**
     * Each list is written to its own key only when it is not null. "key_disable_tag" holds the
     * disabled tags and "key_add_tag" holds my tags, both written through the provider.
     */
    private void saveTagsToStore(List<KeyValueItem> disabledTags, List<KeyValueItem> myTags) {
        // 写已禁用标签
        if (disabledTags != null) {
            String stringValue = gson.toJson(disabledTags);
            FastAppPreferences.getInstance(getApplicationContext()).putStringByProvider(
                    "key_disable_tag",
                    stringValue
            );
        }

        // 写我的标签
        if (myTags != null) {
            String stringValue = gson.toJson(myTags);
            FastAppPreferences.getInstance(getApplicationContext()).putStringByProvider(
                    "key_add_tag",
                    stringValue
            );
        }
    }
}
