/*
 * Renders one scene entry as a LinearLayout built from the view_scene layout, and forwards taps
 * and context-menu choices to an ItemClickListener as integer event codes. setSceneInfo is the
 * entry point: it installs the more-button menu builder, then binds in recommend, footprint or
 * normal mode, each choosing which texts, dividers and buttons show. Provider names and logos are
 * fetched asynchronously through DpNameModel, and each callback drops its result if the activity
 * is destroyed or the view has since been bound to another scene. Display failures go to an
 * optional ContentDisplayErrorListener and to BiReporter. For recommend scenes a Handler refreshes
 * the time text every minute while the view is visible, stopping on hide or detach.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.bi.BiReporter;
import com.huawei.fastapp.app.databasemanager.FootPrintDbLogic;
import com.huawei.fastapp.app.helper.TimeHelper;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.DpNameModel;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.helper.SceneNavigationHelper;

/**
 * Serves as the click listener for its own buttons and the time text; onClick maps each view id to
 * one of the event codes below.
 */
public class BaseSceneView extends LinearLayout implements View.OnClickListener {
    // Event codes passed to the ItemClickListener
    public static final int EVENT_DELETE_CLICK = 1012;
    public static final int EVENT_CODE_1013 = 1013;
    public static final int EVENT_CODE_1014 = 1014;
    public static final int EVENT_MENU_INCORRECT_LOCATION = 1015;
    public static final int EVENT_MORE_CLICK = 1016;
    public static final int EVENT_CODE_1017 = 1017;
    public static final int EVENT_CODE_1018 = 1018;
    public static final int EVENT_MENU_BAD = 1019;
    public static final int EVENT_MENU_CANCEL_BAD = 1020;
    public static final int EVENT_GOOD_CLICK = 1021;
    public static final int EVENT_NOT_GOOD_CLICK = 1022;
    public static final int EVENT_MENU_CANCEL_INCORRECT_LOCATION = 1023;
    public static final int EVENT_MENU_DELETE = 1024;
    public static final int EVENT_RECOMMEND_TIME_CLICK = 1025;

    // Display error types passed to the ContentDisplayErrorListener and reported
    public static final int DISPLAY_ERROR_TYPE_1 = 1;
    public static final int DISPLAY_ERROR_TYPE_2 = 2;
    public static final int DISPLAY_ERROR_TYPE_3 = 3;
    public static final int DISPLAY_ERROR_TYPE_4 = 4;
    public static final int DISPLAY_ERROR_TYPE_5 = 5;
    public static final int DISPLAY_ERROR_TYPE_6 = 6;
    /**
     * Codes 7 to 10 are the ones this view raises itself: 7 and 8 on service-provider fallbacks, 9
     * and 10 from data-provider lookups.
     */
    public static final int DISPLAY_ERROR_SP_FROM_FOOT_PRINT = 7;
    public static final int DISPLAY_ERROR_SP_BLOCKED = 8;
    public static final int DISPLAY_ERROR_DP_FETCH_FAILED = 9;
    public static final int DISPLAY_ERROR_DP_BLOCKED = 10;
    public static final int DISPLAY_ERROR_TYPE_11 = 11;
    public static final int DISPLAY_ERROR_TYPE_12 = 12;
    public static final int DISPLAY_ERROR_TYPE_13 = 13;
    public static final int DISPLAY_ERROR_TYPE_14 = 14;
    public static final int DISPLAY_ERROR_TYPE_15 = 15;
    public static final int DISPLAY_ERROR_TYPE_16 = 16;

    private static final String TAG = "BaseSceneView";

    /**
     * Child views are resolved once in initView and are public, so subclasses and callers can
     * adjust them directly.
     */
    public ImageView serviceProviderLogo;
    public TextView serviceProviderName;
    public TextView dataProviderName;
    public TextView recommendReason;
    public TextView recommendTime;
    public RelativeLayout dataProviderInfo;
    public LinearLayout moreButton;
    public LinearLayout deleteButton;
    public LinearLayout goodButton;
    public LinearLayout notGoodButton;
    private GestureLinearLayout cardContent;
    private RelativeLayout fastAppContent;
    public TextView failTextView;

