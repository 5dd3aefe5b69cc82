/*
 * Builds the content of a mini-app authorization dialog: a logo, an app or plugin name, the
 * requested scope, a body that depends on the scope, and negative and positive buttons that share
 * one click listener. getAuthDialogBuilder stores its inputs in fields. createRootView then
 * inflates the base layout and runs initBaseView, initCustomView and initScopeExplain in that
 * order, and each step relies on views or fields that earlier steps set. The body takes one of
 * three forms by scope id: a multi-scope list with tappable agreement keywords, a
 * face-verification text with an inline checkbox, or a layout for phone, user-info or other
 * scopes. Each inline checkbox uses the positive button's enabled state as its checked state.
 * Keyword and agreement links open a scope-detail activity, pausing the collection-policy flag
 * before launch and resuming it when the result returns.
 */
package com.baidu.swan.apps.setting.oauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultConsumer;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher;
import com.baidu.swan.apps.R;
import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.SwanAppScopeDetailActivity;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAuthDialogBuilder;
import com.baidu.swan.apps.framework.ISwanFrameContainer;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.res.widget.dialog.SwanAppAlertDialog;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.runtime.config.SwanAppConfigData;
import com.baidu.swan.apps.util.SwanAppFrescoImageUtils;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.apps.view.CenterImageSpan;
import com.baidu.swan.apps.view.SwanAppRoundedImageView;
import com.baidu.swan.apps.view.decorate.SwanAppDialogDecorate;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps per-dialog state in instance fields, so an instance builds one dialog at a time; calling
 * getAuthDialogBuilder again replaces the builder, the inputs and, through createRootView, the
 * views.
 */
public class SwanAppAuthDialogBuilder implements ISwanAppAuthDialogBuilder {
    private static final String TAG = "SwanAppAuthDialog";
    /**
     * When true, caught exceptions print stack traces, and in the face-scope path color parse
     * errors are rethrown instead of ignored.
     */
    public static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    private static final String DESC_KEY = "desc";
    /**
     * Agreement keywords longer than this many characters are left out of the multi-scope text and
     * get no link.
     */
    private static final int KEYWORD_MAX_LENGTH = 17;
    private static final String KEY_MULTI_AUTH_DEV_AGREEMENT_KEYWORD = "keyword";
    private static final String KEY_MULTI_AUTH_DEV_AGREEMENT_URL = "detail_url";
    /**
     * Compared with the launch source; together with the mobile scope it makes the explanation
     * show at once, with no tap icon.
     */
    private static final String SCENE_NATIVE_ADVERTISING = "11010020";

    /**
     * Receives clicks from both layout buttons; the which value tells them apart: BUTTON_NEGATIVE,
     * BUTTON_POSITIVE or AUTH_THIRD_PHONE_NUMBER.
     */
    private DialogInterface.OnClickListener mDialogClickListener;
    private SwanAppAlertDialog.Builder mAuthDialogBuilder;
    private View mCustomView;
    private TextView mAuthNameView;
    private View mRootView;
    private JSONObject mOpenData;
    private ScopeInfo mScopeInfo;
    private SwanApp mSwanApp;
    /**
     * Looked up in initBaseView; later steps enable or disable mPosButton and rebind its listener,
     * so they must run after initBaseView.
     */
    private TextView mNegButton;
    private TextView mPosButton;
    protected Context mContext;
    /**
     * Set to true when the shared-phone switch is shown, then follows the switch's checked state.
     */
    private boolean mAuthThirdPhoneNum = false;
    /**
     * Passed as the which value for the positive button while third-party phone sharing is
     * selected; the DialogInterface button constants are negative, so this value never collides
     * with them.
     */
    public static final int AUTH_THIRD_PHONE_NUMBER = 2;
    /* 权限配置中地理位置描述的 key */
    private static final String SCOPE_USER_LOCATION_KEY = "scope.userLocation";

    /**
     * 动态生成一个基础 View，看起来像 dialog 的 contentview
     *
     * @return 根视图对象
     */
    @Override
    public View createRootView() {
        // Inflated without a parent; initBaseView must run first because it sets mPosButton and
        // mAuthNameView, which the custom view and the scope explanation use.
        mRootView = View.inflate(mContext, R.layout.swanapp_authsetting_dialog, null);
        initBaseView();
        initCustomView();
        initScopeExplain();
        return mRootView;
    }

    /**
     * 初始化提示 Dialog
     */
    @Override
    public SwanAppAlertDialog.Builder getAuthDialogBuilder(Context context, SwanApp swanApp, ScopeInfo scopeInfo,
                                        JSONObject openData, DialogInterface.OnClickListener dialogClickListener) {
        // A missing context, app or scope returns null and leaves all fields untouched; openData
        // and the listener may be null.
        if (context == null || swanApp == null || scopeInfo == null) {
            return null;
        }
        // The builder is created before createRootView because initBaseView binds the buttons
        // through it.
        mAuthDialogBuilder = new SwanAppAlertDialog.Builder(context);
        mContext = context;
        mSwanApp = swanApp;
        mScopeInfo = scopeInfo;
        mOpenData = openData;
        mDialogClickListener = dialogClickListener;
        mAuthDialogBuilder.hideTitle(true);
        // Every field above must be set first, since createRootView and its init steps read all of
        // them.
        mAuthDialogBuilder.setView(createRootView());
        mAuthDialogBuilder.setDecorate(new SwanAppDialogDecorate());
        mAuthDialogBuilder.setDialogLayoutBackgroundResource(R.color.swanapp_auth_setting_dialog_bg);
        // The dialog's own buttons are hidden; dialog_negbutton and dialog_posbutton in the layout
        // take their place.
        mAuthDialogBuilder.setBtnsVisible(false);
        mAuthDialogBuilder.removePadding();
        mAuthDialogBuilder.setDividerVisible(false);
        return mAuthDialogBuilder;
    }

