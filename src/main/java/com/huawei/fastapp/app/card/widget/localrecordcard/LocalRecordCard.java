/*
 * Shows one grid that mixes recently used entries and my-app entries, gives each a long-press
 * context menu, and lets the user drag entries within my apps or from recents into my apps.
 * bindCard must run first, because it creates the views, the adapter, the ItemTouchHelper, the
 * menus and the handlers in that order, and later steps reach back to the adapter. updateBeans
 * then pushes data into the adapter on the main thread and controls exposure reporting. During a
 * drag, SortListener edits the adapter's bean list in place and sends delayed messages to four
 * handlers: adapter notifications first, then the my-app data and sort store at 100 ms, duplicate
 * removal at 300 ms and re-showing the dragged view at 500 ms. Touch listeners, menu callbacks and
 * drag callbacks share several fields: the menu-open flags, isDragEnded, dragHolder, the adapter's
 * enabled flag and SortListener.index.
 */
package com.huawei.fastapp.app.card.widget.localrecordcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.BottomEventListener;
import com.huawei.fastapp.CardBinder;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DragTouchCallback;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.FastAppViewHolders.AppViewHolder;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.LocalCardListener;
import com.huawei.fastapp.LocalRecordListCard;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.MyAppSortStore;
import com.huawei.fastapp.MyAppsContextMenu;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.UsageHistoryMenu;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 本地记录卡片: 展示“最近使用”和“我的应用”, 支持长按菜单以及拖拽排序。
 * 类型约定: 1 为最近使用, 3 为我的应用, 5 为拖拽占位符。
 */
public class LocalRecordCard extends BaseCard implements CardBinder {

    /**
     * 日志 tag
     */
    public static final String TAG = "LocalRecordCard";
    /**
     * 分屏且横屏时的列数
     */
    public static final int SPAN_COUNT_SPLIT = 4;
    /**
     * 大字体时的列数
     */
    public static final int SPAN_COUNT_NORMAL = 3;

    public static final int DEFAULT_POSITION = 0;

    /**
     * Used both as the length of the item scale and fade animations and as the delay for
     * AppSortHandler messages sent from a drag.
     */
    public static final int ANIM_DURATION_SHORT = 100;

    /**
     * Length of the fly-in animation that FakeHolderRunnable runs on a newly converted my-app
     * item.
     */
    public static final int ANIM_DURATION_MEDIUM = 200;

    /**
     * Delay for DuplicateHandler messages, so duplicate removal runs after the 100 ms
     * AppSortHandler message sent by the same drag.
     */
    public static final int ANIM_DURATION_LONG = 300;

    /**
     * 排序提示 toast 的延迟时间
     */
    public static final int TOAST_DELAY_MS = 1_500;

    /**
     * 拖拽到底部边缘时的回调
     */
    public BottomEventListener dragListener;

    /**
     * 拖拽开始时显示过提示, 首次移动时再给出下一条提示
     */
    public boolean isTipShowing;

    /**
     * 拖拽结束时记录的应用名, 用于排序结果的提示
     */
    public String targetToastString;

    /**
     * Found in findViews. It hosts the adapter, the grid layout manager, the ItemTouchHelper and
     * the context-menu listener, and it is used to post deferred work.
     */
    public ContextMenuRecyclerView contextMenuRecyclerView;

    /**
     * Adapter created in findViews. It exposes the full bean list (getBeans), the recently used
     * subset (getIconBeans) and the my-app list (getAppBeans). Its enabled flag tells drag
     * callbacks whether a recents item has already been copied during the current drag.
     */
    public LocalRecordCardAdapter mBoxGoods;

    /**
     * Created lazily by initExposure and set back to null by releaseExposure, so every other user
     * checks it for null first.
     */
    public LocalRecordListCard exposureHelper;

    /**
     * Grid layout manager built in findViews. applySpanCount changes its column count and span
     * lookup.
     */
    public SafeGridLayoutManager mShow;

    /**
     * List last passed to applyBeans. The context-menu converters and onCreateContextMenu index it
     * with the adapter position taken from the menu info.
     */
    public List<LocalCardBean> mGoods;

    /**
     * Menu for type 1 entries, built in initMenus and closed by handleUsageMenuMove once a finger
     * moves far enough.
     */
    public UsageHistoryMenu usageHistoryMenu;

    /**
     * Menu for type 3 entries, built in initMenus and dismissed by handleMyAppsMenuMove once a
     * finger moves far enough.
     */
    public MyAppsContextMenu myAppsMenu;

    /**
     * 最近一次触摸的 ViewHolder
     */
    public ViewHolder dragHolder;

    /**
     * ItemTouchHelper wrapping dragHelper, attached in findViews. The menu-move handlers call
     * startDrag on it to turn a long press into a drag.
     */
    public ItemTouchHelper mEventBelt;

    /**
     * Re-shows the dragged view 500 ms after a conversion. It reads the holder stored through
     * setHolder.
     */
    public ItemShowHandler itemShowHandler;

    /**
     * Receives delayed WHAT_INSERT, WHAT_ADD and WHAT_APPEND messages from SortListener that write
     * into the my-app data.
     */
    public AppSortHandler appSortHandler;

    /**
     * Receives delayed messages whose arg1 is a converted position and removes any other my-app
     * entry with the same package.
     */
    public DuplicateHandler duplicateHandler;

    /**
     * Receives messages that turn list edits made in SortListener into adapter insert, change,
     * move and remove notifications.
     */
    public NotifyHandler notifyHandler;

    /**
     * Set when the recently used menu is created. The next move, up, cancel or other action clears
     * it, so at most one startDrag follows each menu opening.
     */
    public boolean usageMenuOpened = false;

    /**
     * Works the same way as usageMenuOpened, but for the my-app menu.
     */
    public boolean myAppsMenuOpened = false;

    /**
     * 拖拽进行中, 此时不恢复 item 外观
     */
    public boolean isDragEnded = false;

    /**
     * Bottom edge of the dragged view at the last bottom-edge report. onDragOverTarget reports
     * again only when the bottom goes past this value, and onDragReleased resets it to 0 for type
     * 1 drags.
     */
    public int dragStartY = 0;

    /**
     * Built in a field initializer, so it exists before the constructor body runs. findViews can
     * therefore wrap it in the ItemTouchHelper. SortListener is an inner class and reaches this
     * card's fields directly.
     */
    public DragTouchCallback dragHelper = new DragTouchCallback(new SortListener());

    /**
     * 拖拽结束后提示当前应用的排序位置
     */
    public Runnable saveSortTask = new Runnable() {
        @Override
        public void run() {
            // Scheduled 300 ms after onDragCleared. It returns without a toast when the activity
            // is no longer valid or no title was recorded.
            if (AppDetailNavigator.isActivityInvalid(mContext) || TextUtils.isEmpty(targetToastString)) {
                return;
            }

            // The column map is built from the current my-app list, the dropped item's title and
            // getDefaultSpanCount. buildAnnouncement then receives it with 2 as its mode argument.
            HashMap<String, String> goods = AccessibilityHelper.buildColumnMap(mBoxGoods.getAppBeans(), targetToastString, getDefaultSpanCount());
            String realStr = AccessibilityHelper.buildAnnouncement(goods, 2, targetToastString);
            AccessibilityHelper.showToast(mContext, realStr);
        }
    };

    public LocalRecordCard(Context context) {
        // initCardState does nothing in this class. It runs before bindCard, so no views or
        // adapter exist yet.
        super(context);
        initCardState();
    }

