/*
 * Prepares the RecyclerView of advertised games on the quit screen and keeps its captions and
 * spacing in step with the data. initGridAdView must run first: it picks the horizontal or
 * vertical RecyclerView out of the given view and styles the header around it. startShow then
 * attaches a QuitGridAdAdapter, a layout manager and a GridSpacingItemDecoration to that
 * RecyclerView. formatPlayerCount turns each ad's player count or category into a caption, and
 * hasValidAdText decides whether captions are shown at all; startShow and refresh pass that
 * decision to the adapter and, for the vertical grid, to the decoration.
 */
package com.huawei.quickgame.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.app.dialog.DialogHelper;
import com.huawei.fastapp.CardNodeLocator;
import com.huawei.fastapp.GridSpacingItemDecoration;
import com.huawei.fastapp.QuitGridAdAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.util.List;
import java.util.Locale;

/**
 * Sets up the list of game ads shown on the quit screen.
 *
 */
public class QuitGridAdViewManager {
    public static final String LOG_TAG = "QuitGridAdView";

    public static final int LIST_WIDTH_DP = 218;

    public static final int LIST_HEIGHT_DP = 182;

    public static final int ITEM_HEIGHT_DP = 107;

    public static final int ITEM_WIDTH_DP = 89;

    public static final int ITEM_PADDING_DP = 14;

    public static final int ITEM_MARGIN_DP = 16;

    public static final int DIVIDER_DP = 5;

    public static final int CORNER_DP = 8;

    public static final int ICON_SIZE_DP = 72;

    // 游戏名字宽度，单位为dp
    public static final int GAME_NAME_WIDTH_DP = 91;

    // 网格左右间距，单位为dp
    public static final int GRID_HORIZONTAL_MARGIN_DP = 24;

    // RecyclerView
    public RecyclerView recyclerView = null;

    // adapter
    public QuitGridAdAdapter adapter = null;

    /**
     * Supplies resources and dimensions for every layout step; formatPlayerCount and
     * hasValidAdText take their own Context instead.
     */
    public final Context context;

    // 分隔线
    public GridSpacingItemDecoration itemDecoration = null;

    /**
     * Creates the manager.
     *
     * @param context Context
     */
    public QuitGridAdViewManager(Context context) {
        this.context = context;
    }

    /**
     * 格式化文案
     *
     * @param advertisement 广告信息
     * @param context Context
     * @return 格式化文案
     */
    public static String formatPlayerCount(Advertisement advertisement, Context context) {
        // A null ad or context logs a warning and yields an empty caption, which hasValidAdText
        // treats as invalid.
        if (advertisement == null || context == null) {
            FastLogUtils.wF(LOG_TAG, "advertisement or context null");
            return "";
        }

        long quickGamePlayerNum = advertisement.getQuickGamePlayerNum();
        String kindName = advertisement.getKindName();
        String tagName = advertisement.getTagName();

        FastLogUtils.iF(LOG_TAG,
            "quickGamePlayerNum: " + quickGamePlayerNum + ", kindName: " + kindName + ", tagName: " + tagName);

        // Below 500 players no count is shown: kindName wins over tagName, and with neither the
        // caption is empty; negative counts also land here.
        if (quickGamePlayerNum < 500) {
            // 数量过低使用标签分类文案展示
            if (!TextUtils.isEmpty(kindName)) {
                return kindName;
            } else if (!TextUtils.isEmpty(tagName)) {
                return tagName;
            } else {
                return "";
            }
        } else if (quickGamePlayerNum < 10000) {
            // 500到一万，使用数字
            return context.getResources()
                .getQuantityString(1896874009, (int) quickGamePlayerNum, quickGamePlayerNum);
        } else if (quickGamePlayerNum < 100000000) {
            // 万到亿
            String value = String.format(Locale.getDefault(), "%.1f", quickGamePlayerNum / 10000d);
            // From 500 to 9999 the raw count is both the plural quantity and the argument, e.g.
            // 1234; from 10000 up it is divided by 10000 and printed with one decimal in the
            // default locale, e.g. 25600 gives 2.6, always with quantity 1.
            return context.getResources().getQuantityString(1896874008, 1, value);
        } else {
            // 亿及以上
            String value = String.format(Locale.getDefault(), "%.1f", quickGamePlayerNum / 100000000d);
            // At 100000000 and above the divisor is 100000000, e.g. 150000000 gives 1.5.
            return context.getResources().getQuantityString(1896874007, 1, value);
        }
    }

