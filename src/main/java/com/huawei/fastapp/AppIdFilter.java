/*
 * Builds a filter string from the app ids currently shown on screen in the registered pull-up list
 * views. collectAppIds walks each registered list. For each list, collectVisibleAppIds drops rows
 * less than half shown, collectExposureAt gathers exposure strings from each row's node, and
 * parseAppIds keeps the id part of entries shaped like "app|<id>_...". getAppIdFilterString then
 * keeps only ids matching CARD_ID_PATTERN and joins them. The views are held in a plain list on a
 * lazily created singleton and are registered through addListView and removeListView.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppIdFilter {
    /**
     * Whole-string match of 'C' or 'c' followed by digits, e.g. "C123" or "c9"; "C12a" and "A123"
     * fail.
     */
    public static final Pattern CARD_ID_PATTERN = Pattern.compile("^[C]\\d+$", Pattern.CASE_INSENSITIVE);

    public static final String TAG = "AppIdFilter";

    public static final Object LOCK = new Object();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile AppIdFilter instance = null;

    public ArrayList<PullUpListView> pullUpListViews = new ArrayList<>();

    public static AppIdFilter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppIdFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Joins matched ids with ',', but puts ';' after the one equal to clickedAppId, e.g. [C1, C2,
     * C3] with clickedAppId C2 gives "C1,C2;C3".
     */
    public String getAppIdFilterString(String clickedAppId) {
        ArrayList<String> appIdList = collectAppIds();
        if (ListUtils3.isNullOrEmpty(appIdList)) {
            return "";
        }
        StringBuilder filterString = new StringBuilder();
        for (int i = 0; i < appIdList.size(); i++) {
            String appId = appIdList.get(i);
            if (isAppIdMatch(appId)) {
                filterString.append(appId);
                // The separator is left out when this id is the final entry of the whole list;
                // a separator left at the end is trimmed after the loop.
                if (i == appIdList.size() - 1) {
                    continue;
                }
                if (appId.equals(clickedAppId)) {
                    filterString.append(";");
                } else {
                    filterString.append(",");
                }
            }
        }
        // Example: [C1, abc] yields "C1," from the loop and "C1" after the trim.
        int length = filterString.length();
        if (length > 0 && (filterString.charAt(length - 1) == ';' || filterString.charAt(length - 1) == ',')) {
            filterString.setLength(length - 1);
        }
        String result = filterString.toString();
        Logger6.debug(TAG, "getAppIdFilterString = " + result);
        return result;
    }

    /**
     * When an entry's prefix before '|' is "app", the text up to the first '_' is appended, e.g.
     * "app|C100_3" adds "C100". Entries with no '|', with another prefix, or with no '_' add
     * nothing.
     */
    public final void parseAppIds(ArrayList<String> appIdList, ArrayList<String> exposureDeatil) {
        for (String appId : exposureDeatil) {
            if (TextUtils.isEmpty(appId)) {
                continue;
            }
            int appIndex = appId.indexOf('|');
            String pos0 = "";
            String pos1 = "";
            if (appIndex != -1) {
                pos0 = appId.substring(0, appIndex);
                pos1 = appId.substring(appIndex + 1);
            }
            if (pos0.equals("app")) {
                int splitIndex = pos1.indexOf('_');
                pos0 = splitIndex != -1 ? pos1.substring(0, splitIndex) : "";
            } else {
                pos0 = "";
            }
            if (!TextUtils.isEmpty(pos0)) {
                appIdList.add(pos0);
            }
        }
        Logger6.info(TAG, "current showing appIdList size = " + appIdList.size());
    }

    /**
     * Ids keep registration order, and duplicates across views are kept.
     */
    public final ArrayList<String> collectAppIds() {
        ArrayList<String> appIdList = new ArrayList<>();
        for (PullUpListView pullUpListView : pullUpListViews) {
            ArrayList<String> collectAppIdList = collectVisibleAppIds(pullUpListView);
            if (!ListUtils3.isNullOrEmpty(collectAppIdList)) {
                appIdList.addAll(collectAppIdList);
            }
        }
        Logger6.info(TAG, "appIdList size:" + appIdList.size());
        return appIdList;
    }

    /**
     * A negative first or last position yields an empty list. An end row under 50% visible is
     * dropped by moving that end inward by one.
     */
    public final ArrayList<String> collectVisibleAppIds(PullUpListView pullUpListView) {
        ArrayList<String> appIdList = new ArrayList<>();
        if (pullUpListView == null) {
            Logger6.info(TAG, "pullUpListView == null");
            return appIdList;
        }
        int firstItem = pullUpListView.getFirstVisiblePosition();
        int lastItem = pullUpListView.getLastVisiblePosition();
        if (firstItem < 0 || lastItem < 0) {
            return appIdList;
        }
        if (firstItem == lastItem && !isPositionVisible(firstItem, pullUpListView)) {
            return appIdList;
        }
        if (!isPositionVisible(firstItem, pullUpListView)) {
            firstItem += 1;
        }
        if (!isPositionVisible(lastItem, pullUpListView)) {
            lastItem -= 1;
        }
        ArrayList<String> exposureDetail = new ArrayList<>();
        for (int i = firstItem; i <= lastItem; i++) {
            collectExposureAt(pullUpListView, exposureDetail, i);
        }
        parseAppIds(appIdList, exposureDetail);
        return appIdList;
    }

    /**
     * Composite nodes give their own exposure detail and other nodes give their visible card ids;
     * both then add the non-card and recommend exposure.
     */
    public final void collectExposureAt(PullUpListView listView, ArrayList<String> exposureArrayList, int index) {
        View itemView = getChildViewAt(index, listView);
        if (itemView == null) {
            return;
        }
        BaseNode itemNode = (BaseNode) itemView.getTag();
        if (itemNode == null) {
            return;
        }
        if (itemNode.isCompositeComponent()) {
            ArrayList<String> compositeDetail = itemNode.getExposureDetail();
            if (!ListUtils3.isNullOrEmpty(compositeDetail)) {
                exposureArrayList.addAll(compositeDetail);
            }
        } else {
            addCardIds(exposureArrayList, itemNode);
        }
        ArrayList<String> exposureExceptCard = getExposureListExceptCard(itemNode);
        ArrayList<String> recommendExposure = getRecommendExposure(itemNode);
        if (!ListUtils3.isNullOrEmpty(exposureExceptCard)) {
            exposureArrayList.addAll(exposureExceptCard);
        }
        if (!ListUtils3.isNullOrEmpty(recommendExposure)) {
            exposureArrayList.addAll(recommendExposure);
        }
    }

    public final ArrayList<String> getExposureListExceptCard(BaseNode node) {
        ArrayList<String> detailExposureExceptCard = node.getExposureExceptCard();
        if (ListUtils3.isNullOrEmpty(detailExposureExceptCard)) {
            detailExposureExceptCard = new ArrayList<>();
        }
        return detailExposureExceptCard;
    }

    /**
     * Converts a list position to a child index, e.g. position 12 with first visible 10 reads
     * child 2.
     */
    public final View getChildViewAt(int index, PullUpListView pullUpListView) {
        int first = pullUpListView.getFirstVisiblePosition();
        View itemView = pullUpListView.getChildAt(index - first);
        return itemView;
    }

    public final ArrayList<String> getRecommendExposure(BaseNode node) {
        ArrayList<String> recommendExposure = new ArrayList<>();
        BaseNode recommendNode = node.getRecommendNode();
        if (recommendNode != null) {
            recommendExposure = recommendNode.getExposureDetail();
        }
        return recommendExposure;
    }

    /**
     * Cards whose container is missing or not VISIBLE are skipped. A BaseCardBean adds its detail
     * id after its id, so one card can add two entries.
     */
    public final void addCardIds(ArrayList<String> appIdList, BaseNode node) {
        int count = node.getCardSize();
        for (int i = 0; i < count; i++) {
            AbsCard card = node.getCard(i);
            if (!isCardVisible(card)) {
                continue;
            }
            CardBean bean = card.getBean();
            if (bean != null) {
                String appId = bean.getId();
                appIdList.add(appId);
                if (bean instanceof BaseCardBean) {
                    appId = ((BaseCardBean) bean).getDetailId_();
                    appIdList.add(appId);
                }
            }
        }
    }

    /**
     * Any exception thrown while matching, such as for a null id, is logged and counts as no
     * match.
     */
    public final boolean isAppIdMatch(String appId) {
        try {
            Matcher matcher = CARD_ID_PATTERN.matcher(appId);
            return matcher.find();
        } catch (Exception e) {
            Logger6.error(TAG, "catch a Exception");
            return false;
        }
    }

    public final boolean isCardVisible(AbsCard card) {
        if (card != null) {
            View view = card.getContainer();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A position with no child view is never visible.
     */
    public final boolean isPositionVisible(int position, PullUpListView pullUpListView) {
        View itemView = getChildViewAt(position, pullUpListView);
        if (itemView == null) {
            return false;
        }
        int itemVisiablePercent = ViewUtils3.getVisiblePercent(itemView);
        boolean isVisible = (itemVisiablePercent >= 50);
        return isVisible;
    }

    public void addListView(PullUpListView view) {
        if (!pullUpListViews.contains(view)) {
            pullUpListViews.add(view);
        }
    }

    public void removeListView(PullUpListView view) {
        pullUpListViews.remove(view);
    }
}
