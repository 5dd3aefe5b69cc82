/*
 * Shows a detail page whose content is fetched at run time. On a fresh start, onCreate reads the
 * URI and flags from the launch protocol and shows a loading TaskFragment. That fragment calls
 * back onPrepareRequestParams to build the request and onCompleted with the result.
 * DetailHelper.createCardFragment then turns the response into a list fragment, which
 * replaceFragment swaps into the content container. The immersive flag, contentType and hasTitle
 * decide which of the title container, the custom action bar and the content container is visible.
 * Fields survive recreation through onSaveInstanceState and restoreState, and the card provider
 * cache survives configuration changes as the retained non-configuration instance.
 */
package com.huawei.fastapp.app.card;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.fragment.ILoadingFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.ActionBarClickListener;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.card.widget.BackSearchbtnTitle;
import com.huawei.fastapp.app.card.widget.BackTitle;
import com.huawei.fastapp.app.card.widget.CustomActionBar;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.RequestLog;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.ProgressHandler;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.LayoutStyleHelper;
import com.huawei.fastapp.DetailActionListener;
import com.huawei.fastapp.SpinnerChangeListener;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.PlaybackCallbacks;
import com.huawei.fastapp.StatusBarUtil;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the TaskFragment listener, the action bar click target, the title/spinner/detail
 * listener and the card provider cache for the fragments it hosts, so most of its public methods
 * are callbacks driven by those collaborators.
 */
