/*
 * Builds a sliding ad-free reminder entrance from two inflated views: a container and an entrance,
 * with the same tip text written into both. show adds the container to a ViewGroup found under the
 * activity's decor view and fills the tip text from a client property, or from built-in string
 * resources when that lookup fails or is empty. It then slides the entrance in from the end edge
 * and binds the click handler. shrink later shifts the entrance toward the end edge by the tip
 * width minus the logo width, and a tap either opens a deep link when the lite games package is
 * installed or opens the app market detail page. release detaches and nulls the three view fields,
 * after which isShowing reports false and setPetalLiteLayout does nothing.
 */
package com.huawei.quickgame.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdEntranceUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.ManifestInfoBean;
import com.huawei.fastapp.ProviderTokenUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.util.Locale;

/**
 * Ad entrance view.
 *
 */
public class AdEntranceView extends LinearLayout {
    private static final String logTag = "AdEntranceView";

    /**
     * Layer added to the decor view's ViewGroup; it holds adEntrance once show runs and also has
     * its own text view that receives the tip text.
     */
    private ViewGroup adContainer;

    /**
     * The sliding entrance; a click hides it for the reminder types, and after shrink it is hidden
     * for adFreeSuccess.
     */
    private View adEntrance;

    /**
     * Read only as a released-state guard in resetAfterAnimation; setTipText looks the text views
     * up again by id instead of using this field.
     */
    private TextView tipText;

    /**
     * Ad entrance construct function.
     *
     * @param context the activity.
     * @param isPetalAd selects the layouts to inflate.
     */
    public AdEntranceView(Activity context, boolean isPetalAd) {
        super(context);
        // The flag picks one of two layout pairs; setTipText, slideEntrance and show look up fixed
        // ids in whichever pair was inflated, so both pairs must contain those ids.
        if (isPetalAd) {
            adContainer = (ViewGroup) View.inflate(context, 1896743843, null);
            adEntrance = View.inflate(context, 1896743841, null);
        } else {
            adContainer = (ViewGroup) View.inflate(context, 1896743842, null);
            adEntrance = View.inflate(context, 1896743840, null);
        }
        tipText = adEntrance.findViewById(1896546424);
    }


    /**
     * Maps each of the three entrance types to its key in the parsed config; an unknown type gives
     * an empty string, and a missing key gives null from fastjson, and the caller falls back to
     * setDefaultData for both.
     */
    private String getAdFreeTips(JSONObject jsonObject, String type) {
        if ("adFreeSuccess".equals(type)) {
            return jsonObject.getString("adfree_rights_used_tips");
        } else if ("mgUserAdFreeReminder".equals(type)) {
            return jsonObject.getString("adfree_mg_claim_rights_tips");
        } else if ("nonMgUserAdFreeReminder".equals(type)) {
            return jsonObject.getString("adfree_nonmg_open_mg_tips");
        } else {
            FastLogUtils.eF(logTag, "getAdFreeTips invalid ad type: " + type);
            return "";
        }
    }

