/*
 * Builds and shows a bottom-sheet coupon dialog from one shared singleton, in one of four modes
 * chosen by a type string. showBottomDialog checks the activity, replaces any previous
 * BottomSheetDialog and loads coupons and entrance buttons from that mode's data manager. It then
 * runs setupDialog, where setDialogStyle sizes the window and stores the list height and coupon
 * width, and initDialogViews inflates the layout and adds one item view per coupon. Click handlers
 * for the close, coupon-entrance and daily-gift areas are bound after setEntranceData has looked
 * up those views. All view, data and size state lives in fields of the one instance, so each new
 * show or configuration change overwrites the previous dialog's state.
 */
package com.huawei.quickgame.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.fastapp.ReceivedCouponDataManager;
import com.huawei.fastapp.RankCouponManager;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ColumnSystemUtils;
import com.huawei.fastapp.CouponReportUtils;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.CouponEntranceDataManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CouponEntranceUtil;
import com.huawei.fastapp.AssetRemindCouponManager;
import com.huawei.fastapp.ClaimCouponDataManager;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.coupon.asset.bean.CouponAssetData;
import com.huawei.quickgame.coupon.claim.bean.ClaimCouponData;
import com.huawei.quickgame.coupon.expire.bean.CouponEntranceData;
import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.coupon.expire.bean.EntranceInfo;
import com.huawei.quickgame.coupon.receive.bean.CouponReceivedData;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds every piece of dialog state in mutable public fields. The instance methods expect to run
 * in the order showBottomDialog or onConfigurationChanged drives them, not on their own.
 */
public class CouponDetailDialogManager {
    public static final String TAG = "CouponDetailDialogManager";

    /**
     * The single shared instance. Its fields are overwritten on every show, so only one coupon
     * dialog is tracked at a time.
     */
    public static final CouponDetailDialogManager INSTANCE = new CouponDetailDialogManager();

    /**
     * Recreated on each showBottomDialog call. closeDialog and the entrance listeners dismiss it
     * but leave the reference set, while dismissDialogForContext also clears it.
     */
    public BottomSheetDialog mBottomDialog;

    /**
     * This and the other per-item view fields up to mClaimCountView are reassigned for every
     * coupon rendered. After a list is built they point at the views of the last coupon added.
     */
    public TextView mExpireTextView;

    public ImageView mCouponIcon;

    public HwTextView mCurrentValueText;

    public HwTextView mTitleText;

    public HwTextView mTotalText;

    public HwTextView mTotalLabelText;

    public HwTextView mKindNameView;

    public HwTextView mDateRangeText;

    public HwTextView mPayScopeText;

    public FrameLayout mCouponBackground;

    public TextView mClaimCountView;

    /**
     * Campaign start and end dates for claim mode, both checked as non-empty in initClaimData and
     * joined as "start - end" on each claim item.
     */
    public String mStartDate;

    public String mEndDate;

    /**
     * Recorded at show time from FormatUtils.isTablet.
     */
    public boolean mIsTablet;

    /**
     * When true, the navigation bar height is added to the window height. On SDK Q and lower it is
     * also added as bottom padding on the content view.
     */
    public boolean mHasNavigationBar;

    public LinearLayout mCouponEntranceLayout;

    public LinearLayout mDailyGiftsLayout;

    public TextView mDailyGiftsText;

    public TextView mMyCouponsText;

    /**
     * Deep links read from the "dailyGifts" and "myCoupons" entrances by setEntranceData. They
     * stay null, or keep the previous dialog's values, if no entrance with that id is present.
     */
    public String mDailyGiftsLink;

    public String mMyCouponsLink;

    /**
     * -1 means no configuration has been saved yet. saveConfiguration fills both values, and
     * onConfigurationChanged compares the new configuration against them.
     */
    public int mOrientation = -1;

    public int mSmallestScreenWidthDp = -1;

    /**
     * The coupons to render. Each init*Data method replaces this list before validating, so a
     * failed load leaves it empty.
     */
    public List<CouponInfo> mCoupons = new ArrayList<>();

    /**
     * Entrance buttons for the footer. The init methods set this to null first and only assign a
     * list after it passes the non-empty check.
     */
    public List<EntranceInfo> mEntrances = new ArrayList<>();

    // Container to which the coupon items are added.
    public LinearLayout mCouponListLayout;

    /**
     * User level for the claim badge. initClaimData resets it to -1 before reading it, and values
     * of 0 or less reject claim mode.
     */
    public int mVipLevel = -1;

    /**
     * Sent with every claim request from setClaimCouponStyle.
     */
    public String mCampaignId;

    // The height of the popup dialog. The unit is dp
    public int mDialogHeight;

    // The unit is dp
    public int mCouponListHeight;

    // The unit is px.
    public int mCouponWidth;

    /**
     * The activity passed to the latest showBottomDialog call. dismissDialogForContext compares
     * against it by reference.
     */
    public Context mContext;

    /**
     * Set from mCoupons.size() by each init method and used only to pick the dialog and list
     * heights.
     */
    public int mCouponCount = 0;

    /**
     * One of "nearExpireCoupon", "receivedCoupon", "claimCoupon" or "assetReminder". Any other
     * value makes initDialogData return false, and no dialog is shown.
     */
    public String mCouponType;

    /**
     * Root of the inflated layout. It is replaced every time initDialogViews runs.
     */
    public View mDialogView;

    /**
     * Time in ms of the last accepted claim click. It is shared by all claim buttons, so the
     * one-second throttle applies across the whole list, not per button.
     */
    public long mLastClickTime = 0;