    /**
     * 查找与 bean 包名相同的拖拽占位符
     *
     * @return -1 或占位符所在的 position
     */
    public static int findDuplicatePackageIndex(LocalCardBean bean, LocalRecordCardAdapter adapter) {
        // Scans from the end and returns the position of the last type 5 entry whose package
        // equals bean's package. Null entries and null packages are skipped, but bean itself must
        // not be null. Example: beans [header, R1, header, A(pkg x, type 3), P(pkg x, type 5)]
        // returns 4, while a list without a type 5 entry for x returns -1.
        List<LocalCardBean> beans = adapter.getBeans();
        if (AppUtils2.isEmptyList(beans)) {
            return -1;
        }

        for (int index = beans.size() - 1; index >= 0; index--) {
            LocalCardBean temp = beans.get(index);
            if (temp == null
                    || temp.getPackage_() == null
                    || bean.getPackage_() == null
                    || !temp.getPackage_().equals(bean.getPackage_())
                    || temp.getType() != 5) {
                continue;
            }
            return index;
        }
        return -1;
    }

    /**
     * 更新本地保存的“我的应用”排序
     *
     * @param packageName 为空时把 from 位置的元素移到 to, 否则在 to 位置插入该包名
     */
    public static void updateMyAppSort(Context context, int from, int to, String packageName) {
        // Edits the persisted my-app order stored as a JSON string array under
        // key_flag_my_app_sort; a missing value reads as an empty array. Example with
        // ["a","b","c"], from 0, to 2 and an empty packageName: "a" is removed, leaving ["b","c"],
        // and added back at 2, giving ["b","c","a"]. With a package name, that name is inserted at
        // to and nothing is removed.
        if (context == null) {
            return;
        }
        JSONArray sortArray = JSON.parseArray(FastAppPreferenceManager.getInstance(context).getString("key_flag_my_app_sort", "[]"));
        // Nothing is written unless both indices are non-negative and from is inside the array.
        // The array's list add(index) throws for an index past its size, so callers must keep to
        // within range.
        if (from >= 0 && to >= 0 && from < sortArray.size()) {
            if (TextUtils.isEmpty(packageName)) {
                Object item = sortArray.remove(from);
                if (item instanceof String) {
                    sortArray.add(to, item);
                }
            } else {
                sortArray.add(to, packageName);
            }
            // The whole array is serialized and written back in place of the old value.
            String sort = sortArray.toString();
            new StringBuilder().append("onBottomMoveToBottom : sort = ").append(sort);
            FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", sort);
        }
    }

    public void initExposure() {
        // Runs only once per helper lifetime. It needs contextMenuRecyclerView and mBoxGoods from
        // findViews, and it is created again after releaseExposure has cleared it.
        if (exposureHelper == null) {
            exposureHelper = new LocalRecordListCard(bean);
            exposureHelper.setTag(TAG);
            exposureHelper.setCalculator(new LocalRecordExposureCalculator(contextMenuRecyclerView));
            exposureHelper.setForceCalculate(true);
            exposureHelper.bind(contextMenuRecyclerView, mBoxGoods, new NameResolver() {
                // Maps an adapter position to the exposure id for that item. An item without a
                // detail id yields an empty string.
                @Override
                public String resolveName(int position) {
                    LocalCardBean bean = mBoxGoods.getBean(position);
                    String detailId = "";
                    if (bean != null && hasDetailId(bean)) {
                        // The prefix depends on the view type. Example: detail id "d1" at a type 1
                        // position gives "quickapp.recentlyusedcard-d1" as the first argument,
                        // type 3 gives "quickapp.minecard-d1", and any other type passes "d1"
                        // unchanged.
                        int viewType = mBoxGoods.getItemViewType(position);
                        if (viewType == 1) {
                            detailId = ExposureReporter.buildAgLocationUrl(
                                    "quickapp.recentlyusedcard-" + bean.getDetailId_(),
                                    "quickapp.firstpagetab",
                                    getBean().getLayoutID(),
                                    bean.getAppid_());
                        } else if (viewType == 3) {
                            detailId = ExposureReporter.buildAgLocationUrl(
                                    "quickapp.minecard-" + bean.getDetailId_(),
                                    "quickapp.firstpagetab",
                                    getBean().getLayoutID(),
                                    bean.getAppid_());
                        } else {
                            detailId = ExposureReporter.buildAgLocationUrl(
                                    bean.getDetailId_(),
                                    "quickapp.firstpagetab",
                                    getBean().getLayoutID(),
                                    bean.getAppid_());
                        }
                    }
                    return detailId;
                }
            });
        }
    }

    public boolean hasDetailId(LocalCardBean bean) {
        return !TextUtils.isEmpty(bean.getDetailId_());
    }

