/*
 * Drives a bottom-sheet menu for the current app: showMenu builds a QuickAppBottomDialog once or
 * reuses the cached one, loads cards asynchronously through UnionMenuManager, shows the sheet and
 * completes a Task<Boolean>. Status icons for location, audio recording, photo and video capture
 * stay in sync through monitor callbacks that post view updates to the main looper. Configuration
 * changes either drop the cached dialog so the next show rebuilds it, or rebind its list in place.
 * The shortcut flow runs createShortcut, ScheduledShowTask, showMenu, ShowMenuSuccessListener,
 * playMenuAnimation, PlayMenuAnimationTask and AnimationProgressListener back into
 * updateFirstItemIcon. After release the activity is null and showMenu resolves false.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.CardLayouts;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.UnionMenuUtils;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.AppMarketConfig;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.CardEventListener2;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.CameraStateMonitor;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.KeyValueStore;
import com.huawei.fastapp.MenuActionCallback;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.MenuVisibilityManager;
import com.huawei.fastapp.OneSentenceInfo;
import com.huawei.fastapp.OneSentenceLoader;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.R;
import com.huawei.fastapp.runtime.RecordingMonitor;
import com.huawei.fastapp.UnionMenuManager;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.MenuFuncs;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.helper.AppMarketHelper;
import com.huawei.fastapp.app.shortcut.ShortCutAbilityManager;
import com.huawei.fastapp.app.ui.menuview.card.MenuBaseCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuCardAdapter;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Class for menu dialog
 */