    public FrameLayout divider;
    public View dividerThin;
    public View dividerLarge;
    public View dividerSameGroup;

    /**
     * Re-fetched each time the context menu is created, so these refer to the most recently built
     * menu.
     */
    private MenuItem badMenuItem;
    private MenuItem cancelBadMenuItem;
    private MenuItem incorrectLocationMenuItem;
    private MenuItem cancelIncorrectLocationMenuItem;
    private MenuItem deleteMenuItem;

    /**
     * Set through setMenuFlag and read when the menu is built; isGood also picks which of the good
     * and not-good buttons shows.
     */
    private boolean canReportIncorrectLocation;
    private boolean canDelete;
    private boolean isGood;
    private boolean isBad;

    /**
     * Set only by bindRecommendInfo and cleared at the start of each setSceneInfo, so it is
     * non-null only while a recommend scene is bound; the minute timer reads it.
     */
    private SceneInfo sceneInfo;

    /**
     * Scene of the latest service-provider request; the callback compares by identity and ignores
     * results meant for any other scene.
     */
    private SceneInfo serviceProviderScene;

    /**
     * Scene of the latest data-provider request, checked by identity in the same way.
     */
    private SceneInfo dataProviderScene;

    /**
     * Message what-value for the minute refresh on updateTimeHandler.
     */
    private static final int MSG_UPDATE_TIME = 1;

    private ContentDisplayErrorListener contentDisplayErrorListener;
    private ItemClickListener itemClickListener;
    private RecommendRenderListener recommendRenderListener;
    private TimeHelper timeHelper;

    /**
     * Shared by all five menu items; maps the item id to an event code and returns true so the
     * click counts as handled, even for an unknown id.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.action_discover_bad:
                    dispatchItemEvent(EVENT_MENU_BAD);
                    break;

                case R.id.action_discover_cancel_bad:
                    dispatchItemEvent(EVENT_MENU_CANCEL_BAD);
                    break;

                case R.id.action_discover_incorrect_location:
                    dispatchItemEvent(EVENT_MENU_INCORRECT_LOCATION);
                    break;

                case R.id.action_discover_cancel_incorrect_location:
                    dispatchItemEvent(EVENT_MENU_CANCEL_INCORRECT_LOCATION);
                    break;

                case R.id.action_discover_delete:
                    dispatchItemEvent(EVENT_MENU_DELETE);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * The one- and two-argument constructors only inflate; only the three-argument one also
     * applies the ScreenUiHelper padding.
     */
    public BaseSceneView(Context context) {
        super(context);
        initView(context);
    }