    /**
     * 把最后一个拖拽占位符转换为“我的应用”
     *
     * @return -1 或被转换的 position
     */
    public final int convertPlaceholderToMyApp() {
        // Walks backwards and turns the last type 5 placeholder into a type 3 my-app entry. A new
        // MyAppItem is built from the placeholder's installed-app data, which stays on the bean.
        // The list must not hold null entries, because each entry's type is read without a check.
        // No adapter notification is sent here; callers send their own.
        List<LocalCardBean> data = mBoxGoods.getBeans();
        if (AppUtils2.isEmptyList(data)) {
            return -1;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getType() == 5) {
                MyAppItem bean = new MyAppItem(data.get(i).getInstalledApp());
                data.get(i).setMyApp(bean);
                data.get(i).setType(3);
                return i;
            }
        }
        return -1;
    }

    public List<LocalCardBean> getCardBeans() {
        return mGoods;
    }

    public final int getDefaultSpanCount() {
        // The value returned is used as the starting column count in findViews and as the column
        // count passed to the accessibility column maps.
        return CardLayoutConfig.getCardInnerSpacing();
    }

    /**
     * 把第一个同时带有“我的应用”数据的项转回“最近使用”, 并把另一个同包名的“最近使用”项转为“我的应用”
     *
     * @return -1 或被转为“我的应用”的 position
     */
    public final int convertHistoryToMyApp() {
        // Finds the first entry that carries both installed-app and my-app data and turns it back
        // into a type 1 recents entry. The second loop then promotes a same-package recents entry
        // to type 3 and returns that entry's position.
        List<LocalCardBean> data = mBoxGoods.getBeans();
        if (AppUtils2.isEmptyList(data)) {
            return -1;
        }
        int convertedIndex = -1;
        LocalCardBean bean = new LocalCardBean();
        // The loop stops one short of the end, so the final element is never chosen.
        for (int i = 0; i < data.size() - 1; i++) {
            if (data.get(i) == null || data.get(i).getInstalledApp() == null || data.get(i).getMyApp() == null) {
                continue;
            }
            new StringBuilder().append("historyToMyApp : i = ").append(i);

            bean = data.get(i);
            convertedIndex = i;

            // Rebuilds the recents data from the my-app item, keeping its icon, so the reverted
            // entry shows the my-app icon and name.
            InstalledAppItem appBean = data.get(i).getMyApp().toInstalledAppItem();
            appBean.setIcon(data.get(i).getMyApp().getAppIcon());
            data.get(i).setInstalledApp(appBean);
            data.get(i).setIcon_(appBean.getIconUrl());
            data.get(i).setName_(appBean.getName());
            data.get(i).setMyApp(null);
            data.get(i).setType(1);

            final int position = i;
            // Posting defers the change notification to a later turn of the main looper, outside
            // the drag callback that is running now. An IllegalStateException from the adapter is
            // logged and dropped.
            contextMenuRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mBoxGoods != null) {
                        try {
                            mBoxGoods.notifyItemChanged(position);
                        } catch (IllegalStateException e) {
                            FastLogUtils.eF(TAG, "adapter.notifyItemChanged IllegalStateException");
                        }
                    }
                }
            });

            // If the entry is on screen, its view is made visible again, which undoes the
            // INVISIBLE set on a dragged view by animateFakeHolder.
            ViewHolder holder = contextMenuRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            break;
        }

        // If the first loop found nothing, convertedIndex stays -1, every item is skipped and the method
        // returns -1. Otherwise this finds another recently used item with the same package and
        // makes it the my-app item. Its installed-app data is cleared, and no notification is sent
        // here.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == null
                    || bean == null
                    || data.get(i).getInstalledApp() == null
                    || bean.getInstalledApp() == null
                    || i == convertedIndex
                    || convertedIndex < 0
                    || !data.get(i).getInstalledApp().getPackageName().equals(bean.getInstalledApp().getPackageName())
                    || data.get(i).getType() != 1) {
                continue;
            }
            new StringBuilder().append("historyToMyApp \u8f6c\u5316\u4e3amyapp : i = ").append(i);
            data.get(i).setMyApp(new MyAppItem(data.get(i).getInstalledApp()));
            data.get(i).setType(3);
            data.get(i).setInstalledApp(null);
            return i;
        }
        return -1;
    }

    public void updateBeans(List<LocalCardBean> beans) {
        // Returns without doing anything before bindCard has found the recycler view. Off the main
        // thread, the update is handed to the main thread, because applyBeans touches the adapter
        // and views.
        if (contextMenuRecyclerView == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    applyBeans(beans);
                }
            });
        } else {
            applyBeans(beans);
        }
    }

    public final void applyBeans(List<LocalCardBean> beans) {
        // Stores the list, makes sure the exposure helper exists, points it and the adapter at the
        // current card bean, and then does a full adapter refresh. Exposure is calculated again
        // after 300 ms.
        mGoods = beans;
        initExposure();
        if (mBoxGoods != null) {
            if (bean != null) {
                exposureHelper.setCardBean(bean);
                mBoxGoods.setSourceId(bean.getLayoutID());
            }
            try {
                mBoxGoods.setData(mGoods);
                mBoxGoods.notifyDataSetChanged();
                exposureHelper.postExposure("adapter.setData", 300L);
            } catch (IllegalStateException e) {
                // An IllegalStateException from setData or the refresh is logged. The visibility
                // step below still runs.
                FastLogUtils.eF(TAG, "adapter.onTopMoveToBottom IllegalStateException");
            }
        }

        // 没有数据时隐藏卡片
        if (mGoods == null || mGoods.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook called from the constructor. It is empty in this class.
     */
    public void initCardState() {
    }

    public final void initHandlers() {
        // The handlers keep weak references to the adapter and the context they get here. This
        // must therefore run after findViews, and a later adapter would not reach them.
        itemShowHandler = new ItemShowHandler();
        appSortHandler = new AppSortHandler(mContext, mBoxGoods);
        duplicateHandler = new DuplicateHandler(mBoxGoods);
        notifyHandler = new NotifyHandler(mBoxGoods);
    }

    public final void initAdapterListeners() {
        // Touches on a holder passed to the first callback drive the recently used menu flag, and
        // touches on a holder passed to the second drive the my-app menu flag.
        mBoxGoods.setClickListener(viewHolder -> bindTouchListenerWithLog(viewHolder));

        mBoxGoods.setLongClickListener(viewHolder -> bindTouchListener(viewHolder));
        // Sets how far a dragged item must travel to count as leaving toward the top: the reported
        // height minus half of a dimension resource. Example: height 600 with a 48 px dimension
        // gives 600 - 24 = 576.
        mBoxGoods.setMenuListener((height, position, itemHeight) -> {
            if (dragHelper == null || mContext == null) {
                return;
            }

            new StringBuilder().append("getMoveHeight  height: ").append(height);
            float titleHeight = mContext.getResources().getDimension(1896285762);
            dragHelper.setRemoveToTopDistance((int) (height - titleHeight / 2.0F));
        });
    }

    /**
     * 创建长按菜单, 并从菜单信息中取出对应的应用数据
     */
    public final void initMenus() {
        // Each menu's converter takes the adapter position from the menu info and returns the
        // entry's installed-app or my-app data. It returns null when mGoods is empty or the
        // position is outside it.
        usageHistoryMenu = new UsageHistoryMenu(mContext, 3, new ContextMenuConverter<InstalledAppItem>() {
            @Override
            public InstalledAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                if (!ListUtils3.isNullOrEmpty(mGoods)) {
                    int position = MenuHelper.getContextMenuPosition(menuInfo);
                    new StringBuilder().append("UsageHistoryMenu position = ").append(position);
                    if (position >= 0 && position < mGoods.size()) {
                        return mGoods.get(position).getInstalledApp();
                    }
                }
                return null;
            }
        });
        // After a recents entry is deleted through the menu, its exposure is ended under an id
        // built from the package name instead of the detail id.
        usageHistoryMenu.setDeleteCallback((appPackageName, text) -> {
            String detailId = ExposureReporter.buildAgLocationUrl(
                    "quickapp.recentlyusedcard-package|" + appPackageName,
                    "quickapp.firstpagetab",
                    getBean().getLayoutID(),
                    text);
            new StringBuilder().append("mUsageHistoryMenu delete appPackageName: ")
                    .append(appPackageName).append(",detailId:").append(detailId);
            if (exposureHelper != null) {
                exposureHelper.endExposure(detailId, true, "onDelete");
            }
            return false;
        });
        myAppsMenu = new MyAppsContextMenu(mContext, 4, new ContextMenuConverter<MyAppItem>() {
            @Override
            public MyAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                if (!ListUtils3.isNullOrEmpty(mGoods)) {
                    int position = MenuHelper.getContextMenuPosition(menuInfo);
                    new StringBuilder().append("MyAppsMenu position = ").append(position);
                    if (position >= 0 && position < mGoods.size()) {
                        return mGoods.get(position).getMyApp();
                    }
                }
                return null;
            }
        });
        // Does the same as the recents delete callback, but with the minecard prefix for my-app
        // entries.
        myAppsMenu.setCallback((appPackageName, text) -> {
            String detailId = ExposureReporter.buildAgLocationUrl(
                    "quickapp.minecard-package|" + appPackageName,
                    "quickapp.firstpagetab",
                    getBean().getLayoutID(),
                    text);
            new StringBuilder().append("mMyAppsMenu delete appPackageName: ")
                    .append(appPackageName).append(",detailId:").append(detailId);
            if (exposureHelper != null) {
                exposureHelper.endExposure(detailId, true, "onDelete");
            }
            return false;
        });

        contextMenuRecyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // mGoods must be set by the time a menu opens, because its size is read here
                // without a null check.
                int position = MenuHelper.getContextMenuPosition(menuInfo);
                if (position < 0 || position >= mGoods.size()) {
                    return;
                }

                // 根据类型弹出“最近使用”或“我的应用”的菜单
                LocalCardBean cardBean = mGoods.get(position);
                // Only types 1 and 3 get a menu. Any other type returns before the vibration and
                // the enlargement below.
                if (cardBean.getType() == 1) {
                    usageMenuOpened = true;
                    usageHistoryMenu.createMenu(menu, v, menuInfo);
                } else if (cardBean.getType() == 3) {
                    myAppsMenuOpened = true;
                    myAppsMenu.createMenu(menu, v, menuInfo);
                } else {
                    return;
                }

                // Vibrates for 100 ms only when the system service really is a Vibrator.
                Object service = mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (service instanceof Vibrator) {
                    ((Vibrator) service).vibrate(100L);
                }

                // 放大被长按的 item
                if (dragHolder != null) {
                    // dragHolder is the holder whose touch listener saw the latest event, so this
                    // enlarges the pressed item to 1.2 and hides its title. restoreItemAppearance
                    // undoes both.
                    if (dragHolder instanceof AppViewHolder) {
                        ((AppViewHolder) dragHolder).titleView.setVisibility(View.INVISIBLE);
                    }
                    dragHolder.itemView.animate().scaleX(1.2F).scaleY(1.2F).start();
                }
            }
        });
    }

    @Override
    public LocalRecordCard bindCard(View card) {
        // Order matters: the container is needed by applyBeans, views and the adapter by the menus
        // and listeners, and the adapter by the handler constructors.
        setContainer(card);
        findViews(card);
        initMenus();
        initAdapterListeners();
        initHandlers();
        return this;
    }

    public final void handleUsageMenuMove(float dx, float dy, ViewHolder viewHolder) {
        // 菜单已弹出时, 手指移动即转为拖拽
        if (usageMenuOpened && mEventBelt != null) {
            mEventBelt.startDrag(viewHolder);
        }
        usageMenuOpened = false;
        // The distances are absolute offsets from the down point. Example: dx 20 and dy 3 closes
        // the menu and resets the item, while dx 10 and dy 10 leaves it open.
        if (dx > 15 || dy > 15) {
            if (usageHistoryMenu != null) {
                usageHistoryMenu.closeMenu();
                restoreItemAppearance(viewHolder);
            }
        }
    }

    public final void handleMyAppsMenuMove(float dx, float dy, ViewHolder viewHolder) {
        // Same as handleUsageMenuMove, but for the my-app menu, which is dismissed rather than
        // closed.
        if (myAppsMenuOpened && mEventBelt != null) {
            mEventBelt.startDrag(viewHolder);
        }
        myAppsMenuOpened = false;
        if (dx > 15 || dy > 15) {
            if (myAppsMenu != null) {
                myAppsMenu.dismissMenu();
                restoreItemAppearance(viewHolder);
            }
        }
    }

    public final void findViews(View card) {
        contextMenuRecyclerView = (ContextMenuRecyclerView) card.findViewById(R.id.testTabHostScrollTab);
        mBoxGoods = new LocalRecordCardAdapter(mContext);
        contextMenuRecyclerView.setAdapter(mBoxGoods);

        // A split screen in landscape (height not greater than width) uses 4 columns. A large font
        // scale then overrides any earlier choice with 3. Example: split, landscape and large font
        // ends at 3.
        int spanCount = getDefaultSpanCount();
        boolean isSplit = FastAppPreferenceManager.getInstance(mContext).getBoolean("frag_fast_app_is_split", false);
        if (isSplit && QAViewUtils.getScreenHeight() <= QAViewUtils.getScreenWidth()) {
            spanCount = SPAN_COUNT_SPLIT;
        }
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            spanCount = SPAN_COUNT_NORMAL;
        }
        mShow = new SafeGridLayoutManager(mContext, spanCount);
        applySpanCount(spanCount);
        contextMenuRecyclerView.setLayoutManager(mShow);
        // The drag helper is attached after the adapter and layout manager are set, so item
        // touches reach DragTouchCallback from the first layout on.
        mEventBelt = new ItemTouchHelper(dragHelper);
        mEventBelt.attachToRecyclerView(contextMenuRecyclerView);
    }

    @Override
    public void onPullUpListViewScrolled() {
        super.onPullUpListViewScrolled();
        if (exposureHelper != null) {
            exposureHelper.postExposureNow("onPullUpListViewScrolled");
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (exposureHelper != null) {
            exposureHelper.onResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    public void releaseExposure() {
        // Detaches the card listener from the adapter and unbinds exposure. A later applyBeans
        // builds a new helper through initExposure.
        bindCardListener(null);
        if (exposureHelper != null) {
            exposureHelper.unbind();
            exposureHelper = null;
        }
    }

    public void resumeExposure() {
        if (exposureHelper != null) {
            exposureHelper.onResume();
        }
    }

    public void stopExposure() {
        new StringBuilder().append("onStop: exposure ->").append(exposureHelper);
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    /**
     * 恢复 item 外观
     *
     * @param holder 需要被恢复的 view holder
     */
    public final void restoreItemAppearance(ViewHolder holder) {
        // 拖拽进行中时不恢复
        if (!isDragEnded) {
            // Returns the item to scale 1.0 and shows its title, undoing the enlargement from
            // onCreateContextMenu. This is skipped while isDragEnded is true.
            if (holder instanceof AppViewHolder) {
                ((AppViewHolder) holder).titleView.setVisibility(View.VISIBLE);
            }
            holder.itemView.animate().scaleX(1.0F).scaleY(1.0F).start();
        }
    }

    /**
     * 给“我的应用”的 item 绑定触摸监听, 用于判断长按后是否开始拖拽
     *
     * @param newTab 应用的 ViewHolder
     */
    public final void bindTouchListener(ViewHolder newTab) {
        // Replaces the view's touch listener each time it is bound. The down coordinates live in
        // the listener, so each bound view measures moves from its own last down event.
        newTab.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0f;
            private float downY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Records the holder on every event, so a menu created afterwards enlarges this
                // holder.
                setDragHolder(newTab);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getRawX() - downX);
                        float dy = Math.abs(event.getRawY() - downY);
                        handleMyAppsMenuMove(dx, dy, newTab);
                        break;
                    // Lifting or cancelling clears the menu flag so a later move cannot start a
                    // drag, and resets the item's size.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        myAppsMenuOpened = false;
                        restoreItemAppearance(newTab);
                        break;
                    default:
                        myAppsMenuOpened = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press handling still runs and can open the context menu.
                return false;
            }
        });
    }

    /**
     * 给“最近使用”的 item 绑定触摸监听, 用于判断长按后是否开始拖拽
     *
     * @param newTab 最近使用的 ViewHolder
     */
    public final void bindTouchListenerWithLog(ViewHolder newTab) {
        // Same as bindTouchListener, but it uses the recently used menu flag and closes
        // usageHistoryMenu.
        newTab.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0f;
            private float downY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                new StringBuilder().append("start touch action :").append(action);
                setDragHolder(newTab);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 不消费该事件
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getRawX() - downX);
                        float dy = Math.abs(event.getRawY() - downY);
                        new StringBuilder().append("ACTION_MOVE : dx").append(dx)
                                .append(" dy:").append(dy);
                        handleUsageMenuMove(dx, dy, newTab);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        usageMenuOpened = false;
                        restoreItemAppearance(newTab);
                        break;
                    default:
                        usageMenuOpened = false;
                        break;
                }
                return false;
            }
        });
    }

    public void bindCardListener(LocalCardListener listener) {
        // Needs the adapter from findViews. releaseExposure passes null to detach the listener.
        mBoxGoods.setCardListener(listener);
    }

    public void setDragListener(BottomEventListener listener) {
        this.dragListener = listener;
    }

    public final void setDragHolder(ViewHolder viewHolder) {
        dragHolder = viewHolder;
    }

    /**
     * 设置列数, “最近使用”和“我的应用”各占一列, 其余类型占满一行
     */
    public void applySpanCount(int spanCount) {
        // Does nothing before findViews has created the layout manager.
        if (mShow == null) {
            return;
        }
        mShow.setSpanCount(spanCount);
        mShow.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup keeps the spanCount it was given. Example: with 4 columns a type 1 or
                // type 3 entry takes 1 of 4 cells, and any other type fills the row.
                if (mBoxGoods.getItemViewType(position) != 1 && mBoxGoods.getItemViewType(position) != 3) {
                    return spanCount;
                }
                return 1;
            }
        });
    }

    /**
     * 在主线程按 what 刷新 adapter: 1 插入, 2 更新, 3 移动, 4 删除
     */
    public static class NotifyHandler extends Handler {

        public WeakReference<LocalRecordCardAdapter> adapterWeakRef;

        public NotifyHandler(LocalRecordCardAdapter boxGoods) {
            // Holds the adapter weakly, so a pending message does not keep it alive.
            adapterWeakRef = new WeakReference<>(boxGoods);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            // The adapter is resolved when the message is handled. If it is gone or has no bean
            // list, the notification is dropped.
            LocalRecordCardAdapter adapter = AppUtils2.getReferent(adapterWeakRef);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null || adapter.getBeans() == null) {
                        return;
                    }
                    try {
                        // arg1 is the position for every code, and arg2 is the target only for a
                        // move. Example: what 3, arg1 5 and arg2 8 becomes notifyItemMoved(5, 8).
                        int index = msg.arg1;
                        switch (msg.what) {
                            case 1:
                                adapter.notifyItemInserted(index);
                                break;
                            case 2:
                                adapter.notifyItemChanged(index);
                                break;
                            case 3:
                                int target = msg.arg2;
                                adapter.notifyItemMoved(index, target);
                                break;
                            case 4:
                                adapter.notifyItemRemoved(index);
                                break;
                            default:
                                break;
                        }
                    } catch (IllegalStateException e) {
                        FastLogUtils.eF(TAG, "adapter.NotifyItemHandler IllegalStateException");
                    }
                }
            });
        }
    }

    /**
     * 把转换后的应用写入“我的应用”数据并上报
     */
    public static class AppSortHandler extends Handler {

        /**
         * WHAT_INSERT is sent by NormalEndRunnable, WHAT_ADD by onDragStarted and WHAT_APPEND by
         * onDropToTarget. Each is delayed by ANIM_DURATION_SHORT.
         */
        public static final int WHAT_INSERT = 0;

        public static final int WHAT_ADD = 1;

        public static final int WHAT_APPEND = 2;

        public WeakReference<LocalRecordCardAdapter> adapterWeakRef;

        public WeakReference<Context> contextWeakRef;

        public AppSortHandler(Context context, LocalRecordCardAdapter adapter) {
            adapterWeakRef = new WeakReference<>(adapter);
            contextWeakRef = new WeakReference<>(context);
        }

        // 先移除同包名的旧数据, 再插入到对应位置
        public final void addToMyApps(Context context, LocalRecordCardAdapter adapter, int position) {
            // Converts the adapter position to a my-app index, removes every existing entry with
            // the same package, and inserts the item there. The index is capped at the list size
            // after the removal. Example: with 3 recents, position 7 gives index 2; if only one
            // my-app entry remains after removal, index becomes 1.
            if (context == null || position <= 0) {
                return;
            }

            if (adapter.getAppBeans() == null) {
                return;
            }

            int index = calcMyAppIndex(adapter, position);
            LocalCardBean cardBean = adapter.getBean(position);
            if (cardBean == null || cardBean.getMyApp() == null) {
                return;
            }

            MyAppItem bean = adapter.getBean(position).getMyApp();
            if (bean == null) {
                return;
            }

            if (index < 0) {
                return;
            }

            removePackage(adapter.getAppBeans(), bean.getPkgName());

            if (index > adapter.getAppBeans().size()) {
                index = adapter.getAppBeans().size();
            }

            // The in-memory list, the persisted sort order and the manager's top entry are updated
            // together, and then the action is reported.
            adapter.getAppBeans().add(index, bean);
            MyAppSortStore.insert(context, bean, index, "LocalRecordCard");
            MyAppManager.getInstance().setTop(context, bean);
            reportAppAction(context, bean.getPkgName());
        }

        public final void insertToMyApps(Context context, LocalRecordCardAdapter adapter, int position) {
            // Unlike addToMyApps, this keeps any existing same-package entry, which the
            // DuplicateHandler message sent alongside it removes later. It also does not cap the
            // index, so the index must already fit the list. It calls updateApp rather than
            // setTop.
            if (context == null || adapter.getBean(position) == null) {
                return;
            }

            int index = calcMyAppIndex(adapter, position);
            new StringBuilder().append("insert position = ").append(index);
            if (position <= 0 || index < 0) {
                return;
            }

            new StringBuilder().append(" index = ").append(position)
                    .append("adapter.getMyAppsData() :")
                    .append(adapter.getAppBeans().size());
            LocalCardBean cardBean = adapter.getBean(position);
            if (cardBean == null || cardBean.getMyApp() == null) {
                return;
            }

            MyAppItem bean = adapter.getBean(position).getMyApp();
            adapter.getAppBeans().add(index, bean);
            MyAppSortStore.insert(context, bean, index, "LocalRecordCard");
            MyAppManager.getInstance().updateApp(context, bean);
            if (bean != null) {
                reportAppAction(context, bean.getPkgName());
            }
        }

        public final void appendToMyApps(Context context, LocalRecordCardAdapter adapter, int position) {
            // Adds the my-app data at the end of the list and appends it to the persisted order.
            // No index conversion is needed.
            if (context == null || adapter.getBeans() == null || position <= 0) {
                return;
            }
            LocalCardBean cardBean = adapter.getBean(position);
            if (cardBean == null || cardBean.getMyApp() == null) {
                return;
            }

            MyAppItem bean = adapter.getBean(position).getMyApp();
            adapter.getAppBeans().add(bean);
            MyAppSortStore.append(context, bean, "LocalRecordCard");
            MyAppManager.getInstance().setTop(context, bean);
            reportAppAction(context, bean.getPkgName());
        }

        /**
         * Subtracts the number of recents and two heading rows. Example: 4 recents and position 6
         * gives 0, the first my-app slot. A position inside the recents section gives a negative
         * value, which callers reject. If there is no my-app list, the result is 0.
         */
        public final int calcMyAppIndex(LocalRecordCardAdapter adapter, int position) {
            int index = 0;
            if (adapter.getAppBeans() == null) {
                return index;
            }

            // 减去“最近使用”的数量和两个标题项
            index = position - adapter.getIconBeans().size() - 2;
            return index;
        }

        /**
         * 移除指定包名的应用
         *
         * @param appItemBeans “我的应用”数据
         * @param packageName 包名
         */
        public final void removePackage(List<MyAppItem> appItemBeans, String packageName) {
            // Removes every entry with the given package, not just the first. Entries with an
            // empty package never match, and a null packageName matches nothing.
            Iterator<MyAppItem> iterator = appItemBeans.iterator();
            while (iterator.hasNext()) {
                MyAppItem item = iterator.next();
                if (TextUtils.isEmpty(item.getPkgName()) || !(item.getPkgName().equals(packageName))) {
                    continue;
                }
                iterator.remove();
            }
        }

        public final void reportAppAction(Context context, String packageName) {
            if (context != null) {
                BiFactory.instantiate(AppActionBIManager.class).onAction(context, 10, 11, packageName);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Both references are resolved when the message is handled. A cleared context makes
            // each method return early.
            LocalRecordCardAdapter adapter = AppUtils2.getReferent(adapterWeakRef);
            Context context = AppUtils2.getReferent(contextWeakRef);
            int position = msg.arg1;
            switch (msg.what) {
                case WHAT_INSERT:
                    insertToMyApps(context, adapter, position);
                    break;
                case WHAT_ADD:
                    addToMyApps(context, adapter, position);
                    break;
                case WHAT_APPEND:
                    appendToMyApps(context, adapter, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除“我的应用”中与 arg1 位置包名重复的 item
     */
    public static class DuplicateHandler extends Handler {

        public WeakReference<LocalRecordCardAdapter> adapterWeakRef;

        public DuplicateHandler(LocalRecordCardAdapter boxGoods) {
            adapterWeakRef = new WeakReference<>(boxGoods);
        }

        /**
         * Removes the same-package duplicate from the adapter list and then the matching entry
         * from the my-app list. Example: with 3 recents and a duplicate at 9, bean 9 is removed,
         * then my-app index 9 - 3 - 2 = 4. When nothing is found, 0 - 3 - 2 is negative and the
         * my-app list is left alone.
         */
        public final void removeDuplicateItem(LocalRecordCardAdapter adapter, int arg1, List<LocalCardBean> beans) {
            new StringBuilder().append("removeDuplicateItem : i =").append(arg1);
            if (adapter == null || beans == null || beans.size() == 0 || arg1 < 0) {
                return;
            }

            int index = findDuplicateItemPosition(adapter, arg1);
            if (index > 0 && index < beans.size()) {
                adapter.removeBean(index);
                try {
                    adapter.notifyItemRemoved(index);
                } catch (IllegalStateException e) {
                    FastLogUtils.eF(TAG, "adapter.removeDuplicateItem IllegalStateException");
                }
            }

            // 同步删除“我的应用”数据中的对应项
            index = index - adapter.getIconBeans().size() - 2;
            if (index >= 0 && index < adapter.getAppBeans().size()) {
                adapter.getAppBeans().remove(index);
            }
        }

        /**
         * 从末尾查找与 arg1 位置包名相同的“我的应用”项
         *
         * @return 0 或重复项的 position
         */
        public final int findDuplicateItemPosition(LocalRecordCardAdapter adapter, int arg1) {
            if (adapter == null) {
                return 0;
            }

            List<LocalCardBean> beans = adapter.getBeans();
            for (int index = beans.size() - 1; index >= adapter.getIconBeans().size() + 1; index--) {
                if (arg1 != index
                        && arg1 < beans.size()
                        && beans.get(index).getMyApp() != null
                        && beans.get(arg1).getMyApp() != null
                        && beans.get(index).getMyApp().getPkgName().equals(beans.get(arg1).getMyApp().getPkgName())) {
                    new StringBuilder().append("getDuplicateItemPosition : i =").append(index);
                    return index;
                }
            }
            return 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalRecordCardAdapter adapter = AppUtils2.getReferent(adapterWeakRef);
            if (adapter == null || adapter.getBeans() == null) {
                return;
            }
            // arg1 is the converted position sent by onDragStarted or NormalEndRunnable. A -1 from
            // a failed conversion is rejected in removeDuplicateItem.
            removeDuplicateItem(adapter, msg.arg1, adapter.getBeans());
        }
    }

    /**
     * 重新显示被隐藏的 item 并恢复外观
     */
    public static class ItemShowHandler extends Handler {

        public WeakReference<ViewHolder> holderWeakReference;

        public ItemShowHandler() {
        }

        public final void setHolder(ViewHolder holder) {
            holderWeakReference = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // setHolder must be called before each message is sent. The referenced holder is used
            // without a null check.
            ViewHolder holder = AppUtils2.getReferent(holderWeakReference);

            holder.itemView.setVisibility(View.VISIBLE);
            // Undoes the INVISIBLE state and the 1.2 scale and 0.85 alpha from the drag, over
            // ANIM_DURATION_SHORT.
            holder.itemView.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                    .setDuration(ANIM_DURATION_SHORT).start();
            holder.itemView.requestLayout();
        }
    }

    /**
     * 拖拽回调: 处理“最近使用”与“我的应用”之间的拖拽和排序
     */
    public class SortListener implements DragTouchCallback.DragTouchListener {

        /**
         * 转换后的“我的应用”所在的 position
         */
        public int index;

        public SortListener() {
            index = 0;
        }

        /**
         * 拖到空白区域: 在“我的应用”末尾加入占位符并转换为“我的应用”
         */
        @Override
        public void onDragStarted(ViewHolder viewHolder) {
            // Only entries with installed-app data and a name can be placed. Other entries return
            // before anything changes.
            new StringBuilder().append("onTopToBlank: viewHolder.getAdapterPosition(): ").append(viewHolder.getAdapterPosition());
            LocalCardBean bean = mBoxGoods.getBean(viewHolder.getAdapterPosition());
            if (bean == null || bean.getInstalledApp() == null || bean.getInstalledApp().getName() == null) {
                return;
            }

            // 先清除已有的占位符
            if (index > 0) {
                // count is the position of each entry among those that remain, so each removal
                // notice names its position at that moment. Example: [H, R1, H, A1, P, A2] removes
                // P with arg1 4.
                Iterator<LocalCardBean> iterator = mBoxGoods.getBeans().iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    if (iterator.next().getType() == 5) {
                        iterator.remove();
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.arg1 = count;
                        notifyHandler.sendMessage(msg);
                    } else {
                        count++;
                    }
                }
            }

            LocalCardBean cardBean = new LocalCardBean();
            cardBean.setInstalledApp(bean.getInstalledApp());
            cardBean.setPackage_(bean.getInstalledApp().getPackageName());
            cardBean.setType(5);

            // Position right after the last my-app entry. Example: 3 recents and 5 my-app entries
            // give 3 + 5 + 2 = 10, after heading 0, recents 1 to 3, heading 4 and my-app entries 5
            // to 9.
            int lastIndex = mBoxGoods.getIconBeans().size() + mBoxGoods.getAppBeans().size() + 2;
            mBoxGoods.addBean(lastIndex, cardBean);

            Message msg2 = Message.obtain();
            msg2.what = 1;
            msg2.arg1 = lastIndex;
            notifyHandler.sendMessage(msg2);

            // Promotes the last placeholder in the list. If the result is not positive, the new
            // placeholder is removed again and a removal notice is sent.
            index = convertPlaceholderToMyApp();
            new StringBuilder().append("onTopToBlank: index = ").append(index).append(" getData = ").append(mBoxGoods.getBeans().size());

            if (index > 0) {
                animateFakeHolder(viewHolder, false);
            } else {
                mBoxGoods.removeBean(lastIndex);
                Message msg3 = Message.obtain();
                msg3.what = 4;
                msg3.arg1 = lastIndex;
                notifyHandler.sendMessage(msg3);
            }

            // The follow-up work is spread out by delay: the my-app data update at 100 ms,
            // duplicate removal at 300 ms and the view re-shown at 500 ms. A -1 index makes the
            // first two return early. appSortHandler is used without a null check, so initHandlers
            // must have run.
            Message msg4 = new Message();
            msg4.arg1 = index;
            if (duplicateHandler != null) {
                duplicateHandler.sendMessageDelayed(msg4, ANIM_DURATION_LONG);
            }

            Message msg5 = new Message();
            msg5.what = AppSortHandler.WHAT_ADD;
            msg5.arg1 = index;
            appSortHandler.sendMessageDelayed(msg5, ANIM_DURATION_SHORT);

            if (itemShowHandler != null) {
                itemShowHandler.setHolder(viewHolder);
                itemShowHandler.sendEmptyMessageDelayed(0, 500L);
            }

            new StringBuilder().append("on TopToBlank size = ").append(mBoxGoods.getBeans().size());
        }

        /**
         * 从“最近使用”拖到“我的应用”中的某个位置
         */
        @Override
        public void onDragOverTarget(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // The first move after onDragPrepared replaces the start tip with a second one, only
            // once per drag.
            if (isTipShowing) {
                isTipShowing = false;
                AccessibilityHelper.showToast(mContext, mContext.getResources().getString(1897005146));
            }
            new StringBuilder().append("onTopMoveToBottom: viewHolder.itemView.getBottom(): ").append(viewHolder.itemView.getBottom()).append(" target.getAdapterPosition(): ").append(target.getAdapterPosition());

            // 大字体时拖到屏幕底部, 通知外部滚动
            if (dragListener != null
                    && TextViewUtils.isFontScaleLarge(mContext)
                    && viewHolder.itemView.getBottom() > QAViewUtils.getScreenHeight() - viewHolder.itemView.getHeight() - 100
                    && viewHolder.itemView.getBottom() > dragStartY) {
                dragListener.onEdgeReached("bottom", viewHolder.itemView.getHeight());
                dragStartY = viewHolder.itemView.getBottom();
            }

            // Layout positions are used because adapter positions can lag behind the moves made in
            // this callback.
            int from = viewHolder.getLayoutPosition();
            int to = target.getLayoutPosition();
            new StringBuilder().append("dealTopToBottom: from: ").append(from).append(" to: ").append(to);
            LocalCardBean temp = mBoxGoods.getBean(from);
            LocalCardBean bean = mBoxGoods.removeBean(from);
            // The placeholder is found after the dragged bean is removed, so new2 is a position in
            // the shortened list. It is then also moved to the target position, ahead of the
            // dragged bean.
            int new2 = findDuplicatePackageIndex(temp, mBoxGoods);
            try {
                if (bean != null) {
                    mBoxGoods.addBean(to, bean);
                    mBoxGoods.notifyItemMoved(from, to);
                }
                // 同包名的占位符也移到目标位置
                if (new2 >= 0) {
                    LocalCardBean temp2 = mBoxGoods.removeBean(new2);
                    if (temp2 != null) {
                        mBoxGoods.addBean(to, temp2);
                        mBoxGoods.notifyItemMoved(new2, to);
                    }
                }

                // 首次从“最近使用”拖出时, 在原位置补回一个“最近使用”项
                if (viewHolder.getItemViewType() == 1 && mBoxGoods.enabled) {
                    mBoxGoods.enabled = false;

                    LocalCardBean oldCard = new LocalCardBean();
                    oldCard.setMyApp(new MyAppItem(temp.getInstalledApp()));
                    oldCard.setPackage_(temp.getInstalledApp().getPackageName());
                    oldCard.setInstalledApp(temp.getInstalledApp());
                    oldCard.setType(1);
                    mBoxGoods.addBean(from, oldCard);
                    mBoxGoods.notifyItemInserted(from);
                }
            } catch (IllegalStateException e) {
                FastLogUtils.eF(TAG, "adapter.onTopMoveToBottom IllegalStateException");
            }

            if (target instanceof AppViewHolder) {
                String name = ((AppViewHolder) target).titleView.getText().toString();
                List<MyAppItem> appData = mBoxGoods.getAppBeans();
                // The announcement is built for the target's title. updateColumnNum adds one
                // column when the dragged title is not yet a my-app entry, and the toast is
                // delayed 1500 ms and skipped if the activity is gone.
                HashMap<String, String> goodsMap = AccessibilityHelper.buildColumnMap(mBoxGoods.getAppBeans(), name, getDefaultSpanCount());
                updateColumnNum(viewHolder, appData, goodsMap);
                String text = AccessibilityHelper.buildAnnouncement(goodsMap, 1, name);
                ThreadUtils.runOnMainThreadDelayed(new ToastRunnable(text), TOAST_DELAY_MS);
            }
        }

        /**
         * 拖到空的“我的应用”区域
         *
         * @param c 被拖拽的 ViewHolder
         * @param t 目标 ViewHolder
         */
        @Override
        public void onDropToTarget(ViewHolder c, ViewHolder t) {
            // The target view is hidden at once. The placeholder goes one slot before the last
            // bean; example: with 8 beans it is inserted at 7 and the former last bean moves to 8.
            t.itemView.setVisibility(View.GONE);
            LocalCardBean temp = mBoxGoods.getBean(c.getAdapterPosition());
            if (temp == null || temp.getInstalledApp() == null || temp.getInstalledApp().getName() == null) {
                return;
            }
            LocalCardBean a3 = new LocalCardBean();
            a3.setInstalledApp(temp.getInstalledApp());
            a3.setType(5);
            if (a3.getInstalledApp() == null || a3.getInstalledApp().getName() == null) {
                return;
            }

            a3.setPackage_(a3.getInstalledApp().getPackageName());
            int index = mBoxGoods.getBeans().size() - 1;
            mBoxGoods.addBean(index, a3);
            Message msg1 = Message.obtain();
            msg1.what = 1;
            msg1.arg1 = index;
            notifyHandler.sendMessage(msg1);

            this.index = convertPlaceholderToMyApp();
            new StringBuilder().append("onTopToEmpty: index = ").append(this.index).append(" getData = ").append(mBoxGoods.getBeans().size());
            // On success the item flies in from the dragged view. Otherwise only the dragged
            // entry's row is refreshed.
            if (this.index > 0) {
                animateFakeHolder(c, false);
            } else {
                Message msg2 = Message.obtain();
                msg2.what = 2;
                msg2.arg1 = c.getLayoutPosition();
                notifyHandler.sendMessage(msg2);
            }

            if (itemShowHandler != null) {
                itemShowHandler.setHolder(c);
                itemShowHandler.sendEmptyMessageDelayed(0, 500L);
            }

            // Unlike onDragStarted, no duplicate removal is scheduled here, and the item is
            // appended to the end of the my-app data rather than inserted at an index.
            Message msg3 = new Message();
            msg3.what = AppSortHandler.WHAT_APPEND;
            msg3.arg1 = this.index;
            appSortHandler.sendMessageDelayed(msg3, ANIM_DURATION_SHORT);
        }

        /**
         * 拖拽结束且未经过首次交换时, 把“最近使用”项转为“我的应用”
         */
        @Override
        public void onDragReleased(ViewHolder dragTarget) {
            new StringBuilder().append("onNormalEnd: viewHolder.getAdapterPosition(): ").append(dragTarget.getAdapterPosition()).append("index = ").append(index).append(" isFirstExchangeHistory = ").append(mBoxGoods.enabled);

            // Acts only for a type 1 entry whose enabled flag is already false, which
            // onDragOverTarget sets after making the recents copy. Posting lets the conversion run
            // after this drag callback returns.
            if (dragTarget.getItemViewType() == 1 && !mBoxGoods.enabled) {
                dragStartY = 0;
                contextMenuRecyclerView.post(new NormalEndRunnable(dragTarget));
            }
        }

        @Override
        public void onDragPrepared(ViewHolder viewHolder) {
            // Setting isDragEnded stops restoreItemAppearance from shrinking the item while it is
            // lifted.
            isDragEnded = true;
            new StringBuilder().append("onStart: viewHolder.getAdapterPosition(): ").append(viewHolder.getAdapterPosition());
            if (viewHolder instanceof AppViewHolder) {
                ((AppViewHolder) viewHolder).titleView.setVisibility(View.INVISIBLE);
                viewHolder.itemView.animate().scaleX(1.2F)
                        .scaleY(1.2F).alpha(0.85F)
                        .setDuration(ANIM_DURATION_SHORT).start();
            }

            // Arms the one-time recents copy in onDragOverTarget for this drag.
            mBoxGoods.enabled = true;

            AccessibilityHelper.showToast(mContext, mContext.getResources().getString(1897005141));
            isTipShowing = true;
        }

        @Override
        public void onCardReachedTop(RecyclerView recyclerView, ViewHolder ruler) {
        }

        /**
         * “我的应用”区域内的排序
         */
        @Override
        public void onItemSwapped(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // The move runs later through MoveRunnable, which reads both holders' layout positions
            // when it runs.
            new StringBuilder().append("onBottomMoveToBottom: viewHolder.getAdapterPosition(): ").append(viewHolder.getAdapterPosition()).append(" target.getAdapterPosition(): ").append(target.getAdapterPosition());
            recyclerView.post(new MoveRunnable(viewHolder, target));
        }

        @Override
        public void onDragCleared(RecyclerView recyclerView, ViewHolder view) {
            new StringBuilder().append("clearView: viewHolder.getAdapterPosition(): ").append(view.getLayoutPosition());
            // Clears the lock that blocks restoreItemAppearance and returns the view to normal.
            // The title recorded here is announced by saveSortTask 300 ms later.
            isDragEnded = false;

            if (view instanceof AppViewHolder) {
                AppViewHolder holder = ((AppViewHolder) view);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.itemView.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                        .setDuration(ANIM_DURATION_SHORT).start();

                targetToastString = holder.titleView.getText().toString();
                ThreadUtils.runOnMainThreadDelayed(saveSortTask, 300L);
            }
        }

        /**
         * 隐藏 holder, 并让 index 位置的 item 从 holder 的位置飞入
         *
         * @param holder 当前拖拽的 holder
         * @param create 为 true 时先刷新 index 位置的 item
         */
        public final void animateFakeHolder(ViewHolder holder, boolean create) {
            // Hides the dragged view and records its screen position. After a post,
            // FakeHolderRunnable makes the item at index start from that point and slide home over
            // ANIM_DURATION_MEDIUM.
            holder.itemView.setVisibility(View.INVISIBLE);
            int[] originLocation = new int[2];
            holder.itemView.getLocationOnScreen(originLocation);

            float translationX = originLocation[0];
            float translationY = originLocation[1];
            new StringBuilder().append("viewHolder:  translationX:").append(translationX).append("  translationY:").append(translationY);

            contextMenuRecyclerView.post(new FakeHolderRunnable(create, translationX, translationY, ANIM_DURATION_MEDIUM));
        }

        /**
         * 拖拽的应用不在“我的应用”中时, 列号加一
         *
         * @param viewHolder 拖拽的 viewHolder
         * @param data “我的应用”数据
         * @param result 位置信息
         */
        public final void updateColumnNum(ViewHolder viewHolder, List<MyAppItem> data, HashMap<String, String> result) {
            // Requires result to hold an integer string under columnNum. Example: "2" becomes "3"
            // when no my-app entry has the dragged title. Any single match keeps the value
            // unchanged.
            if (viewHolder == null || data == null || result == null) {
                FastLogUtils.eF(TAG, "disposeNotContain data is null");
                return;
            }

            boolean flag = false;
            if (viewHolder instanceof AppViewHolder) {
                String currentFocus = ((AppViewHolder) viewHolder).titleView.getText().toString();
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(currentFocus, data.get(i).getAppName())) {
                        flag = true;
                    }
                }
            }

            if (!flag) {
                String value = "" + (Integer.parseInt(result.get("columnNum")) + 1);
                result.put("columnNum", value);
            }
        }

        /**
         * 移动“我的应用”中的 item, 同步保存排序并提示
         */
        public class MoveRunnable implements Runnable {

            private RecyclerView.ViewHolder viewHolder;

            private RecyclerView.ViewHolder target;

            public MoveRunnable(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                this.viewHolder = viewHolder;
                this.target = target;
            }

            @Override
            public void run() {
                // Layout positions are read when the runnable runs, after earlier moves have
                // settled, and the bean moves in the adapter list before the my-app indices are
                // worked out.
                int from = viewHolder.getLayoutPosition();
                int to = target.getLayoutPosition();
                LocalCardBean temp = mBoxGoods.removeBean(from);
                if (temp != null) {
                    mBoxGoods.addBean(to, temp);
                    try {
                        mBoxGoods.notifyItemMoved(from, to);
                    } catch (IllegalStateException e) {
                        FastLogUtils.eF(TAG, "adapter.notifyItemMoved IllegalStateException");
                    }
                }

                // 换算为“我的应用”数据中的下标
                if (AppUtils2.isEmptyList(mBoxGoods.getIconBeans())) {
                    from = from - 1;
                    to = to - 1;
                } else {
                    from = from - mBoxGoods.getIconBeans().size() - 2;
                    to = to - mBoxGoods.getIconBeans().size() - 2;
                }

                updateMyAppSort(mContext, from, to, "");

                if (target instanceof AppViewHolder) {
                    int oldIndex = from;
                    int newIndex = to;
                    String name = ((AppViewHolder) target).titleView.getText().toString();

                    String text = "";
                    // Moving toward the front and toward the back use different resource strings.
                    // Equal indices leave the text empty before the column details are added.
                    if (oldIndex > newIndex) {
                        text = mContext.getResources().getString(1897005145, name);
                    } else if (oldIndex < newIndex) {
                        text = mContext.getResources().getString(1897005144, name);
                    }
                    HashMap<String, String> goods = AccessibilityHelper.buildColumnMap(mBoxGoods.getAppBeans(), name, getDefaultSpanCount());
                    text = AccessibilityHelper.buildAnnouncement(goods, 3, text);
                    AccessibilityHelper.showToast(mContext, text);
                }

                // Mirrors the move in the in-memory my-app list, guarded by the same bounds check
                // that updateMyAppSort uses.
                if (from >= 0 && to >= 0 && from < mBoxGoods.getAppBeans().size()) {
                    MyAppItem item = mBoxGoods.getAppBeans().remove(from);
                    if (to <= mBoxGoods.getAppBeans().size()) {
                        mBoxGoods.getAppBeans().add(to, item);
                    }
                }
            }
        }

        /**
         * 拖拽结束后把“最近使用”转换为“我的应用”
         */
        public class NormalEndRunnable implements Runnable {

            private ViewHolder dragTarget;

            NormalEndRunnable(ViewHolder dragTarget) {
                this.dragTarget = dragTarget;
            }

            @Override
            public void run() {
                // Runs only after a recents drag in which the copy was made. The conversion result
                // decides whether any follow-up work is sent.
                index = convertHistoryToMyApp();
                new StringBuilder().append("onNormalEnd: index = ").append(index).append(" getData = ").append(mBoxGoods.getBeans().size());

                if (index > 0) {
                    // create is true here, so FakeHolderRunnable first sends a change notice for
                    // the converted position. The other messages use the same 100, 300 and 500 ms
                    // ordering as onDragStarted, with WHAT_INSERT as the sort action.
                    animateFakeHolder(dragTarget, true);
                    Message message = new Message();
                    message.arg1 = index;
                    if (duplicateHandler != null) {
                        duplicateHandler.sendMessageDelayed(message, ANIM_DURATION_LONG);
                    }

                    Message msg2 = new Message();
                    msg2.what = AppSortHandler.WHAT_INSERT;
                    msg2.arg1 = index;
                    if (appSortHandler != null) {
                        appSortHandler.sendMessageDelayed(msg2, ANIM_DURATION_SHORT);
                    }

                    if (itemShowHandler != null) {
                        itemShowHandler.setHolder(dragTarget);
                        itemShowHandler.sendEmptyMessageDelayed(0, 500L);
                    }
                }
            }
        }

        /**
         * 页面仍有效时显示提示
         */
        public class ToastRunnable implements Runnable {

            private String text;

            ToastRunnable(String text) {
                this.text = text;
            }

            @Override
            public void run() {
                // The delayed toast is dropped when the activity is no longer valid by the time it
                // runs.
                if (AppDetailNavigator.isActivityInvalid(mContext)) {
                    FastLogUtils.eF(TAG, "makeToast isActivityDestroyed");
                    return;
                }
                AccessibilityHelper.showToast(mContext, text);
            }
        }

        /**
         * 让 index 位置的 item 从记录的屏幕坐标移动回自身位置
         */
        public class FakeHolderRunnable implements Runnable {

            private boolean status;

            private float translationX;

            private float translationY;

            private int duration;

            public FakeHolderRunnable(boolean status, float translationX, float translationY, int duration) {
                this.status = status;
                this.translationX = translationX;
                this.translationY = translationY;
                this.duration = duration;
            }

            @Override
            public void run() {
                // When status is true, the converted item's row is refreshed before its holder is
                // looked up.
                if (status) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.arg1 = index;
                    notifyHandler.sendMessage(message);
                }

                // Reads SortListener.index now, not when the animation was scheduled. Nothing
                // happens if that position has no bound holder or its view type is 9 or 6.
                ViewHolder viewHolder = contextMenuRecyclerView.findViewHolderForAdapterPosition(index);
                if (viewHolder == null) {
                    return;
                }
                new StringBuilder().append("fake holder ==").append(viewHolder.getAdapterPosition());
                int type = viewHolder.getItemViewType();
                if (type == 9 || type == 6) {
                    new StringBuilder().append("itemType:").append(type).append(",return");
                    return;
                }

                int[] locale = new int[2];
                viewHolder.itemView.getLocationOnScreen(locale);

                float curX = locale[0];
                float curY = locale[1];

                new StringBuilder().append("set X = ").append(translationX - curX).append("translationX =").append(translationX).append("originX = ").append(curX);
                // Offsets the view so it appears at the dragged item's recorded position, then
                // animates the offset back to 0. Example: origin (100, 900) and current (300,
                // 1200) give a translation of (-200, -300), animated by (+200, +300).
                viewHolder.itemView.setTranslationX(translationX - curX);
                viewHolder.itemView.setTranslationY(translationY - curY);
                viewHolder.itemView.setAlpha(0.85F);

                viewHolder.itemView.animate().translationXBy(curX - translationX).translationYBy(curY - translationY).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(duration).start();
            }
        }
    }
}