    /**
     * 初始化 logo、名称、scope 名称、多权限条目及按钮
     */
    @Override
    public void initBaseView() {
        // 插件 appName 和插件 logo 都设置时，使用插件信息
        boolean hasPlugin = !TextUtils.isEmpty(mScopeInfo.pluginAppName)
                && !TextUtils.isEmpty(mScopeInfo.pluginIconUrl);
        // 修改 logo 图片
        SwanAppRoundedImageView logoImage = mRootView.findViewById(R.id.auth_app_logo);
        if (logoImage != null) {
            Bitmap b;
            // The plugin icon is used only when both the plugin name and the plugin icon URL are
            // non-empty; otherwise the icon comes from the app's launch info.
            if (hasPlugin) {
                // 获取插件图片
                b = SwanAppUtils.getAppIconByFresco(
                        mScopeInfo.pluginIconUrl, TAG, false);
            } else {
                b = SwanAppUtils.getAppIconByFresco(
                        mSwanApp.getLaunchInfo(), TAG, false);
            }
            logoImage.setImageDrawable(
                    new BitmapDrawable(mContext.getResources(), b));
            logoImage.setBorderColor(mContext.getResources().getColor(R.color.swanapp_auth_logo_boder_color));
        }
        // 修改 appName 标题
        TextView appNameView = mRootView.findViewById(R.id.auth_app_name);
        // Same plugin rule as the logo, so the name and the icon always come from the same source.
        appNameView.setText(hasPlugin ? mScopeInfo.pluginAppName : mSwanApp.getName());
        // 修改 scope 名字
        mAuthNameView = mRootView.findViewById(R.id.auth_name);
        if (mAuthNameView != null) {
            // A multi-scope request hides the tips line and shows the combined name;
            // initScopeExplain may later append a tap icon to this view.
            if (isShowScopeDetail(mScopeInfo)) {
                View descView = mRootView.findViewById(R.id.auth_tips);
                if (descView != null) {
                    descView.setVisibility(View.GONE);
                }
                mAuthNameView.setText(mScopeInfo.mMultiAuthName);
            } else {
                mAuthNameView.setText(mScopeInfo.name);
            }
        }
        // 多权限授权需要用到的
        if (isShowScopeDetail(mScopeInfo)) {
            List<ScopeInfo> multiAuthScopeList = mScopeInfo.mMultiAuthScopeList;
            if (null != multiAuthScopeList && multiAuthScopeList.size() > 0) {
                // The i <= 3 bound caps the loop at four entries, matching the four ids in each
                // array; six scopes show only the first four, and a null entry leaves its row
                // hidden.
                for (int i = 0; i < multiAuthScopeList.size() && i <= 3; i++) {
                    ScopeInfo item = multiAuthScopeList.get(i);
                    if (null != item) {
                        mRootView.findViewById(MULTI_SCOPE_LAYOUT_LIST[i]).setVisibility(View.VISIBLE);
                        TextView authNameView = mRootView.findViewById(MULTI_SCOPE_ID_LIST[i]);
                        authNameView.setText(item.shortName);
                    }
                }
            }
        }
        // 修改按钮样式
        mNegButton = mRootView.findViewById(R.id.dialog_negbutton);
        mPosButton = mRootView.findViewById(R.id.dialog_posbutton);
        // Both buttons share one listener, and the constant passed here becomes the which value it
        // receives; setMobileInfoForLayout may later rebind the positive button with another
        // value.
        mAuthDialogBuilder.setButtonListener(mNegButton, DialogInterface.BUTTON_NEGATIVE, mDialogClickListener);
        mAuthDialogBuilder.setButtonListener(mPosButton, DialogInterface.BUTTON_POSITIVE, mDialogClickListener);
    }

    /**
     * 额外的 view，根据 scope 的不同而不同
     */
    @Override
    public void initCustomView() {
        // The multi-scope check comes before the face check, and every other scope takes the
        // normal layout; the multi branch needs the mPosButton that initBaseView set.
        if (isShowScopeDetail(mScopeInfo)) {
            buildMultiAuthCustomView();
        } else if (isFaceScopeDetail(mScopeInfo)) {
            buildFaceAuthCustomView();
        } else {
            buildNormalAuthCustomView();
        }
    }

