/*
 * Builds and drives a bottom-sheet menu for the running app and keeps it in step with device
 * state. showMenu checks the activity and app info, refreshes widgets and the menu manager, stores
 * a red-dot timestamp, then showMenuDialog either reuses the cached QuickAppBottomDialog or
 * inflates the layout and wires the header, status row and card list. Cards load asynchronously
 * from UnionMenuManager, and the sheet is shown and the returned task completed with true only
 * when that load succeeds. Location, audio, photo and video monitors feed flags that drive an
 * animated status icon and caption. Changes to screen width, dark mode or layout direction drop
 * the cached dialog so the next showing rebuilds it, and release unregisters everything.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.runtime.RecordingMonitor;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.CameraStateMonitor;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CardLayouts;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.MenuFuncs;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.UnionMenuManager;
import com.huawei.fastapp.UnionMenuUtils;
import com.huawei.fastapp.WidgetManager;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.shortcut.ShortCutAbilityManager;
import com.huawei.fastapp.app.ui.menuview.card.MenuBaseCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuCardAdapter;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Each of the four monitor callbacks stores its flag and posts a status refresh; the FrameListener
 * callback gets the resource id of the status frame now on screen and sets the caption to match.
 */
public class UniMenuDialogView
        implements StatusImageAnimator.FrameListener, LocatingStateTracker.LocatingListener,
        RecordingMonitor.RecordingListener, CameraStateMonitor.TakingPhotoListener,
        CameraStateMonitor.RecordVideoListener {
    public static final String LOG_TAG = "UniMenuDialog";

    public static final String SHORTCUT_JSON_FILE = "shortcut.json";

    public static final String SHORTCUT_DARK_JSON_FILE = "shortcut_dark.json";

    /**
     * Both card listeners share lastClickTime, so a click within this window of the last accepted
     * one is dropped: accepted at 1000 ms, then 1150 gives |150| < 200 and is dropped, while 1250
     * is accepted; the absolute value also drops clicks if the clock steps back slightly.
     */
    public static final int REPEAT_CLICK_INTERVAL_MS = 200;

    /**
     * Set to null by release; showMenu and onFrameChanged check for null before doing any work.
     */
    private Activity activity;
    private UnionMenuManager unionMenuManager;
    private final boolean isGame;

    /**
     * Cached across showings and reused while its configuration still matches; setting it to null
     * forces showMenuDialog to inflate and wire a new one.
     */
    private QuickAppBottomDialog bottomDialog;
    private ImageView expandButton;
    private View dialogContentView;
    private RecyclerView recyclerView;
    private StatusImageAnimator statusIconController;
    private MenuCardAdapter cardAdapter;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView appNameText;
    private View appNameView;

    private AlertDialog alertDialog;

    /**
     * The four status flags are seeded from the monitors in initStatusListeners and then kept
     * current by the listener callbacks.
     */
    private boolean isLocating = false;
    private boolean isRecording = false;
    private boolean isTakingPhoto = false;
    private boolean isVideoRecording = false;
    /**
     * Set by either card listener and cleared before each showing, so onMenuDismissed can tell a
     * plain close from a dismissal that follows a click.
     */
    private boolean isItemClicked = false;
    /**
     * Dark mode the current dialog was built with; showMenuDialog and onConfigurationChanged
     * compare it with the current mode to decide on a rebuild.
     */
    private boolean darkModeEnabled;

    /**
     * -1 never equals a real orientation value; showMenuDialog overwrites it with the current
     * orientation on each showing.
     */
    private int orientation = -1;
    private Locale locale = Locale.getDefault();
    /**
     * Smallest screen width the current dialog was built for; a different value in
     * onConfigurationChanged throws the dialog away.
     */
    private int screenWidthDp = -1;
    /**
     * Cleared when a "more" card navigates away, so onStop leaves the dialog in place and onResume
     * reloads its cards.
     */
    private boolean isDialogVisible = true;
    private long lastClickTime = 0;

    private DismissCallback dismissCallback;

    public UniMenuDialogView(Activity activity, boolean isGame, PageConfig pageConfig) {
        this.activity = activity;
        this.isGame = isGame;
        unionMenuManager = new UnionMenuManager(activity, pageConfig, isGame);
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration != null) {
            screenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * Chooses the detail page by country check, then reports the "jump" action for the package.
     */
    private void launchApp(Activity activity, String packageName) {
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            ActivityNavigator.goToQuickAppCenterDetailPage(activity, packageName);
        } else {
            ActivityNavigator.goToAppDetailPage(activity, packageName);
        }
        AppOperationReporter.getInstance()
                .reportMenuActionAsync(activity, packageName, "about", "", "", "jump");
    }

    /**
     * Opens the about page and reports the "about" action together with a country-specific event.
     */
    private void openAppDetail(Activity activity, FastAppInfo3 appInfo, boolean isGaming) {
        AppDetailNavigator.openAboutRpkPage(activity, appInfo, isGaming);
        AppOperationReporter.getInstance()
                .reportMenuActionAsync(activity, appInfo.getPackageName(), "about", "", "", "about");
        ReportOperationUtils.reportChinaEvent(activity, "29");
    }

    /**
     * Runs from the dialog's dismiss listener on every dismissal, whatever caused it: closes the
     * union menu, notifies the registered callback, reports a cancel when needed, and lets the
     * adapter's exposure tracking run again.
     */
    private void onMenuDismissed(@NonNull String packageName) {
        UnionMenuUtils.closeUnionMenu();

        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }

        // "cancel" is reported only when no item or card was clicked. showMenuDialog clears
        // isItemClicked before each showing.
        if (!isItemClicked) {
            AppOperationReporter.getInstance().reportMenuActionSimple(activity, packageName, "cancel", "");
        }
        if (cardAdapter != null) {
            cardAdapter.getExposure().paused = false;
        }
    }

    /**
     * Has no effect unless the sheet is showing and its card list already has a layout manager;
     * the index is a position inside the nested list of the first card row.
     */
    public void clearRedDot(int index) {
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            return;
        }

        RecyclerView recyclerView = bottomDialog.findViewById(R.id.menu_card_recycler_view);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // The lookup is posted to the main looper, so the view changes run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> hideRedDot(layoutManager, index));
    }

    /**
     * Creates the sheet and wires it up; it must run before updateDialogState and applyTheme,
     * which read bottomDialog and expandButton.
     */
    private void createBottomDialog(View dialogView, @NonNull FastAppInfo3 appInfo) {
        bottomDialog = new QuickAppBottomDialog(activity);
        bottomDialog.updateFullWidthFlag();

        // 获取控制全屏和半屏的按钮
        expandButton = dialogView.findViewById(R.id.menu_card_bottom_sheet_expand);
        // 展开状态下点击按钮收起弹窗
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only responds in the expanded state: a full-width sheet is hidden,
                // which dismisses it, and a partial-width one drops back to its collapsed peek
                // height.
                if (bottomDialog.getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    if (bottomDialog.isFullWidth()) {
                        bottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else {
                        bottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });

        bottomDialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Mirrors the button setup in updateDialogState whenever the user drags between
                // states; collapsing also scrolls the card list back to the top so the first cards
                // fill the peek area.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    expandButton.setImageResource(R.drawable.ic_bottom_sheet_shrink);
                    expandButton.setContentDescription(activity.getResources().getString(R.string.menu_card_screen_half));
                    expandButton.setFocusable(true);
                    expandButton.setClickable(true);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    expandButton.setImageResource(R.drawable.ic_bottom_sheet_expand);
                    expandButton.setContentDescription("");
                    expandButton.setFocusable(false);
                    expandButton.setClickable(false);
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        // The design_bottom_sheet and container lookups below come after setContentView, which
        // places the content inside the Material bottom-sheet frame.
        bottomDialog.setContentView(dialogView);

        // 底部面板高度设为铺满
        View designBottomSheet = bottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (designBottomSheet != null) {
            ViewGroup.LayoutParams bottomSheetParams = designBottomSheet.getLayoutParams();
            // The existing params object is changed in place, so the new height applies on the
            // sheet's next layout pass.
            bottomSheetParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // 设置卡片容器顶间距
        FrameLayout cardDialogContainer = bottomDialog.getDelegate().findViewById(R.id.menu_card_bottom_sheet_container);
        if (cardDialogContainer != null) {
            ViewGroup.LayoutParams params = cardDialogContainer.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = (int) activity.getResources()
                        .getDimension(R.dimen.menu_card_popup_margin_top);
            }
        }

        // Every dismissal path, including the close button, the open-app click and dismissDialogs,
        // ends in onMenuDismissed through this listener.
        bottomDialog.setOnDismissListener(di -> onBottomDialogDismissed(appInfo, di));
    }

    /**
     * Called on the first build and again after an orientation change, each time replacing the
     * adapter and its click listeners.
     */
    private void initRecyclerView(View dialogView) {
        recyclerView = dialogView.findViewById(R.id.menu_card_recycler_view);
        cardAdapter = new MenuCardAdapter(activity);
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setClickListener(new CardClickListener() {
            @Override
            public void onClick(int eventType, View view, Object data, CardBean2 bean) {
                // Debounce shared with the "more" listener through lastClickTime.
                long tmpTime = System.currentTimeMillis();
                if (Math.abs(tmpTime - lastClickTime) < REPEAT_CLICK_INTERVAL_MS) {
                    FastLogUtils.wF(LOG_TAG, "repeat click");
                    return;
                }
                lastClickTime = tmpTime;
                isItemClicked = true;
                unionMenuManager.onMenuItemClick(eventType, view, data, bean);
                // Some menu items leave the dialog open: in the China region the two card layouts
                // checked here, and when the shortcut button config is 1 and the item flag is 0,
                // the case in which playShortcutAnimation later animates the item inside the open
                // sheet.
                if (data instanceof MenuItem2) {
                    MenuItem2 tmpItem = (MenuItem2) data;
                    if (AgreementUtil.INSTANCE.isChinaCountry() && (
                            Objects.equals(tmpItem.getId(), CardLayouts.CardLayout.AGGUARD.layoutId) || Objects.equals(
                                    tmpItem.getId(), CardLayouts.CardLayout.AGLOTTERY.layoutId))) {
                        return;
                    }
                    if (WhitelistUtils.getShortcutButtonConfig(activity) == 1
                            && tmpItem.getFlag() == 0) {
                        return;
                    }
                }
                dismissDialogs();
            }
        });
        // Navigation from a "more" card never dismisses the sheet; isDialogVisible is cleared
        // instead so onStop keeps it and onResume refreshes the cards on return.
        cardAdapter.setMoreClickListener(new CardClickListener() {
            @Override
            public void onClick(int eventType, View view, Object data, CardBean2 bean) {
                long tmpTime = System.currentTimeMillis();
                if (Math.abs(tmpTime - lastClickTime) < REPEAT_CLICK_INTERVAL_MS) {
                    FastLogUtils.wF(LOG_TAG, "repeat click");
                    return;
                }
                lastClickTime = tmpTime;
                isItemClicked = true;
                isDialogVisible = false;
                unionMenuManager.onCardClick(view, bean, activity);
            }
        });
    }

    /**
     * Any previous animator is released before a new one is attached to the freshly inflated icon;
     * the flags are read from the monitors before the listeners are added so the icon is right at
     * once, even if no state changes while the menu is open.
     */
    private void initStatusListeners(View dialogView) {
        statusText = dialogView.findViewById(R.id.menu_card_status_text_view);
        statusIcon = dialogView.findViewById(R.id.menu_card_status_image_view);
        if (statusIconController != null) {
            statusIconController.release();
        }
        statusIconController = new StatusImageAnimator(activity, statusIcon);
        statusIconController.setFrameListener(this);
        // Starts idle with no frames; updateStatusIcons below supplies the real frame list.
        statusIconController.setFrames(false, new ArrayList<>());

        isLocating = LocatingStateTracker.INSTANCE.computeLocating();
        isRecording = RecordingMonitor.INSTANCE.isRecording();
        isTakingPhoto = CameraStateMonitor.INSTANCE.isTakingPhoto();
        isVideoRecording = CameraStateMonitor.INSTANCE.isRecordingVideo();

        LocatingStateTracker.INSTANCE.addListener(this);
        RecordingMonitor.INSTANCE.addListener(this);
        CameraStateMonitor.INSTANCE.addTakingPhotoListener(this);
        CameraStateMonitor.INSTANCE.addRecordVideoListener(this);
        updateStatusIcons();
    }

    /**
     * Fills the header: safe-area padding, translated app name, round icon, an optional open-app
     * affordance and the close button.
     */
    private void initHeader(View dialogView, @NonNull FastAppInfo3 appInfo) {
        ScreenUiHelper.setViewLayoutPadding(dialogView.findViewById(R.id.menu_card_head_view));
        ScreenUiHelper.setViewLayoutPadding(dialogView.findViewById(R.id.menu_card_status_text_view));

        appNameText = dialogView.findViewById(R.id.menu_card_app_name_text_view);
        appNameView = dialogView.findViewById(R.id.menu_card_app_name);
        updateAppName();

        ImageView appIcon = dialogView.findViewById(R.id.menu_card_app_icon);
        Bitmap bitmap = null;
        try {
            // The icon is decoded from the app's install path joined with its icon file name; a
            // missing file yields null and an OutOfMemoryError is swallowed, and both fall back to
            // the default icon, cropped to a circle the same way.
            bitmap = BitmapFactory.decodeFile(appInfo.getAppPath() + File.separator + appInfo.getIconUrl());
        } catch (OutOfMemoryError e) {
            // 图标解码失败时使用默认图标
        }
        if (bitmap != null) {
            Glide.with(activity)
                    .load(bitmap)
                    .apply(new RequestOptions().transform(new CircleCropTransformation()))
                    .into(appIcon);
        } else {
            Glide.with(activity)
                    .load(activity.getResources().getDrawable(R.drawable.ic_app_default))
                    .apply(new RequestOptions().transform(new CircleCropTransformation()))
                    .into(appIcon);
        }

        ImageView appExtraImage = dialogView.findViewById(R.id.menu_card_app_extra);
        // The name row becomes clickable and shows its extra image only when the app has a valid
        // package name or the configured detail deep link resolves; otherwise the image is hidden
        // and no click listener is attached.
        if (AppUtils.hasValidPackageName(activity) || AppDetailNavigator.canResolveDeepLink(activity,
                FastAppManager.getInstance().getConfig().getAppDetailDeepLink())) {
            appExtraImage.setVisibility(View.VISIBLE);
            appNameView.setOnClickListener(view -> onOpenAppClick(appInfo, view));
        } else {
            appExtraImage.setVisibility(View.GONE);
        }

        ImageView deleteImage = dialogView.findViewById(R.id.menu_card_delete);
        deleteImage.setOnClickListener(view -> onCloseClick(view));
    }

    public boolean isMenuShowing() {
        if (bottomDialog == null) {
            return false;
        }
        return bottomDialog.isShowing();
    }

    /**
     * 隐藏指定位置的小红点
     */
    private void hideRedDot(RecyclerView.LayoutManager layoutManager, int position) {
        View view = layoutManager.findViewByPosition(0);
        RecyclerView rview = findRecyclerViewInItem(view);

        if (rview == null || rview.getLayoutManager() == null) {
            return;
        }

        // Stops pooling holders of view type 0 in the nested list, so holders of that type are
        // created again rather than reused from the pool.
        rview.getRecycledViewPool().setMaxRecycledViews(0, 0);
        View fullViewItem = rview.getLayoutManager().findViewByPosition(position);
        if (fullViewItem != null) {
            ImageView redDotImage = fullViewItem.findViewById(R.id.menu_first_card_undisturb_red_dot);
            if (redDotImage != null) {
                redDotImage.setVisibility(View.GONE);
            }
        }
    }

    private void onBottomDialogDismissed(@NonNull FastAppInfo3 appInfo, DialogInterface di) {
        onMenuDismissed(appInfo.getPackageName());
    }

    /**
     * Opens the app or its about page, then dismisses the sheet; the dismiss listener performs the
     * close reporting.
     */
    private void onOpenAppClick(@NonNull FastAppInfo3 appInfo, View view) {
        openAppOrAbout(activity, appInfo, isGame);
        bottomDialog.dismiss();
    }

    private void onCloseClick(View view) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Handles each configuration change in order: stop card animations, drop the dialog on a width
     * or dark-mode change, drop a hidden dialog on a layout-direction change, re-lay out a
     * surviving dialog on rotation, and refresh the name on a language change. For example,
     * smallestScreenWidthDp going from 360 to 600 dismisses a showing dialog and nulls it, so the
     * next showMenu builds one sized for the new width.
     */
    public void onConfigurationChanged(Configuration configuration) {
        stopCardAnimations();
        if (bottomDialog != null) {
            if (configuration.smallestScreenWidthDp != screenWidthDp) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                bottomDialog = null;
                screenWidthDp = configuration.smallestScreenWidthDp;
            }

            // This check runs even when the width check above has already nulled the dialog, so
            // darkModeEnabled still follows the new mode.
            boolean curIsDarkMode = IntentUtils.isDarkMode(activity);
            if (curIsDarkMode != darkModeEnabled) {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                bottomDialog = null;
                darkModeEnabled = curIsDarkMode;
            }
        }

        // Only a dialog that is not showing is dropped here; a showing one keeps its old layout
        // direction until it is dismissed and rebuilt.
        if (TextUtils.getLayoutDirectionFromLocale(configuration.locale) != TextUtils.getLayoutDirectionFromLocale(locale)
                && bottomDialog != null && !bottomDialog.isShowing()) {
                // 由从左到右变为从右到左和由从右到左变为从左到右时，重新创建菜单弹窗
                bottomDialog = null;
        }

        // On rotation the surviving dialog reconfigures itself, gets a new adapter and reloads
        // cards without calling show, because isShow is false.
        if (bottomDialog != null && orientation != configuration.orientation) {
            orientation = configuration.orientation;
            bottomDialog.handleConfigChange(configuration);
            if (dialogContentView != null) {
                initRecyclerView(dialogContentView);
                updateDialogState(false, null);
            }
        }

        if (appNameText != null && !TextUtils.equals(configuration.locale.getLanguage(), locale.getLanguage())) {
            updateAppName();
        }

        // Stored last, so the direction and language checks above compare against the previous
        // locale.
        locale = configuration.locale;
    }

    /**
     * Releases the card of each exposed position whose holder is still attached to the list;
     * positions that have scrolled away or been recycled are skipped.
     */
    private void stopCardAnimations() {
        if (cardAdapter == null || recyclerView == null) {
            return;
        }

        for (int position : cardAdapter.getExposedPositions()) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof MenuCardAdapter.CardViewHolder) {
                MenuBaseCard card = ((MenuCardAdapter.CardViewHolder) holder).getCard();
                if (card == null) {
                    continue;
                }
                card.release();
            }
        }
    }

    public void onPause() {
        if (statusIconController != null) {
            statusIconController.pauseAnimations();
        }
    }

    /**
     * Returning from a "more" card reloads the cards into the existing dialog without showing it
     * again.
     */
    public void onResume() {
        if (isDialogVisible == false) {
            isDialogVisible = true;
            loadMenuCards(false, null);
        }
        if (statusIconController != null) {
            statusIconController.resumeAnimations();
        }
    }

    /**
     * A dialog left open for a "more" navigation is kept, so it is still there when the user comes
     * back.
     */
    public void onStop() {
        if (bottomDialog != null && isDialogVisible) {
            bottomDialog.dismiss();
        }
        stopCardAnimations();
    }

    /**
     * 播放添加快捷方式的动效
     */
    public void playShortcutAnimation(int index) {
        if (unionMenuManager == null) {
            FastLogUtils.wF(LOG_TAG, "mUnionMenuManager is null,do not play animation");
            return;
        }
        unionMenuManager.setShortcutFlag(true);
        //刷新应用信息
        unionMenuManager.init();
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O_MR1) {
            FastLogUtils.wF(LOG_TAG, "Android version is O,do not play animation");
            return;
        }

        // 策略不支持时不播放动效
        final int style = WhitelistUtils.getShortcutButtonConfig(activity);
        if (style != 1) {
            FastLogUtils.wF(LOG_TAG, "policy not support, do not play animation");
            return;
        }

        if (bottomDialog == null || !bottomDialog.isShowing()) {
            return;
        }

        RecyclerView recyclerView = bottomDialog.findViewById(R.id.menu_card_recycler_view);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }
                View view = layoutManager.findViewByPosition(0);

                RecyclerView tmpRView = findRecyclerViewInItem(view);
                if (tmpRView == null || tmpRView.getLayoutManager() == null) {
                    return;
                }

                tmpRView.getRecycledViewPool().setMaxRecycledViews(0, 0);
                View firstItem = tmpRView.getLayoutManager().findViewByPosition(0);
                if (firstItem != null) {
                    ImageView shortCutImageView = firstItem.findViewById(R.id.menu_first_card_shortcut_image_view);
                    if (shortCutImageView != null) {
                        // 展示的时候添加菜单标识符icon
                        shortCutImageView.setImageResource(
                                darkModeEnabled ? R.drawable.menus_shortcut_failed_dark : R.drawable.menus_shortcut_failed);
                    }

                    LottieAnimationView lottieAnimationView =
                            firstItem.findViewById(androidx.constraintlayout.widget.R.id.shortcut);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.setAnimation(darkModeEnabled ? SHORTCUT_DARK_JSON_FILE : SHORTCUT_JSON_FILE);
                    //开始执行动画
                    lottieAnimationView.playAnimation();
                    lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            // When the animation reaches its end fraction the Lottie view is
                            // hidden and the final icon and text are applied to the same item.
                            if (fraction == 1.0f) {
                                lottieAnimationView.setVisibility(View.GONE);
                                applyShortcutItem(firstItem, index);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Monitor callbacks only set flags and leave the view update to this post, so the icon changes
     * run on the main thread whichever thread the callback arrives on.
     */
    private void postStatusIconRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateStatusIcons();
            }
        });
    }

    /**
     * Unregisters from all four monitors first, then releases the animator, dismisses dialogs and
     * drops the manager and activity; afterwards showMenu completes its task with false because
     * activity is null.
     */
    public void release() {
        LocatingStateTracker.INSTANCE.removeListener(this);
        RecordingMonitor.INSTANCE.removeListener(this);
        CameraStateMonitor.INSTANCE.removeTakingPhotoListener(this);
        CameraStateMonitor.INSTANCE.removeRecordVideoListener(this);
        if (statusIconController != null) {
            statusIconController.release();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        if (unionMenuManager != null) {
            unionMenuManager.release();
            unionMenuManager = null;
        }
        activity = null;
    }

    /**
     * Reads the app info from the shared holder each time and shows its translated original name;
     * callers make sure appNameText has been found first.
     */
    private void updateAppName() {
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            String appName = I18nManager2.translate(appInfo.getOriginName(), true);
            appNameText.setText(appName);
            if (appNameView != null) {
                appNameView.setContentDescription(appName);
            }
        }
    }

    public void setDismissCallback(@NonNull DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Builds the frame list in a fixed order of location, audio, photo and video. For example,
     * locating plus video recording gives [loc, video] and a visible icon that cycles between
     * them; with no active flag the icon is hidden and the animator gets an empty list.
     */
    private void updateStatusIcons() {
        if (statusIcon == null) {
            return;
        }
        ArrayList<Integer> activeResIds = new ArrayList<>();
        boolean isStatusIconVisible = false;

        if (isLocating) {
            isStatusIconVisible = true;
            activeResIds.add(R.drawable.menu_card_status_loc);
        }
        if (isRecording) {
            isStatusIconVisible = true;
            activeResIds.add(R.drawable.menu_card_status_record);
        }
        if (isTakingPhoto) {
            isStatusIconVisible = true;
            activeResIds.add(R.drawable.menu_card_status_photo);
        }
        if (isVideoRecording) {
            isStatusIconVisible = true;
            activeResIds.add(R.drawable.menu_card_status_video);
        }

        if (!isStatusIconVisible) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
        }
        statusIconController.setFrames(isStatusIconVisible, activeResIds);
    }

    /**
     * 展示主菜单然后再进行动效
     */
    private void showMenuThenPlayShortcut(int index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showMenu().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccessShowDialog) {
                        if (isSuccessShowDialog) {
                            playShortcutAnimation(index);
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds when dark mode changed since the last build, otherwise reuses the cached dialog. On
     * a fresh build the order matters: createBottomDialog sets bottomDialog and expandButton,
     * initStatusListeners sets statusIcon and statusText, initRecyclerView sets recyclerView and
     * cardAdapter, and updateDialogState and applyTheme use all of them.
     */
    private void showMenuDialog(FastAppInfo3 appInfo, TaskCompletionSource<Boolean> showTask) {
        boolean curIsDarkMode = IntentUtils.isDarkMode(activity);
        if (curIsDarkMode != darkModeEnabled) {
            // 菜单mode变化时，重新创建菜单弹窗
            if (bottomDialog != null) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                bottomDialog = null;
            }
        }
        // Updated on every showing, so a rebuild triggered here also records the new mode.
        darkModeEnabled = curIsDarkMode;
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration != null) {
            orientation = configuration.orientation;
        }

        // A reused dialog keeps its inflated views and listeners and only refreshes its sheet
        // state and cards.
        if (bottomDialog != null) {
            isItemClicked = false;
            updateDialogState(true, showTask);
            return;
        }

        dialogContentView = LayoutInflater.from(activity).inflate(R.layout.menu_card_main_dialog_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogContentView.setLayoutParams(lp);
        createBottomDialog(dialogContentView, appInfo);
        initHeader(dialogContentView, appInfo);
        initStatusListeners(dialogContentView);
        initRecyclerView(dialogContentView);
        updateDialogState(true, showTask);
        applyTheme(dialogContentView);
        // Cleared for the newly built dialog; a reused dialog clears it above.
        isItemClicked = false;
    }

    /**
     * Maps the status frame on screen to its caption; any other id, including the idle state with
     * no frames, hides the caption.
     */
    @Override
    public void onFrameChanged(int resId) {
        if (statusText == null || activity == null) {
            return;
        }
        if (resId == R.drawable.menu_card_status_loc) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.menu_card_status_location);
        } else if (resId == R.drawable.menu_card_status_record) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.menu_card_status_audio_recording);
        } else if (resId == R.drawable.menu_card_status_photo) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.menu_card_status_photographing);
        } else if (resId == R.drawable.menu_card_status_video) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.menu_card_status_video_recording);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Completes with false when the activity is gone or finishing or no app info is held;
     * otherwise reports the menu click, refreshes widgets and the menu manager, stores the red-dot
     * time and leaves completion to loadMenuCards.
     */
    public Task<Boolean> showMenu() {
        TaskCompletionSource<Boolean> showTask = new TaskCompletionSource<>();
        if (activity == null || activity.isFinishing()) {
            showTask.setResult(false);
            return showTask.getTask();
        }

        if (AppContextHolder2.INSTANCE.getAppInfo() != null) {
            AppOperationReporter.getInstance()
                    .reportMenuActionAsync(activity, AppContextHolder2.INSTANCE.getAppInfo().getPackageName(), "clickMore", "",
                            UnionMenuUtils.getMenuSource(), "");
        }

        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (appInfo == null) {
            showTask.setResult(false);
            return showTask.getTask();
        }

        WidgetManager widgetManager = FastAppManager.getInstance().getConfig().getMenu();
        if (widgetManager != null) {
            widgetManager.refreshWidgets(activity.getApplicationContext());
        }

        unionMenuManager.init();

        recordRedDotShowTime();

        showMenuDialog(appInfo, showTask);

        return showTask.getTask();
    }

    /**
     * 查询快捷方式状态，成功时展示菜单并播放动效
     */
    public void addMenuShortcut(int index) {
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.MENU_SHORTCUT,
                new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer ret) {
                        if (ret != 0) {
                            return;
                        }
                        showMenuThenPlayShortcut(index);
                    }
                });
    }

    /**
     * 更新对话框状态
     */
    private void updateDialogState(boolean isShow, TaskCompletionSource<Boolean> showTask) {
        if (bottomDialog.isFullWidth()) {
            // 展开按钮处理
            expandButton.setImageResource(R.drawable.ic_bottom_sheet_shrink);
            expandButton.setContentDescription(activity.getResources().getString(R.string.menu_card_screen_half));
            expandButton.setFocusable(true);
            expandButton.setClickable(true);
            bottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomDialog.getBehavior().setPeekHeight(0);
            bottomDialog.getBehavior().setSkipCollapsed(true);
        } else {
            // 展开按钮处理
            expandButton.setImageResource(R.drawable.ic_bottom_sheet_expand);
            expandButton.setContentDescription("");
            expandButton.setFocusable(false);
            expandButton.setClickable(false);
            bottomDialog.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomDialog.getBehavior().setSkipCollapsed(false);
        }
        recyclerView.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        cardAdapter.setDarkMode(darkModeEnabled);
        loadMenuCards(isShow, showTask);
    }

    /**
     * Checks the dialog before the request and again in the callback, because a configuration
     * change or release can null it while cards are loading.
     */
    private void loadMenuCards(boolean isShow, TaskCompletionSource<Boolean> showTask) {
        if (bottomDialog == null) {
            return;
        }
        unionMenuManager.loadMenuCards().addOnSuccessListener(new OnSuccessListener<List<CardBean2>>() {

            @Override
            public void onSuccess(List<CardBean2> cardDataBeans) {
                if (bottomDialog == null) {
                    return;
                }
                adjustDialogHeight();
                cardAdapter.setData(cardDataBeans);
                cardAdapter.notifyDataSetChanged();

                if (isShow) {
                    // The sheet is shown only after the adapter has its data, and the show task is
                    // completed only here.
                    bottomDialog.show();
                    if (showTask != null) {
                        showTask.setResult(true);
                    }
                }
            }
        });
    }

    /**
     * 重新计算弹窗高度，并重新设置弹窗高度
     */
    private void adjustDialogHeight() {
        if (!bottomDialog.isFullWidth()) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 重新计算弹窗高度
                    // RecyclerView的高度
                    int recyclerviewHeight = recyclerView.getHeight();

                    // 总高度=RecyclerView高度+弹窗头部高度+卡片垂直间距
                    int totalHeight = (int) (recyclerviewHeight + activity.getResources()
                            .getDimension(R.dimen.menu_card_dialog_anchor_header)
                            + activity.getResources().getDimension(R.dimen.menu_card_more_card_margin_vertical));

                    // 限制在最小高度和最大高度之间
                    int maxHeight = (int) activity.getResources().getDimension(R.dimen.menu_card_dialog_max_height);
                    int minHeight = (int) activity.getResources().getDimension(R.dimen.menu_card_dialog_min_height);
                    int dialogHeight = Math.max(Math.min(totalHeight, maxHeight), minHeight);

                    // 设置弹窗高度
                    bottomDialog.getBehavior().setPeekHeight(dialogHeight);
                }
            });
        }
    }

    /**
     * 记录应用内弹出小红点的时间点
     */
    private void recordRedDotShowTime() {
        MMKV.mmkvWithID("red_dot", 2)
                .putLong("key_last_red_show_time", System.currentTimeMillis());
    }

    /**
     * Like the other three monitor callbacks, it stores the new state and defers the view update
     * to the main thread.
     */
    @Override
    public void locating(boolean isOn) {
        isLocating = isOn;
        postStatusIconRefresh();
    }

    @Override
    public void recordVideo(boolean isOn) {
        isVideoRecording = isOn;
        postStatusIconRefresh();
    }

    @Override
    public void onRecordingChanged(boolean isOn) {
        isRecording = isOn;
        postStatusIconRefresh();
    }

    @Override
    public void takingPhoto(boolean isOn) {
        isTakingPhoto = isOn;
        postStatusIconRefresh();
    }

    /**
     * Chooses dark or light colours for the header icons, texts and expand button and the matching
     * sheet background; it needs statusIcon, statusText, expandButton and bottomDialog already
     * set.
     */
    private void applyTheme(View dialogView) {
        TextView appNameTextView = dialogView.findViewById(R.id.menu_card_app_name_text_view);
        ImageView deleteImage = dialogView.findViewById(R.id.menu_card_delete);
        ImageView appExtraImage = dialogView.findViewById(R.id.menu_card_app_extra);
        if (darkModeEnabled) {
            statusIcon.setColorFilter(activity.getResources().getColor(R.color.app_icon_color_dark));
            appNameTextView.setTextColor(activity.getResources().getColor(R.color.menu_card_head_title_text_color_dark));
            statusText.setTextColor(activity.getResources().getColor(R.color.app_icon_color_dark));
            deleteImage.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_dark));
            appExtraImage.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_dark));
            expandButton.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_dark));
            // 黑底屏幕背景
            View rootView = bottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (rootView != null) {
                rootView.setBackgroundResource(R.drawable.menu_card_dialog_bg_dark);
            }
        } else {
            statusIcon.setColorFilter(activity.getResources().getColor(R.color.app_icon_color_normal));
            appNameTextView.setTextColor(activity.getResources().getColor(R.color.menu_card_head_title_text_color_normal));
            statusText.setTextColor(activity.getResources().getColor(R.color.app_icon_color_normal));
            deleteImage.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_normal));
            appExtraImage.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_normal));
            expandButton.setColorFilter(activity.getResources().getColor(R.color.menu_card_delete_color_normal));
            // 白底屏幕背景
            View rootView = bottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (rootView != null) {
                rootView.setBackgroundResource(R.drawable.menu_card_dialog_bg_normal);
            }
        }
    }

    /**
     * Only index 0 changes the item, swapping its shortcut image for the current mode and
     * replacing its secondary text; any other index leaves the item as it is.
     */
    private void applyShortcutItem(View view, int index) {
        if (view == null) {
            return;
        }
        if (index == 0) {
            // 展示的时候添加菜单标识符icon
            ImageView shortCutImageView = (ImageView) view.findViewById(R.id.menu_first_card_shortcut_image_view);
            if (shortCutImageView != null) {
                shortCutImageView.setImageResource(
                        darkModeEnabled ? R.drawable.shortcut_get_loss : R.drawable.shortcut_get_fail);
            }
            // 文案变化
            TextView textView = (TextView) view.findViewById(R.id.menu_first_card_secondary_txt_view);
            if (textView != null) {
                textView.setText(R.string.marketing_card_shortcut_error);
            }
        }
    }

    /**
     * Without the union menu the about page opens directly; with it, the detail page opens only if
     * the "about" function is not disabled, and otherwise nothing happens.
     */
    private void openAppOrAbout(Activity activity, @NonNull FastAppInfo3 appInfo, boolean isGame) {
        if (activity == null) {
            return;
        }
        if (!UnionMenuUtils.isUnionMenuEnabled()) {
            openAppDetail(activity, appInfo, isGame);
        } else {
            if (!MenuFuncs.isFuncDisabled(activity, "about")) {
                launchApp(activity, appInfo.getPackageName());
            }
        }
    }

    /**
     * A bottom-sheet dismissal here still runs onMenuDismissed through the dismiss listener.
     */
    public void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Expects a LinearLayout whose first child is a LinearLayout whose first child is the nested
     * RecyclerView; a null view or any other shape returns null.
     */
    private RecyclerView findRecyclerViewInItem(View view) {
        if (!(view instanceof LinearLayout)) {
            return null;
        }
        View firstChild = ((LinearLayout) view).getChildAt(0);
        if (!(firstChild instanceof LinearLayout)) {
            return null;
        }
        View rView = ((LinearLayout) firstChild).getChildAt(0);
        if (!(rView instanceof RecyclerView)) {
            return null;
        }
        return (RecyclerView) rView;
    }

    /**
     * Registered through setDismissCallback and called from onMenuDismissed on every dismissal of
     * the sheet.
     */
    @FunctionalInterface
    public interface DismissCallback {
        void onDismiss();
    }
}