    public static CouponDetailDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Entry point. It validates the activity, loads and sets up the dialog, binds the click
     * handlers and shows the sheet. It returns silently if the activity is finishing or destroyed,
     * or if data loading or setup fails.
     */
    public void showBottomDialog(final Activity activity, String couponType) {
        FastLogUtils.iF(TAG, "into showBottomDialog, couponType: " + couponType);
        if (!isActivityValid(activity)) {
            FastLogUtils.iF(TAG, "activity invalid, not show coupon dialog.");
            return;
        }
        // Stored before any setup step because dismissDialogForContext and the sizing helpers read
        // these fields.
        this.mContext = activity;
        this.mCouponType = couponType;
        this.mIsTablet = FormatUtils.isTablet(activity);
        this.mHasNavigationBar = ScreenUtils2.hasNavBarSpace(activity);

        // Dismisses an already visible dialog so a second call never leaves two sheets on screen.
        // The field is then replaced regardless.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        mBottomDialog = null;
        // The dialog must exist before saveConfiguration and initDialogData, because
        // setDialogStyle reads its window.
        mBottomDialog = new BottomSheetDialog(activity, R.style.quickgame_coupon_dialog);
        // Saves the current orientation and smallest width, so a later onConfigurationChanged only
        // rebuilds when one of them actually differs.
        saveConfiguration(activity);

        // Loads the mode's data and then runs setupDialog once. A false result covers an unknown
        // type, missing data, or a style or view failure.
        final boolean isSetDialogStyle = initDialogData(activity);
        if (!isSetDialogStyle) {
            FastLogUtils.eF("setDialogStyle failed.");
            return;
        }

        // Binding must follow initDialogData. The listeners attach to mDialogView and to the
        // entrance layouts that setEntranceData found inside it. If those are still null, the bind
        // methods only log.
        bindCloseButton(activity);
        bindPropMallClick(activity);
        bindDailyGiftsClick(activity);
        // Installs the view built during setup as the sheet's content.
        mBottomDialog.setContentView(mDialogView);

        // Prevent the user from cancelling the dialog manually.
        mBottomDialog.setCancelable(false);
        // With both flags off, back presses and outside taps do not dismiss the sheet. Only the
        // close button, an entrance tap or dismissDialogForContext do.
        mBottomDialog.setCanceledOnTouchOutside(false);
        // Checked again because the activity may have started finishing while the data was loading
        // and the views were being built.
        if (isActivityValid(activity)) {
            mBottomDialog.show();
            // Runs style and view setup a second time after show. This recomputes the window
            // attributes and inflates a fresh mDialogView.
            setupDialog(activity);
        }
    }

    /**
     * Dismiss the dialog whose context is matching
     *
     * @param context context
     */
    public void dismissDialogForContext(Context context) {
        // Acts only when a dialog is showing and the given context is non-null and the same object
        // as the one stored at show time. A mismatch leaves the dialog and the stored state
        // untouched.
        if (mBottomDialog != null
                && mBottomDialog.isShowing()
                && (context != null & context == mContext)) {
            mBottomDialog.dismiss();
            mBottomDialog = null;
            mContext = null;
        }
    }

