/*
 * Builds and runs the personal tab of the app. It inflates a portrait or landscape layout and
 * routes every entry row through one debounced click listener, which opens settings, about,
 * search, the message box, permissions, the service link, sign-in or sign-out, or feedback.
 * Account changes and feedback-SDK callbacks both hop onto the UI thread, through
 * refreshAccountInfo and updateMineView. From there they redraw the header, reshuffle row
 * visibility and, in landscape, move the settings and about rows between two columns. A
 * connectivity receiver registered in setupMine and removed in onDestroy calls retryConnect when
 * the network returns.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.appmarket.framework.widget.NetworkRemindBar;
import com.huawei.fastapp.HwIdAccountHelper2;
import com.huawei.fastapp.app.management.ui.AboutActivity;
import com.huawei.fastapp.app.management.ui.AppSettingsActivity;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.activity.RpkPermissionManagerActivity;
import com.huawei.fastapp.app.msgbox.ui.MessageManagerListActivity;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.app.ui.widget.TouchFeedBackImageView;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.RedDotManager;
import com.huawei.fastapp.FeedbackManager;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.ClickDebouncer;
import com.huawei.fastapp.AccountInfoTrigger;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.StartupTimer;
import com.huawei.fastapp.NetworkRecovery;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AccountLogoutManager;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.AgDetailLauncher;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;

import java.util.Locale;

/**
 * Tab fragment that also serves as the checkbox listener, the network remind bar listener and the
 * column listener; the column callbacks do nothing here.
 */