    /**
     * A click on the adFreeSuccess entrance does nothing; the other types hide both views, record
     * a provider token for the type and then leave the game.
     */
    private void bindClickListener(Activity activity, String type) {
        adEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastLogUtils.iF(logTag, "click ad entrance, type: " + type);
                if ("adFreeSuccess".equals(type)) {
                    return;
                }
                // Both views are hidden before navigating, so the entrance is gone whichever
                // branch below runs.
                view.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                String providerToken = ProviderTokenUtils.getProviderToken(type);
                ProviderTokenUtils.recordProviderToken(activity, providerToken);
                // The manager's configured jump URL is preferred; only when it is empty does each
                // reminder type fall back to a built-in deep link carrying its own providerToken,
                // and any other type keeps the empty URL.
                if (AdEntranceUtils.isAppInstalled(activity, "com.petal.litegames")) {
                    String url = AdEntranceManager.getInstance().getJumpUrl(type);
                    if (TextUtils.isEmpty(url)) {
                        if ("mgUserAdFreeReminder".equals(type)) {
                            url = "petallitegames://com.petal.litegames?activityName=activityUri|litegamemain.activity&"
                                + "params={\"params\":[{\"name\":\"defaultPageNum\", "
                                + "\"type\":\"int\",\"value\":\"0\"}]}&providerToken=mgUserAdFreeReminder";
                        } else if ("nonMgUserAdFreeReminder".equals(type)) {
                            url = "petallitegames://com.petal.litegames?activityName=activityUri|litegamemain.activity"
                                + "&params={\"params\":[{\"name\":\"defaultPageNum\", \"type\":\"int\",\"value\":\"0\"}"
                                + "]}&providerToken=nonMgUserAdFreeReminder";
                        }
                    }
                    FastLogUtils.iF(logTag, "petal lite installed, open lite games url: "+url);
                    AdEntranceUtils.openDeepLink(activity, url);
                } else {
                    // Without the lite games package, the app market detail page is opened
                    // instead.
                    FastLogUtils.iF(logTag, "petal lite unInstalled, open ag to download.");
                    String agUrl = "hiapp://com.huawei.appmarket?activityName=activityUri|"
                        + "appdetail.activity&params={\"params\":[{\"name\":\"uri\",\"type\":"
                        + "\"String\",\"value\":\"app|APP_ID_PLACEHOLDER\"}]}";
                    AdEntranceUtils.openAppMarket(activity, agUrl);
                }
            }
        });
    }

    /**
     * End action of the shrink slide; release nulls tipText, so a slide that finishes after
     * release returns here without touching any view.
     */
    private void resetAfterAnimation(LinearLayout tipTextLayout, Activity activity, LottieAnimationView entranceLogo, String type) {
        if (tipText == null) {
            return;
        }
        // Collapsed state: the tip text is hidden and the backgrounds change, while for
        // adFreeSuccess the whole entrance is hidden instead of staying as a logo.
        tipText.setVisibility(View.INVISIBLE);
        adEntrance.setBackgroundColor(Color.TRANSPARENT);
        tipTextLayout.setBackground(activity.getResources().getDrawable(1896352038));
        entranceLogo.G();
        if ("adFreeSuccess".equals(type)) {
            adEntrance.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Translates by the tip layout width minus the logo width, negated in RTL. For example, a 300
     * px tip layout and an 80 px logo move the entrance 220 px toward the end edge (-220 px in
     * RTL). The widths are only valid after layout, which is why shrink posts this call.
     */
    private void slideEntrance(boolean rtl, Activity activity, String type)  {
        if (adEntrance == null) {
            return;
        }
        LottieAnimationView entranceLogo = adEntrance.findViewById(1896548995);
        LinearLayout tipTextLayout = adEntrance.findViewById(1896546423);
        float diff = tipTextLayout.getWidth() - entranceLogo.getWidth();
        adEntrance.animate().translationX(rtl ? -diff : diff).setDuration(500).setInterpolator(new AccelerateInterpolator())
                .withEndAction(() ->
                        resetAfterAnimation(tipTextLayout, activity, entranceLogo, type))
                .start();
    }

    /**
     * Starts the property lookup and returns true as soon as the call is made, while the tip text
     * is filled later in the callback. Only a synchronous exception yields another result, the
     * return value of setDefaultData, which is false for an unknown type and makes show stop.
     */
    private boolean queryAdFreeConfig(Activity activity, String type) {
        try {
            ClientPropertyDbManager.getPropertyByKey(activity, "mge_strings_uri", new ClientPropertyDbManager.ClientPropertyDBCallback() {
                @Override
                public void onFail(String errorMsg, int errorCode) {
                    FastLogUtils.eF(logTag, "get adfree config catch error: " + errorMsg);
                    setDefaultData(activity, type);
                }

                @Override
                public void onSuccess(String strResult) {
                    if (TextUtils.isEmpty(strResult)) {
                        FastLogUtils.eF(logTag, "get adfree config result null");
                        setDefaultData(activity, type);
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(strResult);
                    if (jsonObject == null) {
                        FastLogUtils.eF(logTag, "get adfree config parse null");
                        setDefaultData(activity, type);
                        return;
                    }
                    String adFreeTips = getAdFreeTips(jsonObject, type);
                    FastLogUtils.iF(logTag, "getAdFreeTips type: " + type + " adFreeTips: " + adFreeTips);
                    if (TextUtils.isEmpty(adFreeTips)) {
                        setDefaultData(activity, type);
                    } else {
                        setTipText(activity, adFreeTips);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "get adfree config catch error: " + e);
            return setDefaultData(activity, type);
        }
    }

    /**
     * Built-in string resources per type; returns false only for an unrecognised type, leaving
     * both text views untouched.
     */
    private boolean setDefaultData(Activity activity, String type) {
        if ("adFreeSuccess".equals(type)) {
            return setTipText(activity, getResources().getString(1897007263));
        } else if ("mgUserAdFreeReminder".equals(type)) {
            return setTipText(activity, getResources().getString(1897007280));
        } else if ("nonMgUserAdFreeReminder".equals(type)) {
            return setTipText(activity, getResources().getString(1897007283));
        } else {
            FastLogUtils.eF(logTag, "setDefaultData invalid ad type: " + type);
            return false;
        }
    }

    /**
     * Writes the same text into the container's and the entrance's text view, both found by the
     * same id. At a font scale of 1.75 or more, both are fixed at 77 px: a scale of 2.0 gives 77
     * px, while a scale of 1.5 keeps the layout's size. Always returns true.
     */
    private boolean setTipText(Activity activity, String tipTextStr) {
        TextView tipContainerTextView = adContainer.findViewById(1896546424);
        TextView tipEntranceTextView = adEntrance.findViewById(1896546424);
        tipContainerTextView.setText(tipTextStr);
        tipEntranceTextView.setText(tipTextStr);
        if (activity.getResources().getConfiguration().fontScale >= 1.75) {
            tipContainerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
            tipEntranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
        }
        return true;
    }


    /**
     * Release the ad entrance view.
     *
     * @param context the activity.
     */
    public void release(Context context) {
        if (adContainer != null) {
            adContainer.clearAnimation();
            adContainer.removeAllViews();
            ViewParent parent = adContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adContainer);
            }
            adContainer.setVisibility(View.GONE);
        }
        if (adEntrance != null) {
            adEntrance.setVisibility(View.GONE);
        }
        adContainer = null;
        adEntrance = null;
        tipText = null;
    }

    /**
     * Get ad entrance view is show or not.
     *
     * @return true or false.
     */
    public boolean isShowing() {
        // False once release has run, since adEntrance is then null.
        return adEntrance != null && adEntrance.getVisibility() == VISIBLE;
    }

    /**
     * set petal lite top ad layout.
     *
     * @param activity the activity.
     * @param topViewContainer the view container.
     */
    public void setPetalLiteLayout(Activity activity, ViewGroup topViewContainer) {
        // Aligns the entrance with the top view container: end gravity, the container's end margin
        // plus a dimension resource, and the same top margin. One params object is shared by both
        // views.
        FastLogUtils.iF(logTag, "setPetalLiteLayout");
        if (adContainer == null || adEntrance == null) {
            return;
        }

        try {
            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adLayoutParams.gravity = Gravity.END;
            // The cast assumes the container's parent is a FrameLayout; a ClassCastException or
            // null params is caught below and only logged, leaving the previous params in place.
            FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) topViewContainer.getLayoutParams();
            adLayoutParams.setMarginEnd(
                parentLayoutParams.getMarginEnd() + activity.getResources().getDimensionPixelSize(1896284253));
            adLayoutParams.topMargin = parentLayoutParams.topMargin;
            FastLogUtils.iF(logTag, "setPetalLiteLayout top margin: " + parentLayoutParams.topMargin);
            adContainer.setLayoutParams(adLayoutParams);
            adEntrance.setLayoutParams(adLayoutParams);
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "setPetalLiteLayout catch err: " + e.getMessage());
        }
    }

    /**
     * Show ad entrance on activity.
     *
     * @param activity the activity.
     * @param manifestInfoBean get manifest bean.
     * @param isRemoveWindow whether shown from fastApp; if so the layout params are set.
     * @param isOrientationChange is orientation change or not.
     * @param type the ad entrance type.
     * @return true if the entrance was shown.
     */
    public boolean show(Activity activity, ManifestInfoBean manifestInfoBean, boolean isRemoveWindow, boolean isOrientationChange, String type) {
        // Params from AdEntranceUtils are applied only when isRemoveWindow is true; otherwise the
        // views keep the params they already have, such as those from setPetalLiteLayout.
        if (isRemoveWindow) {
            FastLogUtils.iF(logTag, "show ad entrance from fastApp, set layout param.");
            FrameLayout.LayoutParams adLayoutParams = AdEntranceUtils.getAdLayoutParams(activity, manifestInfoBean, isRemoveWindow, isOrientationChange);
            adContainer.setLayoutParams(adLayoutParams);
            adEntrance.setLayoutParams(adLayoutParams);
        }

        ViewGroup viewGroup = ContextUtils.findViewByType(activity.getWindow().getDecorView(), ViewGroup.class, false);
        // The data step runs before any view is attached, so when it reports false nothing has
        // been added.
        if (!queryAdFreeConfig(activity, type)) {
            FastLogUtils.iF(logTag, "set data failed.");
            return false;
        }

        adContainer.setVisibility(View.VISIBLE);
        // A view can have only one parent, so the container, and the entrance below, are detached
        // from any earlier parent before being added.
        if (adContainer.getParent() != null) {
            ((ViewGroup) (adContainer.getParent())).removeView(adContainer);
        }
        viewGroup.addView(adContainer);
        LottieAnimationView entranceLogo = adEntrance.findViewById(1896548995);
        entranceLogo.setAnimation("ad_entrance_icon.json");
        final int dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

        // The entrance starts one full own width past the end edge (+1.0 of its width in LTR, -1.0
        // in RTL) and slides to its resting place over 500 ms.
        Animation mAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, dir == View.LAYOUT_DIRECTION_RTL ? -1.0f : 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, // NOSONAR
                Animation.RELATIVE_TO_SELF, 0f);
        mAnim.setDuration(500);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        if (adEntrance.getParent() != null) {
            ((ViewGroup) (adEntrance.getParent())).removeView(adEntrance);
        }
        adEntrance.startAnimation(mAnim);
        adContainer.addView(adEntrance);
        // Bound on every show, replacing any earlier listener, so the type from the latest show
        // decides the click behaviour.
        bindClickListener(activity, type);
        return true;
    }


    /**
     * Shrink ad entrance on activity.
     *
     * @param activity the activity.
     */
    public void shrink(Activity activity, String type) {
        FastLogUtils.iF(logTag, "shrink ad entrance.");
        // The direction comes from the default locale, not from the view's layout direction, as in
        // show.
        final int dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        boolean rtl = dir == View.LAYOUT_DIRECTION_RTL;
        if (adEntrance == null) {
            return;
        }
        // Posting defers the slide until queued layout work has run, so slideEntrance reads
        // measured widths.
        adEntrance.post(() -> slideEntrance(rtl, activity, type));
    }

}