    /**
     * 初始化 scope 解释的弹窗
     */
    @Override
    public void initScopeExplain() {
        // Without explanation text there is no tap icon and the detail view is left unchanged.
        if (TextUtils.isEmpty(mScopeInfo.explain)) {
            return;
        }
        final TextView authDetail = mRootView.findViewById(R.id.auth_detail);
        if (authDetail == null) {
            return;
        }
        // When the launch source equals SCENE_NATIVE_ADVERTISING and the scope is mobile, the
        // explanation shows at once in black text, and the tap icon and link handling are skipped.
        if (mSwanApp != null && null != mSwanApp.getLaunchInfo()
                && TextUtils.equals(mSwanApp.getLaunchInfo().getLaunchFrom(), SCENE_NATIVE_ADVERTISING)
                && TextUtils.equals(mScopeInfo.id, "mobile")) {
            showExplainView(mScopeInfo, mAuthNameView, mRootView, authDetail, mOpenData, mCustomView);
            authDetail.setTextColor(Color.BLACK);
        } else {
            // Multi-scope requests get no icon but still get the movement and highlight settings
            // below.
            if (!isShowScopeDetail(mScopeInfo)) {
                CenterImageSpan imgSpan = new CenterImageSpan(mContext, R.drawable.swanapp_auth_explain_img);
                // The '#' at index 1 is drawn as the explain image, with a space on each side; the
                // click span covers all three characters, which widens the area that opens the
                // explanation.
                SpannableString spanString = new SpannableString(" # ");
                spanString.setSpan(imgSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        showExplainView(mScopeInfo, mAuthNameView, mRootView, authDetail, mOpenData, mCustomView);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(click, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAuthNameView.append(spanString);
            }
            // Highlight color 0 removes the tap highlight, LinkMovementMethod makes the click span
            // respond, and disabling long click keeps a long press off the text.
            mAuthNameView.setHighlightColor(0);
            mAuthNameView.setMovementMethod(LinkMovementMethod.getInstance());
            mAuthNameView.setLongClickable(false);
        }
    }

    /**
     * Fills auth_detail with the explanation parsed as HTML, resets the scope name text and
     * reveals auth_content; for user-info with open data, or for mobile, it also hides the custom
     * layout's auth_item_label.
     */
    private void showExplainView(ScopeInfo scopeInfo, TextView authNameView, View rootView, TextView authDetail,
                                 JSONObject openData, View customView) {
        if (scopeInfo == null) {
            return;
        }
        String explain = scopeInfo.explain;
        if (explain != null) {
            authDetail.setText(Html.fromHtml(explain));
        }
        // setText replaces the earlier text, so the icon appended by initScopeExplain is gone
        // after the first tap.
        authNameView.setText(scopeInfo.name);
        LinearLayout contentView = rootView.findViewById(R.id.auth_content);
        contentView.setVisibility(View.VISIBLE);
        // 用户信息、手机号授权不显示自定义布局中的该标签
        if ((TextUtils.equals(scopeInfo.id, "snsapi_userinfo")
                && openData != null) ||
                TextUtils.equals(scopeInfo.id, "mobile")) {
            if (customView != null) {
                customView.findViewById(R.id.auth_item_label).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否为多权限授权
     */
    @Override
    public boolean isShowScopeDetail(ScopeInfo scopeInfo) {
        if (null == scopeInfo) {
            return false;
        }
        // Only the id scope_multi_authorize counts as multi-scope, and a null scope never does.
        return TextUtils.equals(scopeInfo.id, "scope_multi_authorize");
    }

    /**
     * 判断是否显示人脸类授权
     */
    @Override
    public boolean isFaceScopeDetail(ScopeInfo scopeInfo) {
        if (null == scopeInfo) {
            return false;
        }
        // Exactly two ids, ppcert and mapp_i_face_verify, select the face layout.
        return TextUtils.equals(scopeInfo.id, "ppcert")
                || TextUtils.equals(scopeInfo.id, "mapp_i_face_verify");
    }

    /**
     * 多权限授权文案构造
     */
    private void buildMultiAuthCustomView() {
        // 构造内容，如果没有则跳过
        FrameLayout multiAuth = (FrameLayout) mRootView.findViewById(R.id.swanapp_account_auth_scope_info);
        if (multiAuth == null) {
            return;
        }
        // Shows the multi-scope area and its detail text, and hides the custom container that the
        // other two paths use.
        mRootView.findViewById(R.id.swanapp_account_auth_scope_info).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.swanapp_account_auth_scope_detail).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.auth_custom).setVisibility(View.GONE);
        // parseScopeDetail fills scopeDetail, which setScopeDetailForLayout and the text building
        // below read.
        mScopeInfo.parseScopeDetail();
        // Starts checked (true), so the positive button starts enabled; toggling the inline
        // checkbox disables it.
        setScopeDetailForLayout(true, mRootView.findViewById(R.id.auth_scope_detail_layout), mPosButton, mScopeInfo);
        TextView scopeDetailView = mRootView.findViewById(R.id.swanapp_account_auth_scope_detail);
        scopeDetailView.setVisibility(View.VISIBLE);
        ScopeInfo.ScopeDetail scopeDetail = mScopeInfo.scopeDetail;
        String keywordColor = scopeDetail.keywordColor;
        // 多权限授权内容
        JSONArray agreement = scopeDetail.agreements;
        // The detail text is the base message, then the main keyword, then each valid agreement
        // keyword, joined with no separator.
        StringBuilder scopeStringBuilder = new StringBuilder();
        scopeStringBuilder.append(mContext.getString(R.string.swanapp_auth_multi_auth_scope_msg));
        if (!TextUtils.isEmpty(scopeDetail.keyword)) {
            scopeStringBuilder.append(scopeDetail.keyword);
        }
        // 多权限非主文案
        if (null != agreement && agreement.length() > 0) {
            // This filter must match the second loop exactly, or a keyword would be linked without
            // being in the text; for example, agreements with keyword B and a URL, an empty
            // keyword, and an 18-character keyword add only B.
            int length = agreement.length();
            for (int i = 0; i < length; i++) {
                JSONObject agreementObject = agreement.optJSONObject(i);
                String agreementKeywordTmp = agreementObject.optString(KEY_MULTI_AUTH_DEV_AGREEMENT_KEYWORD);
                String agreementUrlTmp = agreementObject.optString(KEY_MULTI_AUTH_DEV_AGREEMENT_URL);
                if (TextUtils.isEmpty(agreementKeywordTmp)
                        || TextUtils.isEmpty(agreementUrlTmp)
                        || agreementKeywordTmp.length() > KEYWORD_MAX_LENGTH) {
                    continue;
                }
                scopeStringBuilder.append(agreementKeywordTmp);
            }
        }
        // Spans are attached to this fixed copy, so the builder is used below only to look up
        // keyword positions.
        SpannableString ss = new SpannableString(scopeStringBuilder.toString());
        // 添加主文案点击事件
        String keyword = scopeDetail.keyword;
        if (!TextUtils.isEmpty(keyword)) {
            String detailUrl = scopeDetail.detailUrl;
            // setSpanText finds each keyword with indexOf in the built string, so only the first
            // occurrence is colored and linked.
            setSpanText(ss, scopeStringBuilder, keyword, detailUrl, keywordColor);
        }
        // 添加可点击文案
        if (null != agreement && agreement.length() > 0) {
            // Same entries and same filter as the text-building loop above, so each link lands on
            // text that was actually appended.
            for (int i = 0; i < agreement.length(); i++) {
                JSONObject agreementObject = agreement.optJSONObject(i);
                String agreementKeywordTmp = agreementObject.optString(KEY_MULTI_AUTH_DEV_AGREEMENT_KEYWORD);
                String agreementUrlTmp = agreementObject.optString(KEY_MULTI_AUTH_DEV_AGREEMENT_URL);
                if (TextUtils.isEmpty(agreementKeywordTmp)
                        || TextUtils.isEmpty(agreementUrlTmp)
                        || agreementKeywordTmp.length() > KEYWORD_MAX_LENGTH) {
                    continue;
                }
                setSpanText(ss, scopeStringBuilder, agreementKeywordTmp, agreementUrlTmp, keywordColor);
            }
        }
        // The text is set after all spans are attached; LinkMovementMethod is what makes the click
        // spans respond to taps.
        scopeDetailView.setText(ss);
        scopeDetailView.setMovementMethod(LinkMovementMethod.getInstance());
        scopeDetailView.setHighlightColor(0);
        scopeDetailView.setLongClickable(false);
    }

    /**
     * Colors the keyword with keywordColor and makes it open detailUrl in the scope-detail
     * activity. parseColor throws on a bad color and setSpan throws on a -1 start; the catch
     * absorbs either one, so the text stays plain. For example, in the text Read A and B the
     * keyword B has start 11 and end 12.
     */
    @SuppressLint("ResourceAsColor")
    private void setSpanText(SpannableString spannableString, StringBuilder stringBuilder,
                             final String keyword, final String detailUrl, final String keywordColor) {
        int start;
        int end;
        int color;
        // An empty keyword gives length 0, and indexOf of an empty string returns 0, so both spans
        // would cover nothing.
        int keywordLength = TextUtils.isEmpty(keyword) ? 0 : keyword.length();
        start = stringBuilder.indexOf(keyword);
        end = start + keywordLength;
        try {
            color = Color.parseColor(keywordColor);
            // 改变字体颜色
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Parsed again on each draw; it already parsed once above, so it succeeds
                    // here.
                    ds.setColor(Color.parseColor(keywordColor));
                }

                @Override
                public void onClick(@NonNull View view) {
                    // The intent uses the current Swan activity as its context, not the dialog's
                    // context.
                    startScopeDetailActivity(Swan.get().getActivity(), detailUrl);
                }
            };
            // 添加点击事件
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 普通 scope 授权文案构造
     */
    private void buildNormalAuthCustomView() {
        // 构造内容，如果没有则跳过
        FrameLayout custom = (FrameLayout) mRootView.findViewById(R.id.auth_custom);
        if (custom == null) {
            return;
        }
        // Hides the multi-scope parts and shows the custom container that holds the inflated
        // layout.
        mRootView.findViewById(R.id.swanapp_account_auth_scope_info).setVisibility(View.GONE);
        mRootView.findViewById(R.id.swanapp_account_auth_scope_detail).setVisibility(View.GONE);
        mRootView.findViewById(R.id.auth_custom).setVisibility(View.VISIBLE);
        ((TextView) (mRootView.findViewById(R.id.swanapp_account_auth_scope_detail))).setVisibility(View.GONE);
        // 根据 scope 加载自定义布局
        mCustomView = inflateCustomView(mContext, mScopeInfo, mOpenData);
        // These cases match inflateCustomView, so each fill method finds the view ids of the
        // layout inflated for it; snsapi_userinfo without openData gets the account layout and the
        // other-info fill.
        switch (mScopeInfo.id) {
            case "mobile":
                setMobileInfoForLayout(mCustomView, mScopeInfo);
                break;
            case "snsapi_userinfo":
                // 有 openData 时展示用户头像、昵称信息
                if (mOpenData != null) {
                    setUserInfoForLayout(mContext, mCustomView, mOpenData);
                } else {
                    setOtherUserInfoForLayout(mCustomView, mScopeInfo);
                }
                break;
            default:
                setOtherUserInfoForLayout(mCustomView, mScopeInfo);
                break;
        }
        // The custom view is added only after it is filled.
        custom.addView(mCustomView);
    }

    /**
     * 面容授权文案构造
     */
    private void buildFaceAuthCustomView() {
        FrameLayout custom = (FrameLayout) mRootView.findViewById(R.id.auth_custom);
        if (custom == null) {
            return;
        }
        mRootView.findViewById(R.id.swanapp_account_auth_scope_info).setVisibility(View.GONE);
        mRootView.findViewById(R.id.swanapp_account_auth_scope_detail).setVisibility(View.GONE);
        mRootView.findViewById(R.id.auth_custom).setVisibility(View.VISIBLE);
        // Unlike the multi path, the detail text lives in a newly inflated layout placed in the
        // custom container.
        mCustomView = View.inflate(mContext, R.layout.swanapp_authsetting_scope_detail_custom, null);
        mScopeInfo.parseScopeDetail();
        // Starts unchecked (false), so the positive button stays disabled until the user ticks the
        // box.
        setFaceScopeDetailForLayout(false, mCustomView, mPosButton, mScopeInfo);
        custom.addView(mCustomView);
    }

    /**
     * Picks the layout by scope id: the phone layout for mobile, the user-info layout for
     * snsapi_userinfo with openData, and the account layout otherwise. Returns null for a null
     * context or scope, or an empty id.
     */
    private View inflateCustomView(Context context, ScopeInfo scopeInfo, JSONObject openData) {
        if (context == null || scopeInfo == null || TextUtils.isEmpty(scopeInfo.id)) {
            return null;
        }
        final int customViewResId;
        switch (scopeInfo.id) {
            case "mobile":
                customViewResId = R.layout.swanapp_authsetting_phone_info_custom;
                break;
            case "snsapi_userinfo":
                customViewResId =
                        openData != null ? R.layout.swanapp_authsetting_userinfo_custom :
                                R.layout.swanapp_authsetting_account_info_custom;
                break;
            default:
                customViewResId = R.layout.swanapp_authsetting_account_info_custom;
        }
        return View.inflate(context, customViewResId, null);
    }

    /**
     * Shows the user's nickname and avatar from openData. The avatar loads asynchronously through
     * Fresco and falls back to swanapp_empty_icon when the bitmap is null. Nothing is set when
     * openData has no userinfo object.
     */
    private void setUserInfoForLayout(final Context context, View customView, JSONObject openData) {
        if (context == null || customView == null || openData == null) {
            return;
        }
        final SwanAppRoundedImageView userIcon = customView.findViewById(R.id.auth_item_icon);
        final TextView nameView = customView.findViewById(R.id.auth_item_name);
        Pair<String, String> userInfo = getUserInfo(openData);
        if (userInfo != null) {
            SwanAppFrescoImageUtils.loadImageByFresco(userInfo.second, new SwanAppFrescoImageUtils.DownloadSwanAppIconListener() {
                @Override
                public void getIcon(String url, Bitmap icon) {
                    if (icon == null) {
                        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.swanapp_empty_icon);
                    }
                    if (userIcon != null) {
                        userIcon.setImageBitmap(icon);
                        userIcon.setBorderColor(context.getResources().getColor(R.color.swanapp_auth_logo_boder_color));
                    }
                }
            });
            if (nameView != null) {
                nameView.setText(userInfo.first);
            }
        }
    }

    /**
     * Shows the masked phone number, built by joining every string in scopeInfo.ext. When shared
     * auth info exists, it also adds a switch for sharing the number with third parties.
     */
    private void setMobileInfoForLayout(View customView, final ScopeInfo scopeInfo) {
        if (customView == null || scopeInfo == null) {
            return;
        }
        TextView maskPhone = customView.findViewById(R.id.auth_phone_number);
        StringBuilder extInfo = new StringBuilder();
        for (String txt : scopeInfo.ext) {
            extInfo.append(txt);
        }
        if (maskPhone != null) {
            maskPhone.setText(extInfo.toString());
        }
        // Without shared auth info the switch stays hidden, and the positive button keeps the
        // BUTTON_POSITIVE binding from initBaseView.
        final JSONObject shareAuthInfo = scopeInfo.getSharedAuthInfo();
        if (null != shareAuthInfo) {
            final CheckBox phoneNumAuthSwith = customView.findViewById(R.id.share_auth_info_switch);
            phoneNumAuthSwith.
                    setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.drawable.swanapp_share_auth_info_switch),
                            null, null, null);
            phoneNumAuthSwith.setVisibility(View.VISIBLE);
            // 默认按授权三方手机号处理。
            mAuthThirdPhoneNum = true;
            // The switch is on by default, so the positive button reports AUTH_THIRD_PHONE_NUMBER;
            // unchecking the switch goes back to BUTTON_POSITIVE.
            mAuthDialogBuilder.setButtonListener(mPosButton, AUTH_THIRD_PHONE_NUMBER, mDialogClickListener);
            phoneNumAuthSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mAuthThirdPhoneNum = isChecked;
                    if (isChecked) {
                        mAuthDialogBuilder.setButtonListener(mPosButton, AUTH_THIRD_PHONE_NUMBER, mDialogClickListener);
                    } else {
                        mAuthDialogBuilder.setButtonListener(mPosButton, DialogInterface.BUTTON_POSITIVE,
                                mDialogClickListener);
                    }
                }
            });
            final TextView sharedServiceText = customView.findViewById(R.id.share_auth_info_service);
            // category may be empty, and setBriefServiceText then uses the generic tip.
            setBriefServiceText(customView, phoneNumAuthSwith, sharedServiceText, shareAuthInfo.optString("category"));
            setSharedServiceText(customView, sharedServiceText, shareAuthInfo);
        }
    }

    /**
     * Shows scopeInfo.subExplain. For mapp_location, a non-empty desc under scope.userLocation in
     * the app's permission config replaces it first, and the change stays on scopeInfo.
     */
    private void setOtherUserInfoForLayout(View customView, ScopeInfo scopeInfo) {
        if (customView == null || scopeInfo == null) {
            return;
        }
        TextView scopeExplain = customView.findViewById(R.id.auth_subexplain);
        if (scopeExplain == null) {
            return;
        }
        if (TextUtils.equals(scopeInfo.id, "mapp_location")) {
            SwanAppConfigData config = SwanAppController.getInstance().getConfigData();
            if (config != null && config.mPermissionConfig != null) {
                Map<String, String> userLocationDesc = config.mPermissionConfig.permission.get(SCOPE_USER_LOCATION_KEY);
                if (userLocationDesc != null) {
                    String desc = userLocationDesc.get(DESC_KEY);
                    if (!TextUtils.isEmpty(desc)) {
                        scopeInfo.subExplain = desc;
                    }
                }
            }
        }
        scopeExplain.setText(scopeInfo.subExplain);
    }

    /**
     * Renders the face-scope text with an inline checkbox icon and a linked keyword, and ties the
     * checkbox to posButton.isEnabled(). Each toggle calls this method again with the opposite
     * state, which rebuilds the icon and all spans.
     */
    private void setFaceScopeDetailForLayout(final boolean enable, final View child,
                                             final TextView posButton, final ScopeInfo item) {
        if (null == child || null == item || null == item.scopeDetail) {
            return;
        }
        final TextView detailView = child.findViewById(R.id.auth_item_subexplain);
        if (detailView == null) {
            return;
        }
        final ScopeInfo.ScopeDetail scopeDetail = item.scopeDetail;
        if (TextUtils.isEmpty(scopeDetail.detailText)) {
            return;
        }
        // 添加默认空格（占位符）
        if (!scopeDetail.detailText.startsWith("XXXX   ")) {
            scopeDetail.detailText = "XXXX   " + scopeDetail.detailText;
        }
        // 修改文案
        detailView.setText(scopeDetail.detailText);
        // 修改文案颜色
        try {
            // A bad color is rethrown in debug builds and otherwise ignored, leaving the default
            // text color.
            detailView.setTextColor(Color.parseColor(scopeDetail.detailColor));
        } catch (RuntimeException e) {
            if (DEBUG) {
                throw e;
            }
        }
        // The spans are built on the displayed text, which equals detailText, so keyword positions
        // found in detailText line up.
        final SpannableString ss = new SpannableString(detailView.getText());
        posButton.setEnabled(enable);
        Drawable drawable;
        if (enable) {
            drawable = child.getResources().getDrawable(R.drawable.swanapp_auth_explain_checkbox_checked);
        } else {
            drawable = child.getResources().getDrawable(R.drawable.swanapp_auth_explain_checkbox_normal);
        }
        // The bounds come from the drawable's minimum size, and the draw override reads
        // bounds.bottom as the icon height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan imageSpan = new ImageSpan(drawable) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text,
                             int start, int end, float x, int top, int y,
                             int bottom, @NonNull Paint paint) {
                Drawable b = getDrawable();
                Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
                // Centers the icon on the text. (2y + descent + ascent) / 2 is the midpoint
                // between the ascent and the descent around baseline y, and half the icon height
                // is then subtracted. Example: y 100, ascent -40 and descent 10 give 85, and a 30
                // px icon gives 70, so it spans 70 to 100 with its center at 85.
                int transY = y + y + metricsInt.descent + metricsInt.ascent;
                transY = transY / 2 - b.getBounds().bottom / 2;
                canvas.save();
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // 占位符替换为复选框图标
        ss.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span covers indices 0 to 7, the icon plus the three spaces after it, which
        // widens the tap target.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Toggles by rebuilding with the opposite of the button's current enabled state.
                setFaceScopeDetailForLayout(!posButton.isEnabled(), child, posButton, item);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        // 点击复选框区域切换勾选状态
        ss.setSpan(clickableSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start;
        int end;
        int color;
        int keywordLength = TextUtils.isEmpty(scopeDetail.keyword) ? 0 : scopeDetail.keyword.length();
        // indexOf over detailText, so only the first occurrence of the keyword is colored and
        // linked.
        start = scopeDetail.detailText.indexOf(scopeDetail.keyword);
        end = start + keywordLength;
        try {
            color = Color.parseColor(scopeDetail.keywordColor);
            // 改变字体颜色
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException e) {
            if (DEBUG) {
                throw e;
            }
        }
        // 点击关键词跳转详情页
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the keyword's detailUrl with the child view's context.
                startScopeDetailActivity(child.getContext(), scopeDetail.detailUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        // 添加点击事件
        ss.setSpan(clickableSpan2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailView.setText(ss);
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setHighlightColor(0);
    }

    /**
     * Multi-scope counterpart of the face method. The text is always the placeholder plus the
     * bottom message string, so no keyword link is added here; the icon, centering and toggle
     * logic are the same.
     */
    private void setScopeDetailForLayout(final boolean enable, final View child, final TextView posButton,
                                         final ScopeInfo item) {
        if (null == child || null == item || null == item.scopeDetail) {
            return;
        }
        final TextView detailView = child.findViewById(R.id.auth_item_subexplain);
        if (detailView == null) {
            return;
        }
        // The text is set fresh on every call, so the placeholder never doubles across toggles.
        detailView.setText("XXXX   " + mContext.getString(R.string.swanapp_auth_multi_auth_scope_msg_bottom));
        posButton.setEnabled(enable);
        Drawable drawable;
        if (enable) {
            drawable = child.getResources().getDrawable(R.drawable.swanapp_auth_explain_checkbox_checked);
        } else {
            drawable = child.getResources().getDrawable(R.drawable.swanapp_auth_explain_checkbox_normal);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan imageSpan = new ImageSpan(drawable) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text,
                             int start, int end, float x, int top, int y,
                             int bottom, @NonNull Paint paint) {
                Drawable b = getDrawable();
                Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
                int transY = y + y + metricsInt.descent + metricsInt.ascent;
                transY = transY / 2 - b.getBounds().bottom / 2;
                canvas.save();
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        final SpannableString ss = new SpannableString(detailView.getText());
        ss.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Rebuilds with the opposite of the positive button's enabled state, which flips
                // the icon and the button together.
                setScopeDetailForLayout(!posButton.isEnabled(), child, posButton, item);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailView.setText(ss);
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setHighlightColor(0);
    }

    /**
     * 点击多权限区域时切换勾选状态
     */
    private void addCheckBoxClickListener(final View customCheckBox) {
        if (customCheckBox == null) {
            return;
        }
        // Both the scope info area and the detail layout flip the same checked state, the one held
        // by mPosButton's enabled flag.
        FrameLayout scopeInfoLayout = mRootView.findViewById(R.id.swanapp_account_auth_scope_info);
        LinearLayout scopeDetailLayout = mRootView.findViewById(R.id.auth_scope_detail_layout);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScopeDetailForLayout(!mPosButton.isEnabled(), customCheckBox, mPosButton, mScopeInfo);
            }
        };
        if (scopeInfoLayout != null) {
            scopeInfoLayout.setOnClickListener(clickListener);
        }
        if (scopeDetailLayout != null) {
            scopeDetailLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Opens SwanAppScopeDetailActivity with a url extra through the frame container's result
     * dispatcher. The collection-policy stop flag is requested just before launch, and the
     * continue flag when a result comes back. With no frame container or no activity, nothing
     * happens.
     */
    private void startScopeDetailActivity(Context context, String url) {
        ISwanFrameContainer swanFrameContainer = Swan.get().getSwanFrameContainer();
        final Activity activity = Swan.get().getActivity();
        if (swanFrameContainer == null || activity == null) {
            return;
        }
        ActivityResultDispatcher resultDispatcher = swanFrameContainer.getResultDispatcher();

        Intent intent = new Intent(context, SwanAppScopeDetailActivity.class);
        intent.putExtra("url", url);
        // The consumer returns true, marking the result as handled.
        resultDispatcher.addConsumer(new ActivityResultConsumer() {
            @Override
            public boolean consume(final ActivityResultDispatcher dispatcher, final int resultCode, final Intent data) {
                SwanAppController.getInstance().requestCollectionPolicyContinueFlag();
                return true;
            }
        });
        SwanAppController.getInstance().requestCollectionPolicyStopFlag();
        resultDispatcher.startActivityForResult(intent);
        // Slide-in-from-right transition for the detail page.
        activity.overridePendingTransition(R.anim.swanapp_in_from_right, R.anim.swanapp_out_to_left);
    }

    /**
     * Returns the nickname and avatar URL from openData's userinfo object, or null when that
     * object is missing; openData itself must be non-null, and missing keys give empty strings
     * from optString.
     */
    public Pair<String, String> getUserInfo(JSONObject openData) {
        JSONObject userInfo = openData.optJSONObject("userinfo");
        if (userInfo == null) {
            return null;
        }
        String nickName = userInfo.optString("nickname");
        String imageUrl = userInfo.optString("headimgurl");
        return new Pair<>(nickName, imageUrl);
    }

    /**
     * Sets the switch's text to a tip, either generic or formatted with category, followed by a
     * colored tappable phrase. Tapping the phrase resets the text to the tip alone, which removes
     * the phrase, and reveals expandServiceText.
     */
    public void setBriefServiceText(View child, final CheckBox phoneNumAuthSwith,
                                    final TextView expandServiceText, @Nullable final String category) {
        if (phoneNumAuthSwith == null || expandServiceText == null) {
            return;
        }
        // 插入手机号复选框一并展示的主体名称。
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String checkBoxTip = child.getContext().getString(R.string.auth_third_phone_number_checkbox_msg);
        ssb.append(TextUtils.isEmpty(category)
                ? checkBoxTip : String.format(child.getContext().getString(R.string.auth_black_opposite_third_app), category));
        // 插入勾选提示语。
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                phoneNumAuthSwith.setText(TextUtils.isEmpty(category)
                        ? checkBoxTip : String.format(child.getContext().getString(R.string.auth_black_opposite_third_app), category));
                expandServiceText.setVisibility(View.VISIBLE);
                // cancelPendingInputEvents drops the CheckBox's own queued click, so tapping the
                // phrase does not also toggle the switch; failures are only logged in debug.
                try {
                    // 取消未完成的点击事件。
                    phoneNumAuthSwith.cancelPendingInputEvents();
                } catch (Exception e) {
                    if (SwanAppLibConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        // start marks where the phrase begins, so the click and color spans cover only the phrase.
        int start = ssb.length();
        ssb.append(String.format(child.getContext().getString(R.string.auth_grant_third_phone_number)));
        ssb.setSpan(clickSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(child.getContext().getResources()
                .getColor(R.color.swanapp_auth_multi_auth_scope_msg_color)), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumAuthSwith.setMovementMethod(LinkMovementMethod.getInstance());
        phoneNumAuthSwith.setText(ssb);
        phoneNumAuthSwith.setHighlightColor(0);
    }

    /**
     * Builds the expanded text: a header, then for each app entry its name, an agreement link, a
     * joiner, a privacy link and a category string, and finally the action text. An empty or
     * missing applist returns before any text is shown, and non-object entries are skipped.
     */
    public void setSharedServiceText(final View layout, final TextView expandServiceText, final JSONObject shareAuthInfo) {
        JSONArray appList = shareAuthInfo.optJSONArray("applist");
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append(layout.getContext().getString(R.string.auth_third_phone_number_top_upper));
        if (null == appList || appList.length() == 0) {
            return;
        }
        // An exception partway through the list keeps the text built so far, and the action text
        // is still appended.
        try {
            for (int i = 0; i < appList.length(); i++) {
                Object app = appList.get(i);
                if (null != app && app instanceof JSONObject) {
                    JSONObject jsObj = (JSONObject) app;
                    ssb.append(jsObj.optString("appname"));
                    ssb.append(layout.getContext().getString(R.string.auth_third_phone_number_top_lower));
                    addClickableText(layout, ssb, ssb.length(),
                            layout.getContext().getString(R.string.auth_third_app_agreement), jsObj.optString("agreement_url"));
                    ssb.append(layout.getContext().getString(R.string.auth_third_phone_agreement_and_reason));
                    addClickableText(layout, ssb, ssb.length(),
                            layout.getContext().getString(R.string.auth_third_app_privacy), jsObj.optString("privacy_url"));
                    ssb.append(layout.getContext().getString(R.string.auth_third_phone_category));
                }
            }
        } catch (Exception e) {
            if (SwanAppLibConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        ssb.append(shareAuthInfo.optString("action"));
        expandServiceText.setMovementMethod(LinkMovementMethod.getInstance());
        expandServiceText.setText(ssb);
    }

    /**
     * Appends value and spans it as a colored link to url. Callers pass start as the length before
     * the append, so the spans cover exactly value. A click with an empty url does nothing.
     */
    public void addClickableText(final View child, SpannableStringBuilder ssb, int start, String value, final String url) {
        ssb.append(value);
        ClickableSpan sharedInfoProtect = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                startScopeDetailActivity(child.getContext(), url);
            }
        };
        ssb.setSpan(sharedInfoProtect, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(child.getContext().getResources()
                .getColor(R.color.swanapp_auth_multi_auth_scope_msg_color)), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Name view ids for the multi-scope rows, paired by index with MULTI_SCOPE_LAYOUT_LIST.
     */
    private static final int[] MULTI_SCOPE_ID_LIST = new int[]{R.id.private_auth_name_he,
            R.id.private_auth_name_ta, R.id.private_auth_name_it,
            R.id.private_auth_name_she};

    /**
     * Row containers shown for the first four scopes; entry i goes with MULTI_SCOPE_ID_LIST entry
     * i.
     */
    private static final int[] MULTI_SCOPE_LAYOUT_LIST = new int[]{R.id.private_auth_layout_1,
            R.id.private_auth_layout_2, R.id.private_auth_layout_3,
            R.id.private_auth_layout_4};

}
