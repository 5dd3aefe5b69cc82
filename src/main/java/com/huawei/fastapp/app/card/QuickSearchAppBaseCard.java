/*
 * Renders one quick-app search result as a list card with an icon, a title, an info line built
 * from category and download count, a recently-used tag, an open button and an optional divider.
 * bindCard looks up the views and builds the context-menu helper. setData then decides tag and
 * divider visibility, while setIcon and setIntro fill the icon and info text from the bound bean.
 * setOnClickListener must run after bindCard, because it wires the container, icon and open button
 * and its menu listeners use contextMenuHelper. A shared flag stops a long press on the icon from
 * building a second menu on the panel.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.tools.text.GalleryStringUtils;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.app.card.bean.QuickSearchAppCardBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ImageLoadUtils;

import java.util.Locale;

/**
 * 快应用检索SDK中基础卡片，用于展示搜到的快应用的基本信息。
 */
public class QuickSearchAppBaseCard extends BaseCompositeItemCard {
    /**
     * TAG
     */
    public static final String TAG = "QuickSearchAppBaseCard";

    /**
     * 标签视图
     */
    public TextView tagView;

    /**
     * 快应用启动按钮
     */
    public QuickAppOpenButton openButton;

    /**
     * 下载占位提示view
     */
    public TextView downloadCountView;

    /**
     * 分隔线
     */
    public View divideLine;

    /**
     * check是否存在 ContextMenu
     */
    public boolean contextMenuShown = false;

    /**
     * 卡片点击菜单辅助类
     */
    public CardMenu contextMenuHelper;

