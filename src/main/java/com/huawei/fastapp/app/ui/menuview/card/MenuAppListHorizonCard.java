/*
 * Shows up to three apps side by side under a subheader, with dividers between them, and reports
 * which of them are on screen to an exposure manager. createContent inflates the row, binds three
 * MenuAppListSingleItemCard slots and then builds a HorizonExposureTask over them. bindData fills
 * the slots from the card data, skipping the app that is currently running, and hides the dividers
 * and slots it does not need. While the items row is attached, a single-thread scheduler runs the
 * task every 995 ms. Detach triggers one last pass and stops the scheduler, while release ends
 * every recorded exposure.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.ExposureItem;
import com.huawei.fastapp.ExposureManager3;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.UnionMenuExposureManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MenuAppListHorizonCard extends MenuBaseCard {

    public static final int FIRST_ITEM = 0;

    public static final int SECOND_ITEM = 1;

    public static final int THIRD_ITEM = 2;

    /**
     * Number of slots; bindData reads one entry past it, so skipping the running app can still
     * fill all three.
     */
    public static final int MAX_ITEMS = 3;


    public static final String TAG = "MenuAppListHorizonCard";

    public LinearLayout cardLayout;

    public LinearLayout itemsLayout;

    public View firstDivider;

    public View secondDivider;

    public MenuAppListSingleItemCard firstCard;

    public MenuAppListSingleItemCard secondCard;

    public MenuAppListSingleItemCard thirdCard;

    public MenuSubHeaderView headerView;

    public ScheduledFuture exposureFuture;

    public HorizonExposureTask exposureTask;

    /**
     * Created on each attach of the items row and shut down on detach.
     */
    private ScheduledExecutorService exposureService;


    /**
     * Polls the three slots. lastFirstId, lastSecondId and lastThirdId hold, per slot, the app id
     * whose exposure has lasted long enough to be ended later, or an empty string. lastExposeTime
     * is the time of the latest pass.
     */
    public static class HorizonExposureTask extends TimerTask {
        public UnionMenuExposureManager exposure;
        public MenuAppListSingleItemCard firstCard;
        public MenuAppListSingleItemCard secondCard;
        public MenuAppListSingleItemCard thirdCard;
        public long lastExposeTime = 0;

        public String lastFirstId = "";

        public String lastSecondId = "";

        public String lastThirdId = "";

        public HorizonExposureTask(UnionMenuExposureManager exposure, MenuAppListSingleItemCard appListSingleItem1,
                                   MenuAppListSingleItemCard appListSingleItem2,
                                   MenuAppListSingleItemCard appListSingleItem3) {
            this.exposure = exposure;
            this.firstCard = appListSingleItem1;
            this.secondCard = appListSingleItem2;
            this.thirdCard = appListSingleItem3;
        }

        /**
         * Returns the slot's new last id. At 50% visibility or more, each pass starts the app's
         * exposure and updates its percent. The app id is returned only once the recorded begin
         * time lies at least 995 ms from this pass; until then the old id is kept. Example: with
         * begin time 10 000, a pass at 10 500 keeps the old id and a pass at 11 000 returns the
         * app id.
         */
        public final String exposeCard(MenuAppListSingleItemCard singleItemCard, String cardLastId, int position) {
            if (singleItemCard == null || singleItemCard.getAppInfo() == null) {
                return cardLastId;
            }
            int exposurePercent = ExposureManager3.getVisibleRatio(singleItemCard.getRootView());
            FastLogUtils.d(TAG, " exposure percent singleItemCard :" + exposurePercent);
            if (exposurePercent >= 50) {
                String appId = singleItemCard.getAppInfo().getDetailId();
                exposure.startExposure(appId, position,
                        singleItemCard.getLayoutId(), "horizontalapplistcard");
                exposure.updateExposurePercent(appId, exposurePercent);
                ExposureItem exposureItem = exposure.getExposureBean(appId);
                if (exposureItem != null) {
                    if (Math.abs(lastExposeTime - exposureItem.getBeginTime()) -
                            995L >= 0) {
                        return appId;
                    }
                }
            } else {
                // Below 50% with no last id, the app's pending exposure is cancelled. With a last
                // id, that exposure is ended and the id cleared, but only if the manager still has
                // a record for it.
                if (TextUtils.isEmpty(cardLastId)) {
                    exposure.cancelExposure(singleItemCard.getAppInfo().getDetailId());
                    return cardLastId;
                }
                FastLogUtils.d(TAG, "onExposureEnd singleItemCardLastId:" + cardLastId);
                ExposureItem lastItem = exposure.getExposureBean(cardLastId);
                if (lastItem != null) {
                    exposure.endExposure(cardLastId, false, "unionMenu");
                    cardLastId = "";
                }

            }
            return cardLastId;
        }

        /**
         * Ends whatever ids the three slots hold, empty ones included, under the task lock.
         */
        public synchronized void endExposure() {
            exposure.endExposure(lastFirstId, false, "unionMenu");
            exposure.endExposure(lastSecondId, false, "unionMenu");
            exposure.endExposure(lastThirdId, false, "unionMenu");

        }

        /**
         * exposeAll stamps lastExposeTime on every pass, including the final one on detach, so
         * this is true once 995 ms have passed since the previous pass.
         */
        public boolean shouldExpose() {
            return System.currentTimeMillis() - lastExposeTime - 995L >= 0;
        }

        /**
         * The time is stamped before the slots are checked, so exposeCard measures begin times
         * against this pass. Slots are checked in order with positions 0, 1 and 2, and each keeps
         * the id that exposeCard returns.
         */
        public synchronized void exposeAll() {
            if (exposure == null) {
                return;
            }
            lastExposeTime = System.currentTimeMillis();
            lastFirstId = exposeCard(firstCard, lastFirstId, FIRST_ITEM);

            lastSecondId = exposeCard(secondCard, lastSecondId, SECOND_ITEM);

            lastThirdId = exposeCard(thirdCard, lastThirdId, THIRD_ITEM);

        }

        @Override
        public synchronized void run() {
            try {
                if (!shouldExpose()) {
                    return;
                }
                exposeAll();
            } catch (Exception e) {
            }
        }
    }

    public MenuAppListHorizonCard(Context context) {
        super(context);
    }

    /**
     * Returns without building anything when the root, parent layout or context is null, which
     * leaves the slot and task fields null. Each slot view starts INVISIBLE, so it keeps its space
     * in the row while showing nothing. initExposure runs last because the task copies the three
     * card references when it is constructed.
     */
    @Override
    public void createContent(ViewGroup root, ViewGroup parentLayout) {
        if (root == null || parentLayout == null || context == null) {
            FastLogUtils.eF(TAG, "init view null");
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.menucard_applist_horizon, null);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        cardLayout = (LinearLayout) view.findViewById(R.id.menucard_applist_horizon_id);
        // Sets only the bottom padding; the next call applies the helper's layout padding.
        cardLayout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.agwebview_padding_m));
        ScreenUiHelper.setViewLayoutPadding(cardLayout);
        headerView = (MenuSubHeaderView) view.findViewById(R.id.menucard_horizon_subheader_id);
        itemsLayout = (LinearLayout) view.findViewById(R.id.menucard_horizon_items_layout_id);
        View firstView = view.findViewById(R.id.menucard_applist_expand_item_left_id);
        firstCard = new MenuAppListSingleItemCard(context);
        firstView.setVisibility(View.INVISIBLE);
        firstCard.bindViews(firstView);

        firstDivider = view.findViewById(R.id.menucard_horizon_first_divider_id);

        View secondView = view.findViewById(R.id.menucard_applist_expand_item_center_id);
        secondCard = new MenuAppListSingleItemCard(context);
        secondView.setVisibility(View.INVISIBLE);
        secondCard.bindViews(secondView);


        secondDivider = view.findViewById(R.id.menucard_horizon_second_divider_id);

        View thirdView = view.findViewById(R.id.menucard_applist_expand_item_right_id);
        thirdCard = new MenuAppListSingleItemCard(context);
        thirdView.setVisibility(View.INVISIBLE);
        thirdCard.bindViews(thirdView);

        // The row is given the full real screen width.
        view.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils2.getRealScreenWidth(context),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        initExposure();
    }

    /**
     * The listener sits on the items row, so the schedule follows that view's attachment. Each
     * attach makes a new single-thread scheduler whose first pass comes after 100 ms and then
     * every 995 ms.
     */
    public final void initExposure() {
        exposureTask = new HorizonExposureTask(exposure, firstCard, secondCard, thirdCard);
        View.OnAttachStateChangeListener attachStateChangeListener
                = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                exposureService = new ScheduledThreadPoolExecutor(1);
                exposureFuture = exposureService.scheduleAtFixedRate(exposureTask,
                        100, 995L, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // On detach one final pass runs before the schedule is cancelled and the scheduler
                // is shut down. Unlike release, detach does not end the recorded exposures.
                FastLogUtils.d(TAG, "exposeTask " + exposureTask);
                if (exposureTask != null) {
                    exposureTask.exposeAll();
                }

                if (exposureFuture != null) {
                    exposureFuture.cancel(false);
                    exposureFuture = null;
                }
                if (exposureService != null) {
                    exposureService.shutdown();
                    exposureService = null;
                }
            }
        };
        itemsLayout.removeOnAttachStateChangeListener(attachStateChangeListener);
        itemsLayout.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    @Override
    public void setClickListener(CardClickListener clickListener) {
        // The same listener goes to each slot that exists; the slots stay null until createContent
        // builds them.
        if (firstCard != null) {
            this.firstCard.setOnItemClickListener(clickListener);
        }
        if (secondCard != null) {
            this.secondCard.setOnItemClickListener(clickListener);
        }
        if (thirdCard != null) {
            this.thirdCard.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public void bindData(CardBean2 model, ViewGroup imgeFlowView) {
        super.bindData(model, imgeFlowView);
        // Returns early when the model is null or createContent has not built the views, and hides
        // the card for an empty data list. Colors follow darkMode, and the header shows its more
        // entry only when a more URI is set.
        if (model == null || context == null || cardLayout == null || headerView == null) {
            FastLogUtils.eF(TAG, "setData null");
            return;
        }
        List<Object> dataList = model.getDataList();
        if (ListUtils2.isEmpty(dataList)) {
            cardLayout.setVisibility(View.GONE);
            FastLogUtils.iF(TAG, "setData isEmpty");
            return;
        }
        cardLayout.setVisibility(View.VISIBLE);
        if (darkMode) {
            itemsLayout.setBackground(context.getResources().getDrawable(
                    R.drawable.menucard_bg_default_dark));
            firstDivider.setBackgroundColor(context.getResources().getColor(R.color.menucard_bg_dark));
            secondDivider.setBackgroundColor(context.getResources().getColor(R.color.menucard_bg_dark));
        } else {
            itemsLayout.setBackground(context.getResources().getDrawable(
                    R.drawable.menucard_bg_default));
            firstDivider.setBackgroundColor(context.getResources().getColor(R.color.menucard_bg
                    ));
            secondDivider.setBackgroundColor(context.getResources().getColor(R.color.menucard_bg
                    ));
        }
        headerView.applyTheme(context, darkMode);
        headerView.setTitle(model.getTitle());
        headerView.setIsShowMore(!TextUtils.isEmpty(model.getMoreUri()));
        List<Object> appInfo3List = new ArrayList<>();
        // Keeps the first MAX_ITEMS + 1 entries. Example: for entries A to E with B running, A to
        // D remain, and A, C and D fill slots 0, 1 and 2. If no entry is the running app, the
        // fourth entry reaches bindItem with index 3 and is ignored.
        if (dataList.size() > MAX_ITEMS) {
            dataList = dataList.subList(0, MAX_ITEMS + 1);
        }
        int index = 0;
        // index counts only the bound items, so entries that are not AppInfoBean3, or that are the
        // running app, leave no gap between slots.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof AppInfoBean3 && !isCurrentApp((AppInfoBean3) dataList.get(i))) {
                bindItem(index, (AppInfoBean3) dataList.get(i), model.getLayoutId());
                index++;
            }
        }
        // With two items the second divider is hidden, with one both are hidden, and with none the
        // card is hidden. Slots left unbound are hidden too, so none shows an earlier app.
        firstDivider.setVisibility(View.VISIBLE);
        secondDivider.setVisibility(View.VISIBLE);
        if (index == 2) {
            secondDivider.setVisibility(View.GONE);
            thirdCard.setVisibility(View.INVISIBLE);
        }
        if (index == 1) {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            secondCard.setVisibility(View.INVISIBLE);
            thirdCard.setVisibility(View.INVISIBLE);
        }
        if (index == 0) {
            cardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setMoreClickListener(final CardClickListener clickListener) {
        if (headerView == null) {
            FastLogUtils.eF(TAG, "setMoreClickListener null");
            return;
        }
        headerView.setMoreClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The more entry reports position 0, the clicked view, null as the third
                    // argument and the card's data.
                    clickListener.onCardClick(0, v, null, cardData);
                }
            }
        });
    }

    @Override
    public void release() {
        // Ends every exposure recorded for the three slots, then cancels the schedule and lets a
        // running pass finish; the scheduler is shut down only on detach.
        if (exposureTask != null) {
            exposureTask.endExposure();
        }
        if (exposureFuture != null) {
            exposureFuture.cancel(false);
            exposureFuture = null;
        }
    }

    /**
     * Compares package names with the app held by AppContext2. The result is false when there is
     * no app info or no package name, and then no entry is skipped.
     */
    public boolean isCurrentApp(AppInfoBean3 appInfoBean) {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        return (appInfo != null && appInfo.getPackageName() != null
                && appInfo.getPackageName().equals(appInfoBean.getPackageName()));
    }

    /**
     * Index 0, 1 and 2 fill the first, second and third slot with the app, the card data, the
     * layout id and the theme; any other index is ignored.
     */
    public void bindItem(int index, AppInfoBean3 appInfoBean3, String layoutId) {
        if (index == FIRST_ITEM) {
            firstCard.setData(appInfoBean3);
            firstCard.setCardData(cardData);
            firstCard.setLayoutId(layoutId);
            firstCard.applyTheme(darkMode);
        }
        if (index == SECOND_ITEM) {
            secondCard.setData(appInfoBean3);
            secondCard.setCardData(cardData);
            secondCard.setLayoutId(layoutId);
            secondCard.applyTheme(darkMode);
        }
        if (index == THIRD_ITEM) {
            thirdCard.setData(appInfoBean3);
            thirdCard.setCardData(cardData);
            thirdCard.setLayoutId(layoutId);
            thirdCard.applyTheme(darkMode);
        }
    }
}