public class AppDetailActivity extends BaseActivity<AppDetailActivityProtocol>
        implements TaskFragment.OnExcuteListener,
        ActionBarClickListener, PlaybackCallbacks, DetailActionListener,
        SpinnerChangeListener, BaseListFragment.ICacheProvider {

    /**
     * Bundle keys: onSaveInstanceState writes each field under one of these and restoreState reads
     * it back; KEY_FROM_APP_DETAIL is instead put into the loading fragment's arguments in
     * onCreate.
     */
    public static final String KEY_ACCESS_ID = "AppDetailActivity.accessId";

    public static final String KEY_CONTENT_TYPE = "AppDetailActivity.contenttype";

    public static final String KEY_IS_HAS_TITLE = "AppDetailActivity.isHasTitle";

    public static final String KEY_SUPPORT_SEARCH = "AppDetailActivity.supportSearch";

    public static final String KEY_SCROLL_Y = "AppDetailActivity.scrolly";

    public static final String KEY_HEAD_HEIGHT = "AppDetailActivity.headheight";

    public static final String KEY_BG_COLOR = "AppDetailActivity.bgcolor";

    public static final String KEY_SHARE_INFO = "AppDetailActivity.shareInfo";

    public static final String KEY_DETAIL_ID = "AppDetailActivity.detailId";

    public static final String KEY_TITLE = "AppDetailActivity.Title";

    public static final String KEY_FROM_APP_DETAIL = "isfromappdetail";

    public static final String KEY_IS_NO_CONTENT = "AppDetailActivity.isNoContent";

    public static final String KEY_IS_IMMERSIVE = "AppDetailActivity.isimmer";

    public static final String KEY_IS_THIRD = "AppDetailActivity.isThird";

    public static final String TAG = "AppDetailActivity";

    /**
     * Values of noContentState. STATE_READY makes restoreState put an empty Fragment into the
     * content container and lets initTitleBar build a title even when contentType is 3;
     * STATE_UNKNOWN also serves as the 0 that getIdentifier returns for a missing theme.
     */
    public static final int STATE_UNKNOWN = 0;

    public static final int STATE_READY = 1;

    public static final String SUBSTANCE_DETAIL_PATH = "substancedetail";

    /**
     * Filled from the loading fragment's "trace_id" argument in createCardFragment and copied into
     * the list request; onCreate works with a local variable of the same name and does not set
     * this field.
     */
    public String traceId = "";

    /**
     * Read by updateLayoutState, initTitleBar and setupTitle; in the code here it changes only
     * when restoreState reads it from the bundle.
     */
    public int noContentState = STATE_UNKNOWN;

    public boolean isThird = false;

    /**
     * Taken from the launch request in onCreate and added to the detail request only when it is
     * non-empty.
     */
    public String accessId = null;

    public BaseDetailResponse.ShareInfo shareInfo;

    public boolean hasTitle = true;

    public TextView titleView;

    public LinearLayout contentContainer;

    public LinearLayout titleContainer;

    public ActionBar actionBar;

    public CustomActionBar customActionBar;

    public ImageView searchButton;

    public DetailHelper helper = new DetailHelper();

    /**
     * Card data providers keyed by bean hash code; onCreate takes back the map retained through
     * onRetainCustomNonConfigurationInstance, so cached providers outlive a configuration change
     * but not process death.
     */
    public Map<Integer, CardDataProvider> providers = new HashMap<>();

    public String titleName = "";

    /**
     * -1 means the status bar height has not been measured yet; onScrollChanged fills it in once.
     */
    public int statusBarHeight = -1;

    /**
     * True from onSaveInstanceState until the next onResume, the window in which fragment commits
     * would fail.
     */
    public boolean stateSaved = false;

    public String detailId = "";

    /**
     * 1 means immersive; onStyleSheetLoaded, onImmersiveStyleChanged and applyCss reset any other
     * value to 0, while -1 (initial value and restore default) makes updateLayoutState hide the
     * title.
     */
    public int immersive = -1;

    public AbsTitle titleBar;

    /**
     * 1 builds a title with a search button; 0 makes updateSearchIcon hide the search icon. The
     * server value from getIsSupSearch_ replaces it in onCompleted.
     */
    public int supportSearch = 1;

    /**
     * Compared with scrollY in restoreState and passed as the second argument of onScrollChanged.
     */
    public int headHeight = 1000;

    /**
     * Starts as a color resource in onCreate, may be replaced by the CSS body background in
     * applyCss, and is saved so restoreState can repaint the custom action bar.
     */
    public int bgColor;

    /**
     * The value 3 switches to a custom action bar layout; it is otherwise only restored from the
     * bundle.
     */
    public int contentType = 0;

    /**
     * Touch coordinates kept between events so dispatchTouchEvent can measure how far the finger
     * moved.
     */
    public float downX;

    public float downY;

    public float moveX;

    public float moveY;

    public int scrollY = 0;

    public boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    public void onStyleSheetLoaded(int immersive, CSSStyleSheet css, String rootPath) {
        this.immersive = immersive;
        if (immersive != 1) {
            this.immersive = 0;
            if (contentType != 3) {
                return;
            }
            if (customActionBar != null) {
                customActionBar.setBgColor(getResources().getColor(1896219887));
            }
        }
        hideStatusBar();
        applyCss(css, rootPath);
    }

    public void applyNoTitleTheme() {
        // Looks the theme up by name in the system resources; getIdentifier returns 0 when the
        // theme does not exist, in which case the current theme is kept.
        int id = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (id != STATE_UNKNOWN) {
            setTheme(id);
        }
    }

    @Override
    public void openSearch() {
        // NEW_TASK with CLEAR_TOP and SINGLE_TOP brings back an existing search activity instead
        // of stacking another; overridePendingTransition(0, 0) drops the transition animation.
        Intent searchIntent = new Intent();
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        searchIntent.setClass(this, BaseSearchActivity.class);
        ActivityLauncher2.safeStartActivity(this, searchIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Asks the Launcher for the fragment registered under the name below; if the fragment exposes
     * IAppListFragmentListener it is given the already received response. Returns null when the
     * launcher cannot build the fragment.
     */
    public ContractFragment createFragment(
            final AppListFragmentProtocol<AppListFragmentRequest> protocol, final TaskFragment.Response response) {
        FastLogUtils.iF(TAG, "createFragment fastapplist.fragment");
        Offer offer = new Offer("fastapplist.fragment", protocol);
        ContractFragment fragment = (ContractFragment) Launcher.getLauncher()
                .makeFragment(offer);
        if (fragment != null
                && fragment.queryInterface(IAppListFragmentListener.class) != null) {
            IAppListFragmentListener fragListener = CastUtils.castTo(fragment, IAppListFragmentListener.class, false);
            fragListener.setResponse(response);
        }
        return fragment;
    }

    /**
     * Copies the detail response into a request for a single list fragment with ID 1, with both
     * title flags off. Style is forced to 0 on devices that require the default style, and CSS is
     * passed only when both the stylesheet and a layout selector exist.
     */
    @NotNull
    public final AppListFragmentRequest buildListRequest(
            AppDetailActivityProtocol protocol, DetailResponse<?> res, String uri) {
        final AppListFragmentRequest request = new AppListFragmentRequest();
        request.setNoDataText(getNoDataText(protocol));
        request.setUri(uri);
        request.setTraceId(traceId);
        request.setSingleFragment(true);
        request.setFragmentID(1);
        request.setMarginTop(res.getMarginTop_());
        request.setTitle(res.getName_());
        request.setTitleType(res.getTitleType_());
        request.setSpinnerInfo(res.getSpinnerInfo_());
        request.setShareInfo(res.getShareInfo_());
        request.setShowDefaultTitle(false);
        request.setNeedShowTitle(false);
        request.setAnalyticID(res.getStatKey_());
        if (DeviceUtils.isForceDefaultStyle()) {
            request.setStyle(0);
        } else {
            request.setStyle(res.getStyle_());
        }
        String cssSelector = getLayoutCssSelector(res);
        if (res.getCss() != null && cssSelector != null) {
            request.setCss(res.getCss().toString());
            request.setCssSelector(cssSelector);
        }
        return request;
    }

    /**
     * Only the first layout entry is consulted, and it is cast to BaseDetailResponse.Layout; an
     * empty or null list yields null, which makes buildListRequest skip the CSS.
     */
    public final String getLayoutCssSelector(DetailResponse<?> res) {
        List<?> list = res.getLayout_();
        if (ListUtils2.isEmpty(list)) {
            return null;
        }
        BaseDetailResponse.Layout layout = (BaseDetailResponse.Layout) list.get(0);
        return layout.getCssSelector();
    }

    @Override
    public void onScrollChanged(int l, int t) {
        if (customActionBar != null) {
            customActionBar.onScrollChanged(l, t);
            if (statusBarHeight < 0) {
                statusBarHeight = DisplayUtils.getStatusBarHeight();
            }
        }
    }

    /**
     * Returns null when the protocol carries no request; the protocol itself must not be null.
     */
    public final String getNoDataText(AppDetailActivityProtocol protocol) {
        if (protocol.getRequest() != null) {
            return protocol.getRequest().getNodatatext();
        }
        return null;
    }

    @Override
    public AppDetailActivityProtocol getProtocol() {
        return super.getProtocol();
    }

    /**
     * -1 hides the system action bar and the title container; 1 makes the status bar translucent,
     * hides the content and the title, and shows the custom bar. Any other value ends with the
     * content visible and both title views gone; for contentType 3 with noContentState 0 it also
     * hides the status bar and system action bar first.
     */
    public final void updateLayoutState(int immersive) {
        switch (immersive) {
            case -1:
                if (actionBar != null) {
                    actionBar.hide();
                }
                titleContainer.setVisibility(View.GONE);
                break;

            case 1:
                StatusBarUtil.setTranslucentStatus(getWindow());
                CutoutUtils.applyWindowInsetsView(this, android.R.id.content,null,false);
                if (actionBar != null) {
                    actionBar.hide();
                }
                contentContainer.setVisibility(View.GONE);
                titleContainer.setVisibility(View.GONE);
                customActionBar.setVisibility(View.VISIBLE);
                break;
            default:
                if (contentType == 3 && noContentState == 0) {
                    hideStatusBar();
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    titleContainer.setVisibility(View.GONE);
                    customActionBar.setVisibility(View.VISIBLE);
                }
                contentContainer.setVisibility(View.VISIBLE);
                titleContainer.setVisibility(View.GONE);
                customActionBar.setVisibility(View.GONE);
                break;
        }
    }

    public final void initTitleBar() {
        // Builds a title only when not immersive, when a title is wanted, and when contentType is
        // not 3 or the content is ready; the placeholder name is later replaced through setTitle.
        // updateTitleVisibility runs in every case.
        if (immersive != 1 && hasTitle && (contentType != 3 || noContentState == STATE_READY)) {
            BaseTitleBean bean = new BaseTitleBean();
            bean.setName_("details");
            if (supportSearch == 1) { // 支持搜索
                titleBar = new BackSearchbtnTitle(this, bean);
            } else {
                titleBar = new BackTitle(this, bean);
            }
            titleBar.setTitleDataChangedListener(this);
            if (titleBar.getTitleView() != null) {
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.addView(titleBar.getTitleView());
            }
        }
        updateTitleVisibility(hasTitle);
    }

    public void exit() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Fields are read first because the calls after them depend on them: updateContentType needs
     * contentType and detailId, and initTitleBar needs immersive, hasTitle, noContentState and
     * supportSearch. customActionBar must already be set, as onCreate does before calling this.
     */
    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // 恢复实例变量
        immersive = savedInstanceState.getInt(KEY_IS_IMMERSIVE, -1);
        noContentState = savedInstanceState.getInt(KEY_IS_NO_CONTENT);
        isThird = savedInstanceState.getBoolean(KEY_IS_THIRD);
        accessId = savedInstanceState.getString(KEY_ACCESS_ID);
        contentType = savedInstanceState.getInt(KEY_CONTENT_TYPE);
        supportSearch = savedInstanceState.getInt(KEY_SUPPORT_SEARCH);
        // Reading the serializable can throw; any exception is dropped and shareInfo keeps its
        // previous value.
        try {
            Object savedShareInfo = savedInstanceState.getSerializable(KEY_SHARE_INFO);
            shareInfo = CastUtils.castTo(savedShareInfo, BaseDetailResponse.ShareInfo.class, true);
        } catch (Exception e) {
            // 忽略异常
        }
        hasTitle = savedInstanceState.getBoolean(KEY_IS_HAS_TITLE);
        // Defaults for missing keys: scrollY 1, headHeight -1, bgColor the same color resource
        // onCreate uses.
        scrollY = savedInstanceState.getInt(KEY_SCROLL_Y, 1);
        headHeight = savedInstanceState.getInt(KEY_HEAD_HEIGHT, -1);
        bgColor = savedInstanceState.getInt(KEY_BG_COLOR, getResources().getColor(
                1896219887));
        detailId = savedInstanceState.getString(KEY_DETAIL_ID);
        titleName = savedInstanceState.getString(KEY_TITLE);
        updateContentType();
        initTitleBar();
        customActionBar.setBgColor(bgColor);
        // A scroll above the head height is kept, a smaller one is reset to 0. Example: scrollY
        // 300 with headHeight 1000 becomes 0, so onScrollChanged(0, 1000) runs; contentType 3
        // skips this step.
        if (contentType != 3) {
            if (scrollY < headHeight) {
                scrollY = 0;
            }
            onScrollChanged(scrollY, headHeight);
        }
        // When content was ready, the container receives a plain empty Fragment under the same tag
        // the real content uses.
        if (STATE_READY == noContentState) {
            replaceFragment(
                    "AppDetail", new Fragment());
        }
        if (titleView != null) {
            titleView.setText(titleName);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null stylesheet or root path forces immersive to 0. Otherwise the rule for rootPath is
     * looked up under the stylesheet's root and ".body" under that; the body rule styles the
     * window's decor view and its backgroundColor, cast to CSSMonoColor, replaces bgColor. The
     * custom bar is styled with the whole root rule.
     */
    public final void applyCss(CSSStyleSheet css, String rootPath) {
        if (css == null || rootPath == null) {
            immersive = 0;
            return;
        }
        CSSRule rootRule = new CSSSelector(
                rootPath).getRule(css.getRootRule());
        if (rootRule != null) {
            CSSRule bodyRule = new CSSSelector(
                    ".body")
                    .getRule(rootRule);
            if (bodyRule != null) {
                CSSView.wrap(getWindow().getDecorView(), bodyRule).render(false);
                CSSDeclaration declaration = bodyRule.getStyleDeclaration();
                if (declaration != null) {
                    CSSMonoColor color = (CSSMonoColor) declaration.getPropertyValue("backgroundColor");
                    if (color != null) {
                        bgColor = color.getColor();
                    }
                }
            }
            if (customActionBar != null) {
                CSSView.wrap(customActionBar, rootRule).render();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的坐标
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录手指移动时的坐标
                moveX = event.getX();
                moveY = event.getY();
                if (Math.abs(moveX - downX) > 20 || Math.abs(moveY - downY) > 20) {
                    closeContextMenu();
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void initContentView() {
        // The layout must contain the stubs and views that initViews and onCreate look up.
        setContentView(1896677413);
    }

    /**
     * Content type 3 maps to bar type 1000, a detailId containing SUBSTANCE_DETAIL_PATH to 1001,
     * anything else, including a null detailId, to 1002. Without a custom bar it does nothing.
     */
    public final void updateContentType() {
        if (customActionBar == null) {
            return;
        }
        if (contentType == 3) {
            customActionBar.setContentType(1000);
        } else if (detailId != null && detailId.contains(SUBSTANCE_DETAIL_PATH)) {
            customActionBar.setContentType(1001);
        } else {
            customActionBar.setContentType(1002);
        }
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNoTitleTheme();
        StatusBarUtils.setBarColors(this, 1896218917, 1896218917);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(1896218917));
        LayoutStyleHelper.setupWindowStyle(this, getWindow());
        initContentView();
        initViews();
        contentContainer = (LinearLayout) findViewById(1896480876);
        titleContainer = (LinearLayout) findViewById(androidx.media.R.id.title);
        actionBar = getActionBar();
        customActionBar = (CustomActionBar) findViewById(1896481597);
        customActionBar.setActionbarClickListener(this);

        // Default background color, set before restoreState so the restore default and this value
        // match.
        bgColor = getResources().getColor(1896219887);
        // 获取以前保存的Provider列表
        Object lastInstance = getLastCustomNonConfigurationInstance();
        // Any retained Map is accepted with an unchecked cast; the only map retained here is
        // providers.
        if (lastInstance instanceof Map<?, ?>) {
            providers = (Map<Integer, CardDataProvider>) lastInstance;
        }
        if (savedInstanceState == null) {
            if (actionBar != null) {
                actionBar.hide();
            }
            titleContainer.setVisibility(View.GONE);
            Bundle bundle;
            String uri = "";
            // Local variable that shadows the field; the field is set later from the fragment
            // arguments in createCardFragment.
            String traceId = null;
            AppDetailActivityProtocol protocol = getProtocol();
            if (helper.hasRequest(protocol)) {
                hasTitle = helper.isHasTitle2(protocol);
                isThird = helper.isThird2(protocol);
                uri = helper.getUri2(protocol);
                traceId = helper.getTraceId2(protocol);
                accessId = helper.getAccessId2(protocol);
            }
            traceId = StringUtils.resolveTraceId(traceId);

            bundle = new Bundle();
            // detailId is set even when uri is null. Without a launch request uri stays "" rather
            // than null, so the loading fragment still starts with an empty URI.
            detailId = uri;
            if (uri != null) {
                bundle.putString("uri", uri);
                bundle.putString("trace_id", traceId);
                bundle.putBoolean(KEY_FROM_APP_DETAIL, true);
                // A null protocol means no loading fragment is shown, so no request is ever made.
                if (protocol != null) {
                    Offer offer = new Offer("loading.fragment",
                            null);
                    Fragment taskFragment = Launcher.getLauncher().makeFragment(offer);
                    // The loading fragment goes into the same container resource that
                    // replaceFragment later fills with the content fragment, so the content
                    // replaces it there.
                    if (taskFragment instanceof TaskFragment) {
                        TaskFragment frag = (TaskFragment) taskFragment;
                        frag.setArguments(bundle);
                        frag.show(
                                getSupportFragmentManager(), 1896481093, "TaskFragment");
                    }
                }
            } else {
                // A null URI means there is nothing to load, so the activity closes at once.
                AppLogger.error(TAG,
                        "Cannot get URI from intent's param ");
                finish();
            }
        } else {
            restoreState(savedInstanceState);
        }

        updateSearchIcon();
        customActionBar.registerColorReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != customActionBar) {
            customActionBar.unregisterColorReceiver();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public long requestStartTime;

    @Override
    public void onPrepareRequestParams(TaskFragment fragment, List<BaseRequestBean> list) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            return;
        }

        // 埋点
        requestStartTime = System.currentTimeMillis();

        FastAppDetailRequest req;
        String uri = args.getString("uri");
        req = FastAppDetailRequest.createServiceRequest(uri, 28, 1);

        req.setBlockIfProtocolNotAgreed(false);
        req.setRunMode(
                RunModeManager2.getInstance().isTrialMode(this) ? 3
                        : 2);
        if (!StringUtils.isEmpty(accessId)) {
            req.setAccessId(accessId);
        }
        list.add(req);

        // 设置过滤条件
        req.setDataFilterSwitch(FilterDataLayout.getCacheFilterString());
    }

    @Override
    public int onProgressUpdate(TaskFragment fragment, int progress, TaskFragment.Response response) {
        return ProgressHandler.onProgressUpdate(this, fragment, progress, response);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        stateSaved = false;
        super.onResume();
        if (customActionBar != null) {
            customActionBar.onConfigChanged();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return providers;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_IS_NO_CONTENT, noContentState);
        outState.putBoolean(KEY_IS_THIRD, isThird);
        outState.putInt(KEY_CONTENT_TYPE, contentType);
        outState.putInt(KEY_IS_IMMERSIVE, immersive);
        outState.putString(KEY_ACCESS_ID, accessId);
        outState.putInt(KEY_SUPPORT_SEARCH, supportSearch);
        outState.putSerializable(KEY_SHARE_INFO, shareInfo);
        outState.putBoolean(KEY_IS_HAS_TITLE, hasTitle);
        outState.putInt(KEY_SCROLL_Y, scrollY);
        outState.putInt(KEY_HEAD_HEIGHT, headHeight);
        outState.putInt(KEY_BG_COLOR, bgColor);
        outState.putString(KEY_DETAIL_ID, detailId);
        outState.putString(KEY_TITLE, titleName);
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Spinner changes need no handling on this screen.
     */
    @Override
    public void onSpinnerChanged(SpinnerItem item) {
    }

    @Override
    public void onSpinnerChanged(Map<String, SpinnerItem> map) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The back button in the custom bar and onBackClick both end up here and finish the activity.
     */
    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void share() {
    }

    @Override
    public void onSearchClick() {
        openSearch();
    }

    @Override
    public void onBackClick() {
        onClose();
    }

    @Override
    public void onRelease() {
        share();
    }

    @Override
    public void setProvider(int beanHashCode, CardDataProvider provider) {
        AppLogger.info(TAG, "set Cache Provider:" + beanHashCode);
        providers.put(beanHashCode, provider);
    }

    @Override
    public CardDataProvider getProvider(int beanHashCode) {
        return providers.get(beanHashCode);
    }

    @Override
    public String getDetailId() {
        return detailId;
    }

    @Override
    public void onImmersiveStyleChanged(int immersive) {
        this.immersive = immersive;
        if (immersive != 1) {
            this.immersive = 0;
            if (contentType != 3) {
                return;
            }
            if (customActionBar != null) {
                customActionBar.setBgColor(getResources().getColor(1896219887));
            }
        }
        hideStatusBar();
        if (customActionBar != null && hasTitle) {
            customActionBar.setVisibility(View.VISIBLE);
            customActionBar.setActionbarClickListener(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title == null || title.toString().trim().length() == 0) {
            title = getString(1897005075);
        }
        if (customActionBar != null && (immersive == 1 || contentType == 3)) {
            customActionBar.setTitle(title);
            return;
        }
        if (titleBar != null) {
            BaseTitleBean titleBean = titleBar.getTitleBean();
            titleBean.setName_(title.toString());
            titleBar.refresh(titleBean);
        }
    }

    @Override
    public void onClickSearchBtn() {
        openSearch();
    }

    @Override
    public void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo) {
        share();
    }

    @Override
    public void onClickSubscribeBtn() {
    }

    @Override
    public boolean onCompleted(TaskFragment fragment, TaskFragment.Response response) {
        BiReporter.report(this,
                new RequestLog.RequestRecord("client.getTabDetail",
                        response.request.getUrl(),
                        response.responseObj.getHttpStatusCode(),
                        response.responseObj.getResponseCode(),
                        response.responseObj.getRtnDesc_(), requestStartTime,
                        System.currentTimeMillis()));
        // The error toast is shown before the finished check, so it appears even if the activity
        // is closing.
        if (response.responseObj.getResponseCode() != 0) {
            ToastUtils.show(getString(1897005617));
        }
        if (ActivityUtils2.isActivityFinished(this)) {
            return false;
        }
        if (response.responseObj.getResponseCode() != 0) {
            if (null != fragment) {
                ILoadingFragment loadingFrg = CastUtils.castTo(
                        fragment.queryInterface(ILoadingFragment.class), ILoadingFragment.class, true);
                if (loadingFrg != null) {
                    loadingFrg.stopLoading(response.responseObj.getResponseCode(), true);
                }
            }
            return false;
        } else {
            // Forces immersive to 0 on devices that require the default style, before the helper
            // reads it.
            resetImmersive();
            if (fragment instanceof ILoadingFragment) {
                ((ILoadingFragment) fragment).setVisibility(View.GONE);
            }

            // 更新 supportSearch shareinfo titleName
            ResponseBean resp = response.responseObj;
            if (resp instanceof DetailResponse) {
                // Only DetailResponse results update search support, share info and the title;
                // other response types keep the previous values.
                BaseDetailResponse res = (DetailResponse) (resp);
                supportSearch = res.getIsSupSearch_();
                shareInfo = res.getShareInfo_();
                titleName = res.getName_();
                if (titleView != null) {
                    titleView.setText(titleName);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            // 更新搜索按钮
            updateSearchIcon();
            // 创建目标Fragment
            AppDetailActivityProtocol protocol = getProtocol();
            ContractFragment targetFragment = null;
            // Without a protocol, or for content types the helper cannot handle, targetFragment
            // stays null and the error path below runs.
            if (protocol != null) {
                targetFragment = helper.createCardFragment(this,
                        "AppDetail", response, fragment, protocol);
            }
            // 初始化标题栏可见性和内容类型
            updateTitleVisibility(hasTitle);
            updateContentType();
            if (targetFragment == null) {
                ToastUtils.show(getString(1897005617));
                return false;
            }
            replaceFragment("AppDetail",
                    targetFragment);
            return true;
        }
    }

    /**
     * With a title wanted the immersive value decides the layout; without one both the custom bar
     * and the title container are hidden, which requires customActionBar to be set.
     */
    public final void updateTitleVisibility(boolean hasTitle) {
        if (hasTitle) {
            updateLayoutState(immersive);
        } else {
            customActionBar.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        }
    }

    public final void resetImmersive() {
        if (DeviceUtils.isForceDefaultStyle()) {
            immersive = 0;
        }
    }

    /**
     * Only ever hides the search icon; the code here never shows it again after supportSearch
     * changes back to 1.
     */
    public final void updateSearchIcon() {
        if (supportSearch == 0 && customActionBar != null) {
            // 不支持搜索时隐藏搜索按钮
            customActionBar.setSearchIconVisible(View.GONE);
        }
    }

    /**
     * Any exception from the transaction, such as a commit after the state was saved, is dropped
     * and the container keeps its current fragment.
     */
    public final void replaceFragment(String tag, Fragment contentFragment) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(1896481093, contentFragment, tag);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Makes the status bar translucent, applies the window insets to the content view, and hides
     * the status bar background view when the decor view has one.
     */
    public final void hideStatusBar() {
        StatusBarUtil.setTranslucentStatus(getWindow());
        CutoutUtils.applyWindowInsetsView(this, android.R.id.content,null,false);
        View view = getWindow().getDecorView().findViewById(android.R.id.statusBarBackground);
        if (null != view) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each stub is inflated before the views inside it are looked up, so the lookups find them.
     * The back button calls exit and the search button calls openSearch. findViewById for the last
     * layout must succeed, because getParent is called on it without a null check.
     */
    private void initViews() {
        ViewStub vs1 = (ViewStub) findViewById(1896482270);
        if (vs1 != null) {
            vs1.inflate();
        }
        ImageView backBtn = (ImageView) findViewById(1896482269);
        if (null != backBtn) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setImageResource(1896351249);
            UiHelper.applyStartMargin(backBtn, this);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }
        titleView = (TextView)findViewById(1896482312);
        // Sizes the title text from the current scale, bounded by the two dimension resources.
        TextSizeUtils.setTextSizeByScale(this,titleView,
                getResources().getDimension(1896284246),
                getResources().getDimension(1896284247));
        ViewStub vs = (ViewStub) findViewById(1896482297);
        if (vs != null) {
            vs.inflate();
        }
        searchButton = (ImageView) findViewById(1896482296);
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setImageResource(1896349860);
            AccessibilityHelper.setAccessibilityInfo(searchButton, "",
                    Button.class.getName(), true, false);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearch();
                }
            });
            // Attaches the icon and a string resource to the search button as its button tip.
            ButtonTipHelper accessibilityBinder = new ButtonTipHelper(searchButton,
                    ResourcesCompat.getDrawable(getResources(), 1896349860, null), getResources().getString(1897007346));
            accessibilityBinder.attach();
        }
        LinearLayout layout = (LinearLayout) findViewById(1896482313);
        ViewParent parent = layout.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
    }

    // 读取协议参数，并根据详情响应创建内容Fragment和标题栏
    public class DetailHelper {

        public DetailHelper() {
        }

        public boolean hasRequest(AppDetailActivityProtocol protocol) {
            return protocol != null && protocol.getRequest() != null;
        }

        public String getUri2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getUri();
        }

        public String getName2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getName();
        }

        public String getTitle2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getTitle();
        }

        public boolean isHasTitle2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().isHasTitle();
        }

        public String getEventKey2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getEventKey();
        }

        public String getEventValue2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getEventValue();
        }

        public String getReservePackage2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getReservePackage();
        }

        public boolean isFromReserveNotify2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().isFromReserveNotify();
        }

        public boolean isFromUpdate2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().isFromUpdate();
        }

        public String getTraceId2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getTraceId();
        }

        public String getResumeUUID2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getResumeUUID();
        }

        public boolean isThird2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().isThird();
        }

        public String getAccessId2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getAccessId();
        }

        public String getDirectory2(AppDetailActivityProtocol protocol) {
            return protocol.getRequest().getDirectory();
        }

        /**
         * Devices that require the default style force immersive to 0 when an ID is given.
         * hasTitle then becomes true only for immersive 1. Example: style 1 on a normal device
         * keeps a title, while style 0 clears it.
         */
        public final void applyImmersive(String detailId) {
            if (detailId != null && DeviceUtils.isForceDefaultStyle()) {
                immersive = 0;
            }
            hasTitle = false;
            if (immersive == 1) {
                hasTitle = true;
            }
        }

        /**
         * Only content types 1 and 2 produce a fragment; types 3 and 4 and any other value are
         * logged and give null, as does a response that is not a DetailResponse.
         */
        public ContractFragment createCardFragment(
                final AppDetailActivity activity, String name, TaskFragment.Response response,
                TaskFragment fragment, AppDetailActivityProtocol protocol) {
            ContractFragment frg = null;
            ResponseBean resp = response.responseObj;

            if (resp instanceof DetailResponse) {
                final DetailResponse<?> res = (DetailResponse<?>) resp;
                final String css = res.getCss() == null ? null : res.getCss().toString();
                AppLogger.info(TAG,
                        "res.getCss(): " + css);
                switch (res.getContentType_()) {
                    case 1:
                    case 2:
                        String uri;
                        // Without arguments the URI falls back to "" and traceId keeps its
                        // previous value.
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            uri = args.getString("uri");
                            traceId = args.getString("trace_id");
                        } else {
                            uri = "";
                        }
                        // The server style becomes the immersive value before applyImmersive
                        // adjusts it and derives hasTitle.
                        immersive = res.getStyle_();
                        applyImmersive(uri);
                        // Existing title views are cleared and the container hidden, since the
                        // list request has its own title switched off.
                        titleContainer.removeAllViews();
                        titleContainer.setVisibility(View.GONE);

                        AppListFragmentRequest mRequest = buildListRequest(protocol, res, uri);
                        final AppListFragmentProtocol<AppListFragmentRequest> p = new AppListFragmentProtocol<>();
                        p.setRequest(mRequest);
                        frg = createFragment(p, response);
                        break;
                    case 3:
                    case 4:
                        AppLogger.error(TAG,
                                "CONTENT_TYPE_CATEGORY Unsupported content type:" + res.getContentType_());
                        break;
                    default:
                        AppLogger.error(TAG,
                                "Unsupported content type:" + res.getContentType_());
                        break;
                }
            }
            return frg;
        }

        /**
         * Uses the same checks as initTitleBar except hasTitle, and clears the container before
         * adding the new title so repeated calls do not stack titles; the title spans the full
         * width and is aligned left.
         */
        public void setupTitle(final AppDetailActivity activity, BaseTitleBean bean) {
            if (1 != immersive) {
                if (contentType != 3 || noContentState != 0) {
                    if (supportSearch == 1) {
                        titleBar = new BackSearchbtnTitle(activity, bean);
                    } else {
                        titleBar = new BackTitle(activity, bean);
                    }
                    titleBar.setTitleDataChangedListener(activity);
                    if (titleBar.getTitleView() != null) {
                        titleContainer.setVisibility(View.VISIBLE);
                        titleContainer.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.LEFT;
                        titleContainer.addView(titleBar.getTitleView(), layoutParams);
                    }
                }
            }
        }
    }
}