public class MineFragment extends BaseTabFragment
    implements CompoundButton.OnCheckedChangeListener,
    NetworkRemindBar.RemindBarListener,
    OnColumnChangeListener {
  public static final String TAG = "MineFragment";
  /**
   * Sentinel kept in userIconUrl once the default avatar is shown, so later empty-URL or
   * logged-out updates skip reloading it; it differs from the empty string set in setupMine, which
   * forces the first load.
   */
  public static final String ICON_URL_NULL = "icon_url_null";
  /**
   * Parsed into the ACTION_VIEW intent that openServiceDetail launches.
   */
  public static final String SERVICE_DETAIL_URL =
      "com.huawei.intelligent://service.hag/service_detail?abilityId=YOUR_ABILITY_ID";
  public static final float LARGE_FONT_SCALE = 1.75f;
  public static final float HUGE_FONT_SCALE = 2.0f;
  public LinearLayout userInfoLayout;

  public ImageView badgeView;

  public LinearLayout permissionLayout;

  public TextView userNameText;

  public TouchFeedBackImageView avatarView;

  public TextView signInText;

  public TextView loginHintText;

  public LinearLayout settingsLayout;

  public LinearLayout aboutLayout;

  public LinearLayout leftColumn;

  public LinearLayout rightColumn;

  public TextView fillerView;

  public RelativeLayout statusBarContainer;

  public View userInfoDivider;

  public View headerDivider;

  public View messageDivider;

  public View aboutDivider;

  public View serviceDivider;

  public RelativeLayout headerContainer;

  public Activity activity;

  public HwIdAccountHelper2 loginHelper;

  public NetworkRemindBar networkRemindBar;
  /**
   * Remind type asked for by showNetworkRemindBar before the bar view existed; -1 or 0 means none.
   * onCreateView shows the bar only when this is positive, and hideNetworkRemindBar resets it to
   * -1. A positive value also stops refreshLayoutVisibility from reserving space for the user-info
   * row on its first pass.
   */
  public int pendingRemindType = -1;

  /**
   * Stays true until the first refreshLayoutVisibility run; only that run may set the user-info
   * row to INVISIBLE instead of GONE.
   */
  public boolean firstLayout = true;

  /**
   * Set when landscape logic moved settings into the left column, so refreshLayoutVisibility knows
   * to move it back once the conditions stop holding.
   */
  public boolean columnsSwapped = false;

  /**
   * -1 means unknown, 0 means the logged-out header is shown, 1 means logged in. updateUserInfo
   * redraws the logged-out header only when this is not already 0, so repeated logged-out updates
   * do no work.
   */
  public int loginState = -1;
  /**
   * Last name and avatar URL written to the views; updateUserInfo compares against them to skip
   * redundant setText calls and Glide loads.
   */
  public String userName = "";
  public String userIconUrl = "";
  /**
   * Result from the feedback SDK's onSdkInit, -1 until it reports; only 0 lets the first layout
   * pass keep the user-info row INVISIBLE.
   */
  public int sdkInitResult = -1;
  /**
   * System font scale, read on resume and on screen change, then passed to updateLayoutForScreen
   * as the scale for LargeFontsUtils padding.
   */
  public float fontScale;

  /**
   * Registered with AccountInfoTrigger in setupMine and unregistered in onDestroy; each
   * notification refreshes the header through refreshAccountInfo.
   */
  public final AccountInfoTrigger.AccountInfoCallback accountListener = () -> onAccountChanged();

  /**
   * Installed by setupMine only when the feature switch is on. Every callback ends in
   * updateMineView, which reruns row visibility on the UI thread.
   */
  public final FeedbackManager.FeedbackListener sdkListener =
      new FeedbackManager.FeedbackListener() {

        @Override
        public void onSdkInit(final int result, int code, String msg) {
          // Stored before the refresh so that refreshLayoutVisibility sees the new result.
          sdkInitResult = result;
          updateMineView();
        }

        @Override
        public void onSdkErr(final String errorCode, String errMsg) {
          updateMineView();
        }

        @Override
        public boolean haveSdkErr(String errorCode) {
          updateMineView();
          // Always reports false to the caller after refreshing the rows.
          return false;
        }
      };

  public LinearLayout loginPromptLayout;

  /**
   * Login row that updateLayoutForScreen shows in place of loginPromptLayout for logged-in users
   * with large fonts in full-screen portrait; its lookups and visibility changes are guarded
   * against its absence.
   */
  public LinearLayout alternateLayout;

  /**
   * Service-detail row. onCreateView hides it together with its divider, but the column and
   * divider logic still reads its visibility.
   */
  public LinearLayout serviceLayout;

  public MineFragment() {
    super();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Cached for the fragment's lifetime; later methods use this field rather than calling
    // getActivity again.
    activity = getActivity();
    View topView;
    // True when the activity's height or width differs from the value QAViewUtils returns without
    // an activity; onResume and onScreenChanged repeat the same test.
    boolean screenConfigChanged =
        QAViewUtils.getScreenHeight(activity) != QAViewUtils.getScreenHeight()
            || QAViewUtils.getScreenWidth(activity) != QAViewUtils.getScreenWidth();
    // The landscape layout is used only when the sizes differ and either the reference height
    // exceeds the reference origin width or the activity's origin width is at most half of it. For
    // example, an activity origin width of 500 against a reference of 1080 gives 500 <= 540, so
    // mine_page_land is inflated.
    if (screenConfigChanged
        && (QAViewUtils.getScreenHeight() > QAViewUtils.getOriginScreenWidth()
            || QAViewUtils.getOriginScreenWidth(activity)
                <= (QAViewUtils.getOriginScreenWidth() / 2))) {
      topView = inflater.inflate(R.layout.mine_page_land, container, false);
    } else {
      topView = inflater.inflate(R.layout.mine_page, container, false);
    }

    userInfoLayout = topView.findViewById(R.id.line_user_info);
    permissionLayout = topView.findViewById(R.id.line_permission);
    settingsLayout = topView.findViewById(R.id.line_settings);
    userInfoDivider = topView.findViewById(R.id.divider_user_info);
    aboutDivider = topView.findViewById(R.id.divider_about);
    headerDivider = topView.findViewById(R.id.divider);
    messageDivider = topView.findViewById(R.id.msgDivider);
    aboutLayout = topView.findViewById(R.id.line_about);
    serviceDivider = topView.findViewById(R.id.divider_line);
    headerContainer = topView.findViewById(R.id.rl_head);
    fillerView = topView.findViewById(R.id.white_filler);
    userNameText = topView.findViewById(R.id.xxx);
    avatarView = topView.findViewById(R.id.default_head);
    loginPromptLayout = topView.findViewById(R.id.line_to_login);
    alternateLayout = topView.findViewById(R.id.line_to_login_land);
    serviceLayout = topView.findViewById(R.id.line_service);

    // These two column containers and alternateLayout are null-checked later, so the code also
    // works with a layout that lacks them.
    leftColumn = topView.findViewById(R.id.left_container);
    rightColumn = topView.findViewById(R.id.right_container);

    // Created before setupMine and onResume because updateLayoutForScreen and onLoginClicked ask
    // it whether an account is logged in.
    loginHelper = new HwIdAccountHelper2();

    ImageView messageBoxTitle = topView.findViewById(R.id.message_box_icon);
    messageBoxTitle.setOnClickListener(clickListener);

    badgeView = topView.findViewById(R.id.message_badge);
    // Only switched on here; onResume sets the badge to VISIBLE or INVISIBLE every time.
    if (new RedDotManager().hasUnreadAppMsgPackage()) {
      badgeView.setVisibility(View.VISIBLE);
    }
    // Accessibility initialization
    AccessibilityHelper.setAccessibilityInfo(messageBoxTitle, "", Button.class.getName(), true, false);
    ImageView searchEntry = topView.findViewById(R.id.iv_search);
    searchEntry.setOnClickListener(clickListener);
    AccessibilityHelper.setAccessibilityInfo(searchEntry, "", Button.class.getName(), true, false);

    userInfoLayout.setOnClickListener(clickListener);
    permissionLayout.setOnClickListener(clickListener);
    settingsLayout.setOnClickListener(clickListener);
    aboutLayout.setOnClickListener(clickListener);
    avatarView.setOnClickListener(clickListener);
    userNameText.setOnClickListener(clickListener);
    loginPromptLayout.setOnClickListener(clickListener);
    if (alternateLayout != null) {
      alternateLayout.setOnClickListener(clickListener);
    }
    serviceLayout.setOnClickListener(clickListener);
    loginHintText = topView.findViewById(R.id.tv_mine_login);
    signInText = topView.findViewById(R.id.tv_Login);

    statusBarContainer = topView.findViewById(R.id.status_bar_container);
    networkRemindBar = topView.findViewById(R.id.netBar);
    networkRemindBar.setNetworkRemindBarListener(this);
    // Applies a remind-bar request that arrived before this view existed, then pads for the status
    // bar as showNetworkRemindBar would.
    if (pendingRemindType > 0) {
      networkRemindBar.setVisibility(View.VISIBLE);
      networkRemindBar.showLoadingFailed(pendingRemindType);
      applyStatusBarPadding();
    }
    new ButtonTipHelper(messageBoxTitle,
        ResourcesCompat.getDrawable(getResources(), R.drawable.bg_message_entry, null),
        getResources().getString(R.string.accessibility_message_desc)).attach();
    new ButtonTipHelper(searchEntry,
        ResourcesCompat.getDrawable(getResources(), R.drawable.searchbar, null),
        getResources().getString(R.string.mine_search_title)).attach();

    // Must run after every view is looked up. The UI-thread work it triggers through
    // updateMineView and refreshAccountInfo touches these fields, and it registers the observer
    // and receiver that onDestroy removes.
    setupMine();

    applyScreenPadding();

    // Runs before the first layout pass, while view heights still read as 0, so the filler here
    // takes the whole display height.
    fitBackgroundToScreen();

    // The service row and its divider start hidden in every mode; the block below only repeats
    // this when not in normal mode.
    serviceLayout.setVisibility(View.GONE);
    serviceDivider.setVisibility(View.GONE);
    int currentOrientation = getResources().getConfiguration().orientation;
    // Outside normal mode, both login rows and the header divider are hidden as well.
    if (!DesktopShortcutUtils.isNormalMode()) {
      loginPromptLayout.setVisibility(View.GONE);
      if (alternateLayout != null) {
        alternateLayout.setVisibility(View.GONE);
      }
      serviceLayout.setVisibility(View.GONE);
      if (headerDivider != null) {
        headerDivider.setVisibility(View.GONE);
      }
      if (serviceDivider != null) {
        serviceDivider.setVisibility(View.GONE);
      }
    }

    // With the switch off, the user-info, message box and about entries are removed; setupMine
    // also skips installing the feedback listener in that case.
    if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
      userInfoLayout.setVisibility(View.GONE);
      userInfoDivider.setVisibility(View.GONE);
      messageBoxTitle.setVisibility(View.GONE);

      aboutLayout.setVisibility(View.GONE);
      aboutDivider.setVisibility(View.GONE);
    }

    // In landscape, move the settings entry to the left column when rows are hidden
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE
        && isLoginLayoutHidden()
        && isBothColumnsVisible()
        && rightColumn != null) {
      // Settings leaves the right column and is added to the left only if it is now detached, and
      // the message divider beside it is hidden. swapColumnContents then places the about row, and
      // columnsSwapped lets refreshLayoutVisibility reverse the move later.
      rightColumn.removeView(settingsLayout);
      messageDivider.setVisibility(View.GONE);
      if (settingsLayout.getParent() == null) {
        leftColumn.addView(settingsLayout);
      }
      swapColumnContents();
      columnsSwapped = true;
    }

    // Divider rule: with settings in the right column, hide the user-info divider, or the service
    // divider if user info is not visible. With settings in the left column, show the divider of
    // each of those two rows that is visible. refreshLayoutVisibility repeats this block.
    if (rightColumn != null && settingsLayout.getParent() == rightColumn) {
      if (userInfoLayout.getVisibility() == View.VISIBLE) {
        userInfoDivider.setVisibility(View.GONE);
      } else if (serviceLayout.getVisibility() == View.VISIBLE) {
        serviceDivider.setVisibility(View.GONE);
      }
    } else {
      if (leftColumn != null && settingsLayout.getParent() == leftColumn) {
        if (userInfoLayout.getVisibility() == View.VISIBLE) {
          userInfoDivider.setVisibility(View.VISIBLE);
        }
        if (serviceLayout.getVisibility() == View.VISIBLE) {
          serviceDivider.setVisibility(View.VISIBLE);
        }
      }
    }

    // One tinted arrow drawable is shared by both detail icons, and either icon may be missing
    // from the inflated layout.
    Drawable drawableTint = ResourcesCompat.getDrawable(getResources(), R.drawable.emui_arrows_right, null);
    int colorFFBEBEBE = getResources().getColor(R.color.FFBEBEBE);
    if (drawableTint != null) {
      drawableTint.setTint(colorFFBEBEBE);
    }
    ImageView detailLeftIco = topView.findViewById(R.id.detail_left_ico);
    if (detailLeftIco != null) {
      detailLeftIco.setImageDrawable(drawableTint);
    }
    ImageView detailRightIco = topView.findViewById(R.id.detail_aboutRightIco);
    if (detailRightIco != null) {
      detailRightIco.setImageDrawable(drawableTint);
    }
    // Ends the timer begun in onCreate, so the measured span runs from creation to the returned
    // view.
    StartupTimer.getTimer("MineFragmentCreate").end();
    return topView;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StartupTimer.getTimer("MineFragmentCreate").begin();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerNetworkReceiver, which setupMine calls only from onCreateView, so
    // onDestroy can arrive with no registration in place.
    if (activity != null) {
      try {
        activity.unregisterReceiver(networkReceiver);
      } catch (IllegalArgumentException e) {
        // receiver was not registered
      }
    }
    // Drops the SDK listener that setupMine installed.
    FeedbackManager.getInstance().setListener(null);
    if (networkRemindBar != null) {
      networkRemindBar.unregisterReceivers();
      networkRemindBar.setNetworkRemindBarListener(null);
    }
    // Nulled so a later showNetworkRemindBar stores the type in pendingRemindType instead of using
    // the detached view.
    networkRemindBar = null;
    AccountInfoTrigger.getInstance().unregisterObserver(accountListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Font scale and screen size are read again on each resume so the login rows match the current
    // settings.
    boolean screenConfigChanged =
        QAViewUtils.getScreenHeight(activity) != QAViewUtils.getScreenHeight()
            || QAViewUtils.getScreenWidth(activity) != QAViewUtils.getScreenWidth();
    int currentOrientation = getResources().getConfiguration().orientation;
    fontScale = getResources().getConfiguration().fontScale;
    final float fontSize = 24f;
    // With large fonts in full-screen portrait, the user name gets a fixed 24sp size.
    if (TextSizeUtils.isFontScaleLarge(activity)
        && currentOrientation == Configuration.ORIENTATION_PORTRAIT
        && !screenConfigChanged) {
      userNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    updateLayoutForScreen(screenConfigChanged, fontScale, currentOrientation);

    // Resetting the last click time to 0 means the first click after resuming is never treated as
    // a repeat.
    clickListener.setLastClickTime(0L);

    // INVISIBLE rather than GONE when there is nothing unread, so the badge keeps its space.
    if (badgeView != null) {
      if (new RedDotManager().hasUnreadAppMsgPackage()) {
        badgeView.setVisibility(View.VISIBLE);
      } else {
        badgeView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    UpdateSdkAPI.releaseCallBack();
  }

  /**
   * Picks the login row and its text from font scale, orientation, screen size and login state.
   * With normal fonts it only hides alternateLayout and sets the hint text when loginPromptLayout
   * is visible. With large fonts and a visible login row, logged-in users in full-screen portrait
   * get alternateLayout with the sync text, and everyone else gets loginPromptLayout. The fontSize
   * parameter carries the font scale, not a text size.
   */
  public final void updateLayoutForScreen(
      boolean screenConfigChanged, float fontSize, int currentOrientation) {
    boolean isLogin = loginHelper.hasLoggedInAccount(activity);

    if (!TextSizeUtils.isFontScaleLarge(activity)) {
      if (isLoginPromptVisible()) {
        if (alternateLayout != null) {
          alternateLayout.setVisibility(View.GONE);
        }
        if (isLogin) {
          loginHintText.setText(getString(R.string.accounts_sync_right_now));
        } else {
          loginHintText.setText("");
        }
      }
      return;
    }

    // A login row is touched only when one is already visible, so rows hidden outside normal mode
    // in onCreateView stay hidden.
    boolean shouldUseSpecialLayout =
        isAlternateLayoutVisible() || (isLoginPromptVisible());
    if (shouldUseSpecialLayout) {
      boolean forcePortrait =
          isLogin && currentOrientation == Configuration.ORIENTATION_PORTRAIT && !screenConfigChanged;
      if (forcePortrait) {
        if (alternateLayout != null) {
          alternateLayout.setVisibility(View.VISIBLE);
        }
        if (loginPromptLayout != null) {
          loginPromptLayout.setVisibility(View.GONE);
        }
        signInText.setText(getString(R.string.accounts_sync_right_now));
      } else {
        if (loginPromptLayout != null) {
          loginPromptLayout.setVisibility(View.VISIBLE);
        }
        if (isLogin) {
          loginHintText.setText(getString(R.string.accounts_sync_right_now));
        } else {
          loginHintText.setText("");
        }
        if (alternateLayout != null) {
          alternateLayout.setVisibility(View.GONE);
        }
      }
    }

    // Font-scaled padding is applied only in full-screen portrait; otherwise padding is left as it
    // is.
    boolean shouldScaleElements =
        currentOrientation == Configuration.ORIENTATION_PORTRAIT && !screenConfigChanged;
    if (shouldScaleElements) {
      if (loginPromptLayout != null) {
        LargeFontsUtils.applyFontScalePadding(activity, loginPromptLayout, fontSize);
      }
      if (alternateLayout != null) {
        LargeFontsUtils.applyFontScalePadding(activity, alternateLayout, fontSize);
      }
      LargeFontsUtils.applyFontScalePadding(activity, serviceLayout, fontSize);
      LargeFontsUtils.applyFontScalePadding(activity, userInfoLayout, fontSize);
      LargeFontsUtils.applyFontScalePadding(activity, permissionLayout, fontSize);
      LargeFontsUtils.applyFontScalePadding(activity, settingsLayout, fontSize);
      LargeFontsUtils.applyFontScalePadding(activity, aboutLayout, fontSize);
    }
  }

  /**
   * True if either the user-info row or the service row is GONE. Right after onCreateView this
   * holds, because the service row has just been hidden.
   */
  public final boolean isLoginLayoutHidden() {
    return userInfoLayout.getVisibility() == View.GONE
        || serviceLayout.getVisibility() == View.GONE;
  }

  public final boolean isAlternateLayoutVisible() {
    return alternateLayout != null && alternateLayout.getVisibility() == View.VISIBLE;
  }

  public final boolean isLoginPromptVisible() {
    return loginPromptLayout != null && loginPromptLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * True when loginPromptLayout and settingsLayout are both VISIBLE; the landscape move of
   * settings requires both.
   */
  public final boolean isBothColumnsVisible() {
    return loginPromptLayout.getVisibility() == View.VISIBLE
        && settingsLayout.getVisibility() == View.VISIBLE;
  }

  // Moves the about entry and its divider to the column that balances the layout
  public final void swapColumnContents() {
    // Both columns must exist, since rows are moved directly between them.
    if (rightColumn == null || leftColumn == null) {
      return;
    }
    // With user info gone, about joins settings in the left column; otherwise it goes to the right
    // column. Each move happens only when about sits in the opposite column, so repeat calls
    // change nothing. The divider is added before the row, so it precedes the row in its new
    // column.
    if (userInfoLayout.getVisibility() == View.GONE) {
      if (aboutLayout.getParent() == rightColumn) {
        rightColumn.removeView(aboutDivider);
        rightColumn.removeView(aboutLayout);

        leftColumn.addView(aboutDivider);
        leftColumn.addView(aboutLayout);
      }
      return;
    }

    if (aboutLayout.getParent() == leftColumn) {
      leftColumn.removeView(aboutDivider);
      leftColumn.removeView(aboutLayout);

      rightColumn.addView(aboutDivider);
      rightColumn.addView(aboutLayout);
    }
  }

  /**
   * Syncs the header with AccountInfo2, using userName, userIconUrl and loginState to skip
   * unchanged values. When logged in, a non-empty new name replaces the old one. An empty avatar
   * URL shows the default avatar once, marked by ICON_URL_NULL, and a new URL is loaded by Glide
   * as a circle crop. When logged out, the click-to-login text and default avatar are shown once,
   * and the caches are reset so the next login reloads both.
   */
  public final void updateUserInfo() {
    if (AccountInfo2.getInstance().isLoggedIn()) {
      loginState = 1;
      String userNameNew = AccountInfo2.getInstance().getUserName();
      // An empty name keeps whatever text is already shown.
      if (!TextUtils.isEmpty(userNameNew) && !userNameNew.equals(userName)) {
        userNameText.setText(userNameNew);
        userName = userNameNew;
      }
      String iconUrlNew = AccountInfo2.getInstance().getAvatarUrl();
      if (TextUtils.isEmpty(iconUrlNew)) {
        if (!ICON_URL_NULL.equals(userIconUrl) && activity != null) {
          loadDefaultAvatar();
          userIconUrl = ICON_URL_NULL;
        }
      } else if (!iconUrlNew.equals(userIconUrl)) {
        if (!AgDetailLauncher.isInvalid(activity)) {
          Glide.with(activity)
              .asBitmap()
              .load(iconUrlNew)
              .transform(new CircleCropTransformation())
              .placeholder(R.drawable.default_header)
              .into(avatarView);
          // Recorded only when the load was started, so an unusable activity leaves the old URL in
          // place and the next update tries again.
          userIconUrl = iconUrlNew;
        }
      }
    } else {
      if (loginState != 0) {
        // The prompt is built by inserting the device_unbinded string into the
        // fastapp_user_click_to_login format.
        userNameText.setText(
            getResources()
                .getString(
                    R.string.fastapp_user_click_to_login,
                    getResources().getString(R.string.device_unbinded)));
        if (activity != null) {
          loadDefaultAvatar();
        }
        userName = "";
        userIconUrl = ICON_URL_NULL;
        loginState = 0;
      }
    }
  }

  public final void onAccountChanged() {
    FastLogUtils.iF(TAG, "AccountInfoCallBack");
    refreshAccountInfo();
  }

  /**
   * Entry point for feedback SDK callbacks. It drops the call when the fragment is detached or
   * AgDetailLauncher reports the activity unusable; otherwise it posts refreshLayoutVisibility to
   * the UI thread, because view changes must happen there.
   */
  public final void updateMineView() {
    FastLogUtils.iF(TAG, "updateMineView");
    if (!isAdded()) {
      FastLogUtils.eF(TAG, "MineFragment is not added");
      return;
    }
    if (AgDetailLauncher.isInvalid(activity)) {
      FastLogUtils.eF(TAG, "MineFragment mActivity is null");
      return;
    }
    activity.runOnUiThread(() -> refreshLayoutVisibility());
  }

  /**
   * User-info row: VISIBLE when the feedback SDK says to show it; INVISIBLE on the first pass if
   * no remind bar is pending and the SDK init result is 0; GONE otherwise. For example, a first
   * callback with sdkInitResult 0 and pendingRemindType -1 yields INVISIBLE, while any later
   * callback without shouldShowFeedback yields GONE.
   */
  public final void refreshLayoutVisibility() {
    int currentOrientation = activity.getResources().getConfiguration().orientation;

    if (FeedbackManager.getInstance().shouldShowFeedback()) {
      userInfoLayout.setVisibility(View.VISIBLE);
      userInfoDivider.setVisibility(View.VISIBLE);
    } else if (firstLayout
        && pendingRemindType <= 0
        && sdkInitResult == 0) {
      userInfoLayout.setVisibility(View.INVISIBLE);
      userInfoDivider.setVisibility(View.INVISIBLE);
    } else {
      userInfoLayout.setVisibility(View.GONE);
      userInfoDivider.setVisibility(View.GONE);
    }
    firstLayout = false;

    // Landscape only. Settings moves to the left column under the same conditions as in
    // onCreateView. If an earlier pass moved it and the conditions no longer hold, it returns to
    // the right column and the message divider comes back.
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && rightColumn != null) {
      if (isLoginLayoutHidden()
          && loginPromptLayout.getVisibility() == View.VISIBLE
          && settingsLayout.getVisibility() == View.VISIBLE) {
        rightColumn.removeView(settingsLayout);
        messageDivider.setVisibility(View.GONE);
        if (settingsLayout.getParent() == null) {
          leftColumn.addView(settingsLayout);
        }
        swapColumnContents();
        columnsSwapped = true;
      } else if (columnsSwapped) {
        leftColumn.removeView(settingsLayout);
        messageDivider.setVisibility(View.VISIBLE);
        if (settingsLayout.getParent() == null) {
          rightColumn.addView(settingsLayout);
        }
        columnsSwapped = false;
      }
    }
    // The divider rule from onCreateView, applied again after any move.
    if (rightColumn != null && settingsLayout.getParent() == rightColumn) {
      if (userInfoLayout.getVisibility() == View.VISIBLE) {
        userInfoDivider.setVisibility(View.GONE);
      } else if (serviceLayout.getVisibility() == View.VISIBLE) {
        serviceDivider.setVisibility(View.GONE);
      }
    } else {
      if (leftColumn != null && settingsLayout.getParent() == leftColumn) {
        if (userInfoLayout.getVisibility() == View.VISIBLE) {
          userInfoDivider.setVisibility(View.VISIBLE);
        }
        if (serviceLayout.getVisibility() == View.VISIBLE) {
          serviceDivider.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Runs after setup, on account changes and after a successful sign-in. It stops when the
   * fragment is detached or has no activity, and otherwise runs updateUserInfo on the UI thread.
   */
  public final void refreshAccountInfo() {
    FastLogUtils.iF(TAG, "initAccountInfo");
    if (!isAdded()) {
      FastLogUtils.eF(TAG, "MineFragment is not added");
      return;
    }
    if (activity == null) {
      FastLogUtils.eF(TAG, "MineFragment mActivity is null");
      return;
    }
    activity.runOnUiThread(() -> updateUserInfo());
  }

  /**
   * Installs the SDK listener only when the feature switch is on, then loads the account header,
   * observes account changes and listens for connectivity; onDestroy undoes each of these
   * registrations.
   */
  private void setupMine() {
    if (FastAppConfigHolder.FeatureSwitch.isEnabled()) {
      FeedbackManager.getInstance().setListener(sdkListener);
      updateMineView();
    }
    // Caches are reset to "" and -1 before the first refresh so that updateUserInfo treats
    // everything as changed: "" never equals a real name, URL or ICON_URL_NULL, and -1 is neither
    // 0 nor 1.
    userName = "";
    userIconUrl = "";
    loginState = -1;
    refreshAccountInfo();
    AccountInfoTrigger.getInstance().registerObserver(accountListener);
    registerNetworkReceiver();
  }

  public final void registerNetworkReceiver() {
    if (activity == null) {
      return;
    }
    IntentFilter filterNet;
    filterNet = new IntentFilter();
    filterNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    activity.registerReceiver(networkReceiver, filterNet);
  }

  /**
   * Stretches fillerView to cover the display below the header and paints it in the header
   * background color. Its height is the display height minus the header height; for example, 2340
   * - 600 gives 1740 px. Nothing changes when the header is at least as tall as the display.
   */
  public final void fitBackgroundToScreen() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    if (headerContainer.getHeight() < displayMetrics.heightPixels) {
      ViewGroup.LayoutParams layoutParams = fillerView.getLayoutParams();
      layoutParams.height = displayMetrics.heightPixels - headerContainer.getHeight();
      fillerView.setLayoutParams(layoutParams);
      fillerView.setBackgroundColor(getResources().getColor(R.color.mine_header_bg));
    }
  }

  /**
   * Loads the bundled default head image through Glide with the same circle crop as remote
   * avatars, only when AgDetailLauncher.isInvalid reports the activity usable.
   */
  public final void loadDefaultAvatar() {
    if (!AgDetailLauncher.isInvalid(activity)) {
      Glide.with(activity)
          .asBitmap()
          .load(R.drawable.default_header)
          .transform(new CircleCropTransformation())
          .placeholder(R.drawable.default_header)
          .into(avatarView);
    }
  }

  /**
   * Ignores the sticky broadcast delivered at registration, so registering in setupMine does not
   * by itself cause a retry. On a later connectivity change with a connected active network, it
   * calls retryConnect.
   */
  public final BroadcastReceiver networkReceiver =
      new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
          final String action = new SafeIntent(intent).getAction();
          if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (isInitialStickyBroadcast()) {
              return;
            }
            // The instanceof test guards the cast of the system service.
            if (ApplicationWrapper.e().c().getSystemService(Context.CONNECTIVITY_SERVICE)
                instanceof ConnectivityManager) {
              NetworkInfo netInfo =
                  ((ConnectivityManager)
                          ApplicationWrapper.e()
                              .c()
                              .getSystemService(Context.CONNECTIVITY_SERVICE))
                      .getActiveNetworkInfo();
              if ((netInfo != null) && netInfo.isConnected()) {
                retryConnect();
              }
            }
          }
        }
      };

  /**
   * Applies ScreenUiHelper's layout padding to each row and widens each divider's start and end
   * margins by the matching offsets, keeping dividers in step with the padded rows. For example, a
   * 16 px start margin with a 24 px offset becomes 40 px.
   */
  private void applyScreenPadding() {
    if (activity == null) {
      return;
    }

    ScreenUiHelper.setViewLayoutPadding(loginPromptLayout);
    ScreenUiHelper.setViewLayoutPadding(alternateLayout);
    ScreenUiHelper.setViewLayoutPadding(serviceLayout);
    ScreenUiHelper.setViewLayoutPadding(permissionLayout);
    ScreenUiHelper.setViewLayoutMargin(
        headerDivider,
        ScreenUtils.getMarginStart(headerDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetStart(activity),
        ScreenUtils.getMarginEnd(headerDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));
    ScreenUiHelper.setViewLayoutMargin(
        messageDivider,
        ScreenUtils.getMarginStart(messageDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetStart(activity),
        ScreenUtils.getMarginEnd(messageDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));
    ScreenUiHelper.setViewLayoutMargin(
        serviceDivider,
        ScreenUtils.getMarginStart(serviceDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetStart(activity),
        ScreenUtils.getMarginEnd(serviceDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));

    ScreenUiHelper.setViewLayoutPadding(userInfoLayout);
    ScreenUiHelper.setViewLayoutPadding(settingsLayout);
    ScreenUiHelper.setViewLayoutPadding(aboutLayout);
    ScreenUiHelper.setViewLayoutMargin(
        userInfoDivider,
        ScreenUtils.getMarginStart(userInfoDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetStart(activity),
        ScreenUtils.getMarginEnd(userInfoDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));
    ScreenUiHelper.setViewLayoutMargin(
        aboutDivider,
        ScreenUtils.getMarginStart(aboutDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetStart(activity),
        ScreenUtils.getMarginEnd(aboutDivider)
            + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));
  }

  /**
   * Pads the top of statusBarContainer by the platform status_bar_height dimension. getIdentifier
   * returns 0 when that resource is not found, and the padding is then 0. Called whenever the
   * remind bar appears or changes height.
   */
  public final void applyStatusBarPadding() {
    int dimenId =
        activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    int statusBarHeight = 0;
    if (dimenId > 0) {
      statusBarHeight = activity.getResources().getDimensionPixelSize(dimenId);
    }
    statusBarContainer.setPadding(0, statusBarHeight, 0, 0);
  }

  /**
   * Starts a manual login and listens on its task. On success it notifies agreement handling and
   * refreshes the header; a failed task changes nothing here. Nothing happens when the fragment
   * has no context.
   */
  public final void signIn() {
    Context context = getContext();
    if (context != null) {
      TaskCompletionSource<AuthAccount> signInTask = new TaskCompletionSource<>();
      LoginManager.getInstance().manualLogin(context, signInTask);
      signInTask.getTask()
          .addOnCompleteListener(
              new OnCompleteListener<AuthAccount>() {
                @Override
                public void onComplete(Task<AuthAccount> task) {
                  if (task.isSuccessful()) {
                    // The signed-in account's agreement is checked in this (main) process.
                    AccountLoginManager.getInstance().notifyAgreement(activity, true, null);
                    refreshAccountInfo();
                  }
                }
              });
    }
  }

  public final void signOut() {
    Context context = getContext();
    if (context != null) {
      AccountLogoutManager.logout(context);
    }
  }

  /**
   * Opens the message list and reports the entry asynchronously as msgBoxEnter from the mineTab
   * source.
   */
  public final void openMessageBox() {
    FastLogUtils.iF(TAG, "startMessageBox");
    MessageManagerListActivity.startAppMessageList(activity);
    FastAppReporter.getInstance()
        .reportMessageBoxActionAsync(
            activity,
            "msgBoxEnter",
            "",
            "mineTab",
            "",
            "");
  }

  public final void openRpkPermissions() {
    if (activity != null) {
      Intent intent = new Intent();
      intent.setClass(activity, RpkPermissionManagerActivity.class);
      ActivityLauncher2.safeStartActivity(activity, intent);
    }
  }

  /**
   * Stores 2 under key_flag_negative_screen, then launches the service link from the application
   * context. FLAG_ACTIVITY_NEW_TASK is needed because a non-activity context has no task of its
   * own. If no activity can handle the link, the exception is caught and nothing further happens.
   */
  public final void openServiceDetail() {
    Context context = activity;
    if (context == null) {
      return;
    }
    FastAppPreferenceManager.getInstance(context.getApplicationContext())
        .putInt("key_flag_negative_screen", 2);
    Uri agdLinkUri = Uri.parse(SERVICE_DETAIL_URL);
    Intent agdLinkIntent = new Intent(Intent.ACTION_VIEW, agdLinkUri);
    agdLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      ActivityLauncher2.safeStartActivity(activity.getApplicationContext(), agdLinkIntent);
    } catch (ActivityNotFoundException anf) {
      // no app can handle the service link
    }
  }

  public final void openSearch() {
    if (activity != null) {
      Intent intent = new Intent();
      intent.setClass(activity, BaseSearchActivity.class);
      ActivityLauncher2.safeStartActivity(activity, intent);
      // Passing 0 for both animations makes the search screen appear without a transition.
      activity.overridePendingTransition(0, 0);
    }
  }

  private void openSettings() {
    Intent intent = new Intent();
    intent.setClass(activity, AppSettingsActivity.class);
    ActivityLauncher2.safeStartActivity(activity, intent);
  }

  private void openAbout() {
    Intent intent = new Intent();
    intent.setClass(activity, AboutActivity.class);
    ActivityLauncher2.safeStartActivity(activity, intent);
  }

  /**
   * Opens the privacy statement for the service country; the click listener also falls back to
   * this for any unlisted view id.
   */
  public final void openPrivacyPolicy() {
    PolicyWebviewActivity.startPrivacyStatement(activity, AgreementUtils.getServiceCountry(), "");
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView.getId() == R.id.not_ask_open_rpk_by_interrupted_url) {
      if (activity != null) {
        // The stored never-ask flag is the inverse of the checkbox, so checked stores false.
        FastAppPreferenceManager.getInstance(activity)
            .putBoolean("open_rpk_by_interrupted_url_never_ask", !isChecked);
      }
    }
  }

  @Override
  public void onBarHidden() {}

  @Override
  public void onHeightChanged() {
    // Re-applies the status bar padding whenever the remind bar's height changes.
    applyStatusBarPadding();
  }

  @Override
  public void onColumnSelected(int position) {}

  @Override
  public void onColumnUnselected() {}

  @Override
  public void onColumnReselected() {}

  /**
   * Same screen check as onResume. The login prompt in onLoginClicked receives it as its callback,
   * and it skips all work once the fragment is detached.
   */
  public final void onScreenChanged() {
    if (!isAdded() || getContext() == null) {
      return;
    }
    boolean screenConfigChanged =
        QAViewUtils.getScreenHeight(activity) != QAViewUtils.getScreenHeight()
            || QAViewUtils.getScreenWidth(activity) != QAViewUtils.getScreenWidth();
    int currentOrientation = getResources().getConfiguration().orientation;
    fontScale = getResources().getConfiguration().fontScale;
    updateLayoutForScreen(screenConfigChanged, fontScale, currentOrientation);
  }

  /**
   * Logged-in users only get a toast, with the store app name filled into its text under
   * Locale.ROOT formatting. Everyone else sees the login prompt, with onScreenChanged passed as
   * its callback so the login rows can follow the new state.
   */
  public final void onLoginClicked() {
    if (activity == null) {
      return;
    }
    if (loginHelper.hasLoggedInAccount(activity)) {
      String appName = activity.getResources().getString(R.string.app_name_body_store);
      String msg = activity.getResources().getString(R.string.fastapp_jump_appmarket_toast);
      msg = String.format(Locale.ROOT, msg, appName);
      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    } else {
      loginHelper.showPrompt(activity, false, "mine_page_button", () -> onScreenChanged());
    }
  }

  public void hideNetworkRemindBar() {
    if (networkRemindBar != null) {
      networkRemindBar.unregisterReceivers();
      networkRemindBar.hideRemindBar();
    }
    // Also clears any pending type, so a later onCreateView does not show the bar.
    pendingRemindType = -1;
  }

  /**
   * When the view is not built yet, the type is kept for onCreateView, which shows it only if it
   * is positive.
   */
  public void showNetworkRemindBar(int remindType) {
    if (networkRemindBar != null) {
      networkRemindBar.setVisibility(View.VISIBLE);
      networkRemindBar.showLoadingFailed(remindType);
      applyStatusBarPadding();
    } else {
      pendingRemindType = remindType;
    }
  }

  /**
   * Called by the network receiver on reconnect and by the remind bar. In the hosting
   * FastAppCenterActivity, a visible remind bar triggers a startup reload. Then, if an Application
   * can be obtained, the feedback SDK is reinitialized and NetworkRecovery runs on it.
   */
  @Override
  public void retryConnect() {
    FastLogUtils.iF(TAG, "retryConnect");
    if (activity instanceof FastAppCenterActivity) {
      if (networkRemindBar.getVisibility() == View.VISIBLE) {
        FastAppCenterActivity gEntity = (FastAppCenterActivity) activity;
        gEntity.reloadStartup();
      }
    }
    final Application application = CollectionUtils.getApplication(activity);
    if (application != null) {
      final FeedbackManager sdk = FeedbackManager.getInstance();
      sdk.initialize(application);
      NetworkRecovery.recover(application);
    }
  }

  /**
   * One debounced listener serves every clickable entry and dispatches on view id. The avatar and
   * the name toggle between signIn and signOut according to the current login state, and any
   * unlisted id opens the privacy policy. onResume resets its last click time.
   */
  public final ClickDebouncer.OnDebouncedClickListener clickListener =
      new ClickDebouncer.OnDebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
          switch (view.getId()) {
            case R.id.line_user_info:
              openAccountInfo();
              break;
            case R.id.line_service:
              openServiceDetail();
              break;
            case R.id.line_to_login:
            case R.id.line_to_login_land:
              onLoginClicked();
              break;
            case R.id.default_head:
            case R.id.xxx:
              if (!AccountInfo2.getInstance().isLoggedIn()) {
                signIn();
              } else {
                signOut();
              }
              break;
            case R.id.message_box_icon:
              openMessageBox();
              break;
            case R.id.iv_search:
              openSearch();
              break;
            case R.id.line_permission:
              openRpkPermissions();
              break;
            case R.id.line_settings:
              openSettings();
              break;
            case R.id.line_about:
              openAbout();
              break;
            default:
              openPrivacyPolicy();
              break;
          }
        }
      };

  /**
   * Reached from the user-info row; it syncs the access token before jumping to the feedback
   * screen.
   */
  private void openAccountInfo() {
    if (activity != null) {
      FeedbackManager.getInstance().syncAccessToken(activity);
      FeedbackManager.getInstance().jumpToFeedback(activity);
    }
  }
}
