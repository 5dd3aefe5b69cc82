/*
 * Shows the hot apps or hot games as a grid whose column count and spacing follow the screen's
 * column system and the font scale. onCreate reads the intent and picks the list from
 * CardRegistry, then builds the views. updateGridLayout then sets the padding, a GridLayoutManager
 * and a fresh spacing decoration, and hands the list to ServiceGridAdapter. onConfigurationChanged
 * runs that layout step again. A tap on a cell goes through openServiceDetail to MenuFuncs, tagged
 * with the current app's package name.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.CardRegistry;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.MenuFuncs;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.List;

/**
 * 小程序热门服务更多界面
 */
public class MenuHotServiceMoreActivity extends BaseFastAppEngineActivity {

    public static final String TAG = "MenuHotServiceMoreActivity";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_GAME = "isGame";

    /**
     * Column counts returned by getSpanCount; in each branch the large-font value is the smaller
     * one, e.g. 7 rather than 8 on a 12-column screen.
     */
    public static final int SPAN_COUNT_WIDE_FOLDED = 7;

    public static final int SPAN_COUNT_WIDE = 8;

    public static final int SPAN_COUNT_MEDIUM = 5;

    public static final int SPAN_COUNT_NARROW_FOLDED = 3;

    public static final int SPAN_COUNT_NARROW = 4;

    public static final int SPAN_COUNT_MEDIUM_ALT = 5;

    public RecyclerView recyclerView;

    public ServiceGridAdapter adapter;

    public List<AppInfoBean3> services;

    public String title;

    public boolean isGame;

    /**
     * Package name of the app the menu belongs to, or an empty string when AppContext2 holds no
     * app info; openServiceDetail appends it to the source tag.
     */
    public String sourceId;

    public MenuFuncs pageRouter;

    public GridSpacingItemDecoration itemDecoration;

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Maps the column-system width to a grid span: 12 columns gives 8 cells per row (7 with a
     * large font scale), 8 columns gives 5, and any other count gives 4 (3 with a large font). The
     * result is never below 3, so the spacing divisor in GridSpacingItemDecoration is never zero.
     */
    public final int getSpanCount() {
        boolean isLargeFont = TextViewUtils.isFontScaleLarge(this);

        int col = HwColumnSystemUtils.getColumnCount(this);
        if (col == 12) {
            return isLargeFont ? SPAN_COUNT_WIDE_FOLDED : SPAN_COUNT_WIDE;
        } else if (col == 8) {
            return SPAN_COUNT_MEDIUM_ALT;
        } else {
            return isLargeFont ? SPAN_COUNT_NARROW_FOLDED : SPAN_COUNT_NARROW;
        }
    }

    /**
     * Must run before initViews and updateGridLayout, which read title and services; isGame
     * defaults to false, so a missing extra shows the app list.
     */
    private void initFromIntent() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        isGame = safeIntent.getBooleanExtra(EXTRA_IS_GAME, false);
        title = safeIntent.getStringExtra(EXTRA_TITLE);
        FastAppInfo3 app =  AppContext2.INSTANCE.getAppInfo();
        sourceId = app != null ? app.getPackageName() : "";
        pageRouter = new MenuFuncs(this);
        services = isGame ? CardRegistry.getInstance().getGameList() : CardRegistry.getInstance()
                .getAppList();
    }

    private void initViews() {
        setContentView(R.layout.activity_menu_service_more);
        getWindow().setBackgroundDrawableResource(R.drawable.colorful_card_theme_view_background);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);

        initTitleBar(-1);
        setToolbarTitle(title);
        StatusBarColorUtil.changeStatusBarColor(this, R.drawable.colorful_card_theme_view_background,
                R.drawable.colorful_card_theme_view_background);
        recyclerView = findViewById(R.id.service_grid_recycler);
        adapter =new ServiceGridAdapter(this);
        adapter.setItemClickListener(service -> openServiceDetail(service));
        recyclerView.setAdapter(adapter);
    }

    public final void openServiceDetail(AppInfoBean3 service) {
        pageRouter.openHotService(service, "unifiedmenu_hotservice_detailpage_" + sourceId);
    }

    public void finishWithResult() {
        setResult(1001);
        finish();
    }

    /**
     * 更新布局
     */
    public final void updateGridLayout() {
        // Four-column screens get the smaller margin_l_m side padding and others get margin_l; the
        // same value goes to the decoration so its width math matches the real padding.
        int col = HwColumnSystemUtils.getColumnCount(this);
        int horizontalPadding = (int) (col == 4
                ? getResources().getDimension(R.dimen.margin_l_m)
                : getResources().getDimension(R.dimen.margin_l));
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ScreenUiHelper.setViewLayoutPadding(recyclerView);
        int spanCount = getSpanCount();
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The previous decoration is removed first; without this, each configuration change would
        // stack another set of offsets on every cell.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Uses the same width dimens that ServiceGridAdapter gives each title, so the spacing is
        // computed from the real cell width.
        int itemWidth = (int) (TextViewUtils.isFontScaleLarge(this)
                ? getResources().getDimension(R.dimen.text_service_width_large_font)
                : getResources().getDimension(R.dimen.text_service_width));
        itemDecoration = new GridSpacingItemDecoration(spanCount,
                (int) getResources().getDimension(R.dimen.margin_l), itemWidth, horizontalPadding);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter copies the list into its own, so notifyDataSetChanged is needed to rebind
        // every cell with the new span and font settings.
        adapter.updateData(services);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the grid because column count, padding and font scale can all change with the
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        initViews();
        updateGridLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext2.INSTANCE.removeActivity(this);
    }

    /**
     * Spreads the leftover row width across columns by shifting each cell by its column index
     * times a fixed gap, and puts rowSpacing above every row after the first.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;

        public int rowSpacing;

        public int itemWidth;

        public int horizontalPadding;

        public GridSpacingItemDecoration(int spanCount, int rowSpacing, int itemWidth,
                int horizontalPadding) {
            this.spanCount = spanCount;
            this.rowSpacing = rowSpacing;
            this.itemWidth = itemWidth;
            this.horizontalPadding = horizontalPadding;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Worked case: screen 1080 px, padding 48, item width 200 and span 4 give 1080 - 96 =
            // 984, minus 800 = 184, divided by 4 * 3 = 15 px after integer division; columns 0 to
            // 3 then get offsets 0, 15, 30 and 45.
            int screenWidth = QAViewUtils.getOriginScreenWidth();
            int totalPadding = screenWidth - horizontalPadding * 2;
            int itemTotalWidth = itemWidth * spanCount;
            int spacing = (totalPadding - itemTotalWidth) / (spanCount * (spanCount - 1));
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // In right-to-left layouts column 0 sits at the right edge, so the offset goes on the
            // right side instead.
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.right = column * spacing;
            } else {
                outRect.left = column * spacing;
            }
            // Positions below spanCount form the first row and get no top gap.
            if (position >= spanCount) {
                outRect.top = rowSpacing;
            }
        }
    }
}