    /**
     * 所有数据是否有效,只要有一条数据为无效即返回false
     *
     * @param ads 数据集合
     * @param context Context
     * @return 是否有效
     */
    public boolean hasValidAdText(List<Advertisement> ads, Context context) {
        // A null or empty list is invalid, and a single empty caption makes the whole list
        // invalid, so captions appear for every ad or for none.
        if (ads == null || ads.size() == 0) {
            return false;
        }
        for (Advertisement advertisement : ads) {
            String formatContent = formatPlayerCount(advertisement, context);
            if (TextUtils.isEmpty(formatContent)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取游戏名字宽度
     *
     * @return 游戏名字宽度
     */
    public final int getGameNameViewWidth() {
        // Pixel width of the game name, passed to the vertical grid decoration.
        int gameNameViewWidth = QAViewUtils.dip2px(GAME_NAME_WIDTH_DP);
        FastLogUtils.iF(LOG_TAG, "gameNameViewWidth: " + gameNameViewWidth);
        return gameNameViewWidth;
    }

    /**
     * Six columns map to 4 spans and any other value to 3; used only for the horizontal
     * decoration.
     */
    public final int getSpanCount(int columns) {
        int columnCount;
        if (columns == 6) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }
        return columnCount;
    }

    /**
     * Six columns use one spacing dimension; other values choose between a landscape and a
     * portrait dimension.
     */
    public final int getGridSpacing(int columns) {
        int horizontalSpace = 0;
        if (columns == 6) {
            horizontalSpace = (int) context.getResources().getDimension(1896285079);
        } else {
            if (DeviceInfoUtil.isLandscape(context)) {
                horizontalSpace = (int) context.getResources().getDimension(1896285080);
            } else {
                horizontalSpace = (int) context.getResources().getDimension(1896285081);
            }
        }
        return horizontalSpace;
    }
    /**
     * 初始化布局
     *
     * @param view View
     * @param isHorizontal 是否横向列表
     */
    public void initGridAdView(View view, boolean isHorizontal) {
        // A null view only logs and leaves recyclerView unchanged.
        if (view == null) {
            FastLogUtils.iF(LOG_TAG, "initGridAdView params view is null");
            return;
        }
        // The horizontal layout also shows the launched game's icon, loaded by Glide with rounded
        // corners and a placeholder, below a title row whose margins depend on orientation.
        if (isHorizontal) {
            recyclerView = view.findViewById(1896482047);
            ImageView imageView = view.findViewById(1896481587);
            RequestOptions options = new RequestOptions().transform(
                new RoundedCorners((int) context.getResources().getDimension(1896284706)));
            Glide.with(context)
                .load(AppInfoManager.getInstance().getStartAppInfo().getIconUrl())
                .apply(options)
                .placeholder(1896350593)
                .into(imageView);
            ViewGroup.MarginLayoutParams imageViewParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            int topMargin = (int) context.getResources().getDimension(1896285074);

            LinearLayout titleLayout = view.findViewById(1896483406);
            // In landscape the title row, the list and the icon each get their own top margin; in
            // portrait only the icon margin is set, from the default dimension.
            if (DeviceInfoUtil.isLandscape(context)) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                marginParams.topMargin = (int) context.getResources().getDimension(1896285072);
                titleLayout.setLayoutParams(marginParams);

                ViewGroup.MarginLayoutParams recyclerViewParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                recyclerViewParams.topMargin = (int) context.getResources().getDimension(1896285077);
                recyclerView.setLayoutParams(recyclerViewParams);

                topMargin = (int) context.getResources().getDimension(1896285073);
            }
            imageViewParams.topMargin = topMargin;
            imageView.setLayoutParams(imageViewParams);

            TextView textView = view.findViewById(1896480930);
            // Explicit dark colors apply only when dark mode is on and the automatic dark mode is
            // not.
            if (CardNodeLocator.isDarkMode(context) && !CardNodeLocator.isAutoDarkMode()) {
                DialogHelper.setTextColor(context, textView, 1896221563);
                titleLayout.setBackgroundColor(context.getResources()
                    .getColor(1896219158));
                DialogHelper.setTextColor(context, view.findViewById(1896483374),
                    1896219156);
                DialogHelper.setTextColor(context, view.findViewById(1896480937),
                    1896219157);
            }
        } else {
            // The vertical layout uses a different RecyclerView and only recolors its title text.
            recyclerView = view.findViewById(1896482046);
            TextView textView = view.findViewById(1896483373);
            DialogHelper.setTextColor(context, textView, 1896221563);
        }
    }

    /**
     * 开启游戏列表配置adapter
     *
     * @param data 数据
     * @param analysisModule 过程统计模块名称
     * @param width 容器宽度
     * @param columns 容器列数
     * @param isHorizontal 是否横向列表
     */
    public void startShow(List<Advertisement> data, String analysisModule, int width, int columns, boolean isHorizontal) {
        // Null data or an empty analysis module name logs an error and attaches nothing.
        if (data == null || TextUtils.isEmpty(analysisModule)) {
            FastLogUtils.eF(LOG_TAG, "can't startShow");
            return;
        }

        // 配置adapter
        adapter = new QuitGridAdAdapter(this.context, data, analysisModule, isHorizontal);
        // recyclerView comes from initGridAdView, which must already have run with a non-null
        // view.
        recyclerView.setAdapter(adapter);

        if (isHorizontal) {
            // 横向列表 设置布局为横向
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);

            // 设置间距
            int verticalSpace = (int) context.getResources().getDimension(1896285076);
            int horizontalSpace = getGridSpacing(columns);
            // This decoration is kept only in a local, so the itemDecoration field is left alone
            // and refresh does not update it; it takes the list's current width and flags the
            // six-column case.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getSpanCount(columns), verticalSpace, horizontalSpace,
                recyclerView.getWidth(), columns == 6);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            // 设置布局
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, columns);
            recyclerView.setLayoutManager(layoutManager);

            // 设置分隔线
            // 容器的实际宽度减左右边距的宽度
            int margin = QAViewUtils.dip2px(GRID_HORIZONTAL_MARGIN_DP);
            itemDecoration =
                new GridSpacingItemDecoration(columns, width - margin * 2, getGameNameViewWidth());
            recyclerView.addItemDecoration(itemDecoration);

            // 刷新数据
            boolean hasValidDescription = hasValidAdText(data, context);
            adapter.setShowDescription(hasValidDescription);
            itemDecoration.setAdsValid(hasValidDescription);
        }
    }

    /**
     * 更新数据
     *
     * @param newData 新的数据
     * @param context Context
     */
    public void refresh(List<Advertisement> newData, Context context) {
        // 刷新数据
        boolean hasValidDescription = hasValidAdText(newData, context);
        // The decoration exists only after a vertical startShow and the adapter only after any
        // startShow; before either, refresh only computes the flag.
        if (this.itemDecoration != null) {
            this.itemDecoration.setAdsValid(hasValidDescription);
        }
        if (adapter != null) {
            adapter.setShowDescription(hasValidDescription);
            adapter.setAds(newData);
        }
    }
}
