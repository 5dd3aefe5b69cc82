/*
 * Backs a ViewPager whose pages are scene views built from a list of SceneInfo items.
 * instantiateItem chooses a fast-app view or a card view from the scene type of each item's
 * service link. It then wires click, display-error and recommend-render listeners and sets three
 * menu flags from a SceneActionHandler. Click events write or remove shop records, update
 * FootPrintManager and send a CardOperRecord through reportSceneAction. Display errors drop the
 * item and refresh the pager. Recommend renders are buffered under a lock on SceneInfo.class until
 * one has arrived per item, then turned into footprints.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.app.bi.BiEventReporter2;
import com.huawei.fastapp.app.databasemanager.ShopRecordInfoDbLogic;
import com.huawei.fastapp.app.management.bean.CardOperRecord;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneTypeHelper;
import com.huawei.fastapp.app.management.model.FootPrintManager;
import com.huawei.fastapp.app.management.model.FootPrintTracker;
import com.huawei.fastapp.app.management.model.SceneCardCache;
import com.huawei.fastapp.app.management.model.SceneDeleteManager;
import com.huawei.fastapp.app.management.ui.SceneActionHandler;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.AppDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class VpAdapter extends PagerAdapter {

    private static final String TAG = "VpAdapter";

    /**
     * This is the live list behind every page. setSceneInfos swaps in the caller's list and
     * getSceneInfos hands it out, so outside edits change what the pager shows after its next
     * refresh.
     */
    private ArrayList<SceneInfo> sceneInfos = new ArrayList<>();

    private Context context;

    /**
     * Holds the menu flags for each position. hasItemFlag reads them when a page is built, and
     * updateItemData and updateItemState change them.
     */
    private SceneActionHandler viewController = new SceneActionHandler();

    /**
     * Holds copies of rendered recommended scenes until their count matches the item count. It is
     * created lazily and only touched while holding the SceneInfo.class lock.
     */
    private List<SceneInfo> recommendedInfos;

    /**
     * Created on the first click event rather than in the constructor, then reused by every page's
     * listener.
     */
    private ShopRecordInfoDbLogic shopRecordDbLogic;

    VpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each page gets its own listener, which captures that page's view and item. Event codes not
     * matched below return without any report.
     */
    private void bindClickListener(@NonNull BaseSceneView sceneView, @NonNull SceneInfo sceneInfo) {
        sceneView.setOnItemClickListener(new BaseSceneView.ItemClickListener() {
            @Override
            public void onItemEvent(int event, Object... args) {
                if (shopRecordDbLogic == null) {
                    shopRecordDbLogic = new ShopRecordInfoDbLogic(context);
                }
                // Record kind 1 pairs with updateCollectState, kind 2 with
                // updateFastAppCollectState, and kind 0 with addScene or removeScene. Each add has
                // a matching delete that passes the same kind.
                switch (event) {
                    // Only refreshes the pager and reports; nothing is written to the database.
                    case 1013:
                        notifyDataSetChanged();
                        reportSceneAction("1", sceneInfo);
                        break;
                    case 1014:
                        notifyDataSetChanged();
                        reportSceneAction("2", sceneInfo);
                        break;
                    case 1020:
                        shopRecordDbLogic.deleteRecord(sceneInfo.getServiceLink(), 1);
                        FootPrintManager.getInstance().updateCollectState(sceneInfo, false);
                        reportSceneAction("6", sceneInfo);
                        break;
                    case 1019:
                        shopRecordDbLogic.addRecord(sceneInfo.getServiceLink(), 1);
                        FootPrintManager.getInstance().updateCollectState(sceneInfo, true);
                        reportSceneAction("5", sceneInfo);
                        break;
                    case 1023:
                        shopRecordDbLogic.deleteRecord(sceneInfo.getServiceLink(), 2);
                        FootPrintManager.getInstance().updateFastAppCollectState(sceneInfo, false);
                        reportSceneAction("4", sceneInfo);
                        break;
                    case 1015:
                        shopRecordDbLogic.addRecord(sceneInfo.getServiceLink(), 2);
                        FootPrintManager.getInstance().updateFastAppCollectState(sceneInfo, true);
                        reportSceneAction("3", sceneInfo);
                        break;
                    case 1016:
                        sceneView.updateMoreButton(sceneInfo);
                        break;
                    case 1021:
                        // The new SceneInfo built from the bound item is stamped with the click
                        // time before it is stored.
                        SceneInfo newSceneInfo = new SceneInfo(sceneInfo);
                        newSceneInfo.setAddTime(System.currentTimeMillis());
                        shopRecordDbLogic.addRecord(newSceneInfo.getServiceLink(), 0);
                        FootPrintManager.getInstance().addScene(newSceneInfo);
                        reportSceneAction("1", newSceneInfo);
                        break;
                    case 1022:
                        SceneInfo scene = new SceneInfo(sceneInfo);
                        shopRecordDbLogic.deleteRecord(scene.getServiceLink(), 0);
                        FootPrintManager.getInstance().removeScene(scene);
                        reportSceneAction("2", scene);
                        break;
                    // args[0] must be the AppDetailResponse and args[1] the card field string. The
                    // launch happens first, then a type-2 footprint is recorded just as in event
                    // 1017.
                    case 1018:
                        AppDetailResponse appDetailResponse = (AppDetailResponse) CollectionUtils.getElement(0, args);
                        String cardField = (String) CollectionUtils.getElement(1, args);
                        PluginLauncher.launch(context, appDetailResponse, cardField);
                        SceneInfo newInfo = new SceneInfo(sceneInfo);
                        newInfo.setFootPrintType(2);
                        newInfo.setAddTime(System.currentTimeMillis());
                        FootPrintManager.getInstance().addFootPrint(newInfo);
                        reportSceneAction("0", newInfo);
                        break;
                    case 1017:
                        SceneInfo info = new SceneInfo(sceneInfo);
                        info.setFootPrintType(2);
                        info.setAddTime(System.currentTimeMillis());
                        FootPrintManager.getInstance().addFootPrint(info);
                        reportSceneAction("0", info);
                        BiEventReporter2 biEventReporter2 = BiEventReporter2.getInstance();
                        // The report key joins the card and content ids with a dash, so "c1" and
                        // "x9" give "c1-x9".
                        biEventReporter2.report(context, info.getSpCardId() + "-" + info.getSpContentId(), "discovery");
                        break;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Skips the report when the type is empty or the item is null, so callers need not check
     * either one.
     */
    private void reportSceneAction(String type, SceneInfo info) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (info == null) {
            return;
        }
        // 卡片操作统计
        CardOperRecord cardOperRecord = CardOperRecord.create(type, info);
        FootPrintTracker.getInstance().report(context, cardOperRecord);
    }

    /**
     * On a display error the page's item is dropped from the list. The pager refreshes only if
     * remove actually found the item, so a repeated error for the same item does not refresh
     * again.
     */
    private void bindDisplayErrorListener(@NonNull BaseSceneView sceneView, SceneInfo sceneInfo) {
        sceneView.setOnContentDisplayError(new BaseSceneView.ContentDisplayErrorListener() {
            @Override
            public void onContentDisplayError(int errorCode) {
                Logger2.error(TAG, "on display error : " + errorCode);
                if (sceneInfos == null || sceneInfo == null) {
                    return;
                }
                // The scene is deleted through SceneDeleteManager only while the network is
                // connected. An error while offline just removes the item from the list.
                if (NetworkUtils.isNetworkConnected(sceneView.getContext())) {
                    SceneDeleteManager.getInstance().delete(sceneInfo.getServiceLink());
                }
                if (sceneInfos.remove(sceneInfo)) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called after bindDisplayErrorListener. It registers a second display-error handler through
     * the same setter, together with the recommend-render handler.
     */
    private void bindRecommendListener(@NonNull final BaseSceneView sceneView, @NonNull final SceneInfo sceneInfo) {
        sceneView.setOnRecommendRenderListener(new BaseSceneView.RecommendRenderListener() {
            @Override
            public void onRecommendRender(SceneInfo sceneInfo) {
                if (sceneInfo != null && sceneInfo.isRecommend()) {
                    // Every page's handlers share this lock, so only one of them at a time reads
                    // or changes the buffer and the list.
                    synchronized (SceneInfo.class) {
                        if (recommendedInfos == null) {
                            recommendedInfos = new ArrayList<>();
                        }
                        SceneInfo info = new SceneInfo(sceneInfo);
                        info.setFootPrintType(3);
                        recommendedInfos.add(info);
                        // Footprints are flushed only once the buffer holds as many entries as
                        // there are items. For example, three pages need three recommended
                        // renders.
                        if (sceneInfos != null && recommendedInfos.size() == sceneInfos.size()) {
                            for (int i = 0; i < sceneInfos.size(); i++) {
                                // Walks the items from last to first, so footprints are added in
                                // reverse page order. With items A, B, C rendered in the order B,
                                // A, C, the calls go C, B, A.
                                String serviceLink = sceneInfos.get(sceneInfos.size() - 1 - i).getServiceLink();
                                if (serviceLink == null) {
                                    continue;
                                }
                                for (int j = 0; j < recommendedInfos.size(); j++) {
                                    SceneInfo recommendedInfo = recommendedInfos.get(j);
                                    if (serviceLink.equals(recommendedInfo.getServiceLink())) {
                                        FootPrintManager.getInstance().addFootPrint(recommendedInfo);
                                    }
                                }
                            }
                            // Emptied after each flush so the next round of renders starts
                            // counting from zero.
                            recommendedInfos.clear();
                        }
                    }
                }

            }
        });
        sceneView.setOnContentDisplayError(new BaseSceneView.ContentDisplayErrorListener() {
            @Override
            public void onContentDisplayError(int errorCode) {
                Logger2.error(TAG, "baseSceneView on display error : " + errorCode);
                // Takes the same lock as the recommend handler, so an item is not removed while
                // the buffer is being matched against the list.
                synchronized (SceneInfo.class) {
                    Context context = sceneView.getContext();
                    if ((context != null) && NetworkUtils.isNetworkConnected(sceneView.getContext())) {
                        SceneDeleteManager.getInstance().delete(sceneInfo.getServiceLink());
                    }
                    if (sceneInfos != null) {
                        sceneInfos.remove(sceneInfo);
                    }
                    // Unlike the handler in bindDisplayErrorListener, this one refreshes even when
                    // the item was no longer in the list.
                    notifyDataSetChanged();
                    // Dropping the pending recommended copies resets the count, since the item
                    // count may have just dropped.
                    if (recommendedInfos != null) {
                        recommendedInfos.clear();
                    }
                }

            }
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SceneInfo> getSceneInfos() {
        return sceneInfos;
    }

    /**
     * In this adapter the flags are read only in instantiateItem, so a change reaches a page when
     * that page is rebuilt.
     */
    public void updateItemData(int position, List<String> serviceLinks) {
        if (viewController != null) {
            viewController.updateItemData(position, serviceLinks);
        }
    }

    public void updateItemState(int position, boolean b, String flag) {
        if (viewController != null) {
            viewController.updateItemState(position, b, flag);
        }
    }

    /**
     * Keeps the given list itself and refreshes; a null list gives a count of zero.
     */
    public void setSceneInfos(ArrayList<SceneInfo> sceneInfos) {
        this.sceneInfos = sceneInfos;
        notifyDataSetChanged();
    }

    /**
     * When called from instantiateItem, the flag argument is the item's service link.
     */
    public boolean hasItemFlag(int position, String flag) {
        if (viewController != null && viewController.hasItemFlag(position, flag)) {
            return true;
        }

        return false;
    }

    /**
     * Before a scene card view is removed, the value returned by its applyLayoutPadding is
     * released to SceneCardCache. Any exception is logged and swallowed, so a failed teardown does
     * not crash the pager.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            if (object instanceof SceneCardView) {
                SceneCardCache.getInstance().release(((SceneCardView) object).applyLayoutPadding());
            }
            container.removeView((View) object);
        } catch (Exception e) {
            Logger2.error(TAG, "destroyItem--------->throw ");
        }
    }

    @Override
    public int getCount() {
        return sceneInfos == null ? 0 : sceneInfos.size();
    }

    /**
     * Returns null instead of throwing for a null list or for a position outside 0 to size minus
     * one.
     */
    public SceneInfo getItem(int position) {
        if (sceneInfos == null || position < 0 || position >= sceneInfos.size()) {
            return null;
        }
        return sceneInfos.get(position);
    }

    /**
     * POSITION_NONE makes ViewPager destroy and rebuild every page on each notifyDataSetChanged.
     * That is how list changes and flag changes reach the screen.
     */
    @Override
    public int getItemPosition(@NonNull final Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds the page's view, adds it to the container and returns the view itself as the page
     * key.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        SceneInfo sceneInfo;
        if (position < sceneInfos.size()) {
            sceneInfo = sceneInfos.get(position);
        } else {
            Logger2.warn(TAG, "instantiateItem out of bounds exception.");
            sceneInfo = sceneInfos.get(0);
            notifyDataSetChanged();
        }

        BaseSceneView sceneView;
        // Scene type 1 gets a SceneFastAppView and any other type gets a SceneCardView. Both
        // branches set up the same listeners and flags.
        if (SceneTypeHelper.getSceneType(sceneInfo.getServiceLink()) == 1) {
            SceneFastAppView sceneFastAppView = new SceneFastAppView(context);
            sceneView = sceneFastAppView;
            sceneView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bindDisplayErrorListener(sceneView, sceneInfo);
            bindClickListener(sceneView, sceneInfo);
            bindRecommendListener(sceneView, sceneInfo);
            // Menu flag i is on unless viewController reports flag i for this item's service link.
            sceneView.setMenuFlag(0, !hasItemFlag(0, sceneInfo.getServiceLink()));
            sceneView.setMenuFlag(1, !hasItemFlag(1, sceneInfo.getServiceLink()));
            sceneView.setMenuFlag(2, !hasItemFlag(2, sceneInfo.getServiceLink()));
            sceneFastAppView.setSceneInfo(sceneInfo);

        } else {
            SceneCardView sceneCardView = new SceneCardView(context);
            sceneView = sceneCardView;
            sceneView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bindDisplayErrorListener(sceneView, sceneInfo);
            bindClickListener(sceneView, sceneInfo);
            bindRecommendListener(sceneView, sceneInfo);
            sceneView.setMenuFlag(0, !hasItemFlag(0, sceneInfo.getServiceLink()));
            sceneView.setMenuFlag(1, !hasItemFlag(1, sceneInfo.getServiceLink()));
            sceneView.setMenuFlag(2, !hasItemFlag(2, sceneInfo.getServiceLink()));
            sceneCardView.setSceneInfo(sceneInfo);
        }

        container.addView(sceneView);
        return sceneView;
    }

    /**
     * This matches because instantiateItem returns the added view as its key.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
