/*
 * Shows a horizontally scrolling row of cards from a paged HorizonDataProvider, with an optional
 * "more" entry, loading of further pages and exposure reporting. bindCard wires the recycler view,
 * adapter and listeners, and setData copies a HorizonCardBean's list and paging state into the
 * provider and restores the saved scroll position. When the row reaches its end, LoadMoreListener
 * appends a loading row and requestMoreCards sends a page request. RequestCallback removes that
 * row, merges the response and writes the list back into the bean. When scrolling settles, an
 * ExposureProvider is scheduled on a Timer and the position is saved into the bean. bindCard must
 * run before setData, which uses the layout manager, adapter and provider that bindCard creates.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.CombineCardBean;
import com.huawei.fastapp.app.card.bean.HorizonCardBean;
import com.huawei.fastapp.app.card.bean.horizon.HorizonCardRequest;
import com.huawei.fastapp.app.management.view.BounceHorizontalRecyclerView;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.ExposureTask;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.HorizonDataProvider;
import com.huawei.fastapp.HorizonLayoutInfo;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.NamedItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.SmoothSnapHelper;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.TimeSource;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.ViewUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HorizonHomeCard extends BaseDistCard {

    public static final String TAG = "HorizonHomeCard";

    public BounceHorizontalRecyclerView recyclerView;

    public View moreView;

    public LinearLayoutManager layoutManager;

    public HorizonDataProvider dataSource;

    public HorizonAdapter adapter;

    public CardEventListener clickListener;

    /**
     * Stays null until setData receives a HorizonCardBean; requestMoreCards, RequestCallback and
     * exposure reporting read it.
     */
    public HorizonCardBean cardBean = null;

    /**
     * Request URI for further pages; when empty, requestMoreCards falls back to uriProvider's
     * name.
     */
    public String uri;

    public NamedItem uriProvider;

    /**
     * When set, its getTimeNanos value as a string becomes the exposure layout id, taking
     * precedence over the bean's layout id.
     */
    public TimeSource layoutProvider;

    /**
     * Stamped each time an exposure timer starts and returned by ExposureProvider as the start
     * time.
     */
    public long lastTimeMillis;

    /**
     * Latest RecyclerView scroll state, kept so the touch-up listener can tell whether the finger
     * lifted during a drag.
     */
    public int scrollState;

    /**
     * Replaced with a new instance on every startExposureTimer call, and created lazily by
     * getVisibleDetailIds.
     */
    public ExposureProvider exposureProvider;

    public Timer timer;

    /**
     * Widths and spacings read by isOverflowing and the margin code; saveScrollPosition also
     * stores scroll inputs in it.
     */
    public HorizonLayoutInfo dimens;

    /**
     * The single row with view type 1 that is appended while a page loads; RequestCallback finds
     * it by identity as the last list entry.
     */
    public NormalCardBean loadingBean = new NormalCardBean();

    public HorizonHomeCard(Context context) {
        super(context);

        // Dimensions are filled once here from resources and screen metrics.
        dimens = new HorizonLayoutInfo();

        Resources resources = context.getResources();
        dimens.setCardWidth(resources.getDimensionPixelSize(1896284500));
        dimens.setCardSpacing(resources.getDimensionPixelSize(1896284499));
        dimens.setLargeColumnCount(resources.getInteger(1896546342));
        dimens.setSmallColumnCount(resources.getInteger(1896546341));
        dimens.setScreenPaddingStart(ScreenUiHelper.getScreenPaddingStart(context));
        dimens.setBasePadding(UiMetricsHelper.getBasePadding());
        dimens.setLayoutPadding(UiMetricsHelper.getLayoutPadding());
    }

    @Override
    public BaseCard bindCard(View view) {
        setContainer(view);
        SubHeaderView subHeaderView = view.findViewById(R.id.subHeaderLayout);
        title = subHeaderView.getTitleTextView();
        moreView = subHeaderView.getMoreLayout();
        setRecyclerView((BounceHorizontalRecyclerView) view.findViewById(R.id.rolling_recycler_view));

        adapter = new HorizonAdapter();
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);

        getRecyclerView().setLayoutManager(layoutManager);
        // On tablets the list is forced left-to-right with reversed layout, so position 0 sits at
        // the right edge; onCreateViewHolder sets each card view right-to-left to match.
        if (FormatUtils.isTablet(ApplicationWrapper.d().b())) {
            getRecyclerView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            layoutManager.setReverseLayout(true);
        }

        getRecyclerView().setAdapter(adapter);
        SmoothSnapHelper snapHelper = new SmoothSnapHelper();
        snapHelper.attachToRecyclerView(getRecyclerView());
        // Lifting the finger during a drag starts exposure reporting at once, without waiting for
        // the scroll to settle to idle.
        getRecyclerView().setTouchListener(new BounceHorizontalRecyclerView.TouchUpListener() {
            @Override
            public void onTouchUp() {
                if (RecyclerView.SCROLL_STATE_DRAGGING == scrollState) {
                    startExposureTimer();
                }
            }
        });
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // On idle, report exposure and save the position so a later setData with the same
                // bean restores it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startExposureTimer();
                    saveScrollPosition();
                }
            }
        });

        // Register the load more listener.
        getRecyclerView().setOnLoadListener(new LoadMoreListener());

        // An existing provider is kept, so binding again does not drop loaded pages.
        if (dataSource == null) {
            dataSource = new HorizonDataProvider();
        }

        // View type 1 makes the adapter inflate a progress row and makes getDetailIdsInRange skip
        // this entry.
        loadingBean.setItemViewType(1);
        return this;
    }

    /**
     * Each call makes a new non-daemon Timer and a new provider; the provider reports
     * lastTimeMillis as its start time.
     */
    public void startExposureTimer() {
        lastTimeMillis = System.currentTimeMillis();
        exposureProvider = new ExposureProvider();
        timer = new Timer(false);
        exposureProvider.scheduleOnTimer(timer);
    }

    public BounceHorizontalRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CardEventListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(CardEventListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRecyclerView(BounceHorizontalRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setUriProvider(NamedItem uriProvider) {
        this.uriProvider = uriProvider;
    }

    public void setLayoutProvider(TimeSource layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Trims partly shown items at both ends. Example: positions 2 to 5 visible, item 2 at 30% and
     * item 5 at 80%: start becomes 3, end stays 5, so ids for 3, 4 and 5 are returned.
     */
    public ArrayList<String> getVisibleDetailIds() {
        if (exposureProvider == null) {
            exposureProvider = new ExposureProvider();
        }

        // Both entries are -1 when there is no layout manager; RecyclerView also reports -1 when
        // nothing is laid out.
        int[] countArray = exposureProvider.getPositions();

        // Invalid positions.
        if (countArray[0] < 0 || countArray[1] < 0) {
            return new ArrayList<String>();
        }

        // Only one item is visible, and less than 50% of it is shown.
        if (countArray[0] == countArray[1]
                && ViewUtils3.getVisiblePercent(exposureProvider.getViewAt(countArray[0])) < 50) {
            return new ArrayList<String>();
        }

        int detailIdStart = ViewUtils3.getVisiblePercent(exposureProvider.getViewAt(countArray[0])) < 50
                ? countArray[0] + 1
                : countArray[0];
        int detailIdEnd = ViewUtils3.getVisiblePercent(exposureProvider.getViewAt(countArray[1])) < 50
                ? countArray[1] - 1
                : countArray[1];
        return getDetailIdsInRange(detailIdStart, detailIdEnd);
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);

        // Beans of other types only get the base binding; the row keeps its previous list.
        if (!(cardBean instanceof HorizonCardBean)) {
            return;
        }

        this.cardBean = (HorizonCardBean) cardBean;
        // Restores the position and offset that saveScrollPosition wrote into the bean.
        layoutManager.scrollToPositionWithOffset(this.cardBean.getPosition(), this.cardBean.getOffset());

        dataSource.setHasMore(this.cardBean.isHasMore());
        dataSource.setNextPageNum(this.cardBean.getNextPageNum());
        // Show the more entry only when the items overflow the screen width.
        if (!StringUtils2.isNullOrBlank(this.cardBean.getDetailId_()) && isOverflowing(title.getContext(), this.cardBean.getList_())) {
            getMoreView().setVisibility(View.VISIBLE);
            getMoreView().setTag(R.id.tagDetailId, this.cardBean.getDetailId_());
            getMoreView().setTag(R.id.detailId_pos_tagview, this.cardBean.getTrace_());
        } else {
            getMoreView().setVisibility(View.GONE);
            // Without a "more" entry, further pages are never loaded.
            dataSource.setHasMore(false);
        }

        if (StringUtils2.isNullOrBlank(this.cardBean.getName_())) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(this.cardBean.getName_());
        }

        //If there is no more data on the next page, set the HasMore flag to false.
        if (ListUtils3.isNullOrEmpty(this.cardBean.getList_()) || this.cardBean.getList_().size() < this.cardBean.getKeepCount()
                || this.cardBean.getHasNextPage() == 0) {
            dataSource.setHasMore(false);
        }

        // The list is replaced rather than appended to, and the adapter is fully refreshed.
        dataSource.getDataList().clear();
        if (!ListUtils3.isNullOrEmpty(this.cardBean.getList_())) {
            dataSource.getDataList().addAll(this.cardBean.getList_());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Example: 5 items at width 300 plus spacing 24 give 1620, which exceeds a 1080-pixel screen,
     * so this returns true.
     */
    private boolean isOverflowing(Context context, List<NormalCardBean> list) {

        if (ListUtils3.isNullOrEmpty(list)) {
            return false;
        }
        return list.size() * (dimens.getItemSpacing() + dimens.getItemWidth()) > ScreenUiHelper.getScreenWidth(context);
    }

    /**
     * Iterates a snapshot of the list from start up to the smaller of end and the last index. It
     * skips null and loading rows and formats each entry as detail id, "#$#", then trace. Example:
     * 4 items and range 2 to 6 give entries for 2 and 3.
     */
    public final ArrayList<String> getDetailIdsInRange(int start, int end) {

        if (dataSource == null || dataSource.getDataList() == null) {
            return new ArrayList<String>();
        }

        List list = new ArrayList<>();
        list.addAll(dataSource.getDataList());
        int listSize = list.size() - 1;
        ArrayList<String> detailIds = new ArrayList<>();

        while (start <= end && start <= listSize) {
            NormalCardBean cardBean = (NormalCardBean) list.get(start);
            if (cardBean != null && cardBean.getItemViewType() != 1) {
                detailIds.add(cardBean.getDetailId_() + "#$#" + cardBean.getTrace_());
            }
            start++;
        }
        return detailIds;
    }

    public NamedItem getUriProvider() {
        return uriProvider;
    }

    public TimeSource getLayoutProvider() {
        return layoutProvider;
    }

    public View getMoreView() {
        return moreView;
    }

    /**
     * The scroll state is written into the card's bean, so setData can restore it when the card is
     * bound again.
     */
    public final void saveScrollPosition() {
        if (getBean() == null) {
            return;
        }

        boolean ifIsLastItem = false;
        CombineCardBean cardBean = ActivityUtils.castTo(getBean(), CombineCardBean.class, false);

        // Check whether the last item is completely visible.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)) {
            ifIsLastItem = true;
        }

        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        dimens.setFirstVisiblePosition(firstVisiblePosition);
        dimens.setListLeft(getRecyclerView().getLeft());

        if (ifIsLastItem) {
            //Exclude the loading card.
            if (dataSource != null && lastVisiblePosition < dataSource.getDataList().size() && ((NormalCardBean) dataSource.getDataList().get(lastVisiblePosition)).getItemViewType() == 1) {
                lastVisiblePosition = lastVisiblePosition - 1;
            }
            cardBean.setPosition(lastVisiblePosition);
            cardBean.setOffset(dimens.getScrollOffset());

        } else {
            // Otherwise the position and offset come from dimens, after it has just been given the
            // first visible position and the list's left edge.
            cardBean.setOffset(dimens.getScrollOffset());
            cardBean.setPosition(dimens.getScrollPosition());
        }

    }

    /**
     * Reads cardBean, so it needs a HorizonCardBean from setData; the page number comes from the
     * provider, and the result arrives in RequestCallback.
     */
    public final void requestMoreCards() {
        HorizonCardRequest request = new HorizonCardRequest();
        String uriTemp = uri;
        if (
                TextUtils.isEmpty(uriTemp) && uriProvider != null) {
            uriTemp = uriProvider.getName();
        }
        request.setUri(uriTemp);
        request.setReqPageNum(dataSource.getNextPageNum());
        request.setLayoutId(cardBean.getLayoutID());
        request.setTrace(cardBean.getTrace_());
        request.setMaxResults(cardBean.getFirstPageNum());
        request.setServiceType_(28);
        request.setVersion(DeviceInfoUtil.getClientVersionNameTop3(ApplicationWrapper.d().b()));
        request.setBlockIfProtocolNotAgreed(false);
        ServerAgent.invokeServer(request, new RequestCallback());
    }

    /**
     * Supplies positions, views, start time and report details to ExposureTask for this row.
     */
    public class ExposureProvider extends ExposureTask {

        @Override
        public List<ExposureDetail> getExposureDetails(int start, int end) {
            // Nothing is reported unless at least half of the list view is on screen; otherwise a
            // single detail carries every id from start to end.
            boolean isPercentEnough = ViewUtils3.getVisiblePercent(recyclerView)
                    >= 50;
            List<ExposureDetail> reportList = new ArrayList<>();
            if (!isPercentEnough) {
                return reportList;
            }
            ArrayList<String> detailIdList = getDetailIdsInRange(start, end);
            ExposureDetail exposureDetail = new ExposureDetail();
            exposureDetail.setDetailIdList_(detailIdList);
            String layoutId = null;
            if (getLayoutProvider() != null) {
                layoutId = String.valueOf(getLayoutProvider().getTimeNanos());
            }
            // String.valueOf of a long is never empty, so the bean's layout id is used only when
            // there is no layoutProvider.
            if (TextUtils.isEmpty(layoutId) && cardBean != null) {
                layoutId = cardBean.getLayoutID();
            }
            exposureDetail.setLayoutId_(layoutId);
            exposureDetail.setTs_(System.currentTimeMillis());
            reportList.add(exposureDetail);
            return reportList;
        }

        @Override
        public int getExposureType() {
            return 28;
        }

        @Override
        public long getStartTime() {
            return lastTimeMillis;
        }

        @Override
        public int[] getPositions() {
            // Returns -1 for both on a missing layout manager or a caught NullPointerException;
            // getVisibleDetailIds treats negatives as invalid.
            int[] result = new int[]{-1, -1};
            if (layoutManager == null) {
                return result;
            }
            try {
                result[0] = layoutManager.findFirstVisibleItemPosition();
                result[1] = layoutManager.findLastVisibleItemPosition();
            } catch (NullPointerException e) {
                AppLogger.error(TAG, "findFirstVisibleItemPosition error:" + e.toString());
            }
            return result;
        }

        @Override
        public View getViewAt(int position) {
            if (layoutManager == null) {
                return null;
            }
            try {
                View view = layoutManager.findViewByPosition(position);
                return view;
            } catch (NullPointerException e) {
                AppLogger.error(TAG, "getViewByPosition error:" + e.toString());
            }
            return null;
        }

    }

    /**
     * The callback when the load more action is triggered in the recycling view.
     */
    public class LoadMoreListener implements BounceHorizontalRecyclerView.LoadListener {

        @Override
        public boolean onLoadMore() {
            // Returns true after appending the loading row at the end and sending the request, or
            // false when there are no more pages.
            if (dataSource != null && dataSource.getDataList() != null && dataSource.isHasMore()) {
                dataSource.getDataList().add(loadingBean);
                adapter.notifyItemInserted(dataSource.getDataList().size() - 1);
                requestMoreCards();
                return true;
            }
            return false;
        }
    }

    public class HorizonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * When set, this rule is rendered onto each newly created card view.
         */
        public CSSRule cssRule;

        @Override
        public int getItemCount() {
            if (dataSource == null || dataSource.getDataList() == null) {
                return 0;
            }
            return dataSource.getDataList().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is a card, 1 is the loading row, and any other value gets a placeholder.
            if (viewType == 0) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(1896677583, viewGroup, false);
                if (cssRule != null) {
                    CSSView.wrap(view, cssRule).render();
                }

                if (FormatUtils.isTablet(ApplicationWrapper.d().b())) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                holder = new CardViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(1896677585,
                        viewGroup, false);
                holder = new ProgressViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(1896677957,
                        viewGroup, false);
                holder = new PlaceholderViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (dataSource == null || dataSource.getDataList() == null) {
                return 0;
            }
            // Each list entry must be a NormalCardBean, since its stored view type drives view
            // creation.
            return ((NormalCardBean) dataSource.getDataList().get(position)).getItemViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Nothing is bound unless this card's bean is a CombineCardBean.
            if (!(bean instanceof CombineCardBean)) {
                return;
            }
            if (holder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                CombineCardBean cardBean = ActivityUtils.castTo(HorizonHomeCard.this.bean, CombineCardBean.class, false);
                CardBean data = (CardBean) dataSource.getDataList().get(position);
                // Each item takes the parent bean's layout id before it is bound.
                data.setLayoutID(cardBean.getLayoutID());

                cardViewHolder.card.setData(data);

                ViewGroup.MarginLayoutParams layoutParams = ActivityUtils.castTo(cardViewHolder.rootView.getLayoutParams(),
                        ViewGroup.MarginLayoutParams.class, true);
                if (layoutParams != null) {
                    applyItemMargins(position, layoutParams);
                    cardViewHolder.rootView.setLayoutParams(layoutParams);
                }
            } else if (holder instanceof ProgressViewHolder) {
                ProgressViewHolder progressBar = (ProgressViewHolder) holder;
                LinearLayout.LayoutParams layoutParams = ActivityUtils.castTo(progressBar.progressBar.getLayoutParams(),
                        LinearLayout.LayoutParams.class, false);
                layoutParams.setMarginEnd(dimens.getEdgeMargin());
                // Center the 24dp progress bar vertically within the item size.
                layoutParams.topMargin = (dimens.getItemWidth()
                        - UiMetricsHelper.dpToPx(progressBar.progressBar.getContext(), 24)) / 2;
                progressBar.progressBar.setIndeterminate(true);
            }
        }


        /**
         * The first item gets the edge margin at its start and the others get item spacing. The
         * last item gets the edge margin at its end, as does the item before the loading row while
         * loading, e.g. position 4 of 6.
         */
        public final void applyItemMargins(int position, ViewGroup.MarginLayoutParams layoutParams) {
            if (getRecyclerView().isLoading() && position == getItemCount() - 2) {
                layoutParams.setMarginEnd(dimens.getEdgeMargin());
            } else {
                layoutParams.setMarginEnd(0);
            }

            if (position == 0) {
                layoutParams.setMarginStart(dimens.getEdgeMargin());
            } else {
                if (position == getItemCount() - 1) {
                    layoutParams.setMarginEnd(dimens.getEdgeMargin());
                }

                layoutParams.setMarginStart(dimens.getItemSpacing());
            }
        }

        public class ProgressViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;

            public ProgressViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progress_loading);
            }
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            public LandscapeLargeCard card = null;

            public View rootView;

            /**
             * Each holder creates its own LandscapeLargeCard for the inflated view; the click
             * listener is captured at creation, so later setClickListener calls do not reach
             * existing holders.
             */
            public CardViewHolder(View view) {
                super(view);
                card = new LandscapeLargeCard(view.getContext());
                card.bindCard(view);
                card.getContainer().setClickable(true);
                this.rootView = view;
                card.setOnClickListener(getClickListener());
            }
        }

        public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
            public PlaceholderViewHolder(View view) {
                super(view);
            }
        }
    }

    public class RequestCallback implements IServerCallBack {
        @Override
        public void notifyResult(RequestBean request, ResponseBean response) {
            // The loading row is removed first, whatever the outcome; after removal the size
            // equals the removed row's index.
            if (!dataSource.getDataList().isEmpty()
                    && dataSource.getDataList().get(dataSource.getDataList().size() - 1) == loadingBean) {
                dataSource.getDataList().remove(dataSource.getDataList().size() - 1);
                adapter.notifyItemRemoved(dataSource.getDataList().size());
            }

            // A response is merged only when it is a DetailResponse with response code 0 and
            // return code 0.
            if (response instanceof DetailResponse
                    && response.getResponseCode() == 0) {
                DetailResponse responesBean = (DetailResponse) response;
                if (responesBean.getRtnCode_() == 0) {
                    dataSource.addResponse(responesBean);
                    // The merged list and paging state are copied back into the bean, so a later
                    // setData restores all loaded pages.
                    cardBean.getList_().clear();
                    cardBean.getList_().addAll(dataSource.getDataList());
                    cardBean.setHasMore(dataSource.isHasMore());
                    cardBean.setNextPageNum(dataSource.getNextPageNum());
                }
            }

            // The full refresh and the clearing of the loading flag run on failure too, so another
            // load can start.
            adapter.notifyDataSetChanged();
            getRecyclerView().setLoading(false);
        }

        @Override
        public void prePostResult(RequestBean request, ResponseBean response) {

        }

        @Override
        public int onProgressUpdate(int progress, RequestBean request, ResponseBean response) {
            return ServerRequestHelper.performRequest(this, progress, request, response);
        }
    }
}