public class UniMenuDialog implements StatusImageAnimator.FrameListener,
        LocatingStateTracker.LocatingListener, RecordingMonitor.RecordingListener,
        CameraStateMonitor.TakingPhotoListener, CameraStateMonitor.RecordVideoListener {
    private static final String TAG = "UniMenuDialog";

    /**
     * Lottie asset name for the light theme; PlayMenuAnimationTask picks between this and
     * SHORTCUT_DARK_JSON by isDarkTheme.
     */
    static final String SHORTCUT_JSON = "shortcut.json";

    static final String SHORTCUT_DARK_JSON = "shortcut_dark.json";

    /**
     * Minimum gap in milliseconds between accepted card clicks. Both click listeners compare
     * against the same lastClickTime, so an item tap and a "more" tap inside this window count as
     * a repeat.
     */
    private static final int REPEAT_CLICK_INTERVAL = 200;

    /**
     * Key in the multi-process "red_dot" MMKV store under which recordRedDotShowTime writes the
     * wall-clock time of each showMenu call.
     */
    private static final String KEY_LAST_RED_SHOW_TIME = "key_last_red_show_time";

    /**
     * Host activity. release() sets it to null, and showMenu and onFrameChanged check for that
     * before using it.
     */
    private Activity activity;

    /**
     * Passed to UnionMenuManager and to the about-page navigation; fixed for the life of the
     * instance.
     */
    private final boolean isGame;

    private AlertDialog alertDialog;

    /**
     * Source of card data and handler of card clicks. release() releases it and drops it, after
     * which playMenuAnimation logs and returns.
     */
    private UnionMenuManager unionMenuManager;

    private MenuCardAdapter menuCardAdapter;

    /**
     * Root view inflated from popfastapp_cards when a dialog is built. It is kept so an
     * orientation change can rebind the list without inflating again.
     */
    private View dialogView;

    private TextView statusText;

    private ImageView shortcutIcon;

    private TextView titleText;

    /**
     * Cycles the status icon through the active indicator frames and calls back onFrameChanged.
     * setupIndicators releases any previous instance before creating a new one.
     */
    private StatusImageAnimator indicatorView;

    /**
     * The four activity flags start from a snapshot taken in setupIndicators and are then updated
     * by the monitor callbacks. refreshIndicatorVisibility turns them into the frame list.
     */
    private boolean isLocating = false;

    private boolean isRecording = false;

    private boolean isTakingPhoto = false;

    private boolean isRecordingVideo = false;

    /**
     * Cached sheet. While it is non-null, showDialog only refreshes its state. Setting it to null
     * (smallest-width, theme or layout-direction change, or release) makes the next showDialog
     * inflate and wire the whole view tree again.
     */
    private QuickAppBottomDialog quickAppBottomDialog;

    /**
     * Expand/collapse control. Its icon, description, focusability and clickability are kept in
     * step with the sheet state by both the state callback and refreshDialogState.
     */
    private ImageView expandButton;

    /**
     * Package-private because PlayMenuAnimationTask reads it; a mismatch with IntentUtils.isDarkMode
     * makes the cached bottom dialog be discarded and rebuilt.
     */
    boolean isDarkTheme;

    private RecyclerView recyclerView;

    /**
     * Reset on each show and set by either click listener. onMenuDismissed reports a "cancel"
     * action only while it is still false.
     */
    private boolean isItemClicked = false;

    private LinearLayout headerLayout;

    private View dividerView;

    /**
     * -1 until the first showDialog records the real orientation. onConfigChanged rebinds the list
     * whenever a new orientation differs from it.
     */
    private int lastOrientation = -1;

    /**
     * Locale as of the last config change, compared against the new one to detect layout-direction
     * and language changes.
     */
    private Locale currentLocale = Locale.getDefault();

    /**
     * Last smallest screen width seen, in dp; a different value in onConfigChanged drops the
     * cached dialog. It is updated only inside that branch, which runs only while a dialog is
     * cached.
     */
    private int lastSmallestWidthDp = -1;

    private TextView oneSentenceText;

    private View aboutView;

    /**
     * Cleared by a "more" click so that dismissIfAutoDismiss leaves the sheet open across a
     * following stop. resumeIndicators sets it back and reloads cards without showing the sheet
     * again.
     */
    private boolean isAutoDismiss = true;

    /**
     * Time in milliseconds of the last accepted click; ignored clicks do not move it.
     */
    private long lastClickTime = 0L;

    /**
     * Only the UnionMenuManager is built here; no view exists until showMenu. The initial smallest
     * width is read so later config changes can be compared against it.
     */
    public UniMenuDialog(Activity activity, boolean isGame, PageConfig displayInfo) {
        this.activity = activity;
        this.isGame = isGame;
        this.unionMenuManager = new UnionMenuManager(activity, displayInfo, isGame);

        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration != null) {
            lastSmallestWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * Hides the dialogs without dropping them, so the cached sheet and its views are reused by the
     * next showMenu. release() also nulls them.
     */
    public void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (quickAppBottomDialog != null) {
            quickAppBottomDialog.dismiss();
        }
    }

    /**
     * Unwraps a fixed nesting: the given view must be a LinearLayout whose first child is a
     * LinearLayout whose first child is the RecyclerView. Any other shape, or a null view
     * (instanceof is false for null), returns null, which callers treat as nothing to do.
     */
    RecyclerView findRecyclerView(View cardLayout) {
        if (!(cardLayout instanceof LinearLayout)) {
            return null;
        }
        View recyclerviewLayout = ((LinearLayout) cardLayout).getChildAt(0);
        if (!(recyclerviewLayout instanceof LinearLayout)) {
            return null;
        }
        View child = ((LinearLayout) recyclerviewLayout).getChildAt(0);
        if (!(child instanceof RecyclerView)) {
            return null;
        }
        return (RecyclerView) child;
    }

    /**
     * A region check picks the page: the quick-app center detail page when isChinaCountry holds,
     * otherwise the generic app detail page. Either way an "about" action of type "jump" is
     * reported.
     */
    private void openAppMarket(Activity activity, String pkgName) {
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            ActivityNavigator.goToQuickAppCenterDetailPage(activity, pkgName);
        } else {
            ActivityNavigator.goToAppDetailPage(activity, pkgName);
        }
        FastAppReporter.getInstance().reportMenuActionAsync(activity, pkgName, "about", "", "", "jump");
    }

    /**
     * Used when the union menu is disabled: opens the in-app about page, then reports an "about"
     * action and an event through ReportOperationUtils.
     */
    private void openAppAbout(Activity activity, FastAppInfo3 appInfo, boolean isGame) {
        AppDetailNavigator.openAboutRpkPage(activity, appInfo, isGame);
        FastAppReporter.getInstance().reportMenuActionAsync(activity, appInfo.getPackageName(), "about", "", "", "about");
        ReportOperationUtils.reportChinaEvent(activity, "29");
    }

    /**
     * Shared dismiss path. isItemClicked must already reflect this showing, which is why
     * showDialog resets it and the click listeners set it before dismissing. The action callback
     * registered in showMenu is unregistered here, and the daily card is released.
     */
    private void onMenuDismissed(String pkgName) {
        UnionMenuUtils.closeUnionMenu();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        MenuVisibilityManager.unregister();
        if (isItemClicked == false) {
            FastAppReporter.getInstance().reportMenuActionDefaults(activity, pkgName, "cancel", "");
        }
        if (menuCardAdapter != null) {
            menuCardAdapter.getDailyCard().release(true);
        }
    }

    /**
     * 异步前缀红点消失
     *
     * @param position 消失位置
     */
    public void hideItemBadgeAsync(int position) {
        // Does nothing unless the sheet is showing. The list and layout manager are looked up now,
        // and the badge change itself runs through the main executor.
        if (quickAppBottomDialog != null && quickAppBottomDialog.isShowing()) {
            RecyclerView recyclerView = quickAppBottomDialog.findViewById(R.id.menu_rv);
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            BackgroundExecutor.getMainExecutor().execute(() -> hideItemBadge(layoutManager, position));
        }
    }

    private void createQuickAppDialog(View layout, final FastAppInfo3 appInfo) {
        // A fresh dialog for every build. updateFullWidthFlag is called right away, before any
        // isFullWidth check below or in refreshDialogState.
        quickAppBottomDialog = new QuickAppBottomDialog(activity);
        quickAppBottomDialog.updateFullWidthFlag();
        expandButton = layout.findViewById(R.id.recyclerview_icon); // ImageView
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only from the expanded state. A full-width sheet skips collapsing, so it
                // goes straight to hidden; otherwise it drops back to collapsed. Clicks in other
                // states are ignored, and the button is also made non-clickable while collapsed.
                if (quickAppBottomDialog.getBehavior().getState() == STATE_EXPANDED) {
                    if (quickAppBottomDialog.isFullWidth()) {
                        quickAppBottomDialog.getBehavior().setState(STATE_HIDDEN);
                    } else {
                        quickAppBottomDialog.getBehavior().setState(STATE_COLLAPSED);
                    }
                }
            }
        });

        // Keeps the button in step with the sheet. Expanded gets the collapse icon and becomes
        // focusable. Collapsed gets the expand icon and no description, and becomes inert. Other
        // states such as dragging, settling or hidden leave the button unchanged.
        quickAppBottomDialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                if (state == STATE_EXPANDED) {
                    expandButton.setImageResource(R.drawable.ic_navigation_collapse);
                    expandButton.setContentDescription(activity.getResources()
                            .getString(R.string.accessibility_menu_card_collapse));
                    expandButton.setFocusable(true);
                    expandButton.setClickable(true);
                } else if (state == STATE_COLLAPSED) {
                    expandButton.setImageResource(R.drawable.ic_navigation_expand);
                    expandButton.setContentDescription("");
                    expandButton.setFocusable(false);
                    expandButton.setClickable(false);
                    // recyclerView is read when the callback fires, so this uses the list that
                    // setupRecyclerView creates after this method returns. Collapsing always
                    // returns that list to the top.
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        // The container views are looked up only after setContentView; any of them that is missing
        // is skipped.
        quickAppBottomDialog.setContentView(layout);
        View pickerContainerView = quickAppBottomDialog.getDelegate()
                .findViewById(R.id.design_bottom_sheet);
        if (pickerContainerView != null) {
            // Stretches the sheet container to full height. The visible part is then governed by
            // the behavior's state and peek height, set in refreshDialogState and
            // adjustDialogHeight.
            pickerContainerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        FrameLayout bottomSheet = quickAppBottomDialog.getDelegate()
                .findViewById(R.id.touch_outside);
        if (bottomSheet != null) {
            // Pushes the touch_outside frame down by ag_menu_offset; only margin-capable layout
            // params are changed.
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params)
                        .topMargin = (int) (activity.getResources().getDimension(R.dimen.ag_menu_offset));
            }
        }
        // Dismissals triggered by the calls in this class reach onMenuDismissed through this
        // listener.
        quickAppBottomDialog.setOnDismissListener(dialogInterface -> onDialogDismissed(appInfo, dialogInterface));
    }

    /**
     * Creates a new adapter on each call, including on orientation change, so click listeners are
     * bound afresh. Data arrives only later, through loadMenuCards.
     */
    private void setupRecyclerView(View layout) {
        recyclerView = layout.findViewById(R.id.menu_rv);
        menuCardAdapter = new MenuCardAdapter(activity);
        recyclerView.setAdapter(menuCardAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        menuCardAdapter.setClickListener(new CardClickListener() {
            @Override
            public void onClick(int eventCallback, View view, Object o, CardBean2 cardBean) {
                // Debounce. For example, with clicks at 1000, 1150 and 1250 ms, the gap of 150 <
                // 200 rejects the second click without updating lastClickTime. The third is then
                // measured from 1000 (250 ≥ 200) and accepted. abs() also makes a clock stepped
                // back by less than 200 ms count as a repeat.
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) < REPEAT_CLICK_INTERVAL) {
                    FastLogUtils.wF(TAG, "repeat click");
                    return;
                }
                lastClickTime = now;

                // Set before dispatch and dismissal so onMenuDismissed does not report "cancel"
                // for this showing.
                isItemClicked = true;
                unionMenuManager.onMenuItemClick(eventCallback, view, o, cardBean);
                // The early returns below skip dismissDialogs and leave the sheet open. Every
                // other click, including objects that are not MenuItem2, reaches it.
                if (o instanceof MenuItem2) {
                    MenuItem2 itemObj = (MenuItem2) o;
                    if (AgreementUtil.INSTANCE.isChinaCountry()
                            && (Objects.equals(itemObj.getId(), CardLayouts.CardLayout.AGGUARD.layoutId)
                            || Objects.equals(itemObj.getId(), CardLayouts.CardLayout.AGLOTTERY.layoutId))) {
                        // will not close when click ag Guard,ag Lottery
                        return;
                    }
                    if (WhitelistUtils.getShortcutButtonConfig(activity) == 1
                            && itemObj.getPermission() == 0) {
                        // keep the menu open for these items
                        return;
                    }
                }
                dismissDialogs();
            }
        });

        // A "more" click never dismisses here. Clearing isAutoDismiss keeps the sheet alive
        // through a following dismissIfAutoDismiss, and resumeIndicators later reloads the cards.
        menuCardAdapter.setMoreClickListener(new CardClickListener() {
            @Override
            public void onClick(int eventCallback, View view, Object o, CardBean2 cardBean) {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) < REPEAT_CLICK_INTERVAL) {
                    FastLogUtils.wF(TAG, "repeat click");
                    return;
                }
                lastClickTime = now;
                isItemClicked = true;
                isAutoDismiss = false;
                unionMenuManager.onCardClick(view, cardBean, activity);
            }
        });
    }

    /**
     * Setup status indicators (location, recording, camera, etc.)
     *
     * @param layout the dialog view
     */
    private void setupIndicators(View layout) {
        // Views are looked up before the animator is created, because StatusImageAnimator is bound
        // to shortcutIcon. Releasing any previous animator keeps one animator per build. The new
        // animator starts with no frames.
        statusText = layout.findViewById(R.id.status_text);
        shortcutIcon = layout.findViewById(R.id.shortcut_icon);
        if (indicatorView != null) {
            indicatorView.release();
        }
        indicatorView = new StatusImageAnimator(activity, shortcutIcon);
        indicatorView.setFrameListener(this);
        indicatorView.setFrames(false, new ArrayList<>());

        // The snapshot is taken before the listeners are registered. Later changes arrive through
        // the callbacks, and the refresh below shows the snapshot.
        isLocating = LocatingStateTracker.INSTANCE.computeLocating();
        isRecording = RecordingMonitor.INSTANCE.isRecording();
        isTakingPhoto = CameraStateMonitor.INSTANCE.isTakingPhoto();
        isRecordingVideo = CameraStateMonitor.INSTANCE.isRecordingVideo();
        LocatingStateTracker.INSTANCE.addListener(this);
        RecordingMonitor.INSTANCE.addListener(this);
        CameraStateMonitor.INSTANCE.addTakingPhotoListener(this);
        CameraStateMonitor.INSTANCE.addRecordVideoListener(this);
        // 更新指示器状态
        refreshIndicatorVisibility();
    }

    /**
     * Wires the header: title and one-sentence text, circular app icon, an About entry shown only
     * when navigation is possible, and Close.
     */
    private void setupHeaderViews(View rootView, final FastAppInfo3 appInfo) {
        View headerView = rootView.findViewById(R.id.title_linear_layout);
        ScreenUiHelper.setViewLayoutPadding(headerView);
        titleText = rootView.findViewById(R.id.subname_title);
        aboutView = rootView.findViewById(R.id.about_linear_layout);
        oneSentenceText = rootView.findViewById(R.id.one_sentence_text);
        headerLayout = rootView.findViewById(R.id.recycle_linear_layout);
        ScreenUiHelper.setViewLayoutPadding(headerLayout);
        dividerView = rootView.findViewById(R.id.slash_divider);
        updateTitle();
        loadOneSentence();

        ImageView appIcon = rootView.findViewById(R.id.app_icon);
        Bitmap bitmap = null;
        // decodeFile returns null for a missing or undecodable file, and a swallowed
        // OutOfMemoryError also leaves null. Both cases fall back to ic_default_icon, still
        // circle-cropped.
        try {
            bitmap = BitmapFactory.decodeFile(I18nProvider
                    .translate(appInfo.getIconUrl(), true, true));
        } catch (OutOfMemoryError e) {
            // fall back to the default icon
        }
        if (bitmap != null) {
            Glide.with(activity)
                    .load(bitmap)
                    .apply(new RequestOptions()
                            .transform(new CircleCropTransformation()))
                    .into(appIcon);
        } else {
            Glide.with(activity)
                    .load(activity.getResources().getDrawable(R.drawable.ic_default_icon))
                    .apply(new RequestOptions()
                            .transform(new CircleCropTransformation()))
                    .into(appIcon);
        }

        // Get "About" item.
        ImageView aboutImgView = rootView.findViewById(R.id.about_icon);
        // About is offered when the activity has a valid package name or the configured detail
        // deep link resolves. Otherwise the icon is hidden and no click listener is set on
        // aboutView.
        if (AppUtils.hasValidPackageName(activity)
                || AppDetailNavigator.canResolveDeepLink(activity, AppContext.getInstance().getConfig().getAppDetailDeepLink())) {
            aboutImgView.setVisibility(View.VISIBLE);
            aboutView.setOnClickListener(v -> onAboutClicked(appInfo, v));
        } else {
            // The item of "About" is invisible.
            aboutImgView.setVisibility(View.GONE);
        }

        // Get "Close" item.
        ImageView closeImgView = rootView.findViewById(R.id.close_icon);
        closeImgView.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * False before the first build and after a config change or release has dropped the cached
     * dialog.
     */
    public boolean isMenuShowing() {
        if (quickAppBottomDialog == null) {
            return false;
        }
        return quickAppBottomDialog.isShowing();
    }

    /**
     * Same traversal as PlayMenuAnimationTask, but position addresses a row of the inner list
     * rather than row 0. After the pool limit below, the pool retains no views of type 0.
     */
    private void hideItemBadge(RecyclerView.LayoutManager layoutManager, int position) {
        // 获取第一个有效子view： its cardContainer
        RecyclerView recyclerview = findRecyclerView(layoutManager.findViewByPosition(0));
        if (recyclerview == null || recyclerview.getLayoutManager() == null) {
            return;
        }
        // 清空缓存
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 0);
        View view = recyclerview.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        ImageView redDot = (ImageView) view.findViewById(R.id.red_dot);
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    private void onDialogDismissed(FastAppInfo3 appInfo, DialogInterface dialog) {
        onMenuDismissed(appInfo.getPackageName());
    }

    /**
     * Navigates first, then dismisses. openAppPage returns without navigating when its context is
     * null, but the dismiss still happens.
     */
    private void onAboutClicked(FastAppInfo3 appInfo, View view) {
        openAppPage(activity, appInfo, isGame);
        quickAppBottomDialog.dismiss();
    }

    private void onCloseClicked(View view) {
        if (quickAppBottomDialog != null) {
            quickAppBottomDialog.dismiss();
        }
    }

    /**
     * Handle config change e.g. screen rotation, language & theme change.
     *
     * @param newConfig the new configuration
     */
    public void onConfigChanged(Configuration newConfig) {
        // Stop card animations while handling config change
        stopCardAnimations();
        // Check smallestScreenWidthDp change
        if (quickAppBottomDialog != null) {
            // This block runs only with a cached dialog. smallestScreenWidthDp does not change on
            // a plain rotation, so rotating keeps the dialog and reaches the orientation branch,
            // while a resize or density change drops it. The theme check sits in the same block,
            // so with no cached dialog showDialog updates isDarkTheme instead.
            int currentSw = newConfig.smallestScreenWidthDp;
            if (currentSw != lastSmallestWidthDp) {
                if (quickAppBottomDialog.isShowing()) {
                    quickAppBottomDialog.dismiss();
                }
                quickAppBottomDialog = null;
                lastSmallestWidthDp = currentSw;
            }
            // Check quick menu theme has been changed
            boolean isDarkModeEnabled = IntentUtils.isDarkMode(activity);
            // A theme flip drops the dialog rather than recolouring it, because applyThemeColors
            // runs only when showDialog builds a new one.
            if (isDarkModeEnabled != isDarkTheme) {
                if (quickAppBottomDialog != null && quickAppBottomDialog.isShowing()) {
                    quickAppBottomDialog.dismiss();
                }
                quickAppBottomDialog = null;
                isDarkTheme = isDarkModeEnabled;
            }
        }
        // Check layout direction change
        if (TextUtils.getLayoutDirectionFromLocale(newConfig.locale)
                != TextUtils.getLayoutDirectionFromLocale(currentLocale)) {
            // A direction change drops the cached dialog only while it is hidden; a showing sheet
            // is left as it is.
            if (quickAppBottomDialog != null && !quickAppBottomDialog.isShowing()) {
                quickAppBottomDialog = null;
            }
        }
        // Check orientation change
        if (quickAppBottomDialog != null && lastOrientation != newConfig.orientation) {
            // Example: with the sheet cached and lastOrientation portrait, a landscape config
            // differs, so the dialog adjusts itself. A new adapter and layout manager are then
            // attached and cards reloaded with needShow false, so a hidden sheet stays hidden.
            lastOrientation = newConfig.orientation;
            quickAppBottomDialog.handleConfigChange(newConfig);
            if (dialogView != null) {
                setupRecyclerView(dialogView);
                refreshDialogState(false, null);
            }
        }
        // Check language change
        if (titleText != null) {
            // A language change re-reads the title from the current app; a change of region only,
            // with the same language code, leaves it.
            Locale newLocale = newConfig.locale;
            if (!TextUtils.equals(newLocale.getLanguage(), currentLocale.getLanguage())) {
                updateTitle();
            }
        }
        // Update current locale
        currentLocale = newConfig.locale;
    }

    private void stopCardAnimations() {
        // Releases cards only for exposed positions whose holders are currently laid out.
        // Positions without a holder return null and are skipped by the instanceof check.
        if (menuCardAdapter == null || recyclerView == null) {
            return;
        }
        for (int pos : menuCardAdapter.getExposedPositions()) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder instanceof MenuCardAdapter.CardViewHolder) {
                MenuBaseCard menuCard = ((MenuCardAdapter.CardViewHolder) holder).getCard();
                if (menuCard == null) {
                    continue;
                }
                menuCard.release();
            }
        }
    }

    /**
     * Pause indicator animations when activity paused
     */
    public void pauseIndicators() {
        if (indicatorView != null) {
            indicatorView.pauseAnimations();
        }
    }

    /**
     * Resume indicator animations when activity resumed
     */
    public void resumeIndicators() {
        // A false isAutoDismiss means a "more" card was opened. Coming back refreshes the card
        // data in the existing sheet without calling show again.
        if (!isAutoDismiss) {
            isAutoDismiss = true;
            loadMenuCards(false, null);
        }
        if (indicatorView != null) {
            indicatorView.resumeAnimations();
        }
    }

    /**
     * Dismiss the dialog when activity stopped if auto-dismiss is enabled
     */
    public void dismissIfAutoDismiss() {
        // Card animations are stopped even when the sheet stays open because auto-dismiss is off.
        if (quickAppBottomDialog != null && isAutoDismiss) {
            quickAppBottomDialog.dismiss();
        }
        stopCardAnimations();
    }

    /**
     * 播放首个card的快捷方式动画
     */
    public void playMenuAnimation(final int position) {
        // The shortcut flag is set and the manager re-initialised before any of the checks below,
        // so this happens even when the animation is skipped: on Android 8.0/8.1, with a shortcut
        // button config other than 1, or with the sheet not showing.
        if (unionMenuManager == null) {
            FastLogUtils.wF(TAG, "mUnionMenuManager is null,do not play animation");
            return;
        }

        unionMenuManager.setShortcutFlag(true);
        unionMenuManager.init();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            FastLogUtils.wF(TAG, "Android version is O,do not play animation");
            return;
        }

        if (WhitelistUtils.getShortcutButtonConfig(activity) != 1) {
            FastLogUtils.wF(TAG, "policy not support, do not play animation");
            return;
        }

        if (quickAppBottomDialog != null && quickAppBottomDialog.isShowing()) {
            RecyclerView recyclerView = quickAppBottomDialog.findViewById(R.id.menu_rv);
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // post first itemHolder Task to mainLoop queue, wait dialog show
            Handler handler = new Handler(Looper.getMainLooper());
            // layoutManager may be null here; PlayMenuAnimationTask checks for that when it runs.
            handler.post(new PlayMenuAnimationTask(this, layoutManager, position));
        }
    }

    /**
     * Post update indicators state to main thread
     */
    private void postIndicatorUpdate() {
        // Monitor callbacks only write the flags; the view work is posted to the main looper so it
        // runs there whichever thread delivered the change. Several quick changes queue several
        // refreshes, each reading the latest flags.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshIndicatorVisibility();
            }
        });
    }

    /**
     * Release resources and unregister listeners.
     */
    public void release() {
        // Unregisters from all four monitors before tearing down views. Afterwards activity is
        // null, so showMenu resolves false, and unionMenuManager is null, so playMenuAnimation
        // returns early.
        LocatingStateTracker.INSTANCE.removeListener(this);
        RecordingMonitor.INSTANCE.removeListener(this);
        CameraStateMonitor.INSTANCE.removeTakingPhotoListener(this);
        CameraStateMonitor.INSTANCE.removeRecordVideoListener(this);
        if (indicatorView != null) {
            indicatorView.release();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (quickAppBottomDialog != null) {
            quickAppBottomDialog.dismiss();
            quickAppBottomDialog = null;
        }
        if (unionMenuManager != null) {
            unionMenuManager.release();
            unionMenuManager = null;
        }
        activity = null;
    }

    /**
     * Reads the current app from AppContext2 rather than the one the dialog was built with; no
     * current app leaves the title unchanged.
     */
    private void updateTitle() {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            return;
        }
        String title = I18nProvider.translate(appInfo.getOriginName(), true, false);
        titleText.setText(title);
        // The About row is announced with the same translated title for accessibility.
        if (aboutView != null) {
            aboutView.setContentDescription(title);
        }
    }

    private MenuDismissCallback dismissCallback;

    /**
     * Set a callback to listen for dialog dismiss.
     *
     * @param callback the callback when dialog is dismissed.
     */
    public void setDismissCallback(MenuDismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Interface for dialog dismiss callback.
     */
    public interface MenuDismissCallback {
        /**
         * Called when the dialog is dismissed.
         */
        void onDismiss();
    }

    /**
     * Cached text wins. When the per-account store has no "oneSentence" value, the text is queried
     * on the I/O executor and applied on the UI thread. An empty or missing result hides the whole
     * headerLayout row rather than leaving an empty line.
     */
    private void loadOneSentence() {
        String accountID = UserInfoHolder.getInstance().getUserId();
        KeyValueStore mmkv = KeyValueStore.getStore(accountID);
        String oneSentence = mmkv.getString("oneSentence", "");
        if (TextUtils.isEmpty(oneSentence)) {
            BackgroundExecutor.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    OneSentenceLoader oneSentenceLoader = OneSentenceLoader.getInstance();
                    final OneSentenceInfo oneSentenceInfo = oneSentenceLoader.queryAppInfo(accountID, null,
                            activity.getApplicationContext(), true, false, I18nProvider.getCurrentLocaleKey());
                    HandlerUtils.runOnUiThread(() -> {
                        if (oneSentenceInfo == null || TextUtils.isEmpty(oneSentenceInfo.getText())) {
                            headerLayout.setVisibility(View.GONE);
                        } else {
                            oneSentenceText.setText(oneSentenceInfo.getText());
                        }
                    });
                }
            });
        } else {
            // 从本地缓存读取一句话
            oneSentenceText.setText(oneSentence);
        }
    }

    @Override
    public void onFrameChanged(int resourceID) {
        // Returns early once release() has nulled the activity. Otherwise each known frame maps to
        // its caption, and any other resource id hides the caption.
        if (statusText == null || activity == null) {
            return;
        }
        if (resourceID == R.drawable.shortcut_ic_location) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.app_name_fastapp_card_location);
        } else if (resourceID == R.drawable.shortcut_ic_recording) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.app_name_fastapp_card_recording);
        } else if (resourceID == R.drawable.shortcut_ic_photo) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.app_name_fastapp_card_taking_photo);
        } else if (resourceID == R.drawable.shortcut_ic_camera) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.app_name_fastapp_card_recording_video);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Frames are added in a fixed order: location, recording, photo, video. Example: locating and
     * taking a photo gives [location, photo], the icon becomes visible and the animator gets true.
     * With no flags set, the list is empty and the icon is hidden. setupIndicators creates
     * indicatorView right after assigning shortcutIcon, so it is non-null whenever this check
     * passes.
     */
    private void refreshIndicatorVisibility() {
        if (shortcutIcon == null) {
            return;
        }
        ArrayList<Integer> funList = new ArrayList<>();
        boolean parameter = false;
        if (isLocating) {
            parameter = true;
            funList.add(R.drawable.shortcut_ic_location);
        }
        if (isRecording) {
            parameter = true;
            funList.add(R.drawable.shortcut_ic_recording);
        }
        if (isTakingPhoto) {
            parameter = true;
            funList.add(R.drawable.shortcut_ic_photo);
        }
        if (isRecordingVideo) {
            parameter = true;
            funList.add(R.drawable.shortcut_ic_camera);
        }
        if (!parameter) {
            shortcutIcon.setVisibility(View.GONE);
        } else {
            shortcutIcon.setVisibility(View.VISIBLE);
        }
        indicatorView.setFrames(parameter, funList);
    }

    /**
     * 延时弹出
     *
     * @param position      红点位置
     */
    private void scheduleShow(final int position) {
        // 监听创建完成后再弹出，有创建桌面快捷方式动画
        BackgroundExecutor.getMainExecutor().execute(new ScheduledShowTask(this, position));
    }

    /**
     * Theme is compared before reuse: a mismatch drops the cached dialog so it is rebuilt and
     * recoloured. The build order below matters. createQuickAppDialog makes the dialog that later
     * steps look up. setupHeaderViews and setupIndicators supply the views applyThemeColors
     * colours. setupRecyclerView creates the list and adapter that refreshDialogState binds.
     */
    private void showDialog(FastAppInfo3 appInfo, TaskCompletionSource<Boolean> showTaskSource) {
        boolean isDarkModeEnabled = IntentUtils.isDarkMode(activity);
        if (isDarkModeEnabled != isDarkTheme) {
            if (quickAppBottomDialog != null) {
                if (quickAppBottomDialog.isShowing()) {
                    quickAppBottomDialog.dismiss();
                }
                quickAppBottomDialog = null;
            }
        }
        isDarkTheme = isDarkModeEnabled;

        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration != null) {
            // Recorded here so onConfigChanged only rebinds when the orientation differs from the
            // one the sheet was shown in.
            lastOrientation = configuration.orientation;
        }

        // Reuse path: no inflation and no recolouring. Only the sheet state, layout manager and
        // cards are refreshed, and the sheet is shown once the cards load.
        if (quickAppBottomDialog != null) {
            isItemClicked = false;
            refreshDialogState(true, showTaskSource);
            return;
        }
        dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.popfastapp_cards, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(params);

        // Create the quick dialog.
        createQuickAppDialog(dialogView, appInfo);

        // Initialize header views.
        setupHeaderViews(dialogView, appInfo);

        // Initialize and set up status indicators.
        setupIndicators(dialogView);

        // Initialize RecyclerView and MenuCardAdapter.
        setupRecyclerView(dialogView);

        // The show itself happens in the card-load success callback. Theme colours and the reset
        // of isItemClicked follow the request.
        refreshDialogState(true, showTaskSource);
        applyThemeColors(dialogView);
        isItemClicked = false;
    }

    /**
     * 显示菜单弹框
     *
     * @return 弹框是否显示成功
     */
    public Task<Boolean> showMenu() {
        // Completes false right away when the activity is gone or finishing, or when no current
        // app is set. It completes true only from the card-load success callback after show(); if
        // loading does not succeed, this class never sets a result.
        final TaskCompletionSource<Boolean> showTaskSource = new TaskCompletionSource<>();

        if (activity == null || activity.isFinishing()) {
            showTaskSource.setResult(false);
            return showTaskSource.getTask();
        }

        if (AppContext2.INSTANCE.getCurrentAppInfo() != null) {
            FastAppReporter.getInstance().reportMenuActionAsync(activity,
                    AppContext2.INSTANCE.getCurrentAppInfo().getPackageName(), "clickMore", "",
                    UnionMenuUtils.getMenuSource(), "");
        }

        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            showTaskSource.setResult(false);
            return showTaskSource.getTask();
        }

        AppMarketConfig appMarketConfig = AppContext.getInstance().getConfig().getAppMarketConfig();
        if (appMarketConfig != null) {
            appMarketConfig.init(activity.getApplicationContext());
        }
        unionMenuManager.init();
        // Registered for this showing and unregistered in onMenuDismissed. Its animation request
        // always targets position 0.
        MenuActionCallback actionCallback = new MenuActionCallback() {
            @Override
            public void onHideBadge(int position) {
                hideItemBadgeAsync(position);
            }

            @Override
            public void onPlayAnimation() {
                playMenuAnimation(0);
            }
        };
        MenuVisibilityManager.register(actionCallback);
        // Stamps the time in the shared store at every open, before the dialog is built or shown.
        recordRedDotShowTime();
        showDialog(appInfo, showTaskSource);

        return showTaskSource.getTask();
    }

    /**
     * 创建桌面快捷方式，成功后弹出菜单并播放动画
     *
     * @param pos 快捷方式位置
     */
    public void createShortcut(final int pos) {
        // Only result code 0 continues, to scheduleShow. scheduleShow queues a ScheduledShowTask
        // on the main executor, which shows the menu and, on a true result, plays the shortcut
        // animation at pos. Any other code ends the flow silently.
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.MENU_SHORTCUT,
                new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer code) {
                        if (code != 0) {
                            return;
                        }
                        scheduleShow(pos);
                    }
                });
    }

    /**
     * showDialog and onConfigChanged call this only when a dialog is cached or just built, so
     * expandButton, recyclerView and menuCardAdapter exist. A full-width sheet is expanded with
     * peek 0 and collapsing skipped, so it is either fully open or hidden. Otherwise the sheet is
     * collapsed, and adjustDialogHeight fills in the peek height later.
     */
    private void refreshDialogState(boolean needShow, TaskCompletionSource<Boolean> showTaskSource) {
        if (quickAppBottomDialog.isFullWidth()) {
            expandButton.setImageResource(R.drawable.ic_navigation_collapse);
            expandButton.setContentDescription(activity.getResources()
                    .getString(R.string.accessibility_menu_card_collapse));
            expandButton.setFocusable(true);
            expandButton.setClickable(true);
            quickAppBottomDialog.getBehavior().setState(STATE_EXPANDED);
            quickAppBottomDialog.getBehavior().setPeekHeight(0);
            quickAppBottomDialog.getBehavior().setSkipCollapsed(true);
        } else {
            expandButton.setImageResource(R.drawable.ic_navigation_expand);
            expandButton.setContentDescription("");
            expandButton.setFocusable(false);
            expandButton.setClickable(false);
            quickAppBottomDialog.getBehavior().setState(STATE_COLLAPSED);
            quickAppBottomDialog.getBehavior().setSkipCollapsed(false);
        }
        // A fresh vertical LinearLayoutManager is attached on every refresh, and the adapter gets
        // the current theme flag.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        menuCardAdapter.setDarkMode(isDarkTheme);

        // Load cards data.
        loadMenuCards(needShow, showTaskSource);
    }

    private void loadMenuCards(boolean needShow, TaskCompletionSource<Boolean> showTaskSource) {
        // Checked here and again inside the callback because release or a config change may drop
        // the dialog while the load is in flight. In that case the result is discarded and the
        // task is left without a result.
        if (quickAppBottomDialog == null) {
            return;
        }
        Task<List<CardBean2>> task = unionMenuManager.loadMenuCards();
        task.addOnSuccessListener(new OnSuccessListener<List<CardBean2>>() {
            @Override
            public void onSuccess(List<CardBean2> menuCardDataBeans) {
                if (quickAppBottomDialog == null) {
                    return;
                }
                // The one-shot layout listener is registered before the new data is set, so it
                // measures the list after these items are laid out.
                adjustDialogHeight();
                menuCardAdapter.setData(menuCardDataBeans);
                menuCardAdapter.notifyDataSetChanged();
                if (needShow) {
                    quickAppBottomDialog.show();
                    if (showTaskSource != null) {
                        showTaskSource.setResult(true);
                    }
                }
            }
        });
    }

    /**
     * Only for the non-full-width layout. The listener removes itself on the first layout pass,
     * then sets the peek height to list + keyline + header + drag area, clamped between the min
     * and max dimensions.
     */
    private void adjustDialogHeight() {
        if (!quickAppBottomDialog.isFullWidth()) {
            // 修正弹窗高度
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int recyclerViewHeight = recyclerView.getHeight();
                    int headLayoutHeight = headerLayout.getHeight();
                    int totalHeight = (int) (recyclerViewHeight
                            + activity.getResources().getDimension(R.dimen.ag_menu_keyline_16)
                            + headLayoutHeight
                            + activity.getResources().getDimension(R.dimen.ag_menu_dragable_height));
                    // Example with dimensions resolving to 16, 24, max 500 and min 200: a list of
                    // 600 and header of 80 give 720, and min(720, 500) = 500, max(500, 200) = 500.
                    // A list of 50 gives 170, which is raised to 200.
                    int dialogHeight = Math.max(Math.min(totalHeight, (int) activity.getResources()
                                    .getDimension(R.dimen.ag_menu_max_height)),
                            (int) activity.getResources().getDimension(R.dimen.ag_menu_min_height));
                    quickAppBottomDialog.getBehavior().setPeekHeight(dialogHeight);
                }
            });
        }
    }

    private void recordRedDotShowTime() {
        // MULTI_PROCESS_MODE lets other processes open the same "red_dot" store; the value is
        // epoch milliseconds.
        MMKV mmkv = MMKV.mmkvWithID("red_dot", MMKV.MULTI_PROCESS_MODE);
        mmkv.putLong(KEY_LAST_RED_SHOW_TIME, System.currentTimeMillis());
    }

    @Override
    public void locating(boolean active) {
        // Each monitor callback only stores its flag and posts a refresh; the four callbacks
        // differ only in which flag they set.
        isLocating = active;
        postIndicatorUpdate();
    }

    @Override
    public void recordVideo(boolean active) {
        isRecordingVideo = active;
        postIndicatorUpdate();
    }

    @Override
    public void onRecordingChanged(boolean active) {
        isRecording = active;
        postIndicatorUpdate();
    }

    @Override
    public void takingPhoto(boolean active) {
        isTakingPhoto = active;
        postIndicatorUpdate();
    }

    /**
     * Called only when a dialog is built, so a reused dialog keeps its colours; showDialog sets
     * isDarkTheme before this runs. Every view used here comes from createQuickAppDialog,
     * setupHeaderViews or setupIndicators, so it must run after them.
     */
    private void applyThemeColors(View layout) {
        TextView versionTextView = layout.findViewById(R.id.subname_title);
        ImageView closeImageView = layout.findViewById(R.id.close_icon);
        ImageView aboutImageView = layout.findViewById(R.id.about_icon);
        View bottomPicker;
        if (isDarkTheme == true) {
            shortcutIcon.setColorFilter(activity.getResources().getColor(R.color.ic_warn_filter));
            versionTextView.setTextColor(activity.getResources().getColor(R.color.dark_text_primary));
            statusText.setTextColor(activity.getResources().getColor(R.color.ic_warn_filter));
            closeImageView.setColorFilter(activity.getResources().getColor(R.color.dark_icon_color_primary));
            aboutImageView.setColorFilter(activity.getResources().getColor(R.color.dark_icon_color_primary));
            expandButton.setColorFilter(activity.getResources().getColor(R.color.dark_icon_color_primary));
            bottomPicker = quickAppBottomDialog.getDelegate()
                    .findViewById(R.id.design_bottom_sheet);
            if (bottomPicker != null) {
                bottomPicker.setBackgroundResource(R.drawable.fastapp_card_dark_bg);
            }
            oneSentenceText.setTextColor(activity.getResources().getColor(R.color.dark_text_second));
            dividerView.setBackgroundColor(activity.getResources().getColor(R.color.ic_dark_divider));
        } else {
            shortcutIcon.setColorFilter(activity.getResources().getColor(R.color.ic_warn));
            versionTextView.setTextColor(activity.getResources().getColor(R.color.text_primary));
            statusText.setTextColor(activity.getResources().getColor(R.color.ic_warn));
            closeImageView.setColorFilter(activity.getResources().getColor(R.color.icon_color_primary));
            aboutImageView.setColorFilter(activity.getResources().getColor(R.color.icon_color_primary));
            expandButton.setColorFilter(activity.getResources().getColor(R.color.icon_color_primary));
            bottomPicker = quickAppBottomDialog.getDelegate()
                    .findViewById(R.id.design_bottom_sheet);
            if (bottomPicker != null) {
                bottomPicker.setBackgroundResource(R.drawable.fastapp_card_bg);
            }
            oneSentenceText.setTextColor(activity.getResources().getColor(R.color.navigation_text));
            dividerView.setBackgroundColor(activity.getResources().getColor(R.color.ic_divider));
        }
    }

    /**
     * 首个card动画结束时更新图标和文字
     *
     * @param view 页面
     * @param position 当前快捷方式的位置
     */
    public void updateFirstItemIcon(View view, int position) {
        // Runs when the shortcut animation ends. Only position 0 swaps the animated prefix icon
        // back to the static one for the theme and sets the shortcut label.
        if (view == null) {
            return;
        }
        if (position == 0) {
            ImageView prefixIcon = view.findViewById(R.id.prefix_icon);
            if (prefixIcon != null) {
                prefixIcon.setImageResource(isDarkTheme ? R.drawable.caption_dark_shortcut : R.drawable.caption_shortcut);
            }
            TextView quickTextView = view.findViewById(R.id.shortcut_text);
            if (quickTextView != null) {
                quickTextView.setText(R.string.fast_app_quick_button);
            }
        }
    }

    /**
     * Checks in order: app gallery disabled opens the in-app about page; market package missing
     * starts its installation (then the detail page); a disabled "about" function opens nothing;
     * otherwise the market detail page opens.
     */
    public void openAppPage(Activity cxt, FastAppInfo3 appInfo, boolean isGame) {
        // A null context opens nothing, yet onAboutClicked still dismisses the sheet afterwards.
        if (cxt == null) {
            return;
        }
        if (!UnionMenuUtils.isUnionMenuEnabled()) {
            openAppAbout(cxt, appInfo, isGame);
            return;
        }
        if (!PackageUtils4.isPackageInstalled(cxt, "com.huawei.appmarket")) {
            // 未安装应用市场
            AppLifecycleHelper.onAppMarketMissing(cxt);
            new AppMarketHelper(cxt).openFastAppDetail(appInfo.getPackageName());
            return;
        }
        if (MenuFuncs.isFuncDisabled(cxt, "about")) {
            return;
        }
        openAppMarket(cxt, appInfo.getPackageName());
    }
}