    /**
     * QuickSearchAppBaseCard 的构造函数。
     *
     * @param context 上下文对象
     */
    public QuickSearchAppBaseCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);

        // The thumbnail, title and info views go to the base-class setters, and getImage/getInfo
        // later read them back. The remaining views are kept in public fields and stay null when
        // the layout lacks them, which is why later code null-checks them.
        setImage((ImageView) view.findViewById(R.id.thumbnail));
        setTitle((TextView) view.findViewById(R.id.title));
        setInfo((TextView) view.findViewById(R.id.info));
        tagView = (TextView) view.findViewById(R.id.tag);
        openButton = (QuickAppOpenButton) view.findViewById(R.id.open_app);
        downloadCountView = (TextView) view.findViewById(R.id.download_count);
        divideLine = view.findViewById(R.id.divide_line);

        setContainer(view);

        // The converter reads the card's bean when the menu is built, not at bind time, so a
        // reused card yields the data it shows then. It returns null when the bean is not a
        // BaseDistCardBean or when converting it throws.
        contextMenuHelper = new CardMenu(this.mContext, new ContextMenuConverter<AppInfo2>() {
            @Override
            public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                try {
                    if (bean instanceof BaseDistCardBean) {
                        BaseDistCardBean baseDistCardBean = (BaseDistCardBean) bean;
                        return contextMenuHelper.toCardData(baseDistCardBean);
                    }
                } catch (Exception e) {
                    // do nothing
                }
                return null;
            }
        });

        return this;
    }

    /**
     * 更新搜索相关文案
     *
     * @param item 数据对象
     */
    public final void updateInfo(QuickSearchAppCardBean item) {
        // Does nothing when no info view is bound or the item is null.
        if (getInfo() == null || item == null) {
            return;
        }
        // The count falls back to 0 when the download string is null or not a number. For example,
        // downloads2 "abc" gives 0 here, while the raw "abc" can still be shown as text below.
        double downloadCount = 0d;
        try {
            downloadCount = Double.parseDouble(item.getDownloads2());
        } catch (Exception e) {
            // 下载量无法解析时按0处理
        }
        String downloadCountText = "";
        // Without a unit pattern the raw download string is shown as is, so a null or empty string
        // leaves downloadCountText empty and the count is dropped. With a unit, the parsed number
        // after GalleryStringUtils.convertNumber is formatted into the pattern with Locale.ROOT.
        if (TextUtils.isEmpty(item.getDownloadUnit())) {
            downloadCountText = item.getDownloads2();
        } else {
            downloadCountText =
                    String.format(Locale.ROOT, item.getDownloadUnit(), GalleryStringUtils.convertNumber(downloadCount));
        }
        // In age-adapt mode, category and download count go to separate views and each is hidden
        // when empty. Otherwise both share the info view, joined by " · " when both exist.
        if (HwConfigurationUtils.isAgeAdaptMode(mContext)) {
            if (!TextUtils.isEmpty(item.getKindName())) {
                getInfo().setVisibility(View.VISIBLE);
                getInfo().setText(item.getKindName());
            } else {
                getInfo().setVisibility(View.GONE);
            }

            if (downloadCountView != null) {
                if (!TextUtils.isEmpty(downloadCountText)) {
                    downloadCountView.setVisibility(View.VISIBLE);
                    // The plural quantity is the parsed count times 1000, cast to int: 1.5 gives
                    // 1500 and an unparsed value gives 0. The formatted text is passed as the
                    // format argument.
                    downloadCountView.setText(mContext.getResources().getQuantityString(
                            R.plurals.search_common_download, (int) (downloadCount * 1000), downloadCountText));
                } else {
                    downloadCountView.setVisibility(View.GONE);
                }
            }
        } else {
            // In this branch the info view stays visible even when both parts are empty, showing
            // an empty string.
            getInfo().setVisibility(View.VISIBLE);
            StringBuilder build = new StringBuilder();
            if (!TextUtils.isEmpty(item.getKindName()) && !TextUtils.isEmpty(downloadCountText)) {
                build.append(item.getKindName()).append(" · ")
                        .append(mContext.getResources().getQuantityString(
                                R.plurals.search_common_download, (int) (downloadCount * 1000), downloadCountText));
            } else if (!TextUtils.isEmpty(item.getKindName())) {
                build.append(item.getKindName());
            } else if (!TextUtils.isEmpty(downloadCountText)) {
                build.append(mContext.getResources().getQuantityString(
                        R.plurals.search_common_download, (int) (downloadCount * 1000), downloadCountText));
            }
            getInfo().setText(build);
        }
    }

    @Override
    public void setData(CardBean data) {
        super.setData(data);

        // Beans of other types stop after the base binding, leaving the tag and divider as they
        // were.
        if (!(data instanceof QuickSearchAppCardBean)) {
            return;
        }

        QuickSearchAppCardBean item = (QuickSearchAppCardBean) data;


        // Trial mode overrides the bean. Otherwise the tag shows only when the
        // bean asks for it and the feature switch is on.
        if (tagView != null) {
            if (RunModeManager2.getInstance().isTrialMode(mContext)) {
                // 不显示tag标签
                tagView.setVisibility(View.GONE);
            } else if (item.isHasUsed()) {
                // hasUsed is set by QuickSearchAppCombinedCard.onChildDataReady from the record
                // provider's whitelist, so the tag marks apps found there.
                if (FastAppConfigHolder.FeatureSwitch.isEnabled()) {
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        if (divideLine != null) {
            // QuickSearchAppItemCard overrides isDivideLineVisiable, so inside a combined card the
            // divider follows that rule.
            divideLine.setVisibility(isDivideLineVisiable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setIcon() {
        ImageLoadUtils.loadImage(mContext, bean.getIcon_(), R.drawable.transparent, appicon);

    }

    @Override
    public void setIntro() {
        if (!(bean instanceof QuickSearchAppCardBean)) {
            return;
        }
        // The info line is rebuilt from whatever bean is bound now; beans that are not search app
        // beans leave it untouched.
        updateInfo((QuickSearchAppCardBean) bean);
    }

    @Override
    public void setOnClickListener(final CardEventListener cel) {
        super.setOnClickListener(cel);
        // Without a container nothing beyond the base wiring is set up, so the card then has no
        // detail, open or context-menu handling.
        final View panelView = getContainer();
        if (panelView == null) {
            return;
        }

        // The panel and icon report action code 0 and the open button reports 101, so one
        // CardEventListener can tell a detail tap from an open tap.
        DebouncedClickListener detailClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cel != null) {
                    cel.onClick(0, QuickSearchAppBaseCard.this);
                }
            }
        };

        DebouncedClickListener openClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cel != null) {
                    cel.onClick(101, QuickSearchAppBaseCard.this);
                }
            }
        };

        if (openButton != null) {
            openButton.setOnClickListener(openClickListener);
        }

        panelView.setOnClickListener(detailClickListener);

        getImage().setOnClickListener(detailClickListener);

        // Android builds a context menu by asking the long-pressed view and then each ancestor. A
        // long press on the icon therefore reaches this listener first and the panel's listener
        // afterwards, and the flag set here tells the panel a menu already exists.
        getImage().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuShown = true;
                contextMenuHelper.createMenu(menu, v, menuInfo);
            }
        });

        panelView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                new StringBuilder().append("panelView onCreateContextMenu ")
                        .append(contextMenuShown);
                // The flag is cleared as it is read, so the next long press made directly on the
                // panel builds its menu again.
                if (contextMenuShown) {
                    contextMenuShown = false;
                    // 如果ImageView创建了, 就不会在这里创建了
                    return;
                }
                contextMenuHelper.createMenu(menu, v, menuInfo);
            }
        });

    }
}