    public BaseSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyLayoutPadding();
    }

    /**
     * Returns an empty string when there is no context, so menu titles come out empty instead of
     * failing.
     */
    private String getStringRes(int resId) {
        if (getContext() == null) {
            return "";
        }
        return getContext().getString(resId);
    }

    private void applyLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlTopInfo));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlFastAppContent));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.rlDataProviderInfo));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llCardContent));
    }

    /**
     * Inflates with this view as the attached parent, so every id found below is a child of this
     * view. Card content, fast-app content and the failure text start hidden until
     * updateContentVisibility picks one; the large divider starts shown.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_scene, this, true);

        serviceProviderLogo = (ImageView) findViewById(R.id.ivServiceProviderLogo);
        dataProviderInfo = (RelativeLayout) findViewById(R.id.rlDataProviderInfo);
        serviceProviderName = (TextView) findViewById(R.id.tvServiceProviderName);
        moreButton = (LinearLayout)findViewById(R.id.llMore);
        deleteButton = (LinearLayout)findViewById(R.id.llDelete);
        goodButton = (LinearLayout)findViewById(R.id.llGood);
        notGoodButton = (LinearLayout)findViewById(R.id.llNotGood);
        dataProviderName = (TextView) findViewById(R.id.tvDataProviderName);
        recommendReason = (TextView) findViewById(R.id.tvRecommendReason);
        recommendTime = (TextView) findViewById(R.id.tvRecommendTime);
        divider = (FrameLayout) findViewById(R.id.flDivider);
        dividerSameGroup = findViewById(R.id.vDividerSameGroup);
        dividerLarge = findViewById(R.id.vDividerLarge);
        dividerThin = findViewById(R.id.vDividerThin);
        failTextView = (TextView) findViewById(R.id.failTextView);
        failTextView.setVisibility(GONE);
        cardContent = (GestureLinearLayout) findViewById(R.id.llCardContent);
        fastAppContent = (RelativeLayout) findViewById(R.id.rlFastAppContent);
        cardContent.setVisibility(GONE);
        fastAppContent.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerThin.setVisibility(GONE);

        // The time text gets this listener too, but each bind mode later decides whether it stays
        // clickable.
        moreButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        goodButton.setOnClickListener(this);
        notGoodButton.setOnClickListener(this);
        recommendTime.setOnClickListener(this);

        timeHelper = new TimeHelper();
    }

    /**
     * Shows the fetched logo and app name; an empty logo URL leaves the image as it is. For
     * footprint scenes of type 1, 2 or 3 it also copies logo and name onto the scene and stores it
     * through FootPrintDbLogic, so the scene carries these values for the footprint fallback in
     * bindFootPrintProvider.
     */
    private void bindProviderInfo(AppDetailResponse result, final SceneInfo sceneInfo) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getLogoUrl())) {
            Glide.with(getContext()).load(result.getLogoUrl()).into(serviceProviderLogo);
        }
        serviceProviderName.setText(result.getAppName());

        if (isFootPrintValid(sceneInfo)) {
            FootPrintDbLogic footPrintDbLogic = new FootPrintDbLogic(getContext());
            sceneInfo.setLogoUrl(result.getLogoUrl());
            sceneInfo.setProviderName(result.getAppName());
            footPrintDbLogic.updateScene(sceneInfo);
        }
    }

    /**
     * Appends the √ sign when checked; the cancel items use the checked form of the same title.
     */
    private String getTitleWithCheck(int resId, boolean isChecked) {
        String str = getStringRes(resId);
        if (isChecked) {
            str = str + "\u221A";
        }
        return str;
    }

    /**
     * Exactly one of the good and not-good buttons is visible, chosen by isGood.
     */
    private void updateGoodBadVisibility() {
        if (isGood) {
            goodButton.setVisibility(View.VISIBLE);
            notGoodButton.setVisibility(View.GONE);
        } else {
            goodButton.setVisibility(View.GONE);
            notGoodButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to the logo and name stored on the scene and reports
     * DISPLAY_ERROR_SP_FROM_FOOT_PRINT; does nothing for a scene that fails isFootPrintValid.
     */
    private void bindFootPrintProvider(SceneInfo sceneInfo) {
        if (isFootPrintValid(sceneInfo)) {
            if (!TextUtils.isEmpty(sceneInfo.getLogoUrl())) {
                Glide.with(getContext()).load(sceneInfo.getLogoUrl()).into(serviceProviderLogo);
            }
            serviceProviderName.setText(sceneInfo.getProviderName());
            reportError(DISPLAY_ERROR_SP_FROM_FOOT_PRINT, sceneInfo);
        }
    }

    /**
     * Footprint scenes take the fallback above; any other scene is only reported as
     * DISPLAY_ERROR_SP_BLOCKED, and the logo and name cleared by bindServiceProvider stay empty.
     */
    private void bindFootPrintOrProvider(SceneInfo sceneInfo) {
        if (isFootPrintValid(sceneInfo)) {
            bindFootPrintProvider(sceneInfo);
        } else {
            reportError(DISPLAY_ERROR_SP_BLOCKED, sceneInfo);
        }
    }

    /**
     * True only for a non-null scene whose footprint type is 1, 2 or 3; any other type, such as 0,
     * gives false.
     */
    private boolean isFootPrintValid(SceneInfo sceneInfo) {
        return sceneInfo != null && (sceneInfo.getFootPrintType() == 1
                || sceneInfo.getFootPrintType() == 3
                || sceneInfo.getFootPrintType() == 2);
    }

    /**
     * Shows the data-provider row with empty text, then fills in the name when the lookup returns.
     * A null result is reported as DISPLAY_ERROR_DP_FETCH_FAILED and a blocked one as
     * DISPLAY_ERROR_DP_BLOCKED, both straight to BiReporter without the display-error listener; in
     * either case the name stays empty.
     */
    private void loadDataProvider(@NonNull final SceneInfo sceneInfo) {
        dataProviderInfo.setVisibility(View.VISIBLE);
        dataProviderName.setVisibility(View.VISIBLE);
        dataProviderName.setText("");
        // Recorded before the request, so a callback from an earlier bind sees a different scene
        // and returns early.
        dataProviderScene = sceneInfo;
        DpNameModel.getInstance().requestProvider(getContext(), sceneInfo.getDpPackageName(), new ResultCallback2<AppDetailResponse>() {
            @Override
            public void onResult(final AppDetailResponse result) {
                // The result can arrive after the hosting activity is gone or the view was rebound.
                // The views are left untouched in that case.
                if (ActivityUtils.isDestroyed(getContext()) || sceneInfo != dataProviderScene) {
                    return;
                }

                if (result != null) {
                    if (!result.isBlocked()) {
                        // The data_from string is formatted with the app name as its argument.
                        dataProviderName.setText(getResources().getString(R.string.data_from, result.getAppName()));
                    } else {
                        BiReporter.getInstance()
                                .report(getContext(), sceneInfo, DISPLAY_ERROR_DP_BLOCKED, "");
                    }
                } else {
                    BiReporter.getInstance().report(getContext(), sceneInfo, DISPLAY_ERROR_DP_FETCH_FAILED,
                            "");
                }
            }
        });
    }

    /**
     * Same as reportErrorWithMessage with an empty message.
     */
    protected void reportError(int displayErrorType, SceneInfo sceneInfo) {
        reportErrorWithMessage(displayErrorType, "", sceneInfo);
    }

    /**
     * The listener, when set, is notified and the event is logged; the BI report is sent whether
     * or not a listener is set.
     */
    protected void reportErrorWithMessage(int displayErrorType, String errorMessage,
                                          SceneInfo sceneInfo) {
        if (contentDisplayErrorListener != null) {
            Logger2.log(TAG, "onContentDisplayError :    code: " + displayErrorType
                    + "   sceneInfo: " + sceneInfo);
            contentDisplayErrorListener.onContentDisplayError(displayErrorType);
        }
        BiReporter.getInstance().report(getContext(), sceneInfo, displayErrorType, errorMessage);
    }

    /**
     * Option 0 sets isGood and refreshes the button pair at once; options 1, 2 and 3 only store
     * flags read when the menu is next built; any other value is ignored. Example: setMenuFlag(3,
     * true) makes the delete item visible the next time the menu opens.
     */
    public void setMenuFlag(int menuOption, boolean checked) {
        if (menuOption == 0) {
            isGood = checked;
            updateGoodBadVisibility();
        }

        if (menuOption == 1) {
            isBad = checked;
        }

        if (menuOption == 2) {
            canReportIncorrectLocation = checked;
        }

        if (menuOption == 3) {
            canDelete = checked;
        }
    }

    /**
     * Dropped when no ItemClickListener is set.
     */
    protected void dispatchItemEvent(int itemId, Object... args) {
        if (itemClickListener != null) {
            itemClickListener.onItemEvent(itemId, args);
        }
    }

    /**
     * Registers a builder that runs each time the more button's context menu opens, so titles and
     * visibility reflect the flags at that moment. It inflates only when the context is an
     * Activity; otherwise the menu stays empty. The builder does not read the sceneInfo argument.
     */
    protected void setupContextMenu(@NonNull final SceneInfo sceneInfo) {
        moreButton.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getMenuInflater()
                            .inflate(R.menu.menu_scene_item, menu);
                    badMenuItem = menu.findItem(R.id.action_discover_bad);
                    cancelBadMenuItem = menu.findItem(R.id.action_discover_cancel_bad);
                    incorrectLocationMenuItem = menu.findItem(R.id.action_discover_incorrect_location);
                    cancelIncorrectLocationMenuItem = menu.findItem(R.id.action_discover_cancel_incorrect_location);
                    deleteMenuItem = menu.findItem(R.id.action_discover_delete);

                    badMenuItem.setTitle(getTitleWithCheck(R.string.poor_service, false));
                    incorrectLocationMenuItem.setTitle(
                            getTitleWithCheck(R.string.location_error, false));
                    cancelBadMenuItem.setTitle(getTitleWithCheck(R.string.poor_service, true));
                    cancelIncorrectLocationMenuItem.setTitle(
                            getTitleWithCheck(R.string.location_error, true));
                    deleteMenuItem.setTitle(getStringRes(R.string.delete_menu));

                    // Each pair shows exactly one item, picked by its flag: isBad true shows
                    // badMenuItem and hides cancelBadMenuItem, and the location pair works the
                    // same way with canReportIncorrectLocation.
                    badMenuItem.setVisible(isBad);
                    cancelBadMenuItem.setVisible(!isBad);

                    incorrectLocationMenuItem.setVisible(canReportIncorrectLocation);
                    cancelIncorrectLocationMenuItem.setVisible(!canReportIncorrectLocation);

                    // Delete has no counterpart item and is hidden when canDelete is false.
                    deleteMenuItem.setVisible(canDelete);

                    badMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    cancelBadMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                    incorrectLocationMenuItem.setOnMenuItemClickListener(
                            menuItemClickListener);
                    cancelIncorrectLocationMenuItem.setOnMenuItemClickListener(
                            menuItemClickListener);
                    deleteMenuItem.setOnMenuItemClickListener(menuItemClickListener);
                }
            }
        });
    }

    /**
     * Hides both content areas first, so at most one ends up shown. On error only the failure text
     * shows and isCard is ignored; otherwise the failure text is hidden and isCard picks card
     * content over fast-app content.
     */
    public void updateContentVisibility(boolean isError, boolean isCard) {
        if (cardContent != null) {
            cardContent.setVisibility(GONE);
        }
        if (fastAppContent != null) {
            fastAppContent.setVisibility(GONE);
        }
        if (isError) {
            if (failTextView != null) {
                failTextView.setVisibility(VISIBLE);
            }
            return;
        } else {
            if (failTextView != null) {
                failTextView.setVisibility(GONE);
            }
            if (isCard) {
                if (cardContent != null) {
                    cardContent.setVisibility(VISIBLE);
                }
            } else {
                if (fastAppContent != null) {
                    fastAppContent.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Footprint mode shows the added time as plain, non-clickable text with no icon or background,
     * hides the reason and provider name, and uses the large divider. No provider lookup is
     * started here.
     */
    protected void bindFootPrintInfo(@NonNull SceneInfo sceneInfo) {
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        dataProviderName.setVisibility(GONE);
        dataProviderInfo.setVisibility(View.VISIBLE);
        recommendReason.setVisibility(GONE);
        recommendTime.setText(timeHelper.formatTime(getContext(), sceneInfo.getAddTime()));
        recommendTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTime.setClickable(false);
        recommendTime.setBackground(null);
        dividerThin.setVisibility(GONE);
        dividerLarge.setVisibility(VISIBLE);
        dividerSameGroup.setVisibility(GONE);
    }

    /**
     * Normal mode starts the data-provider lookup, shows the recommend reason and puts the
     * formatted description into the time text view.
     */
    protected void bindNormalInfo(@NonNull SceneInfo sceneInfo) {
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        loadDataProvider(sceneInfo);
        recommendReason.setText(sceneInfo.getDpRecommend());
        dividerThin.setVisibility(GONE);
        recommendTime.setText(PluginLauncher.formatText(sceneInfo.getDescription()));
        // Click handling is removed, along with icon and background, when both the stripped
        // description and the scene name are empty, or when SceneNavigationHelper is empty;
        // otherwise the text stays tappable.
        if ((TextUtils.isEmpty(PluginLauncher.stripText(sceneInfo.getDescription())) &&
                TextUtils.isEmpty(sceneInfo.getDpSceneName()))
                || SceneNavigationHelper.getInstance().isEmpty()) {
            recommendTime.setOnClickListener(null);
            recommendTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recommendTime.setClickable(false);
            recommendTime.setBackground(null);
        } else {
            // Setting the listener also makes the view clickable again, which matters when a
            // reused view was made non-clickable by a footprint or recommend bind.
            recommendTime.setOnClickListener(this);
        }
        // Runs after loadDataProvider so it overrides the row visibility set there: only the last
        // service of a group shows the data-provider row and the large divider.
        if (sceneInfo.isSceneLastService()) {
            dividerSameGroup.setVisibility(View.GONE);
            dividerLarge.setVisibility(View.VISIBLE);
            dataProviderInfo.setVisibility(View.VISIBLE);
        } else {
            dividerSameGroup.setVisibility(View.VISIBLE);
            dividerLarge.setVisibility(View.GONE);
            dataProviderInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Recommend mode: storing the scene enables the minute timer, and the time text shows the
     * added time without icon, background or click handling. All three dividers are hidden.
     */
    protected void bindRecommendInfo(@NonNull SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
        moreButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        loadDataProvider(sceneInfo);
        recommendReason.setText(sceneInfo.getDpRecommend());
        recommendTime.setText(timeHelper.formatTime(getContext(), sceneInfo.getAddTime()));
        recommendTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        recommendTime.setClickable(false);
        recommendTime.setBackground(null);
        dividerThin.setVisibility(GONE);
        dividerLarge.setVisibility(View.GONE);
        dividerSameGroup.setVisibility(View.GONE);

    }

    /**
     * Clears logo and name, then fetches the service provider. Available results are shown
     * directly; blocked and delisted ones fall back to footprint data when the scene is a valid
     * footprint. A null result changes nothing and reports nothing.
     */
    protected void bindServiceProvider(@NonNull final SceneInfo sceneInfo) {
        serviceProviderLogo.setImageDrawable(null);
        serviceProviderName.setText("");
        serviceProviderScene = sceneInfo;
        DpNameModel.getInstance().requestProvider(getContext(), sceneInfo.getSpPackageName(), new ResultCallback2<AppDetailResponse>() {
            @Override
            public void onResult(AppDetailResponse result) {
                if (ActivityUtils.isDestroyed(getContext()) || sceneInfo != serviceProviderScene) {
                    return;
                }

                if (result != null) {
                    if (result.isAvailable()) {
                        bindProviderInfo(result, sceneInfo);
                    } else if (result.isBlocked()) {
                        bindFootPrintOrProvider(sceneInfo);
                        if (isFootPrintValid(sceneInfo)) {
                            BiReporter.getInstance()
                                    .report(getContext(), sceneInfo, DISPLAY_ERROR_SP_BLOCKED,
                                            "");
                        }
                    } else if (result.isDelisted()) {
                        // The fallback reports only for valid footprints, while the BI report
                        // below is sent for every delisted result.
                        bindFootPrintProvider(sceneInfo);
                        BiReporter.getInstance()
                                .report(getContext(), sceneInfo, DISPLAY_ERROR_SP_FROM_FOOT_PRINT,
                                        "");
                    } else {
                        Logger2.log(TAG, "uncatched case");
                    }
                }
            }
        });
    }

    /**
     * The sceneInfo argument is not read.
     */
    public void updateMoreButton(SceneInfo sceneInfo) {
        ScreenUtils.resetView(moreButton);
    }

    /**
     * Only footprint scenes of type 1, 2 or 3 are refreshed; the same check also returns early for
     * a null scene.
     */
    public void updateRecommendTime(SceneInfo sceneInfo) {
        if (!isFootPrintValid(sceneInfo)) {
            return;
        }
        if (recommendTime != null && timeHelper != null) {
            recommendTime.setText(timeHelper.formatTime(getContext(), sceneInfo.getAddTime()));
        }
    }

    /**
     * Does nothing when no render listener is set.
     */
    public void notifyRecommendRender(SceneInfo sceneInfo) {
        if (recommendRenderListener != null) {
            recommendRenderListener.onRecommendRender(sceneInfo);
        }
    }

    /**
     * Unlike updateRecommendTime, any non-null scene is refreshed whatever its footprint type.
     */
    public void updateTime(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        recommendTime.setText(timeHelper.formatTime(getContext(),sceneInfo.getAddTime()));
    }

    /**
     * Ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMore:
                dispatchItemEvent(EVENT_MORE_CLICK);
                break;
            case R.id.llDelete:
                dispatchItemEvent(EVENT_DELETE_CLICK);
                break;
            case R.id.llGood:
                dispatchItemEvent(EVENT_GOOD_CLICK);
                break;
            case R.id.llNotGood:
                dispatchItemEvent(EVENT_NOT_GOOD_CLICK);
                break;
            case R.id.tvRecommendTime:
                dispatchItemEvent(EVENT_RECOMMEND_TIME_CLICK);
                break;
            default:
                break;
        }
    }

    /**
     * Only recommend scenes run the timer. On showing, pending ticks are removed before an
     * immediate one is sent, so repeated visibility changes leave at most one refresh chain;
     * hiding cancels it.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (sceneInfo != null && sceneInfo.isRecommend()) {
            if (visibility == View.VISIBLE) {
                updateTimeHandler.removeMessages(MSG_UPDATE_TIME);
                updateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                updateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            }
        }
    }

    /**
     * Stops the refresh chain so no tick stays queued for a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateTimeHandler.removeMessages(MSG_UPDATE_TIME);
    }

    /**
     * Applies to the divider container as a whole, not to the individual divider lines.
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setOnContentDisplayError(ContentDisplayErrorListener contentDisplayErrorListener) {
        this.contentDisplayErrorListener = contentDisplayErrorListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRecommendRenderListener(
            RecommendRenderListener recommendRenderListener) {
        this.recommendRenderListener = recommendRenderListener;
    }

    // Refreshes the recommend time text once a minute while the view is visible
    private Handler updateTimeHandler = new Handler() {
        // Each tick sets the text and schedules the next one 60 * 1000 = 60000 ms later; once a
        // non-recommend bind has cleared sceneInfo, no further tick is scheduled and the chain
        // ends. The no-argument Handler uses the looper of the thread that constructs the view.
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_UPDATE_TIME == msg.what) {
                if (sceneInfo != null && timeHelper != null) {
                    recommendTime.setText(timeHelper.formatTime(getContext(), sceneInfo.getAddTime()));
                    updateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 60 * 1000);
                }
            }
        }
    };

    /**
     * Installs the menu builder first, then clears this.sceneInfo so a previous recommend scene
     * cannot keep the timer going; bindRecommendInfo sets it again only for recommend scenes.
     * Recommend is checked before footprint, so a scene flagged as both binds in recommend mode.
     * Footprint mode leaves the good and not-good buttons as they were.
     */
    public void setSceneInfo(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            Logger2.log(TAG, "scene is null");
            return;
        }
        setupContextMenu(sceneInfo);
        this.sceneInfo = null;
        if (sceneInfo.isRecommend()) {
            bindRecommendInfo(sceneInfo);
            updateGoodBadVisibility();
        } else if (sceneInfo.isFootPrint()) {
            bindFootPrintInfo(sceneInfo);
        } else {
            bindNormalInfo(sceneInfo);
            updateGoodBadVisibility();
        }
    }

    /**
     * Receives the display error type only, without the scene.
     */
    public interface ContentDisplayErrorListener {
        void onContentDisplayError(int displayErrorType);
    }

    /**
     * Every dispatch in this class passes no extra args, so the array arrives empty.
     */
    public interface ItemClickListener {
        void onItemEvent(int itemId, Object... args);
    }

    /**
     * Called only through notifyRecommendRender.
     */
    public interface RecommendRenderListener {
        void onRecommendRender(SceneInfo recommendInfo);
    }
}
