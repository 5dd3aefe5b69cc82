/*
 * Backs an expandable list for one app's detail screen: a header group with icon, name and an open
 * or install action, then titled groups of rows for permissions, notification, data and cache
 * sizes, web jump and recent services. initData builds groupNames (display titles in order) and
 * childrenByGroup (title to list of row keys) from the AppDetailInfo, and setPermissionInfos later
 * refills the permission rows in place. getChildView turns each row key into a cache layout or a
 * permission layout, and bindPermissionItem dispatches on the key to fill it. The adapter is also
 * the switch, click and touch listener for its rows. Switch changes and clear requests update
 * detailInfo and go out through PermissionCallback, while the header action opens, installs or
 * launches the app depending on its detail type.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.AppDetailInfo;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.ActionResolver;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.InstalledAppPermissionInfo;
import com.huawei.fastapp.NotificationBarSetterAdapter;
import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.PushPermissionUtils;
import com.huawei.fastapp.PushSettingRecorder;
import com.huawei.fastapp.PwaManifestInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecentSeeNumDialog;
import com.huawei.fastapp.RecentsHelper;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.WebJumpConfig;
import com.huawei.fastapp.WebsiteAppDialogs;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.feedback.arousemanage.ArouseManageActivity;
import com.huawei.fastapp.app.management.model.GuideInstallThirdAppHelper;
import com.huawei.fastapp.app.management.ui.activity.LocationInfoDialogActivity;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppPermissionAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Log tag passed to FastLogUtils in onCheckedChanged.
     */
    public static final String TAG = "AppExpandlvAdapter";
    /**
     * Package checked by installFromMarket and InstallDialogListener. If it is installed, the
     * app's detail page is opened through it; otherwise the user is offered a download and install
     * of it.
     */
    public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
    /**
     * Row and group keys. Each KEY_* string is an entry in a childrenByGroup list and also the tag
     * set on that row's switch or clear button, so onClick and onCheckedChanged identify a row by
     * comparing the tag with these constants. KEY_APP_NAME is also the first group name, which
     * getGroupView recognises to draw the app header.
     */
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_DATA = "app_data";
    public static final String KEY_APP_CACHE = "app_cache";
    public static final String KEY_APP_ALLOW_NOTIFY = "app_is_allow_notify";
    public static final String KEY_NO_PERMISSION = "no_permision_data";
    public static final String KEY_WEB_JUMP = "web_jump";
    /**
     * Intent extra names used by openLocationInfo when it starts the location dialog activity.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    /**
     * Keys of the two rows in the recent-service group: an on/off switch and, while it is on, a
     * row that opens a picker for how many recent entries to show.
     */
    public static final String KEY_RECENT_SERVICE_ALLOW = "recent_service_allow";
    public static final String KEY_RECENT_SERVICE_SHOW_NUM = "recent_service_show_num";
    /**
     * Level values written into InstalledAppPermissionInfo by onCheckedChanged; bindPermission
     * treats level 1 as checked.
     */
    public static final int PERMISSION_LEVEL_ALLOW = 1;
    public static final int PERMISSION_LEVEL_DENY = 2;

    /**
     * Font scales matched exactly by applyFontScalePadding with Float.compare. Any other scale,
     * even a large one such as 1.5, leaves row padding as the layout defines it.
     */
    public static final float FONT_SCALE_LARGE = 1.75f;
    public static final float FONT_SCALE_DOUBLE = 2.0f;
    public static final float FONT_SCALE_XXLARGE = 3.2f;
    /**
     * Minimum gap between handled clicks in onClick. The check uses the absolute difference, so
     * with lastClickTime at 5000 a click at 5800 is dropped and one at 6001 is handled. A clock
     * set back by under a second also drops clicks.
     */
    public static final int CLICK_INTERVAL_MS = 1000;

    /**
     * Maps each permission name the adapter can show to the string resource id of its title.
     * isPermissionKey tests membership and bindPermission looks titles up here, so every name
     * placed into permissionItems, other than KEY_NO_PERMISSION, must be a key of this map.
     */
    public static final Map<String, Integer> PERMISSION_STRING_IDS = new HashMap<>();

    static {
        PERMISSION_STRING_IDS.put("ACCESS_FINE_LOCATION", 1897007138);
        PERMISSION_STRING_IDS.put("CAMERA", 1897007133);
        PERMISSION_STRING_IDS.put("RECORD_AUDIO", 1897007131);
        PERMISSION_STRING_IDS.put("WRITE_CALENDAR", 1897007132);
        PERMISSION_STRING_IDS.put("READ_PHONE_STATE", 1897007135);
        PERMISSION_STRING_IDS.put("READ_CONTACT", 1897007134);
        PERMISSION_STRING_IDS.put("ACTIVITY_RECOGNITION", 1897007136);
        PERMISSION_STRING_IDS.put("WRITE_EXTERNAL_STORAGE", 1897006602);
        PERMISSION_STRING_IDS.put("STORAGE_READ", 1897006604);
        PERMISSION_STRING_IDS.put("NEARBY_DEVICES", 1897007139);
        PERMISSION_STRING_IDS.put("ACCESS_CLIPBOARD", 1897006586);
        PERMISSION_STRING_IDS.put("WRITE_CLIPBOARD", 1897006606);
        PERMISSION_STRING_IDS.put("QUERY_ALL_PACKAGES", 1897007141);
        PERMISSION_STRING_IDS.put("QUERY_DEVICE_SENSOR", 1897006591);
    }

    /**
     * App whose details are shown. The adapter reads it while binding rows and also writes to it:
     * sizes after clearing, notify flags from setPermissionInfos and switches, permission levels,
     * and the detail fields fetched by requestShareInfo.
     */
    public AppDetailInfo detailInfo;
    /**
     * Row view type returned by getChildType for the data and cache rows. Every other row key
     * yields 2, which createChildView treats as a permission row.
     */
    public static final int CHILD_TYPE_CACHE = 1;
    /**
     * Receiver of switch changes and clear requests. It may stay null; permission levels and the
     * notification cleanup in onCheckedChanged are then skipped, but the local size updates in
     * onClick still happen.
     */
    public PermissionCallback callback;
    public Activity activity;
    /**
     * Display titles of the groups in list order. A title doubles as the key into childrenByGroup,
     * whose values are the row-key lists below. Those list objects are shared with the map, so
     * they are changed in place rather than replaced.
     */
    public List<String> groupNames = new ArrayList<>();
    public Map<String, List<String>> childrenByGroup = new HashMap<>();
    public List<String> appNameItems = new ArrayList<>();
    public List<String> cacheItems = new ArrayList<>();
    public List<String> notifyItems = new ArrayList<>();
    public List<String> permissionItems = new ArrayList<>();
    public List<String> webJumpItems = new ArrayList<>();

    /**
     * Summary view of the web-jump row, captured when that row is bound so applyWebJumpText can
     * write into it.
     */
    public TextView webJumpStatusView;
    /**
     * Created lazily by installFromMarket; InstallDialogListener returns early while it is still
     * null.
     */
    public GuideInstallThirdAppHelper installHelper;
    /**
     * Passed along in AppInfo2 to the confirm dialogs shown for the rpk and PWA detail types.
     */
    public String detailPopStr = "";
    /**
     * Entry point name. openRpkDetail shows a details-only dialog when it equals AboutRpkActivity,
     * and installFromMarket passes it to openAppDetailPage.
     */
    public String entry = "";
    /**
     * Summary view of the location row, set by bindPermission; updateLocationLevelText does
     * nothing while it is null.
     */
    public TextView locationStatusView;
    /**
     * Location permission level shown on the location row. It is taken from the permission info at
     * bind time or from setPermissionLevel, and it is sent to the location dialog activity.
     */
    public int permissionLevel;
    public List<String> recentServiceItems = new ArrayList<>();
    /**
     * Guards the location row so repeated taps start only one location dialog. It is set when the
     * dialog is started and cleared only by initData or setLocationDialogShown.
     */
    public boolean locationDialogShown;
    /**
     * Count shown on the recent-service number row. The row's click handler and the picker
     * callback share it, so the picker opens on the latest choice.
     */
    public int recentServiceShowNum;
    /**
     * Maps a permission name to its description text. It is null until setPermissionInfos runs,
     * and while null bindPermission hides every description.
     */
    public Map<String, String> permissionDescMap;
    /**
     * Set by onTouch on the notify switch or by a screen-reader row click, and consumed by the
     * next notify change in onCheckedChanged. It tells a user toggle apart from a setChecked made
     * while binding.
     */
    public boolean touched;
    /**
     * Time of the last click that onClick accepted. Every view using this adapter as click
     * listener shares it, so a clear-button tap also blocks an action tap for a second.
     */
    public long lastClickTime = 0;

    /** construct method */
    public AppPermissionAdapter(Activity context, AppDetailInfo info) {
        activity = context;
        detailInfo = info;
        // initData reads detailInfo and the activity's resources, so both fields must be assigned
        // before it runs.
        initData();
    }

    /**
     * Returns the static map object itself, not a copy, so a change made by a caller affects every
     * adapter.
     */
    @NonNull
    public static Map<String, Integer> getPermissionIds() {
        return PERMISSION_STRING_IDS;
    }

    /**
     * Looks up the group title, then that group's row list. The result is a row key such as
     * KEY_APP_DATA or a permission name.
     */
    @Override
    public String getChild(int groupPosition, int childPosition) {
        String logicName = childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
        return logicName;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions. bindChild relies on this and treats an id above 0 as any row
        // after the first in its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        String child = getChild(groupPosition, childPosition);

        int itemType = getChildType(child);
        // convertView is not reused. Every call inflates a new row of the type chosen from the
        // key, and the holder is read back from the tag that createChildView has just set.
        View childView = createChildView(itemType, parent);

        BaseViewHolder viewHolder = CastUtils.castTo(childView.getTag(), BaseViewHolder.class, true);
        bindChild(viewHolder, child, groupPosition, childPosition);
        View clickLayoutView = childView.findViewById(R.id.itemClick);

        // Only the very last row of the whole list gets the extra bottom margin. Each row is
        // freshly inflated, so no other row needs its margin reset.
        if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
            int margin = (int) this.activity.getResources().getDimension(R.dimen.app_permission_info_margin_height);
            AppUtils2.setBottomMargin(clickLayoutView, margin);
        }
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String logicName = groupNames.get(groupPosition);
        return childrenByGroup.get(logicName).size();
    }

    @Override
    public List<String> getGroup(int groupPosition) {
        String logicName = groupNames.get(groupPosition);
        return childrenByGroup.get(logicName);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View result = null;
        String groupName = groupNames.get(groupPosition);
        // The KEY_APP_NAME group draws the app header. Every other group is a plain title that is
        // disabled and reported to accessibility services as not clickable, because its rows carry
        // the actions.
        if (groupName.equals(KEY_APP_NAME)) {
            result = createAppView(convertView, parent);
        } else {
            result = createGroupView(convertView, parent, groupName);
            result.setEnabled(false);
            result.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                }
            });
        }
        return result;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because ids are positions, and positions shift when setPermissionInfos
        // changes the row lists.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; their switches, buttons and click layouts take
        // the input instead.
        return false;
    }

    /**
     * Each update method writes into detailInfo and then asks the list to rebind, so the header or
     * the size rows redraw with the new values.
     */
    public void updateAppInfo(String appName, String icon) {
        detailInfo.setAppName(appName);
        detailInfo.setIcon(icon);
        this.notifyDataSetChanged();
    }

    /**
     * A non-null icon URL takes priority over the base64 icon in createAppView.
     */
    public void updateAppIconUrl(String appName, String appIconUrl) {
        detailInfo.setAppName(appName);
        detailInfo.setIconUrl(appIconUrl);
        this.notifyDataSetChanged();
    }

    public void updateCacheSizes(long dataSize, long cacheSize) {
        detailInfo.setCacheSize(cacheSize);
        detailInfo.setDataSize(dataSize);
        this.notifyDataSetChanged();
    }

    /**
     * True only for names listed in PERMISSION_STRING_IDS.
     */
    public final boolean isPermissionKey(String key) {
        return PERMISSION_STRING_IDS.keySet().contains(key);
    }

    /**
     * If the market package is installed, the app's detail page is opened: through
     * openDetailPageInQuickAppCenter once the protocol is agreed, otherwise through
     * openAppDetailPage with the entry name. If it is missing, an install prompt is shown whose
     * positive button continues in InstallDialogListener.
     */
    public final void installFromMarket() {
        if (installHelper == null) {
            installHelper = new GuideInstallThirdAppHelper(activity);
        }
        if (installHelper.isPackageInstalled(APP_MARKET_PACKAGE)) {
            if (ProtocolStorage.isAgreed()) {
                AppDetailNavigator.openDetailPageInQuickAppCenter(activity, detailInfo.getPackageName());
            } else {
                AppDetailNavigator.openAppDetailPage(activity, detailInfo.getPackageName(), getEntry());
            }
        } else {
            DialogInterface.OnClickListener installFromMarketDialogListener = new InstallDialogListener();
            installHelper.showInstallConfirm(installFromMarketDialogListener);
        }
    }

    /**
     * Chooses between the market route and the configured detail deep link. When the package-name
     * check fails and no deep link is configured, the tap does nothing.
     */
    public final void onInstallOrOpen() {
        if (AppUtils2.hasValidPackageName(activity)) {
            installFromMarket();
        } else if (!TextUtils.isEmpty(FastAppManager.getInstance().getConfig().getAppDetailDeepLink())) {
            AppDetailNavigator.openAppDetailByDeepLink(activity, Uri.parse(FastAppManager.getInstance().getConfig().getAppDetailDeepLink()));
        }
    }

    /**
     * Reuses convertView only when its tag is an AppViewHolder, since the list may hand back a row
     * built for another group. Otherwise it inflates the header, using the large layout and extra
     * padding when the font scale is large.
     */
    @NonNull
    public final View createAppView(View view, ViewGroup parent) {
        AppViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.permission_title_item_layout, parent, false);
            // The large-font layout replaces the one just inflated; only the second view is kept.
            if (TextSizeUtils.isFontScaleLarge(activity)) {
                view = LayoutInflater.from(activity).inflate(R.layout.permission_title_item_layout_big, parent, false);
                LinearLayout appInfoView = view.findViewById(R.id.app_detail_layout);
                applyFontScalePadding(activity, appInfoView, activity.getResources().getConfiguration().fontScale);
            }
            viewHolder = new AppViewHolder(view);
            view.setTag(viewHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof AppViewHolder) {
                viewHolder = (AppViewHolder) tag;
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.permission_title_item_layout, parent, false);
                if (TextSizeUtils.isFontScaleLarge(activity)) {
                    view = LayoutInflater.from(activity).inflate(R.layout.permission_title_item_layout_big, parent, false);
                    LinearLayout appInfoView = view.findViewById(R.id.app_detail_layout);
                    applyFontScalePadding(activity, appInfoView, activity.getResources().getConfiguration().fontScale);
                }
                viewHolder = new AppViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        AppViewHolder.getNameText(viewHolder).setText(detailInfo.getAppName());
        String base64 = detailInfo.getIcon();
        String appIconUrl = detailInfo.getIconUrl();
        // An icon URL is loaded with Glide, cropped to a circle, with the default icon as
        // placeholder. Without a URL the base64 icon is decoded and rounded to a 24 dp bitmap, and
        // the default icon resource is used when that yields null.
        if (appIconUrl != null) {
            Glide.with(activity)
                    .asBitmap()
                    .load(appIconUrl)
                    .transform(new CircleCropTransformation())
                    .placeholder(R.drawable.detail_default_icon)
                    .into(AppViewHolder.getIconView(viewHolder));
        } else {
            Bitmap bitmap = BitmapUtil2.createRoundBitmap(activity, BitmapUtil2.decodeBase64(base64), UiHelper.dpToPx(activity, 24), 4.0F, 0);
            // An OutOfMemoryError while building the drawable is caught, and the icon view keeps
            // whatever it showed before.
            try {
                bitmap = bitmap == null ? BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.detail_default_icon) : bitmap;
                RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(activity, bitmap);
                AppViewHolder.getIconView(viewHolder).setImageDrawable(drawable);
            } catch (OutOfMemoryError e) {
            }
        }

        AppViewHolder.getActionView(viewHolder).setOnClickListener(AppPermissionAdapter.this);

        // In the apk-loader environment the action stays visible but cannot be tapped;
        // AppViewHolder also hides the info layout there.
        if (QAEnvironment.isApkLoader()) {
            AppViewHolder.getActionView(viewHolder).setEnabled(false);
        } else {
            AppViewHolder.getActionView(viewHolder).setEnabled(true);
        }

        return view;
    }

    /**
     * Both storage-size keys use the cache layout. All other keys, including the notify, web-jump,
     * no-permission and recent-service rows, use the permission layout.
     */
    public final int getChildType(String key) {
        if (KEY_APP_CACHE.equals(key) || KEY_APP_DATA.equals(key)) {
            return CHILD_TYPE_CACHE;
        } else {
            return 2;
        }
    }

    public final View createChildView(int itemType, ViewGroup parent) {
        View childView;
        // Each branch inflates a fresh row, swaps in the large-font variant when needed, and
        // stores the holder as the tag that getChildView reads back.
        if (CHILD_TYPE_CACHE == itemType) {
            childView = LayoutInflater.from(activity).inflate(R.layout.permission_cache_item_layout, parent, false);
            if (TextSizeUtils.isFontScaleLarge(activity)) {
                childView = LayoutInflater.from(activity).inflate(R.layout.permission_cache_item_layout_big, parent, false);
                LinearLayout appInfoView = childView.findViewById(R.id.itemLayout);
                applyFontScalePadding(activity, appInfoView, activity.getResources().getConfiguration().fontScale);
            }
            CacheViewHolder viewHolder = new CacheViewHolder(childView);
            childView.setTag(viewHolder);

            // Cache rows are not reported as clickable to accessibility services; the clear button
            // inside them is the control.
            childView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                }
            });
        } else {
            childView = LayoutInflater.from(activity).inflate(R.layout.permission_item_layout, parent, false);
            if (TextSizeUtils.isFontScaleLarge(activity)) {
                childView = LayoutInflater.from(activity).inflate(R.layout.permission_item_layout_big, parent, false);
                LinearLayout appInfoView = childView.findViewById(R.id.itemLayout);
                applyFontScalePadding(activity, appInfoView, activity.getResources().getConfiguration().fontScale);
            }
            PermissionViewHolder viewHolder = new PermissionViewHolder(childView);
            childView.setTag(viewHolder);
        }
        return childView;
    }

    public final void applyFontScalePadding(Context context, View layout, float fontScale) {
        // A null context or layout is ignored. Only the top and bottom padding change; start and
        // end padding are kept.
        if (context == null || layout == null) {
            return;
        }
        if (Float.compare(fontScale, FONT_SCALE_LARGE) == 0) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.permission_item_layout_padding_large);
            layout.setPadding(layout.getPaddingStart(), padding, layout.getPaddingEnd(), padding);
        } else if (Float.compare(fontScale, FONT_SCALE_DOUBLE) == 0) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.permission_item_layout_padding_double);
            layout.setPadding(layout.getPaddingStart(), padding, layout.getPaddingEnd(), padding);
        } else if (Float.compare(fontScale, FONT_SCALE_XXLARGE) == 0) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.permission_item_layout_padding_xxlarge);
            layout.setPadding(layout.getPaddingStart(), padding, layout.getPaddingEnd(), padding);
        }
    }

    /**
     * Uses the same reuse rule as createAppView: convertView is kept only when it already holds a
     * GroupViewHolder. The title shown is the group name itself, which is the display string built
     * in initData.
     */
    public final View createGroupView(View view, ViewGroup parent, String title) {
        GroupViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.permission_group_item_layout, parent, false);
            viewHolder = new GroupViewHolder(view);
            view.setTag(viewHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof GroupViewHolder) {
                viewHolder = (GroupViewHolder) tag;
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.permission_group_item_layout, parent, false);
                viewHolder = new GroupViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        GroupViewHolder.getHeaderView(viewHolder).setVisibility(View.VISIBLE);
        GroupViewHolder.getTitleView(viewHolder).setText(title);

        return view;
    }

    public final void bindChild(@NonNull BaseViewHolder viewHolder, @NonNull String logicName, int groupPosition, int childPosition) {
        if (viewHolder instanceof CacheViewHolder) {
            // The data row and the cache row form one rounded block: data takes the top shape and
            // padding, cache takes the bottom.
            int padding = (int) activity.getResources().getDimension(R.dimen.app_permission_info_padding_small);
            CacheViewHolder cacheViewHolder = (CacheViewHolder) viewHolder;
            if (KEY_APP_DATA.equals(logicName)) {
                // formatFileSize turns the byte count into a localized size string for the size
                // label.
                String sizeTxt = Formatter.formatFileSize(activity, detailInfo.getDataSize());
                CacheViewHolder.getTitleText(cacheViewHolder).setText(activity.getResources().getString(R.string.data_usage));
                CacheViewHolder.getSizeText(cacheViewHolder).setText(sizeTxt);
                CacheViewHolder.getClearButton(cacheViewHolder).setText(activity.getResources().getString(R.string.clear_data_cach));
                // Clear buttons are disabled when the size is exactly 0 and enabled for any other
                // value.
                setButtonEnabled(detailInfo.getDataSize(), CacheViewHolder.getClearButton(cacheViewHolder));
                CacheViewHolder.getContainerLayout(cacheViewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_top);
                CacheViewHolder.getContainerLayout(cacheViewHolder).setPaddingRelative(padding, padding, padding, 0);
            } else {
                String sizeTxt = Formatter.formatFileSize(activity, detailInfo.getCacheSize());
                CacheViewHolder.getTitleText(cacheViewHolder).setText(activity.getResources().getString(R.string.cache_size));
                CacheViewHolder.getSizeText(cacheViewHolder).setText(sizeTxt);
                CacheViewHolder.getClearButton(cacheViewHolder).setText(activity.getResources().getString(R.string.clear_data_cach_only));
                setButtonEnabled(detailInfo.getCacheSize(), CacheViewHolder.getClearButton(cacheViewHolder));
                CacheViewHolder.getContainerLayout(cacheViewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_bottom);
                CacheViewHolder.getContainerLayout(cacheViewHolder).setPaddingRelative(padding, 0, padding, padding);
            }
            // The row-key tag tells onClick which row's clear button was pressed.
            CacheViewHolder.getClearButton(cacheViewHolder).setTag(logicName);
            CacheViewHolder.getClearButton(cacheViewHolder).setOnClickListener(this);

            // The divider is hidden on the first row of the group and shown on each later row.
            if (getChildId(groupPosition, childPosition) > 0L) {
                CacheViewHolder.getDivider(cacheViewHolder).setVisibility(View.VISIBLE);
            } else {
                CacheViewHolder.getDivider(cacheViewHolder).setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof PermissionViewHolder) {
            PermissionViewHolder permissionViewHolder = (PermissionViewHolder) viewHolder;
            if (getChildId(groupPosition, childPosition) > 0L) {
                PermissionViewHolder.getDivider(permissionViewHolder).setVisibility(View.VISIBLE);
            } else {
                PermissionViewHolder.getDivider(permissionViewHolder).setVisibility(View.GONE);
            }

            // Content is bound before bindPermissionClick because that method reads the switch
            // visibility and the texts set here.
            bindPermissionItem(groupPosition, childPosition, logicName, permissionViewHolder);
            bindPermissionClick(permissionViewHolder);
        }
    }

    public final void bindPermissionItem(int groupPosition, int childPosition, String logicName, PermissionViewHolder viewHolder) {
        // Dispatches on the row key. Any key not listed here is treated as a permission name taken
        // from permissionItems.
        switch (logicName) {
            case KEY_NO_PERMISSION: // 无权限
                bindNoPermission(viewHolder);
                break;
            case KEY_APP_ALLOW_NOTIFY: // 通知权限
                bindNotifyPermission(viewHolder);
                break;
            case KEY_WEB_JUMP:
                bindWebJump(viewHolder);
                break;
            case KEY_RECENT_SERVICE_SHOW_NUM:
            case KEY_RECENT_SERVICE_ALLOW:
                bindRecentService(groupPosition, logicName, viewHolder);
                break;
            default:
                bindPermission(childPosition, logicName, viewHolder);
        }

        // The listener and tag are attached after the switch state has been set above, so those
        // setChecked calls on a fresh row do not reach onCheckedChanged. The root layout tag holds
        // the row title.
        if (PermissionViewHolder.getSwitch(viewHolder) != null) {
            PermissionViewHolder.getSwitch(viewHolder).setOnCheckedChangeListener(this);
            PermissionViewHolder.getSwitch(viewHolder).setTag(logicName);
            String titleDesc = PermissionViewHolder.getTitleText(viewHolder).getText().toString();
            PermissionViewHolder.getRootLayout(viewHolder).setTag(titleDesc);
        }
    }

    public final void setButtonEnabled(long sizeSum, HwButton buttonView) {
        if (sizeSum == 0L) {
            buttonView.setEnabled(false);
        } else {
            buttonView.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch tag is the row key from bindPermissionItem; a switch without a String tag is
        // ignored.
        Object buttonTag = buttonView.getTag();
        if (!(buttonTag instanceof String)) {
            return;
        }
        String permissionName = (String) buttonTag;
        FastLogUtils.iF(TAG, "name: " + permissionName + " status: " + isChecked);
        if (permissionName.equals(KEY_APP_ALLOW_NOTIFY)) {
            // touched is set only by onTouch or the screen-reader row click, so the report and the
            // stored flag change only after a real user action. touched is cleared after one use.
            if (touched) {
                String status = isChecked ? "openNotification" : "closeNotification";
                AppOperationReporter.getInstance().reportAppManageAsync(activity, detailInfo.getPackageName(), status);
                detailInfo.setAllowNotify(isChecked);
                touched = false;
            }
            // The callback and, when turning off, the notification cancel and preference write run
            // whether or not the change came from a user touch.
            if (callback != null) {
                callback.onPermissionChanged("NOTIFYCATION", isChecked);
                if (!isChecked) {
                    NotificationBarSetterAdapter.getInstance().cancelNotification(769, activity);
                    // The value false is stored under a key that ends with the package name, so
                    // the flag is kept per app.
                    PreferencesStore preferencesStore = new PreferencesStore(activity, "FastAppPrefs");
                    String key = "key_guide_notification_permission_no_ask_" + detailInfo.getPackageName();
                    preferencesStore.putBoolean(key, false);
                }
            }
        } else if (permissionName.equals(KEY_RECENT_SERVICE_ALLOW)) {
            // The allow setting is stored at once. The full rebind then shows or hides the number
            // row and switches the allow row between its rounded shapes.
            RecentsHelper.setPackageAllowed(activity.getApplicationContext(), detailInfo.getPackageName(), isChecked);
            this.notifyDataSetChanged();
        } else if (callback != null) {
            InstalledAppPermissionInfo permissionInfo = detailInfo.getPermissionInfo(permissionName);
            if (permissionInfo != null) {
                if (isChecked) {
                    permissionInfo.setLevel(PERMISSION_LEVEL_ALLOW);
                } else {
                    permissionInfo.setLevel(PERMISSION_LEVEL_DENY);
                }
            }
            callback.onPermissionChanged(permissionName, isChecked);
        }
    }

    @Override
    public void onClick(final View view) {
        // lastClickTime is updated only for accepted clicks. With taps at 0, 500 and 1001 ms, the
        // first and third are handled.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Object tag = view.getTag();
        // String tags come only from the clear buttons. The data button opens a confirmation
        // dialog; the cache button clears at once and adjusts the local sizes.
        if (tag instanceof String) {
            String key = (String) tag;
            if (key.equals(KEY_APP_DATA)) {
                showClearCacheDialog(key);
            } else {
                if (callback != null) {
                    callback.onClearCache(key);
                }
                // The cache size is taken out of the data size: 10 MB data with 3 MB cache becomes
                // 7 MB data and 0 cache.
                detailInfo.setDataSize(detailInfo.getDataSize() - detailInfo.getCacheSize());
                detailInfo.setCacheSize(0);
                this.notifyDataSetChanged();
            }
        } else {
            int itemId = view.getId();
            // This check applies only to the action view. requestShareInfo fills in the detail
            // type and then repeats the action.
            if (itemId == R.id.action && ProcessUtils.isH5GeneratedPackage(detailInfo.getPackageName()) && detailInfo.getDetailType() == 0
                    && TextUtils.isEmpty(detailInfo.getShowDetailUrl())) {
                requestShareInfo(detailInfo.getPackageName());
                return;
            }

            // Detail type 1 opens the rpk detail flow. Type 2 with a PWA package shows a confirm
            // dialog that then opens the web app. Everything else goes to the install-or-open
            // path.
            if (itemId == R.id.action) {
                if (detailInfo.getDetailType() == 1) {
                    openRpkDetail();
                } else if (detailInfo.getDetailType() == 2 && ProcessUtils.isPwaPackage(detailInfo.getPackageName())) {
                    AppInfo2 appInfo2 = new AppInfo2();
                    appInfo2.setIcon(detailInfo.getIcon());
                    appInfo2.setAppName(detailInfo.getAppName());
                    appInfo2.setPackageName(detailInfo.getPackageName());
                    appInfo2.setDetailType(detailInfo.getDetailType());
                    appInfo2.setShowDetailUrl(detailInfo.getShowDetailUrl());
                    appInfo2.setExemptionType(detailInfo.getExemptionType());
                    appInfo2.setDetailPopStr(getDetailPopStr());
                    WebsiteAppDialogs.showConfirmDialog(activity, appInfo2, new WebsiteAppDialogs.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            openPwaAppChecked(activity, detailInfo.getPackageName());
                        }
                    });
                } else {
                    onInstallOrOpen();
                }
            } else if (itemId == R.id.itemClick) {
                if (!locationDialogShown) {
                    locationDialogShown = true;
                    openLocationInfo(detailInfo.getPackageName(), permissionLevel);
                }
            }
        }
    }

    /**
     * Shown when the app has no listable permissions. Both the switch and the extra layout are
     * hidden, leaving just the title.
     */
    public final void bindNoPermission(PermissionViewHolder viewHolder) {
        PermissionViewHolder.hideAllMode(viewHolder);
        PermissionViewHolder.getTitleText(viewHolder).setText(activity.getResources().getString(R.string.no_permission));
        PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
        PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
    }

    public final void bindNotifyPermission(PermissionViewHolder viewHolder) {
        PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
        PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
        String pkgName = detailInfo.getPackageName();
        // When a shell apk exists for the package, the row becomes a link to the system
        // push-permission page for that shell package and shows no switch. Otherwise it is a
        // switch bound to detailInfo.isAllowNotify.
        if (AppUtils.isShellApkInstalled(activity, pkgName)) {
            PermissionViewHolder.showSwitchMode(viewHolder); // 设置右边 到系统页面提示框可见
            PermissionViewHolder.getTitleText(viewHolder).setText(activity.getResources().getString(
                    R.string.notification_push_permission));
            PermissionViewHolder.getSummaryText(viewHolder).setVisibility(View.GONE);
            PermissionViewHolder.getClickLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushSettingRecorder.recordJump(pkgName);
                    PushPermissionUtils.jumpToPushPermission(activity, AppUtils.getShellApkPackageName(pkgName));
                }
            });
        } else {
            PermissionViewHolder.showTextMode(viewHolder);
            PermissionViewHolder.getTitleText(viewHolder).setText(
                    this.activity.getResources().getString(R.string.app_allow_notify));
            PermissionViewHolder.getSwitch(viewHolder).setChecked(detailInfo.isAllowNotify());
            // The touch listener marks the next change as user-made. onCheckedChanged needs that
            // mark before it reports and stores the new state.
            PermissionViewHolder.getSwitch(viewHolder).setOnTouchListener(this);
        }
    }

    public final void bindPermission(int childPosition, String permission, PermissionViewHolder viewHolder) {
        // The name is taken from permissionItems by position rather than from the permission
        // argument. The two agree because the row key came from the same list.
        String permissionName = permissionItems.get(childPosition);
        InstalledAppPermissionInfo permission1 = detailInfo.getPermissionInfo(permissionName);
        PermissionViewHolder.getTitleText(viewHolder).setText(
                this.activity.getResources().getString(PERMISSION_STRING_IDS.get(permissionName)));
        // With a null map the description is hidden. Otherwise an empty or missing entry also
        // hides it, and a present entry shows it with a taller minimum row height.
        if (permissionDescMap != null) {
            String desc = permissionDescMap.get(permission1.getName());
            if (TextUtils.isEmpty(desc)) {
                PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
                PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                        (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
            } else {
                PermissionViewHolder.getDescText(viewHolder).setVisibility(View.VISIBLE);
                PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                        (int) activity.getResources().getDimension(R.dimen.permission_item_desc_min_height));
            }
            PermissionViewHolder.getDescText(viewHolder).setText(desc);
        } else {
            PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
            PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                    (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
        }
        // The location row shows a summary instead of a switch. Its level text is filled here, and
        // tapping it opens the location dialog through onClick. Other permissions get a switch
        // that is checked when their level is 1.
        if (permission.equals("ACCESS_FINE_LOCATION")) {
            PermissionViewHolder.showSwitchMode(viewHolder);
            locationStatusView = PermissionViewHolder.getSummaryText(viewHolder);
            permissionLevel = permission1.getLevel();
            updateLocationLevelText(permissionLevel);
            PermissionViewHolder.getClickLayout(viewHolder).setOnClickListener(this);
        } else {
            PermissionViewHolder.showTextMode(viewHolder);
            if (permission1 != null) {
                PermissionViewHolder.getSwitch(viewHolder).setChecked(permission1.getLevel() == 1);
            }
        }

        // The rounded shape depends on position. With three permissions the rows get top, middle
        // and bottom backgrounds; a single permission gets the fully rounded one with padding on
        // all sides.
        int padding = (int) activity.getResources().getDimension(R.dimen.app_permission_info_padding_small);
        if (childPosition == 0) {
            if (permissionItems.size() > 1) {
                PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_top);
                PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, padding, padding, 0);
            } else {
                PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg);
                PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, padding, padding, padding);
            }
        } else if (childPosition == permissionItems.size() - 1) {
            PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_bottom);
            PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, 0, padding, padding);
        } else {
            PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_middle);
            PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, 0, padding, 0);
        }
    }

    public final void bindRecentService(int groupPosition, String logicName, PermissionViewHolder viewHolder) {
        // Both recent-service rows read the stored allow flag each time they bind, so a rebind
        // after the switch changes picks up the new value.
        boolean isAllow = RecentsHelper.isPackageAllowed(activity.getApplicationContext(), detailInfo.getPackageName());
        int padding = (int) activity.getResources().getDimension(R.dimen.app_permission_info_padding_small);
        if (KEY_RECENT_SERVICE_ALLOW.equals(logicName)) {
            PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                    (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
            PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
            PermissionViewHolder.getSwitch(viewHolder).setVisibility(View.VISIBLE);
            PermissionViewHolder.getExtraLayout(viewHolder).setVisibility(View.GONE);
            PermissionViewHolder.getTitleText(viewHolder).setText(R.string.last_access_record);
            PermissionViewHolder.getSwitch(viewHolder).setChecked(isAllow);
            // When allowed, the allow row is the top of a two-row block and drops any bottom
            // margin. When not allowed it stands alone and, if its group is last in the list, it
            // takes the end-of-list margin itself because the number row below is hidden.
            if (isAllow) {
                PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_top);
                PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, padding, padding, 0);
                AppUtils2.setBottomMargin(PermissionViewHolder.getClickLayout(viewHolder), 0);
            } else {
                PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg);
                PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, padding, padding, padding);
                if (groupPosition == getGroupCount() - 1) {
                    AppUtils2.setBottomMargin(PermissionViewHolder.getClickLayout(viewHolder), (int) activity.getResources().getDimension(
                            R.dimen.app_permission_info_margin_height));
                }
            }
        } else if (KEY_RECENT_SERVICE_SHOW_NUM.equals(logicName)) {
            if (isAllow) {
                PermissionViewHolder.getClickLayout(viewHolder).setVisibility(View.VISIBLE);
                PermissionViewHolder.getClickLayout(viewHolder).setBackgroundResource(R.drawable.item_round_rect_bg_bottom);
                PermissionViewHolder.getClickLayout(viewHolder).setPaddingRelative(padding, 0, padding, padding);
                PermissionViewHolder.getSwitch(viewHolder).setVisibility(View.GONE);
                PermissionViewHolder.getExtraLayout(viewHolder).setVisibility(View.VISIBLE);
                PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
                PermissionViewHolder.getTitleText(viewHolder).setText(R.string.display_number_of_recently_used_service);
                // The count is read again from storage on every bind, and the summary shows it.
                recentServiceShowNum = RecentsHelper.getRecentCount(activity.getApplicationContext(),
                        detailInfo.getPackageName());
                PermissionViewHolder.getSummaryText(viewHolder).setText(activity.getResources().getString(
                        R.string.display_number_of_recently_used, recentServiceShowNum));
                PermissionViewHolder.getClickLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecentSeeNumDialog sheetDialog = new RecentSeeNumDialog();
                        sheetDialog.show(activity, recentServiceShowNum,
                                activity.getResources().getString(R.string.display_number_of_recently_used_service), new RecentSeeNumDialog.SelectListener() {
                                    @Override
                                    public void onClick(int selectNum) {
                                        // Picking the current value does nothing. Another value
                                        // updates the summary at once and is stored for this
                                        // package, without a list rebind.
                                        if (recentServiceShowNum == selectNum) {
                                            return;
                                        }
                                        recentServiceShowNum = selectNum;
                                        PermissionViewHolder.getSummaryText(viewHolder).setText(
                                                activity.getResources().getString(R.string.display_number_of_recently_used, selectNum));
                                        RecentsHelper.setPackageRecentLimit(activity.getApplicationContext(), detailInfo.getPackageName(), selectNum);
                                    }
                                });
                    }
                });
            } else {
                PermissionViewHolder.getClickLayout(viewHolder).setVisibility(View.GONE);
            }
        }
    }

    public final void bindPermissionClick(PermissionViewHolder viewHolder) {
        // Rows without a visible switch get no spoken description and no root-click handler.
        int visibility = PermissionViewHolder.getSwitch(viewHolder).getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return;
        }
        showPermissionDescTip(viewHolder);
        PermissionViewHolder.getRootLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root click acts only while a screen reader is on. It sets touched first, so
                // the flip reaches onCheckedChanged as a user change, then announces the new state
                // and refreshes the spoken description.
                if (AccessibilityUtil.isScreenReaderEnabled(activity)) {
                    touched = true;
                    PermissionViewHolder.getSwitch(viewHolder).setChecked(!PermissionViewHolder.getSwitch(viewHolder).isChecked());
                    if (PermissionViewHolder.getSwitch(viewHolder).isChecked()) {
                        AccessibilityUtil.sendAccessibilityAnnouncement(activity, activity.getString(R.string.app_permission_switch_opened));
                    } else {
                        AccessibilityUtil.sendAccessibilityAnnouncement(activity, activity.getString(R.string.app_permission_switch_closed));
                    }
                    showPermissionDescTip(viewHolder);
                }
            }
        });
    }

    public final void showPermissionDescTip(PermissionViewHolder viewHolder) {
        // The spoken description joins title, description, operation hint and current state with
        // commas. When the description view is empty, that part is blank.
        String permission = PermissionViewHolder.getTitleText(viewHolder).getText().toString();
        String summary = PermissionViewHolder.getDescText(viewHolder).getText().toString();
        String status = PermissionViewHolder.getSwitch(viewHolder).isChecked() ? activity.getString(R.string.app_permission_switch_opened) :
                activity.getString(R.string.app_permission_switch_closed);
        String oper = activity.getString(R.string.app_permission_talkback_button_tip);
        AccessibilityUtil.setAccessibilityDelegateInfo(PermissionViewHolder.getRootLayout(viewHolder),
                permission + "," + summary + "," + oper + "," + status, "", true, false);
    }

    public final void applyWebJumpText(String status) {
        // Any status other than the three listed, including the empty string used when no config
        // exists, reads as always confirm. webJumpStatusView must already be set, which
        // bindWebJump does before it calls this.
        switch (status) {
            case "remember_allow":
                webJumpStatusView.setText(activity.getResources().getString(R.string.web_jump_website_always_allowed));
                break;
            case "remember_forbidden":
                webJumpStatusView.setText(activity.getResources().getString(R.string.web_jump_website_always_banned));
                break;
            case "close":
                webJumpStatusView.setText(activity.getResources().getString(R.string.web_jump_website_close));
                break;
            default:
                webJumpStatusView.setText(activity.getResources().getString(R.string.web_jump_always_confirm));
                break;
        }
    }

    public final void bindWebJump(PermissionViewHolder viewHolder) {
        WebJumpConfig webJumpConfig = FastAppManager.getInstance().getConfig().getWebJumpConfig();
        PermissionViewHolder.getDescLayout(viewHolder).setMinimumHeight(
                (int) activity.getResources().getDimension(R.dimen.permission_item_layout_margin));
        PermissionViewHolder.getDescText(viewHolder).setVisibility(View.GONE);
        PermissionViewHolder.showTextMode(viewHolder);
        PermissionViewHolder.getTitleText(viewHolder).setText(
                this.activity.getResources().getString(R.string.web_jump_title));
        // After showTextMode, this call leaves the switch hidden and the extra layout with the
        // summary visible.
        PermissionViewHolder.showSwitchMode(viewHolder); // 设置右边 到系统页面提示框可见
        webJumpStatusView = PermissionViewHolder.getSummaryText(viewHolder);
        String status = "";
        if (webJumpConfig != null) {
            status = webJumpConfig.getJumpStatus(this.activity, detailInfo.getPackageName(), activity.getPackageName());
        }
        applyWebJumpText(status);
        // The status is captured at bind time and passed to the management activity together with
        // the package and app name.
        String finalStatus = status;
        PermissionViewHolder.getClickLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ArouseManageActivity.class);

                String packageName = detailInfo.getPackageName();
                String appName = detailInfo.getAppName();

                intent.putExtra("packageName", packageName);
                intent.putExtra("rpk_name", appName);
                intent.putExtra("web_jump_status", finalStatus);

                ActivityStarter.startActivity(activity, intent);
            }
        });
    }

    /**
     * Confirming clears through the callback and sets both sizes to zero locally. The dialog
     * ignores taps outside it but can still be closed with back.
     */
    public final void showClearCacheDialog(final String name) {
        AlertDialog.Builder clearLogoDialog = DialogFactory.createBuilder(activity);
        clearLogoDialog.setMessage(activity.getString(R.string.data_usage_tips)).setPositiveButton(
                activity.getString(R.string.clear_data), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onClearCache(name);
                        }
                        detailInfo.setDataSize(0L);
                        detailInfo.setCacheSize(0L);
                        AppPermissionAdapter.this.notifyDataSetChanged();
                    }
                }).setNegativeButton(activity.getString(R.string.blacklist_cancel), null);
        Dialog alertDialog = clearLogoDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Started for a result with request code 1. locationDialogShown stays set until the caller
     * resets it.
     */
    public final void openLocationInfo(String packageName, int permissionLevel) {
        Intent intent = new Intent(activity, LocationInfoDialogActivity.class);
        intent.putExtra(KEY_PACKAGE_NAME, packageName);
        intent.putExtra(KEY_PERMISSION_LEVEL, permissionLevel);

        ActivityStarter.startActivityForResult(activity, intent, 1);
    }

    /**
     * Looks up the stored manifest by package name. It returns without launching when there is no
     * record, when its manifest URL is empty, or when no handler supports the web-app start
     * action.
     */
    public final void openPwaAppChecked(Activity activity, String appId) {
        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(activity.getApplicationContext());
        PwaManifestInfo manifestInfo = pwaAppDbLogic.getAppByPackageName(appId);

        if (manifestInfo == null || TextUtils.isEmpty(manifestInfo.getManifestUrl())) {
            return;
        }

        if (!ActionResolver.isActionSupported(activity.getApplicationContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            return;
        }

        Intent intent = new Intent(activity, StartPwaAppActivity.class);

        intent.putExtra("pwa_manifest_url", manifestInfo.getManifestUrl());
        intent.putExtra("rpk_load_source", "detailPage");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityStarter.startActivity(activity, intent);
    }

    /**
     * Copies detailInfo into AppInfo2 for the dialogs. From AboutRpkActivity only the details
     * dialog is shown, and its confirm does nothing. Elsewhere the confirm dialog launches the app
     * at its page path, or without a page URI when the path is null.
     */
    public final void openRpkDetail() {
        AppInfo2 appInfo2 = new AppInfo2();
        appInfo2.setIconUrl(detailInfo.getIconUrl());
        appInfo2.setIcon(detailInfo.getIcon());
        appInfo2.setAppName(detailInfo.getAppName());
        appInfo2.setPackageName(detailInfo.getPackageName());
        appInfo2.setDetailType(detailInfo.getDetailType());
        appInfo2.setShowDetailUrl(detailInfo.getShowDetailUrl());
        appInfo2.setExemptionType(detailInfo.getExemptionType());
        appInfo2.setDetailPopStr(getDetailPopStr());
        String entryVal = getEntry();
        if (entryVal != null && entryVal.equals("AboutRpkActivity")) {
            WebsiteAppDialogs.showAppDetailsDialog(activity, appInfo2, new WebsiteAppDialogs.OnConfirmListener() {
                @Override
                public void onClick() {
                }
            });
            return;
        }
        WebsiteAppDialogs.showConfirmDialog(activity, appInfo2, new WebsiteAppDialogs.OnConfirmListener() {
            @Override
            public void onClick() {
                RpkPageInfo rpkPageInfo = new RpkPageInfo();
                rpkPageInfo.setSourcePackage("detailPage");
                if (detailInfo.getPagePath() != null) {
                    rpkPageInfo.setPageUri(detailInfo.getPagePath());
                }
                rpkPageInfo.setPackageName(detailInfo.getPackageName());
                rpkPageInfo.setLatestNeed(false);
                rpkPageInfo.setAppName(detailInfo.getAppName());
                Intent intent = new Intent();
                intent.putExtra("rpk_load_page", rpkPageInfo);
                intent.putExtra("rpk_detail_type", detailInfo.getDetailType());
                intent.putExtra("rpk_show_detail_url", detailInfo.getShowDetailUrl());
                intent.putExtra("rpk_exemption_type", detailInfo.getExemptionType());
                intent.putExtra("rpk_detail_into_path", 1);
                FastAppManager.getInstance().launchActivity(activity, intent, null);
            }
        });
    }

    public String getDetailPopStr() {
        return detailPopStr;
    }

    public void setDetailPopStr(String detailPopStr) {
        new StringBuilder().append("IntegrateDataRequest-----setDetailPopStr-----detailPopStr----->").append(detailPopStr);
        this.detailPopStr = detailPopStr;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /**
     * Updates the stored level and the location row text in place, without a rebind.
     */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
        updateLocationLevelText(permissionLevel);
    }

    public void setLocationDialogShown(boolean locationDialogShown) {
        this.locationDialogShown = locationDialogShown;
    }

    /**
     * Level 1 reads as allowed all the time, 3 as allowed only while in use, and any other value,
     * including 2, as rejected.
     */
    public final void updateLocationLevelText(int level) {
        if (locationStatusView != null) {
            switch (level) {
                case 1:
                    locationStatusView.setText(activity.getResources().getString(R.string.allow_all_the_times));
                    break;

                case 3:
                    locationStatusView.setText(activity.getResources().getString(R.string.allow_only_while_using_the_app));
                    break;

                default:
                    locationStatusView.setText(activity.getResources().getString(R.string.reject));
                    break;
            }
        }
    }

    /**
     * Checks run in order, and the first one that fails returns false: detail type must be 0, the
     * protocol must be agreed, trial mode must be off, the primary hook options must not be
     * restricted, and recents must be allowed. Only then is the rule engine asked, and the group
     * is shown when its recents rule status is "0".
     */
    public final boolean shouldShowRecentService() {
        if (detailInfo.getDetailType() != 0) {
            return false;
        }
        AgreementUtil agreementUtil = AgreementUtil.INSTANCE;
        if (!ProtocolStorage.isAgreed()) {
            return false;
        }
        if (TrialModeChecker2.isTrialMode(activity)) {
            return false;
        }
        if (HookManager.getInstance().getPrimaryHookOptions() != null
                && HookManager.getInstance().getPrimaryHookOptions().isRestricted()) {
            return false;
        }
        if (!RecentsHelper.isRecentsAllowed()) {
            return false;
        }
        InstalledAppItem appItem = FastAppDBManager.getInstance(activity).getInstalledAppByPkg(detailInfo.getPackageName());
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean(detailInfo.getAppId(), detailInfo.getPackageName());
        // The kind info uses the level-3 tag id and falls back to level 2 when level 3 is empty.
        // With no installed record, no kind info is set.
        if (appItem != null) {
            requestBean.setKindInfo(TextUtils.isEmpty(appItem.getTagIdL3()) ? appItem.getTagIdL2() : appItem.getTagIdL3());
        }
        return "0".equals(RuleEngineHolder.getEngine().queryRule("recents", requestBean).getStatus());
    }

    /**
     * Runs from the constructor. The row lists are recreated, but groupNames is appended to, so a
     * second call would add the titles again.
     */
    public final void initData() {
        appNameItems = new ArrayList<>();
        cacheItems = new ArrayList<>();
        notifyItems = new ArrayList<>();
        permissionItems = new ArrayList<>();
        webJumpItems = new ArrayList<>();
        recentServiceItems = new ArrayList<>();

        String permissions = activity.getResources().getString(R.string.permissions).toUpperCase(Locale.US);
        String storage = activity.getResources().getString(R.string.notify).toUpperCase(Locale.US);
        String notify = activity.getResources().getString(R.string.storage).toUpperCase(Locale.US);
        String webJumpName = activity.getResources().getString(R.string.web_jump_name).toUpperCase();
        String recentServiceName = activity.getResources().getString(R.string.recently_used).toUpperCase();
        // The header group always comes first and has no rows. In simple mode only the
        // recent-service group follows. Otherwise three titled groups follow, plus web jump after
        // protocol agreement, and recent service when shouldShowRecentService allows it.
        groupNames.add(KEY_APP_NAME);

        childrenByGroup.put(KEY_APP_NAME, appNameItems);

        if (!detailInfo.isSimpleMode()) {
            groupNames.add(permissions);
            groupNames.add(storage);
            groupNames.add(notify);
            notifyItems.add(KEY_APP_ALLOW_NOTIFY);
            cacheItems.add(KEY_APP_DATA);
            cacheItems.add(KEY_APP_CACHE);
            // Each title is paired here with the row list it displays.
            childrenByGroup.put(permissions, permissionItems);
            childrenByGroup.put(storage, notifyItems);
            childrenByGroup.put(notify, cacheItems);
            if (ProtocolStorage.isAgreed()) {
                groupNames.add(webJumpName);
                webJumpItems.add(KEY_WEB_JUMP);
                childrenByGroup.put(webJumpName, webJumpItems);
            }
        }
        if (detailInfo.isSimpleMode() || shouldShowRecentService()) {
            groupNames.add(recentServiceName);
            recentServiceItems.add(KEY_RECENT_SERVICE_ALLOW);
            recentServiceItems.add(KEY_RECENT_SERVICE_SHOW_NUM);
            childrenByGroup.put(recentServiceName, recentServiceItems);
        }
        locationDialogShown = false;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * permissionItems is cleared and refilled rather than replaced, so the list already stored in
     * childrenByGroup remains the one the adapter shows.
     */
    public void setPermissionInfos(List<InstalledAppPermissionInfo> permissionInfos, Map<String, String> descMap) {
        permissionDescMap = descMap;
        detailInfo.setPermissionInfos(permissionInfos);
        permissionItems.clear();
        if (permissionInfos == null || permissionInfos.isEmpty()) {
            permissionItems.add(KEY_NO_PERMISSION);
        } else {
            for (InstalledAppPermissionInfo permissionInfo : permissionInfos) {
                // Notification entries are not shown as permission rows; they set the notify flags
                // instead. For example, CAMERA at level 1 and NOTIFYCATION at level 2 give the
                // rows [CAMERA] and allowNotify false.
                if (permissionInfo.getName().equals("NOTIFYCATION")
                        || permissionInfo.getName().equals("SILENT_NOTIFYCATION")) {
                    if (permissionInfo.getName().equals("SILENT_NOTIFYCATION")) {
                        if (permissionInfo.getLevel() == 1) {
                            detailInfo.setAllowSilentNotify(true);
                        } else {
                            detailInfo.setAllowSilentNotify(false);
                        }
                    } else {
                        if (permissionInfo.getLevel() == 1) {
                            detailInfo.setAllowNotify(true);
                        } else {
                            detailInfo.setAllowNotify(false);
                        }
                    }
                    continue;
                }
                permissionItems.add(permissionInfo.getName());
            }

            // If every entry was a notification entry, the no-permission row keeps the group from
            // being empty.
            if (permissionItems.isEmpty()) {
                permissionItems.add(KEY_NO_PERMISSION);
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touched = true;
        return false;
    }

    public final void requestShareInfo(String rpkName) {
        // Fetches the share info for the package, then repeats the action with the new detail
        // type. A null response or an active state leaves detailInfo unchanged and nothing opens.
        new ShareInfoHttpRequest(activity).requestAppInfo(rpkName, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
            @Override
            public void onSuccess(ShareInfoBean shareInfoBean) {
                if (shareInfoBean == null || shareInfoBean.isStateActive()) {
                    return;
                }
                detailInfo.setDetailType(shareInfoBean.getDetailType());
                detailInfo.setShowDetailUrl(shareInfoBean.getShowDetailUrl());
                detailInfo.setExemptionType(shareInfoBean.getExemptionType());
                // Type 1 opens the rpk detail. Any other type, including 2, goes to
                // onInstallOrOpen here, not to the PWA path in onClick.
                if (detailInfo.getDetailType() == 1) {
                    openRpkDetail();
                } else {
                    onInstallOrOpen();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                new StringBuilder().append("requestShareInfo onFail------------>").append(message);
            }

            @Override
            public void onHttpError(int responseCode, @Nullable Throwable error) {
                new StringBuilder().append("requestShareInfo onHttpError------------>").append(responseCode);
            }
        });
    }

    /**
     * onPermissionChanged receives a permission name from the list, or "NOTIFYCATION" for the
     * notify switch. onClearCache receives KEY_APP_DATA or KEY_APP_CACHE.
     */
    public interface PermissionCallback {
        /**
         * 权限改变回调
         *
         * @param permission
         * @param isGranted
         */
        void onPermissionChanged(String permission, boolean isGranted);

        /**
         * 清除缓存回调
         *
         * @param item
         */
        void onClearCache(String item);
    }

    /**
     * Common type of the holders stored as row tags. Each subclass sets viewType in its
     * constructor, and getChildView casts the tag back to this type.
     */
    public static class BaseViewHolder {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_APP = 2;
        public static final int TYPE_CACHE = 1;
        public static final int TYPE_PERMISSION = 3;
        public static final int TYPE_EXTRA = 4;
        public int viewType = TYPE_NONE;
    }

    public static class AppViewHolder extends BaseViewHolder {
        public View infoLayout;
        public ImageView iconView;
        public TextView nameText;
        public View actionView;

        public AppViewHolder(View view) {
            actionView = view.findViewById(R.id.action);
            nameText = view.findViewById(R.id.name);
            iconView = view.findViewById(R.id.icon);
            infoLayout = view.findViewById(R.id.extra_layout);
            // The info layout is hidden in the apk loader, or when the package name is not valid
            // and the configured detail deep link cannot be resolved. && binds tighter than ||, so
            // outside the loader a valid package name alone keeps it visible.
            if (QAEnvironment.isApkLoader() || !AppUtils2.hasValidPackageName(view.getContext())
                    && !AppDetailNavigator.canResolveDeepLink(
                    view.getContext(), FastAppManager.getInstance().getConfig().getAppDetailDeepLink())) {
                infoLayout.setVisibility(View.GONE);
            }

            this.viewType = TYPE_APP;
        }

        public static TextView getNameText(AppViewHolder viewHolder) {
            return viewHolder.nameText;
        }

        public static ImageView getIconView(AppViewHolder viewHolder) {
            return viewHolder.iconView;
        }

        public static View getActionView(AppViewHolder viewHolder) {
            return viewHolder.actionView;
        }
    }

    /**
     * Holds the size-row views. bindChild gives clearButton a row-key tag and sets this adapter as
     * its click listener.
     */
    public static class CacheViewHolder extends BaseViewHolder {
        public LinearLayout containerLayout;
        public TextView titleText;
        public TextView sizeText;
        public HwButton clearButton;
        public View divider;

        public CacheViewHolder(View view) {
            containerLayout = view.findViewById(R.id.itemClick);
            sizeText = view.findViewById(R.id.itemSize);
            titleText = view.findViewById(R.id.itemTitle);
            clearButton = view.findViewById(R.id.itemClear);
            divider = view.findViewById(R.id.item_divider);

            this.viewType = TYPE_CACHE;
        }

        public static TextView getSizeText(CacheViewHolder viewHolder) {
            return viewHolder.sizeText;
        }

        public static TextView getTitleText(CacheViewHolder viewHolder) {
            return viewHolder.titleText;
        }

        public static HwButton getClearButton(CacheViewHolder viewHolder) {
            return viewHolder.clearButton;
        }

        public static LinearLayout getContainerLayout(CacheViewHolder viewHolder) {
            return viewHolder.containerLayout;
        }

        public static View getDivider(CacheViewHolder viewHolder) {
            return viewHolder.divider;
        }
    }

    /**
     * Holder for every row that is not a size row. The same layout serves permission, notify,
     * web-jump, recent-service and no-permission rows, which differ only in which views the bind
     * methods show.
     */
    public static class PermissionViewHolder extends BaseViewHolder {
        public LinearLayout rootLayout;
        // clickLayout
        public LinearLayout clickLayout;
        // descLayout
        public LinearLayout descLayout;
        // titleText
        public TextView titleText;
        // descText
        public TextView descText;
        // switch
        public Switch permissionSwitch;
        // divider
        public View divider;
        // summary text
        public TextView summaryText;
        // extra layout
        public LinearLayout extraLayout;

        public PermissionViewHolder(View view) {
            rootLayout = view.findViewById(R.id.permissionRoot);
            clickLayout = view.findViewById(R.id.itemClick);
            descLayout = view.findViewById(R.id.itemDesc);
            titleText = view.findViewById(R.id.itemName);
            descText = view.findViewById(R.id.itemText);
            permissionSwitch = view.findViewById(R.id.item_switch);
            divider = view.findViewById(R.id.item_divider);
            summaryText = view.findViewById(R.id.summary);
            extraLayout = view.findViewById(R.id.extra_layout);

            this.viewType = TYPE_PERMISSION;
        }

        public static View getDivider(PermissionViewHolder viewHolder) {
            return viewHolder.divider;
        }

        public static Switch getSwitch(PermissionViewHolder viewHolder) {
            return viewHolder.permissionSwitch;
        }

        public static TextView getTitleText(PermissionViewHolder viewHolder) {
            return viewHolder.titleText;
        }

        public static LinearLayout getRootLayout(PermissionViewHolder viewHolder) {
            return viewHolder.rootLayout;
        }

        public static LinearLayout getDescLayout(PermissionViewHolder viewHolder) {
            return viewHolder.descLayout;
        }

        public static TextView getDescText(PermissionViewHolder viewHolder) {
            return viewHolder.descText;
        }

        public static LinearLayout getExtraLayout(PermissionViewHolder viewHolder) {
            return viewHolder.extraLayout;
        }

        public static LinearLayout getClickLayout(PermissionViewHolder viewHolder) {
            return viewHolder.clickLayout;
        }

        public static TextView getSummaryText(PermissionViewHolder viewHolder) {
            return viewHolder.summaryText;
        }

        /**
         * showSwitchMode hides the switch and shows the extra layout with its summary.
         * showTextMode shows the switch and hides the extra layout, and hideAllMode hides both.
         * bindPermissionClick later relies on the switch visibility chosen through these.
         */
        public static void showSwitchMode(PermissionViewHolder viewHolder) {
            viewHolder.applyExtraMode();
        }

        public static void showTextMode(PermissionViewHolder viewHolder) {
            viewHolder.applySwitchMode();
        }

        public static void hideAllMode(PermissionViewHolder viewHolder) {
            viewHolder.applyHiddenMode();
        }

        public final void applyExtraMode() {
            permissionSwitch.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
        }

        public final void applyHiddenMode() {
            permissionSwitch.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
        }

        public final void applySwitchMode() {
            permissionSwitch.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.GONE);
        }
    }

    public static class GroupViewHolder {
        // headerView
        public View headerView;
        // titleView
        public TextView titleView;

        /**
         * Screen padding is applied to the header once, when the holder is created, not on every
         * rebind.
         */
        public GroupViewHolder(View view) {
            headerView = view.findViewById(R.id.item_header);
            titleView = view.findViewById(R.id.permission_title);
            ScreenUiHelper.setViewLayoutPadding(headerView);
        }

        public static View getHeaderView(GroupViewHolder viewHolder) {
            return viewHolder.headerView;
        }

        public static TextView getTitleView(GroupViewHolder viewHolder) {
            return viewHolder.titleView;
        }
    }

    /**
     * Declared as an inner class so it can reach the adapter's installHelper, activity and
     * detailInfo. Only the positive button starts the download check.
     */
    public class InstallDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                installFromMarket();
            }
        }

        public final void installFromMarket() {
            if (installHelper == null) {
                return;
            }
            // On success a download-and-install activity receives the URL, the SHA-256 and the
            // fast app package name. On failure the status code is passed back to the helper.
            installHelper.checkAppUpdate(activity, APP_MARKET_PACKAGE, new DownloadCallback() {
                @Override
                public void onSuccess(String downloadUrl, String sha256) {
                    Intent intent = new Intent(activity, DownloadAndInstallActivity.class);
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256", sha256);
                    intent.putExtra("download_url", downloadUrl);
                    intent.putExtra("fastapp_packageName", detailInfo.getPackageName());
                    ActivityStarter.startActivity(activity, intent);
                }

                @Override
                public void onFail(int statusCode) {
                    installHelper.sendInstallCode(statusCode);
                }
            });
        }
    }

}
