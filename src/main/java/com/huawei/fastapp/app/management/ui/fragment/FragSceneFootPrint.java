/*
 * Shows one category of footprint cards, chosen by the "fragment_type" argument, loaded from
 * FootPrintDbLogic and capped at MAX_COUNT items. Cards are kept in step with FootPrintManager
 * events, which insert, remove or restyle them, while card actions go through an ActionListener
 * that writes ShopRecordInfoDbLogic records, calls FootPrintManager and reports events. While the
 * page is visible, a main-looper handler refreshes the on-screen cards every minute, and
 * connectivity broadcasts redraw the whole list. On the type 1 page, unlike events that arrive
 * while visible are queued in pendingScenes and their cards are removed only when the page is
 * hidden. onCreateView must call initArguments first, because footPrintType drives the database
 * query, page name, timer and empty text.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ActionListener;
import com.huawei.fastapp.CardExposureTracker;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ExposureIdProvider;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UserVisibilityAware;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.bi.BiEventReporter2;
import com.huawei.fastapp.app.databasemanager.FootPrintDbLogic;
import com.huawei.fastapp.app.databasemanager.ShopRecordInfoDbLogic;
import com.huawei.fastapp.app.management.bean.CardOperRecord;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.FootPrintManager;
import com.huawei.fastapp.app.management.model.FootPrintTracker;
import com.huawei.fastapp.app.management.ui.adapter.ExFastAppViewHolder;
import com.huawei.fastapp.app.management.ui.adapter.ExViewHolder;
import com.huawei.fastapp.app.management.ui.adapter.SceneRecyclerAdapter;
import com.huawei.fastapp.app.management.view.BaseSceneView;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.AppInfoConverter;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragSceneFootPrint extends BaseFastAppFragment implements UserVisibilityAware, ScrollToTopListener {
    private static final String TAG = "FragSceneFootPrint";

    /**
     * The handler message code is this base plus footPrintType, so each page type has its own
     * code; for example, type 2 posts and removes messages with code 123458.
     */
    private static final int REFRESH_MSG_BASE = 123456;

    /**
     * Delay, in milliseconds, between two refreshes of the visible cards, so one minute.
     */
    private static final int REFRESH_INTERVAL_MS = 60000;

    /**
     * Upper bound on shown cards: initData keeps the first 30 records, trimList drops extras from
     * the end, and appendNextItem refills the list to 30 after a deletion.
     */
    private static final int MAX_COUNT = 30;

    private SceneRecyclerAdapter sceneAdapter;

    private RecyclerView recyclerView;

    private FootPrintDbLogic footPrintDb;

    /**
     * Stays -1 when the argument is missing; 1, 2 and 3 select the page name and empty text, and
     * the refresh timer runs only for values above zero.
     */
    private int footPrintType = -1;

    /**
     * Receives footprint changes made anywhere through FootPrintManager; setupRecyclerView
     * registers it and onDestroy unregisters it.
     */
    private FootPrintManager.SceneRecommendListener footPrintListener =
        new FootPrintManager.SceneRecommendListener() {

            @Override
            public void onFootPrintRemoved(SceneInfo sceneInfo) {
                super.onFootPrintRemoved(sceneInfo);
                // Removal applies only to cards of this page's type, so deleting a footprint on
                // one page leaves same-link cards on other pages untouched.
                if (sceneInfo != null && sceneInfo.getFootPrintType() == footPrintType) {
                    removeScene(sceneInfo);
                }
            }

            @Override
            public void onSharedChanged(SceneInfo sceneInfo, boolean isCollect) {
                super.onSharedChanged(sceneInfo, isCollect);
                // State code 1 means shared, the same index that the share actions use with
                // shopRecordDb.
                updateSceneState(sceneInfo, isCollect, 1);
            }

            @Override
            public void onFootPrintAdded(SceneInfo sceneInfo) {
                super.onFootPrintAdded(sceneInfo);
                insertScene(sceneInfo);
            }

            @Override
            public void onFollowedChanged(SceneInfo sceneInfo, boolean isCollect) {
                super.onFollowedChanged(sceneInfo, isCollect);
                // State code 2 means followed, matching the follow actions' shopRecordDb index.
                updateSceneState(sceneInfo, isCollect, 2);
            }

            @Override
            public void onLiked(SceneInfo sceneInfo) {
                super.onLiked(sceneInfo);
                // A liked scene is inserted only if its type equals this page's type (see
                // insertScene).
                insertScene(sceneInfo);
                // On the like page, a like clears any queued removal for the same link, so
                // unliking then reliking while visible keeps the card.
                if (footPrintType == 1) {
                    updatePendingScene(sceneInfo, true);
                }
            }

            @Override
            public void onLikeCancelled(SceneInfo sceneInfo) {
                super.onLikeCancelled(sceneInfo);
                // State code 0 clears the like mark; syncPendingScene then either removes the card
                // now or defers the removal until the page is hidden.
                updateSceneState(sceneInfo, false, 0);
                syncPendingScene(sceneInfo);
            }
        };

    // Refreshes the visible cards and reschedules itself while the page is shown
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshVisibleHolders();
            // Reschedules itself with the same message code, so the cycle runs until
            // stopRefreshTimer removes that code.
            if (footPrintType > 0) {
                sendMessageDelayed(obtainMessage(REFRESH_MSG_BASE + footPrintType), REFRESH_INTERVAL_MS);
            }
        }
    };
    private ShopRecordInfoDbLogic shopRecordDb;
    /**
     * Mirrors the last visibility given to updateRefreshState; true means the page is shown and
     * the timer is running.
     */
    private boolean refreshing = false;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Created lazily by updatePendingScene; it holds unliked scenes whose cards are removed when
     * the page is hidden.
     */
    private ArrayList<SceneInfo> pendingScenes;
    private ExposureHelper exposureHelper;
    /**
     * Set by setTabVisible; it is one of the three conditions the exposure check requires.
     */
    private boolean tabVisible = true;
    /**
     * Set by the cancel-like action so that the next insertScene does not jump to the top;
     * insertScene and updateRefreshState reset it.
     */
    private boolean suppressAutoScroll = false;
    /**
     * Set when a card is inserted at the top, so onResume scrolls to the top again in case the
     * insert happened while the page was not shown.
     */
    private boolean scrollOnResume = false;

    private void refreshAdapter() {
        if (sceneAdapter != null) {
            sceneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the stored link lists for indices 0, 1 and 2 (liked, shared, followed), the same
     * indices the action handlers write, so cards can show their current state.
     */
    private void loadShopRecords() {

        if (shopRecordDb == null) {
            shopRecordDb = new ShopRecordInfoDbLogic(getContext());
        }

        List<String> shopDlIds = shopRecordDb.getServiceLinks(0);
        List<String> shopZfIds = shopRecordDb.getServiceLinks(1);
        List<String> shopGzIds = shopRecordDb.getServiceLinks(2);
        sceneAdapter.setShopRecords(0, shopDlIds);
        sceneAdapter.setShopRecords(1, shopZfIds);
        sceneAdapter.setShopRecords(2, shopGzIds);
    }

    /**
     * Walks the adapter list, keeping index equal to the adapter position even past null entries.
     * findViewHolderForAdapterPosition returns null for cards that are not laid out, so only the
     * cards on screen are refreshed.
     */
    private void refreshVisibleHolders() {
        if (sceneAdapter == null || sceneAdapter.getDataList() == null || sceneAdapter.getDataList().isEmpty()
                || recyclerView == null) {
            return;
        }
        List<SceneInfo> sceneInfos = sceneAdapter.getDataList();
        int index = -1;
        for (SceneInfo sceneInfo : sceneInfos) {
            index += 1;
            if (sceneInfo == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            BaseSceneView sceneView;
            if (holder instanceof ExViewHolder) {
                sceneView = ((ExViewHolder) holder).getSceneCardView();
            } else if (holder instanceof ExFastAppViewHolder) {
                sceneView = ((ExFastAppViewHolder) holder).getSceneFastAppView();
            } else {
                Logger2.d(TAG, "Other cases.");
                continue;
            }
            sceneView.refresh(sceneInfo);
        }
    }

    /**
     * Only builds the adapter and finds the views; setupRecyclerView attaches the adapter after
     * initData has filled it.
     */
    private void initViews(View root) {
        sceneAdapter = new SceneRecyclerAdapter(getActivity());
        sceneAdapter.setFootPrintMode(true);
        recyclerView = root.findViewById(R.id.rvRecyclerView);
        loadStateView = root.findViewById(R.id.lvLoadStateView);

    }

    /**
     * Removes the first card whose service link equals the scene's link and shows the empty state
     * if none remain; null scenes, empty links and an empty list do nothing.
     */
    private void removeScene(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        String serviceLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(serviceLink)) {
            return;
        }

        if (sceneAdapter == null) {
            return;
        }
        List<SceneInfo> adapterRecommends = sceneAdapter.getDataList();
        if (adapterRecommends == null || adapterRecommends.isEmpty()) {
            return;
        }
        int index = -1;
        for (SceneInfo info : adapterRecommends) {
            index += 1;
            if (info == null) {
                continue;
            }
            if (serviceLink.equals(info.getServiceLink())) {
                sceneAdapter.removeItem(index);
                sceneAdapter.notifyItemRemoved(index);
                // Rebinds the new last card with payload 0 so that it redraws after the removal.
                sceneAdapter.notifyItemChanged(sceneAdapter.getItemCount() - 1, 0);

                break;
            }
        }
        if (sceneAdapter.getDataList() == null || sceneAdapter.getDataList().isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * With delete true, drops the first queued scene with the same link; with delete false,
     * appends the scene, so the same link can be queued twice.
     */
    private void updatePendingScene(SceneInfo sceneInfo, boolean delete) {
        if (pendingScenes == null) {
            pendingScenes = new ArrayList<>();
        }
        if (delete) {
            if (sceneInfo == null) {
                return;
            }
            String serviceLink = sceneInfo.getServiceLink();
            if (TextUtils.isEmpty(serviceLink)) {
                return;
            }
            Iterator<SceneInfo> iterator = pendingScenes.iterator();
            while (iterator.hasNext()) {
                SceneInfo info = iterator.next();
                if (info == null) {
                    continue;
                }
                if (serviceLink.equals(info.getServiceLink())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            pendingScenes.add(sceneInfo);
        }
    }

    /**
     * Records the new state in the adapter for the trimmed link, then updates every on-screen card
     * with that link, not just the first. Type is 0 for liked, 1 for shared and 2 for followed.
     */
    private void updateSceneState(SceneInfo sceneInfo, boolean operate, int type) {

        if (sceneAdapter == null) {
            return;
        }
        if (TextUtils.isEmpty(sceneInfo.getServiceLink())) {
            return;
        }
        // The trimmed link is used both for the adapter state and for matching, and it is compared
        // against the untrimmed links of the list items.
        String serviceLink = sceneInfo.getServiceLink().trim();
        sceneAdapter.updateShopState(type, operate, serviceLink);

        if (sceneAdapter.getDataList() == null || sceneAdapter.getDataList().size() <= 0) {
            return;
        }
        List<SceneInfo> adapterRecommends = sceneAdapter.getDataList();
        int index = -1;
        for (SceneInfo info : adapterRecommends) {
            index += 1;
            if (info == null) {
                continue;
            }
            if (serviceLink.equals(info.getServiceLink())) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                BaseSceneView sceneView;
                if (holder instanceof ExViewHolder) {
                    sceneView = ((ExViewHolder) holder).getSceneCardView();
                } else if (holder instanceof ExFastAppViewHolder) {
                    sceneView = ((ExFastAppViewHolder) holder).getSceneFastAppView();
                } else {
                    Logger2.d(TAG, "Other cases.");
                    continue;
                }
                // The card view receives the negated flag, so for example an unlike (operate
                // false) passes true.
                sceneView.updateShopState(type, !operate);
            }
        }
    }

    /**
     * Records a card operation through FootPrintTracker with the given change code; an empty code
     * or a null scene records nothing.
     */
    private void trackSceneEvent(String changeType, SceneInfo sceneInfo) {
        if (TextUtils.isEmpty(changeType)) {
            return;
        }
        if (sceneInfo == null) {
            return;
        }
        FootPrintTracker tracker = FootPrintTracker.getInstance();
        tracker.record(getActivity(), CardOperRecord.create(changeType, sceneInfo));
    }

    /**
     * Puts a scene of this page's type at the top, first removing any card with the same link so
     * that it is never shown twice, then trims the list back to MAX_COUNT.
     */
    private void insertScene(SceneInfo sceneInfo) {
        if (sceneAdapter == null || sceneInfo == null) {
            return;
        }
        if (sceneInfo.getFootPrintType() == footPrintType) {
            removeScene(sceneInfo);

            if (loadStateView != null) {
                loadStateView.setVisibility(View.GONE);
            }

            sceneAdapter.addItem(0, sceneInfo);
            sceneAdapter.notifyItemInserted(0);
            // Scrolls to the top unless a cancel-like action just set the suppress flag; the flag
            // is cleared either way, so it affects only this one insertion.
            if (!suppressAutoScroll) {
                scrollOnResume = true;
                IntentUtils.cast(recyclerView.getLayoutManager(), LinearLayoutManager.class, false)
                        .scrollToPositionWithOffset(0, 0);
            }
            suppressAutoScroll = false;
            trimList();
        }
        // A type 1 scene also marks the like state for its link on whatever page this is, even
        // when it was not inserted here.
        if (sceneInfo.getFootPrintType() == 1) {
            updateSceneState(sceneInfo, true, 0);
        }
    }

    /**
     * Showing the page starts the timer, which refreshes at once and then every minute. Hiding it
     * stops the timer and, on the like page, removes every card queued by syncPendingScene. When
     * the activity is already gone, hiding returns before either step.
     */
    private void updateRefreshState(boolean refreshing) {
        this.refreshing = refreshing;
        suppressAutoScroll = false;
        if (refreshing) {
            startRefreshTimer();
        } else {
            if (isActivityGone()) {
                return;
            }
            stopRefreshTimer();
            if (footPrintType == 1 && pendingScenes != null && !pendingScenes.isEmpty()) {
                for (SceneInfo info : pendingScenes) {
                    removeScene(info);
                }
                pendingScenes.clear();
            }
        }
    }

    /**
     * Only the like page reacts: while visible the unliked scene is queued so its card stays put,
     * otherwise the card is removed at once.
     */
    private void syncPendingScene(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return;
        }
        if (footPrintType == 1) {
            if (refreshing) {
                updatePendingScene(sceneInfo, false);
            } else {
                removeScene(sceneInfo);
            }
        }
    }

    /**
     * Attaches the layout manager and adapter, wires exposure tracking and the card actions, and
     * registers the manager listener. The listener is removed before it is added, so it is
     * registered only once.
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(sceneAdapter);

        exposureHelper.bindRecyclerView(recyclerView, sceneAdapter, new ExposureIdProvider() {
            @Override
            public String getExposureId(int position) {
                return AppInfoConverter.convert((Object) sceneAdapter.getItem(position));
            }
        });

        exposureHelper.setExposureCondition(new CardExposureTracker.CardExposureCondition() {
            @Override
            public boolean isExposureAllowed() {
                // A missing parent fragment counts as not visible, so exposure needs this
                // fragment, its parent and the tab to all be visible.
                Fragment parentFragment = getParentFragment();
                boolean parentVisible = parentFragment != null && parentFragment.getUserVisibleHint();
                Logger2.d(getPageName(),
                        "parentVisible:" + parentVisible + ",isTabVisibleToUser:" + tabVisible
                                + ",parent:" + parentFragment);
                return getUserVisibleHint() && parentVisible && tabVisible;
            }
        });
        sceneAdapter.setExposureHelper(exposureHelper);

        if (shopRecordDb == null) {
            shopRecordDb = new ShopRecordInfoDbLogic(getContext());
        }

        sceneAdapter.setActionListener(new ActionListener() {

            @Override
            public void onAction(int id, int index, Object... params) {
                Logger2.i(TAG, "position--->" + index);
                // The action's index is the adapter position of the card that fired it, and the
                // handlers below compare id one by one.
                SceneInfo sceneInfo = (SceneInfo) sceneAdapter.getItem(index);

                if (sceneInfo == null) {
                    return;
                }

                // Delete the footprint and refill the list from the database
                if (id == 1012) {
                    if (footPrintDb == null) {
                        footPrintDb = new FootPrintDbLogic(getActivity());
                    }
                    footPrintDb.delete(sceneInfo);
                    sceneAdapter.removeItem(index);
                    sceneAdapter.notifyItemRemoved(index);
                    appendNextItem();
                }

                // A new SceneInfo of type 2 stamped with the current time is added as a footprint,
                // so the type 2 page gets the card through onFootPrintAdded; a click event keyed
                // by card id and content id is also reported.
                if (id == 1017) {
                    SceneInfo newSceneInfo = new SceneInfo(sceneInfo);
                    newSceneInfo.setFootPrintType(2);
                    newSceneInfo.setAddTime(System.currentTimeMillis());
                    FootPrintManager.getInstance().addFootPrint(newSceneInfo);
                    trackSceneEvent("0", newSceneInfo);
                    BiEventReporter2.getInstance().reportClick(getActivity(),
                            sceneInfo.getSpCardId() + "-" + sceneInfo.getSpContentId(), "discovery");
                }
                // Launches the plugin with params[0] as the app detail and params[1] as the source
                // page, then records the same type 2 footprint as action 1017, but reports no
                // click event.
                if (id == 1018) {
                    AppDetailResponse appDetailResponse = (AppDetailResponse) CollectionUtils.getElement(0, params);
                    String sourcePage = (String) CollectionUtils.getElement(1, params);
                    PluginLauncher.launch(getActivity(), appDetailResponse, sourcePage);

                    SceneInfo newSceneInfo = new SceneInfo(sceneInfo);
                    newSceneInfo.setFootPrintType(2);
                    newSceneInfo.setAddTime(System.currentTimeMillis());
                    FootPrintManager.getInstance().addFootPrint(newSceneInfo);
                    trackSceneEvent("0", newSceneInfo);
                }
                // A like stores the link under index 0 and notifies FootPrintManager, which calls
                // onLiked on every listener.
                if (id == 1021) {
                    SceneInfo newSceneInfo = new SceneInfo(sceneInfo);
                    newSceneInfo.setAddTime(System.currentTimeMillis());
                    shopRecordDb.addRecord(newSceneInfo.getServiceLink(), 0);
                    FootPrintManager.getInstance().like(newSceneInfo);
                    trackSceneEvent("1", newSceneInfo);

                    if (footPrintType == 1) {
                        // On the like page, exposure is re-triggered after 500 ms so that the
                        // inserted card can be counted; the check on the activity avoids work
                        // after it has gone.
                        MainThreadPoster.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isInvalid(getActivity())) {
                                    return;
                                }
                                if (exposureHelper != null) {
                                    exposureHelper.triggerExposure("ACTION_LLGOOD");
                                }
                            }
                        }, 500L);
                    }
                }

                // Cancelling a like sets suppressAutoScroll before notifying FootPrintManager, so
                // no insertion that follows scrolls the list to the top.
                if (id == 1022) {
                    suppressAutoScroll = true;
                    SceneInfo newSceneInfo = new SceneInfo(sceneInfo);
                    shopRecordDb.deleteRecord(newSceneInfo.getServiceLink(), 0);
                    FootPrintManager.getInstance().cancelLike(newSceneInfo);
                    trackSceneEvent("2", newSceneInfo);
                }

                // Share (1019) and unshare (1020) write index 1, while follow (1015) and unfollow
                // (1023) write index 2; each passes its own change code to trackSceneEvent.
                if (id == 1019) {
                    shopRecordDb.addRecord(sceneInfo.getServiceLink(), 1);
                    FootPrintManager.getInstance().setShared(sceneInfo, true);
                    trackSceneEvent("5", sceneInfo);
                }
                if (id == 1020) {
                    shopRecordDb.deleteRecord(sceneInfo.getServiceLink(), 1);
                    FootPrintManager.getInstance().setShared(sceneInfo, false);
                    trackSceneEvent("6", sceneInfo);
                }
                if (id == 1015) {
                    shopRecordDb.addRecord(sceneInfo.getServiceLink(), 2);
                    FootPrintManager.getInstance().setFollowed(sceneInfo, true);
                    trackSceneEvent("3", sceneInfo);
                }
                if (id == 1023) {
                    shopRecordDb.deleteRecord(sceneInfo.getServiceLink(), 2);
                    FootPrintManager.getInstance().setFollowed(sceneInfo, false);
                    trackSceneEvent("4", sceneInfo);
                }

                // Deletes like 1012 but does not refill the list; it rebinds the new last card and
                // shows the empty state when the list is empty.
                if (id == 1024) {
                    footPrintDb.delete(sceneInfo);
                    sceneAdapter.removeItem(index);
                    sceneAdapter.notifyItemRemoved(index);
                    sceneAdapter.notifyItemChanged(sceneAdapter.getItemCount() - 1, 0);
                    if (sceneAdapter.getDataList() == null || sceneAdapter.getDataList().isEmpty()) {
                        showEmptyState();
                    }
                }

            }

        });

        FootPrintManager manager = FootPrintManager.getInstance();
        manager.removeListener(footPrintListener);

        manager.addListener(footPrintListener);

    }

    /**
     * Page name for logging and exposure; any type other than 1 or 2, including the default -1,
     * maps to "FootPrintPassed".
     */
    private String getPageName() {
        if (footPrintType == 1) {
            return "FootPrintGood";
        } else if (footPrintType == 2) {
            return "FootPrintWatched";
        } else {
            return "FootPrintPassed";
        }
    }

    /**
     * Queries this page's type, marks each record as a footprint rather than a recommendation, and
     * shows at most the first MAX_COUNT records. For example, 45 stored records give records 0 to
     * 29. A null or empty result shows the empty state.
     */
    private void initData() {
        if (footPrintDb == null) {
            footPrintDb = new FootPrintDbLogic(getActivity());
        }
        List<SceneInfo> records = footPrintDb.queryByType(footPrintType);

        loadShopRecords();

        if (records != null) {

            for (SceneInfo sceneInfo : records) {
                if (sceneInfo != null) {
                    sceneInfo.setRecommend(false);
                    sceneInfo.setFootPrint(true);
                }
            }

            if (records.size() <= MAX_COUNT) {

                sceneAdapter.setDataList(records);
            } else {
                List<SceneInfo> topRecords = new ArrayList<>();
                for (int i = 0; i < MAX_COUNT; i++) {
                    topRecords.add(records.get(i));
                }

                sceneAdapter.setDataList(topRecords);
            }
        }
        if (sceneAdapter.getDataList() == null || sceneAdapter.getDataList().isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * footPrintType must be read before the exposure helper is built, because the page name
     * depends on it.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("fragment_type")) {
                footPrintType = args.getInt("fragment_type");
            }
        }
        exposureHelper = new ExposureHelper();
        exposureHelper.setPageName(getPageName());
        exposureHelper.setModuleName("discoverFootprint");
    }

    private void initNoop() {
    }

    /**
     * Inflates the layout, then runs the setup in order: arguments, views and adapter, data, list
     * wiring, and finally the connectivity receiver.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_simple_recycler_list, container, false);
        initArguments();
        initViews(root);
        initData();
        setupRecyclerView();
        initNoop();

        this.registerConnectivityReceiver();

        return root;
    }

    /**
     * Unregisters the listener, the timer and the receiver, so that no callback reaches this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exposureHelper != null) {
            exposureHelper.release();
        }

        FootPrintManager manager = FootPrintManager.getInstance();
        manager.removeListener(footPrintListener);

        stopRefreshTimer();
        unregisterConnectivityReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by insertScene, so the top scroll happens once per insertion.
        if (scrollOnResume) {
            scrollOnResume = false;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            }
        }
        exposureHelper.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        exposureHelper.onStop();
    }

    /**
     * Drives both the refresh timer and exposure tracking from the visibility hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateRefreshState(isVisibleToUser);
        if (exposureHelper != null) {
            exposureHelper.onUserVisibleHint(isVisibleToUser);
        }
    }

    // After a deletion, pulls the next stored record in so the list stays full
    private void appendNextItem() {
        // Runs only when exactly 29 cards remain, which means a full list just lost one; shorter
        // lists already show every stored record.
        if (sceneAdapter.getDataList() == null || sceneAdapter.getDataList().size() != (MAX_COUNT - 1)) {
            return;
        }
        if (footPrintDb == null) {
            footPrintDb = new FootPrintDbLogic(getActivity());
        }
        List<SceneInfo> records = footPrintDb.queryByType(footPrintType);
        // At least 30 stored records are needed for a 30th to exist after the deletion.
        if (records == null || records.size() < MAX_COUNT) {
            return;
        }
        // Takes the record at index 29 of a fresh query and appends it, so the list is full again.
        sceneAdapter.addItem(MAX_COUNT - 1, records.get(MAX_COUNT - 1));
        sceneAdapter.notifyItemInserted(MAX_COUNT - 1);
    }

    /**
     * Removes cards from the end until at most MAX_COUNT remain; for example, 31 cards lose
     * position 30.
     */
    private void trimList() {
        if (sceneAdapter.getDataList() == null) {
            return;
        }
        while (sceneAdapter.getDataList().size() > MAX_COUNT) {
            int position = sceneAdapter.getDataList().size() - 1;
            sceneAdapter.getDataList().remove(position);
            sceneAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Types other than 1, 2 and 3 show no empty view.
     */
    private void showEmptyState() {
        if (loadStateView == null) {
            return;
        }

        if (footPrintType == 1) {
            loadStateView.showEmpty(R.drawable.ic_discover_empty, getResources().getString(R.string.no_good_foot_print));
        }

        if (footPrintType == 2) {
            loadStateView.showEmpty(R.drawable.ic_discover_empty,
                    getResources().getString(R.string.no_watched_foot_print));
        }

        if (footPrintType == 3) {
            loadStateView.showEmpty(R.drawable.ic_discover_empty,
                    getResources().getString(R.string.no_visited_foot_print));
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Tab switches drive the timer and exposure tracking the same way the visibility hint does,
     * and the flag is also stored for the exposure check.
     */
    @Override
    public void setTabVisible(boolean visible) {
        tabVisible = visible;
        updateRefreshState(visible);
        if (exposureHelper != null) {
            exposureHelper.onUserVisibleHint(visible);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (exposureHelper != null) {
            exposureHelper.onConfigurationChanged();
        }
    }

    /**
     * Sends the message at once, so handleMessage refreshes immediately and then schedules the
     * next run one minute later.
     */
    private void startRefreshTimer() {
        if (footPrintType > 0) {
            refreshHandler.sendEmptyMessage(REFRESH_MSG_BASE + footPrintType);
        }
    }

    private void stopRefreshTimer() {
        if (footPrintType > 0) {
            refreshHandler.removeMessages(REFRESH_MSG_BASE + footPrintType);
        }
    }

    /**
     * Also true when no activity is attached, so callers skip work that needs one.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }

    /**
     * Registers on the activity only while the field is null, so the receiver is registered at
     * most once; unregistering clears the field.
     */
    private void registerConnectivityReceiver() {
        Context content = getActivity();
        if (content == null) {
            return;
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            content.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private void unregisterConnectivityReceiver() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Redraws every card on each connectivity change, for example so that cards can re-render once
     * the network is back.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (IntentUtils.isInvalid(intent)) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                refreshAdapter();
            }
        }
    }
}