    /**
     * Snapshots orientation and smallestScreenWidthDp. If the configuration is null, the previous
     * values, or -1, remain.
     */
    public final void saveConfiguration(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            mOrientation = configuration.orientation;
            mSmallestScreenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * Inflates the mode's layout, sizes the scrollable list and fills it with coupon items and
     * entrance texts. It relies on setDialogStyle having already set mCouponListHeight and
     * mCouponWidth. Any exception is logged and returned as false.
     */
    public final boolean initDialogViews(Activity activity) {
        FastLogUtils.iF(TAG, "getDialogLayoutAndInitCoupons.");
        try {
            // Claim mode uses its own layout, which has a user-level badge. The other three modes
            // share the main layout.
            if ("claimCoupon".equals(mCouponType)) {
                mDialogView = LayoutInflater.from(activity)
                                           .inflate(R.layout.quickgame_claim_coupon_dialog_main, null);
                mClaimCountView = mDialogView.findViewById(R.id.quickgame_claim_count_text);
                setClaimCountBadge(activity);
            } else {
                mDialogView = LayoutInflater.from(activity)
                                           .inflate(R.layout.quickgame_coupon_dialog_main, null);
            }
            // On SDK Q and lower, bottom padding equal to the navigation bar height keeps content
            // above the bar. The window height is enlarged by the same amount in the sizing
            // methods.
            if (mHasNavigationBar && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                FastLogUtils.iF(TAG, "set mDialogView padding");
                mDialogView.setPadding(0, 0, 0, ScreenUtils2.getNavigationBarHeight(activity));
            }

            NestedScrollView couponScrollView = mDialogView.findViewById(
                R.id.quickgame_coupon_list_scrollview);
            // Sets the list's fixed height in dp converted to px. For example, three or more
            // coupons give 345 dp, less than three 160 dp items, so the NestedScrollView scrolls.
            ViewGroup.LayoutParams params = couponScrollView.getLayoutParams();
            params.height = CouponEntranceUtil.dpToPx(activity, mCouponListHeight);
            FastLogUtils.iF(TAG, "getDialogLayoutAndInitCoupons couponListHeight: "
                    + mCouponListHeight);

            mCouponListLayout = mDialogView.findViewById(R.id.quickgame_coupon_list_layout);
            mCouponListLayout.setVisibility(View.VISIBLE);
            // Clears items left from an earlier build of this layout before the current coupons
            // are added.
            mCouponListLayout.removeAllViews();
            // The item builder is chosen by the same type string that chose the data source in
            // initDialogData.
            if ("nearExpireCoupon".equals(mCouponType)) {
                addNearExpireCoupons(activity);
            } else if ("receivedCoupon".equals(mCouponType)) {
                addReceivedCoupons(activity);
            } else if ("claimCoupon".equals(mCouponType)) {
                addClaimCoupons(activity);
            } else if ("assetReminder".equals((mCouponType))) {
                addAssetCoupons(activity);
            }

            // Footer entrances are filled last. A null entry or an entry with an empty id fails
            // the whole view setup.
            if (!setEntranceData()) {
                FastLogUtils.eF(TAG, "setEntranceData failed.");
                return false;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "set coupon detail failed: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Style must come first. setDialogStyle computes the list height and coupon width that
     * initDialogViews then uses for sizing.
     */
    public final boolean setupDialog(Activity activity) {
        // Set the dialog style.
        if (!setDialogStyle(activity)) {
            FastLogUtils.eF(TAG, "setDialogStyle failed.");
            return false;
        }

        // This step rebuilds the view tree from scratch. Callers then rebind listeners and set the
        // content view.
        if (!initDialogViews(activity)) {
            FastLogUtils.eF(TAG, "getDialogLayoutAndInitCoupons failed.");
            return false;
        }
        return true;
    }

    /**
     * Sizes and places the dialog window: height from the coupon count and screen height, width
     * from a 12-column grid, bottom gravity and a fully expanded sheet. Returns false if the
     * dialog or window is missing or anything throws.
     */
    public final boolean setDialogStyle(Activity activity) {
        FastLogUtils.iF(TAG, "setDialogStyle.");
        if (mBottomDialog == null) {
            FastLogUtils.eF(TAG, "null mBottomDialog.");
            return false;
        }
        Window window = mBottomDialog.getWindow();
        if (window == null) {
            FastLogUtils.eF(TAG, "null window.");
            return false;
        }
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            // A 12-column grid updated for the current configuration. It decides between
            // full-screen width and column-based widths.
            HwColumnSystem system = new HwColumnSystem(activity, 12);
            system.updateConfigation(activity);
            int dialogSize;
            // Claim mode has its own height table. All other modes, including near-expire and
            // received, use the asset-reminder heights.
            if ("claimCoupon".equals(mCouponType)) {
                dialogSize = setClaimDialogStyle(activity);
            } else {
                dialogSize = setAssetReminderDialogStyle(activity);
            }
            // dialogSize is already in px and includes the navigation bar height when there is
            // one.
            params.height = dialogSize;
            FastLogUtils.iF(TAG, "setDialogStyle, dialogHeight: " + mDialogHeight);
            FastLogUtils.iF(TAG, "setDialogStyle, couponListHeight: " + mCouponListHeight);

            // coupon list width
            if (ColumnSystemUtils.isFullScreenWidth(system)) {
                // On a full-width grid, the dialog spans the screen and each coupon is the screen
                // width minus 28 dp, about 14 dp of margin on each side.
                params.width = QAViewUtils.getScreenWidth();
                mCouponWidth = QAViewUtils.getScreenWidth()
                        - CouponEntranceUtil.dpToPx(activity, 28.0F);
            } else {
                // Otherwise the dialog is 6 columns wide and each coupon 4 columns, so the items
                // sit narrower than the sheet.
                params.width = (int) system.getColumnWidth(6);
                mCouponWidth = (int) system.getColumnWidth(4);
            }

            // set style
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // The panel window type places the dialog as a panel above its attached application
            // window.
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            // Setting the peek height to the full dialog size and the state to expanded shows the
            // whole sheet at once instead of a partly collapsed one.
            View bottomSheetView = mBottomDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheetView != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheetView);
                behavior.setPeekHeight(dialogSize);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "setDialogStyle catch error: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Returns the window height in px for non-claim modes and also sets mDialogHeight and
     * mCouponListHeight in dp. The non-list part is always 124 dp, for example 284 minus 160, or
     * 444 minus 320.
     */
    public final int setAssetReminderDialogStyle(Activity activity) {
        FastLogUtils.iF(TAG, "setAssertRemindDialogStyle.");
        int dialogSize;
        // Screens under 500 dp tall get the one-item size whatever the coupon count, so the list
        // shows about one item and scrolls.
        if (QAViewUtils.getScreenHeight() < CouponEntranceUtil.dpToPx(activity, 500.0F)) {
            mDialogHeight = 284;
            mCouponListHeight = 160;
            dialogSize = CouponEntranceUtil.dpToPx(activity, 284);
        } else {
            // Sets the dp heights from mCouponCount. With a count of 0 the previous values are
            // kept.
            updateAssetDialogSize();
            dialogSize = CouponEntranceUtil.dpToPx(activity, mDialogHeight);
        }
        // For example, a 444 dp sheet on a device with a navigation bar becomes dpToPx(444) plus
        // the bar height in px.
        if (mHasNavigationBar) {
            FastLogUtils.iF(TAG, "add nav bar height.");
            dialogSize += ScreenUtils2.getNavigationBarHeight(activity);
        }
        return dialogSize;
    }

    /**
     * Claim mode uses the same scheme as setAssetReminderDialogStyle, but the non-list part is 145
     * dp, for example 305 minus 160, to make room for the level badge.
     */
    public final int setClaimDialogStyle(Activity activity) {
        FastLogUtils.iF(TAG, "setClaimDialogStyle.");
        int dialogSize;
        // Screens under 500 dp tall are fixed at 305 dp with a 160 dp list.
        if (QAViewUtils.getScreenHeight() < CouponEntranceUtil.dpToPx(activity, 500.0F)) {
            mDialogHeight = 305;
            mCouponListHeight = 160;
            dialogSize = CouponEntranceUtil.dpToPx(activity, 305);
        } else {
            updateClaimDialogSize();
            dialogSize = CouponEntranceUtil.dpToPx(activity, mDialogHeight);
        }
        if (mHasNavigationBar) {
            FastLogUtils.iF(TAG, "add nav bar height.");
            dialogSize += ScreenUtils2.getNavigationBarHeight(activity);
        }
        return dialogSize;
    }

    /**
     * Wires the close icon to closeDialog, which reports the close and then dismisses. Does
     * nothing if no view has been built.
     */
    public void bindCloseButton(final Activity activity) {
        if (mDialogView == null) {
            FastLogUtils.iF(TAG, "null mDialogView");
            return;
        }
        ImageView closeView = mDialogView.findViewById(R.id.quickgame_coupon_dialog_close);
        closeView.setContentDescription(activity.getString(R.string.coupon_dialog_close));
        // The activity is captured in the listener, so the report and dismiss use the activity
        // from the show that built this view.
        closeView.setOnClickListener(view -> closeDialog(activity, view));
    }

    /**
     * The coupon entrance first reports the click and dismisses the sheet. It then opens
     * mMyCouponsLink in the lite-games app if that package is installed, or otherwise a fixed
     * app-market deeplink.
     */
    public void bindPropMallClick(final Activity activity) {
        if (mCouponEntranceLayout == null) {
            FastLogUtils.iF(TAG, "null buttomCoupon");
            return;
        }
        mCouponEntranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastLogUtils.iF(TAG, "click PropMall button.");
                CouponReportUtils.reportEntranceClick(activity, "4");
                // Dismissed before navigating so the sheet is not left open behind the opened
                // page.
                mBottomDialog.dismiss();

                // 1. petal lite is installed, open its prop mall
                // 2. petal lite is unInstalled, open ag to download petal lite
                if (CouponEntranceUtil.isInstalled(activity, "com.petal.litegames")) {
                    FastLogUtils.iF(TAG, "petal lite installed, open prop mall.");
                    // mMyCouponsLink comes from the "myCoupons" entrance and may be null if no
                    // such entrance was received.
                    CouponEntranceUtil.openLiteGame(activity, mMyCouponsLink);
                } else {
                    FastLogUtils.iF(TAG, "petal lite unInstalled, open ag to download.");
                    CouponEntranceUtil.openByDeeplink(activity,
                        "hiapp://com.huawei.appmarket?activityName=activityUri|appdetail.activity&params={\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|YOUR_APPGALLERY_APP_ID\"}]}");
                }
            }
        });
    }

    /**
     * The daily-gift entrance reports, dismisses, then tries three targets in order: the
     * lite-games app at or above the fixed version code, then the listed service package, and
     * finally the app-market deeplink.
     */
    public void bindDailyGiftsClick(final Activity activity) {
        if (mDailyGiftsLayout == null) {
            FastLogUtils.iF(TAG, "null buttomGift");
            return;
        }
        mDailyGiftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastLogUtils.iF(TAG, "click daily gifts buttom.");
                CouponReportUtils.reportEntranceClick(activity, "2");
                // Dismissed before any navigation, in the same way as the coupon entrance.
                mBottomDialog.dismiss();

                // 1. If petal lite with the required version is installed, open the welfare page.
                // 2. Otherwise, if the petal lite service is installed, open the FA.
                // 3. Otherwise, open ag to download.
                if (CouponEntranceUtil.isInstalledWithVersion(
                        activity, "com.petal.litegames",
                        Integer.parseInt("150102300"))) {
                    FastLogUtils.iF(TAG, "petal lite version installed, open welfare page.");
                    // Opens the link taken from the "dailyGifts" entrance.
                    CouponEntranceUtil.openLiteGame(activity, mDailyGiftsLink);
                } else if (CouponEntranceUtil.isInstalled(activity, "com.huawei.hmsapp.litegames.hmservice")) {
                    FastLogUtils.iF(TAG, "petal lite version unInstalled, open FA.");
                    CouponEntranceUtil.openPetalAbility(activity);
                } else {
                    FastLogUtils.iF(TAG, "petal lite FA unInstalled, open ag to download.");
                    CouponEntranceUtil.openByDeeplink(activity,
                        "hiapp://com.huawei.appmarket?activityName=activityUri|appdetail.activity&params={\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|YOUR_APPGALLERY_APP_ID\"}]}");
                }
            }
        });
    }

    /**
     * Finds the footer views in the current mDialogView, then copies text and link from entrances
     * whose id is "myCoupons" or "dailyGifts". Other ids are skipped, and a later duplicate id
     * overwrites an earlier one.
     */
    public final boolean setEntranceData() {
        mCouponEntranceLayout = mDialogView.findViewById(R.id.quickgame_coupon_buttom_coupon);
        mDailyGiftsLayout = mDialogView.findViewById(R.id.quickgame_coupon_buttom_gift);
        mMyCouponsText = mDialogView.findViewById(R.id.quickgame_coupon_coupon_text);
        mDailyGiftsText = mDialogView.findViewById(R.id.quickgame_coupon_gift_text);

        // Iterates the list that the init method assigned. The init methods only return true after
        // confirming it is non-empty.
        for (EntranceInfo entranceInfo : mEntrances) {
            // For a valid entry, an id other than the two known ones falls through both checks and
            // changes nothing.
            if (entranceInfo != null && !TextUtils.isEmpty(entranceInfo.getId())) {
                if ("myCoupons".equals(entranceInfo.getId())) {
                    mMyCouponsText.setText(entranceInfo.getText());
                    mMyCouponsLink = entranceInfo.getLink();
                    FastLogUtils.iF(TAG, "my coupons buttom text: " + entranceInfo.getText()
                            + "; buttom link: " + entranceInfo.getLink());
                } else if ("dailyGifts".equals(entranceInfo.getId())) {
                    mDailyGiftsText.setText(entranceInfo.getText());
                    mDailyGiftsLink = entranceInfo.getLink();
                    FastLogUtils.iF(TAG, "daily gifts buttom text: " + entranceInfo.getText()
                            + "; buttom link: " + entranceInfo.getLink());
                }
            } else {
                // A single null or id-less entry rejects all entrances, even if the valid ones
                // were already applied.
                FastLogUtils.iF(TAG, "empty entrance info.");
                return false;
            }
        }
        return true;
    }

    /**
     * Near-expire mode renders each coupon with the shared item layout and always shows its expiry
     * tag.
     */
    public final void addNearExpireCoupons(final Activity activity) {
        for (CouponInfo coupon : mCoupons) {
            View couponItem = LayoutInflater.from(activity)
                                      .inflate(R.layout.quickgame_coupon_item, mCouponListLayout, false);
            // Width in px from setDialogStyle. Attaching to the parent is off (false), so these
            // layout params are set before addView.
            couponItem.getLayoutParams().width = mCouponWidth;

            // set common style
            setCouponCommonStyle(activity, coupon, couponItem);

            // set near expire style
            setNearExpireCouponStyle(activity, coupon, couponItem);

            // Items stack in input order inside the scrollable LinearLayout.
            mCouponListLayout.addView(couponItem);
        }
    }

    /**
     * Received mode uses the same item layout as near-expire mode. A tag appears only for new or
     * soon-expiring coupons.
     */
    public final void addReceivedCoupons(final Activity activity) {
        FastLogUtils.iF(TAG, "setReceivedCoupons");
        for (CouponInfo coupon : mCoupons) {
            View couponItem = LayoutInflater.from(activity)
                                      .inflate(R.layout.quickgame_coupon_item, mCouponListLayout, false);
            couponItem.getLayoutParams().width = mCouponWidth;

            // set common style
            setCouponCommonStyle(activity, coupon, couponItem);

            // set received style
            setReceivedCouponStyle(activity, coupon, couponItem);

            mCouponListLayout.addView(couponItem);
        }
    }

    /**
     * Claim mode inflates a layout that has a claim button and a right-side icon.
     */
    public final void addClaimCoupons(final Activity activity) {
        for (CouponInfo coupon : mCoupons) {
            View couponItem = LayoutInflater.from(activity)
                                      .inflate(R.layout.quickgame_claim_coupon_item, mCouponListLayout, false);
            // The same px width as the other modes, taken from the column calculation.
            couponItem.getLayoutParams().width = mCouponWidth;

            // set common style
            setCouponCommonStyle(activity, coupon, couponItem);

            // set claim style
            setClaimCouponStyle(activity, coupon, couponItem);

            mCouponListLayout.addView(couponItem);
        }
    }

    /**
     * Must run after setCouponCommonStyle, because it changes mPayScopeText, which that method
     * pointed at this item's view.
     */
    public final void setReceivedCouponStyle(Activity activity, CouponInfo coupon, View couponItem) {
        FastLogUtils.iF(TAG, "setReceivedCouponStyle start.");
        // The left icon and expiry tag of this item. Both are reassigned per coupon.
        mExpireTextView = couponItem.findViewById(R.id.quickgame_coupon_expiretime);
        mCouponIcon = couponItem.findViewById(R.id.quickgame_coupon_left_icon);

        // Only render big razor coupon's payScope.
        if ("0".equals(coupon.getMinFee())) {
            // A min fee of "0" keeps the pay-scope line visible in blue. Other coupons hide it
            // entirely in this mode.
            mPayScopeText.setVisibility(View.VISIBLE);
            mPayScopeText.setTextColor(
                activity.getResources().getColor(R.color.quickgame_coupon_hightlight_blue));
        } else {
            mPayScopeText.setVisibility(View.GONE);
        }

        // Newly received coupons are marked with the 'newly received' tag, even if they
        // are expiring.
        if (coupon.getNewReceived()) {
            // A new-received coupon shows that label even when isExpiringSoon is also true.
            mExpireTextView.setVisibility(View.VISIBLE);
            mExpireTextView.setText(activity.getString(R.string.quickgame_coupon_new_received));
        } else if (isExpiringSoon(coupon)) {
            mExpireTextView.setVisibility(View.VISIBLE);
            mExpireTextView.setText(coupon.getExpireText());
        } else {
            mExpireTextView.setVisibility(View.GONE);
        }

        // Right-to-left locales get mirrored tag and icon drawables so the shapes point the right
        // way.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mExpireTextView.setBackground(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_tag_background));
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_left));
        } else {
            mExpireTextView.setBackground(activity.getResources().getDrawable(
                R.drawable.quickgame_coupon_tag_background));
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_icon_left));
        }
    }

    /**
     * True only when the expiry day parses as an integer from 0 to 2 inclusive. For example "0",
     * "1" and "2" are true, while "3", "-1", "abc", empty or null are false.
     */
    public final boolean isExpiringSoon(CouponInfo coupon) {
        String expireDay = coupon.getExpireDay();
        if (TextUtils.isEmpty(expireDay)) {
            return false;
        }

        try {
            // A non-numeric value throws NumberFormatException, which the catch turns into false
            // rather than failing the whole list.
            int remainingDays = Integer.parseInt(expireDay);
            // A negative value counts as not expiring soon, as does any value of 3 or more.
            return remainingDays >= 0
                    && remainingDays < 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asset-reminder mode uses the shared item layout. The tag appears only when isExpiringSoon is
     * true.
     */
    public final void addAssetCoupons(final Activity activity) {
        for (CouponInfo coupon : mCoupons) {
            View couponItem = LayoutInflater.from(activity)
                                      .inflate(R.layout.quickgame_coupon_item, mCouponListLayout, false);
            couponItem.getLayoutParams().width = mCouponWidth;

            // set common style
            setCouponCommonStyle(activity, coupon, couponItem);

            // set asset style
            setAssetCouponStyle(activity, coupon, couponItem);

            mCouponListLayout.addView(couponItem);
        }
    }

    /**
     * Fills the claim-specific parts of an item. It shows a finished icon for claimed coupons and
     * otherwise a throttled claim button. It relies on setCouponCommonStyle having set
     * mDateRangeText and mPayScopeText for this item.
     */
    public final void setClaimCouponStyle(Activity activity, CouponInfo coupon, View couponItem) {
        FastLogUtils.iF(TAG, "setClaimCouponStyle start.");
        // The claim layout provides its own kind-name view, which is looked up here.
        mCouponIcon = couponItem.findViewById(R.id.quickgame_coupon_left_icon);
        HwTextView kindNameView = couponItem.findViewById(R.id.quickgame_claim_coupon_kindname);
        Button button = couponItem.findViewById(R.id.quickgame_claim_coupon_get_button);
        ImageView rightIcon = couponItem.findViewById(R.id.quickgame_coupon_right_icon);

        // Overrides the coupon's own date range from the common style with the campaign dates from
        // the claim data.
        mDateRangeText.setText(new StringBuffer().append(mStartDate)
                                          .append(" - ")
                                          .append(mEndDate));
        mPayScopeText.setText(activity.getString(R.string.coupon_range_text));
        kindNameView.setText(activity.getString(R.string.claim_coupon_title));

        // small razor coupon
        if ("0".equals(coupon.getMinFee())) {
            // A min fee of "0" colors the pay scope blue and any other value orange. This
            // overrides the text the common style set with a fixed range string.
            mPayScopeText.setTextColor(
                activity.getResources().getColor(R.color.quickgame_coupon_hightlight_blue));
        } else {
            mPayScopeText.setTextColor(
                activity.getResources().getColor(R.color.quickgame_coupon_hightlight_orange));
        }

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_left));
            rightIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_right));
        } else {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_icon_left));
            rightIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_icon_right));
        }

        // Status 2 shows the right icon instead of a button. Any other status shows the claim
        // button and hides the icon.
        if (coupon.getReceiveStatus() == 2) {
            rightIcon.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        } else {
            // The listener captures this item's coupon, icon and button. The claim call can then
            // update exactly these views.
            button.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            // Add click event
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastLogUtils.iF(TAG, "claim button clicked.");

                    // Ignores clicks within 1000 ms of the last accepted one. For example, an
                    // accepted click at 5000 ms blocks a click at 5800 ms (800 ms later), but one
                    // at 6100 ms (1100 ms later) goes through.
                    if (System.currentTimeMillis() - mLastClickTime
                            <= 1000L) {
                        FastLogUtils.iF(TAG, "claim coupon button clicked too quickly");
                        return;
                    }

                    // The timestamp is updated before the claim request, so quick repeat taps are
                    // dropped while the request runs.
                    mLastClickTime = System.currentTimeMillis();
                    // Passes the campaign id from initClaimData and this item's icon and button to
                    // the claim request.
                    RankCouponManager.claimCoupon(coupon, mCampaignId, rightIcon, button);
                    CouponReportUtils.reportClaimClick(activity, coupon.getZcode());
                }
            });
        }
    }

    /**
     * Shows the user level on the claim header and picks a badge color by range.
     */
    public final void setClaimCountBadge(Activity activity) {
        if (mClaimCountView == null) {
            return;
        }
        // The level is formatted as a decimal string into the level text resource.
        mClaimCountView.setText(
            activity.getString(R.string.user_vip_level, Integer.toString(mVipLevel)));

        // Levels 1–5 are blue, 6–10 orange and 11 or more red. Claim mode rejects levels of 0 or
        // less, so one of these branches applies in that flow.
        if (mVipLevel >= 1
                && mVipLevel <= 5) {
            mClaimCountView.setBackground(
                activity.getResources().getDrawable(R.drawable.quickgame_claim_count_blue));
        } else if (mVipLevel >= 6
                && mVipLevel <= 10) {
            mClaimCountView.setBackground(
                activity.getResources().getDrawable(R.drawable.quickgame_claim_count_orange));
        } else if (mVipLevel >= 11) {
            mClaimCountView.setBackground(
                activity.getResources().getDrawable(R.drawable.quickgame_claim_count_red));
        }
    }

    /**
     * Near-expire items always show the expiry text. This mode loads exactly one coupon.
     */
    public final void setNearExpireCouponStyle(Activity activity, CouponInfo coupon, View couponItem) {
        FastLogUtils.iF(TAG, "setExpireCouponStyle start.");
        mExpireTextView = couponItem.findViewById(R.id.quickgame_coupon_expiretime);
        mCouponIcon = couponItem.findViewById(R.id.quickgame_coupon_left_icon);

        // Visible with no condition, unlike the received and asset modes, which check
        // isExpiringSoon first.
        mExpireTextView.setVisibility(View.VISIBLE);
        mExpireTextView.setText(coupon.getExpireText());

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_left));
            mExpireTextView.setBackground(activity.getResources().getDrawable(
                R.drawable.quickgame_coupon_rtl_tag_background));
        } else {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_icon_left));
            mExpireTextView.setBackground(activity.getResources().getDrawable(
                R.drawable.quickgame_coupon_tag_background));
        }
    }

    /**
     * Asset-reminder items show the expiry text only when isExpiringSoon returns true.
     */
    public final void setAssetCouponStyle(Activity activity, CouponInfo coupon, View couponItem) {
        FastLogUtils.iF(TAG, "setAssetCouponStyle start.");
        mExpireTextView = couponItem.findViewById(R.id.quickgame_coupon_expiretime);
        mCouponIcon = couponItem.findViewById(R.id.quickgame_coupon_left_icon);

        // If the coupon has less than three remaining days, its expiration reminder will be displayed.
        if (isExpiringSoon(coupon)) {
            // For example, an expiry day of "1" shows the text and "5" hides the tag.
            mExpireTextView.setVisibility(View.VISIBLE);
            mExpireTextView.setText(coupon.getExpireText());
        } else {
            mExpireTextView.setVisibility(View.GONE);
        }

        // The mirrored drawables follow the same locale rule as in the other item styles.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_rtl_left));
            mExpireTextView.setBackground(activity.getResources().getDrawable(
                R.drawable.quickgame_coupon_rtl_tag_background));
        } else {
            mCouponIcon.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.quickgame_coupon_icon_left));
            mExpireTextView.setBackground(activity.getResources().getDrawable(
                R.drawable.quickgame_coupon_tag_background));
        }
    }

    /**
     * Fills the value, title, total, kind, date range, pay scope and background of an item. It
     * also points the shared per-item fields at this item's views, which the mode-specific style
     * method then changes.
     */
    public final void setCouponCommonStyle(Activity activity, CouponInfo coupon, View couponItem) {
        // These fields are overwritten for each coupon. They only describe the current item while
        // it is being built.
        mCurrentValueText = couponItem.findViewById(R.id.quickgame_coupon_current_value_number);
        mTitleText = couponItem.findViewById(R.id.quickgame_coupon_title);
        mTotalText = couponItem.findViewById(R.id.quickgame_coupon_dialog_total_coupon_amount);
        mTotalLabelText = couponItem.findViewById(R.id.quickgame_coupon_total);
        mKindNameView = couponItem.findViewById(R.id.quickgame_coupon_kindname);
        mDateRangeText = couponItem.findViewById(R.id.quickgame_coupon_date_range);
        mPayScopeText = couponItem.findViewById(R.id.quickgame_coupon_range_text);
        mCouponBackground = couponItem.findViewById(R.id.quickgame_coupon_mte_main_bg);

        // A min fee of "0" shows the remaining balance as the main value, plus a visible total
        // line, a blue pay scope and the razor background.
        if ("0".equals(coupon.getMinFee())) {
            mCurrentValueText.setText(coupon.getDisplayCurrent());
            mTitleText.setText(activity.getString(R.string.quickgame_coupon_remaining_balance));
            mTotalLabelText.setVisibility(View.VISIBLE);
            mTotalText.setVisibility(View.VISIBLE);
            String total =
                activity.getString(R.string.quickgame_coupon_total_coupon_amount, coupon.getDisplayTotal());
            mTotalText.setText(total);
            mKindNameView.setText(coupon.getKindName());
            mDateRangeText.setText(new StringBuffer().append(coupon.getEffectiveDate())
                                           .append(" - ")
                                           .append(coupon.getExpireDate()));
            mPayScopeText.setText(coupon.getPayScopeText());
            mPayScopeText.setTextColor(
                activity.getResources().getColor(R.color.quickgame_coupon_hightlight_blue));
            mCouponBackground.setBackground(
                activity.getResources().getDrawable(R.drawable.quickgame_razor_coupon_mte_background));
        } else {
            // Other coupons show the total as the main value, a title with the min fee and an
            // orange pay scope, and they hide the total line.
            mCurrentValueText.setText(coupon.getDisplayTotal());
            mTitleText.setText(
                activity.getString(R.string.quickgame_mte_coupon_title, coupon.getDisplayMinFee()));
            mTotalLabelText.setVisibility(View.GONE);
            mTotalText.setVisibility(View.GONE);
            mKindNameView.setText(coupon.getKindName());
            mDateRangeText.setText(new StringBuffer().append(coupon.getEffectiveDate())
                                           .append(" - ")
                                           .append(coupon.getExpireDate()));
            mPayScopeText.setText(coupon.getPayScopeText());
            mPayScopeText.setTextColor(
                activity.getResources().getColor(R.color.quickgame_coupon_hightlight_orange));
            mCouponBackground.setBackground(activity.getResources()
                                                .getDrawable(R.drawable.quickgame_coupon_mte_background));
        }
    }

    /**
     * Loads the data for the current type into mCoupons, mEntrances and the counts. If that
     * succeeds, it runs the first setupDialog. It returns false for an unknown type or invalid
     * data.
     */
    public final boolean initDialogData(Activity activity) {
        FastLogUtils.iF(TAG, "initDialogData start.");
        boolean isDialogDataValid = false;
        // Unknown type strings match no branch, so the result stays false.
        if ("nearExpireCoupon".equals(mCouponType)) {
            isDialogDataValid = initNearExpirationData();
        } else if ("receivedCoupon".equals(mCouponType)) {
            isDialogDataValid = initReceivedData();
        } else if ("claimCoupon".equals(mCouponType)) {
            isDialogDataValid = initClaimData();
        } else if ("assetReminder".equals(mCouponType)) {
            isDialogDataValid = initAssetReminderData();
        }

        // Returns false here so showBottomDialog stops before building any views.
        if (!isDialogDataValid) {
            FastLogUtils.eF(TAG, "invalid dialog data.");
            return isDialogDataValid;
        }

        // Setup needs mCouponCount and mEntrances from the loader, so it runs only after a
        // successful load.
        return setupDialog(activity);
    }

    /**
     * Near-expire data holds a single coupon plus entrances. It requires both the coupon info and
     * a non-empty entrance list.
     */
    public final boolean initNearExpirationData() {
        // Resets both lists first, so a failure leaves an empty coupon list and null entrances,
        // not stale data.
        mCoupons = new ArrayList<>();
        mEntrances = null;

        CouponEntranceData couponEntranceData =
            CouponEntranceDataManager.getInstance().getCouponEntranceData();
        if (couponEntranceData == null || couponEntranceData.getCouponInfo() == null) {
            return false;
        }

        if (CollectionUtils.isEmpty(couponEntranceData.getEntrances())) {
            return false;
        }

        // Exactly one coupon is added, so mCouponCount is 1 and the one-item heights apply.
        mCoupons.add(couponEntranceData.getCouponInfo());
        mEntrances = couponEntranceData.getEntrances();
        mCouponCount = mCoupons.size();
        FastLogUtils.iF(TAG, "initNearExpirationData, size: " + mCouponCount);
        return true;
    }

    /**
     * Received mode requires non-empty coupon and entrance lists from the received-coupon data
     * manager.
     */
    public final boolean initReceivedData() {
        mCoupons = new ArrayList<>();
        mEntrances = null;

        CouponReceivedData receivedData =
            ReceivedCouponDataManager.getInstance().getReceivedData();
        if (receivedData == null) {
            return false;
        }

        if (CollectionUtils.isEmpty(receivedData.getCouponInfos())) {
            return false;
        }

        if (CollectionUtils.isEmpty(receivedData.getEntrances())) {
            return false;
        }

        // The manager's lists are assigned directly, and mCouponCount records their size at load
        // time.
        mCoupons = receivedData.getCouponInfos();
        mEntrances = receivedData.getEntrances();
        mCouponCount = mCoupons.size();
        FastLogUtils.iF(TAG, "initReceivedData, size: " + mCouponCount);
        return true;
    }

    /**
     * Claim mode requires coupons, entrances, a campaign id, both part dates and a level above 0.
     * Any missing item rejects the dialog.
     */
    public final boolean initClaimData() {
        mCoupons = new ArrayList<>();
        mEntrances = null;
        // Reset before loading so a failed load cannot leave a previous user's level.
        mVipLevel = -1;

        ClaimCouponData claimCouponData =
            ClaimCouponDataManager.getInstance().getClaimCouponData();
        // The level is read before the null check, so it is updated even when the claim data is
        // absent.
        mVipLevel = ClaimCouponDataManager.getInstance().getUserLevel();
        if (claimCouponData == null) {
            return false;
        }

        if (CollectionUtils.isEmpty(claimCouponData.getCouponInfos())) {
            return false;
        }

        if (CollectionUtils.isEmpty(claimCouponData.getEntrances())) {
            return false;
        }

        if (TextUtils.isEmpty(claimCouponData.getCampaignId())) {
            return false;
        }

        if (TextUtils.isEmpty(claimCouponData.getPartStartDate())
                || TextUtils.isEmpty(claimCouponData.getPartEndDate())) {
            return false;
        }

        // A level of 0 or less, including the -1 reset value, rejects claim mode.
        if (mVipLevel <= 0) {
            FastLogUtils.eF(TAG, "invalid vip level.");
            return false;
        }

        // Fields are assigned only after every check passes.
        mCampaignId = claimCouponData.getCampaignId();
        mStartDate = claimCouponData.getPartStartDate();
        mEndDate = claimCouponData.getPartEndDate();
        mCoupons = claimCouponData.getCouponInfos();
        mEntrances = claimCouponData.getEntrances();
        mCouponCount = mCoupons.size();
        FastLogUtils.iF(TAG, "initClaimData, size: " + mCouponCount);
        return true;
    }

    /**
     * Asset-reminder mode requires non-empty coupon and entrance lists from its data manager.
     */
    public final boolean initAssetReminderData() {
        mCoupons = new ArrayList<>();
        mEntrances = null;
        CouponAssetData assetCouponData =
            AssetRemindCouponManager.getInstance().getCouponData();
        if (assetCouponData == null) {
            return false;
        }

        if (CollectionUtils.isEmpty(assetCouponData.getCouponInfos())) {
            return false;
        }

        if (CollectionUtils.isEmpty(assetCouponData.getEntrances())) {
            return false;
        }

        mCoupons = assetCouponData.getCouponInfos();
        mEntrances = assetCouponData.getEntrances();
        mCouponCount = mCoupons.size();
        FastLogUtils.iF(TAG, "initAssetRemindData, size: " + mCouponCount);
        return true;
    }

    /**
     * Claim heights in dp by count: 1 gives 305/160, 2 gives 465/320, and 3 or more gives 490/345.
     * A count of 0 or less keeps the earlier values.
     */
    public final void updateClaimDialogSize() {
        // Each extra coupon up to two adds one 160 dp item. Beyond that, the list is capped at 345
        // dp and scrolls.
        if (mCouponCount == 1) {
            mDialogHeight = 305;
            mCouponListHeight = 160;
        } else if (mCouponCount == 2) {
            mDialogHeight = 465;
            mCouponListHeight = 320;
        } else if (mCouponCount > 2) {
            // Three or more coupons cap the list at 345 dp, enough for about two items plus part
            // of a third as a scroll hint.
            mDialogHeight = 490;
            mCouponListHeight = 345;
        }
    }

    /**
     * Non-claim heights in dp by count: 1 gives 284/160, 2 gives 444/320, and 3 or more gives
     * 469/345. A count of 0 or less keeps the earlier values.
     */
    public final void updateAssetDialogSize() {
        if (mCouponCount == 1) {
            mDialogHeight = 284;
            mCouponListHeight = 160;
        } else if (mCouponCount == 2) {
            mDialogHeight = 444;
            mCouponListHeight = 320;
        } else if (mCouponCount > 2) {
            mDialogHeight = 469;
            mCouponListHeight = 345;
        }
    }

    /**
     * Called by the close icon. It reports the close before dismissing.
     */
    public final void closeDialog(Activity activity, View view) {
        FastLogUtils.iF(TAG, "close coupon dialog.");
        CouponReportUtils.reportClose(activity);
        // The dialog reference is kept, so isShowing becomes false and later dismiss checks skip
        // it.
        mBottomDialog.dismiss();
    }

    /**
     * An activity that is null, finishing or destroyed is rejected, since a dialog cannot be shown
     * on it.
     */
    public boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            FastLogUtils.iF(TAG, "invalid activity.");
            return false;
        }
        return true;
    }

    /**
     * handle screen orientation change event
     *
     * @param activity activity
     * @param newConfig new configuration
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FastLogUtils.iF(TAG, "onConfigurationChanged: coupon");
        // Acts only while a dialog is showing. Configuration changes at other times are ignored,
        // and the saved values are not updated.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            final int newOrientation = newConfig.orientation;
            final int newSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;
            // Rebuilds only when orientation or smallest width changed. For example, rotating
            // portrait to landscape changes the orientation and triggers the rebuild.
            if (newOrientation != mOrientation
                    || newSmallestScreenWidthDp != mSmallestScreenWidthDp) {
                FastLogUtils.iF(TAG, "set mBottomDialog configuration");
                // Reuses the already loaded coupons and entrances, recomputing size and rebuilding
                // views. Listeners and content are reattached only if setup succeeded.
                if (setupDialog(activity)) {
                    bindCloseButton(activity);
                    bindPropMallClick(activity);
                    bindDailyGiftsClick(activity);
                    mBottomDialog.setContentView(mDialogView);
                }

                // The new values are saved even if setup failed, so the same configuration does
                // not trigger another rebuild.
                mOrientation = newOrientation;
                mSmallestScreenWidthDp = newSmallestScreenWidthDp;
            }
        }
    }
}
