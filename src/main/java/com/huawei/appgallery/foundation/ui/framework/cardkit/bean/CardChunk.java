/*
 * Groups an ordered list of CardBean items under one layout node and numeric id, together with
 * paging, URI and style settings for that group. Beans enter through the constructors,
 * updateDataSource (insert or append) or refreshDataSource (replace), and both update paths re-run
 * markLastCardBean so that only the current final bean carries the chunk-last flag. getData reads
 * beans relative to the currentItem offset, remove deletes one bean by its composite id, and
 * isDuplicate remembers every key it has seen. The data list is a public field and can be swapped
 * with setDataSource, so all readers go through getDataSource.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class CardChunk {

    /**
     * 节点.
     */
    public AbsNode node;
    /**
     * 分类标识.
     */
    public long id;
    /**
     * Set from the constructor argument, and replaced by the new list's size in refreshDataSource
     * when that list is non-empty.
     */
    public int maxLine;
    /**
     * Keys recorded by isDuplicate; nothing in this class removes entries, so a key stays a
     * duplicate for the chunk's lifetime.
     */
    protected Set<String> nodeKey = new HashSet<String>();
    /**
     * 是否需要重新排序更新
     */
    private boolean needReOrder = false;
    /**
     *  Gallery组件排位
     */
    private String uri;
    /**
     * 应用市场各级页面Uri
     */
    private String pageUri;
    /**
     * 快应用排位
     */
    private String quickCardUri;
    /**
     * Stored and returned unchanged; this class never computes or checks it.
     */
    private int nextPageNum;
    /**
     * 下拉刷新
     */
    private int swipeDownRefresh;
    /**
     * 卡片样式
     */
    private int type;
    /**
     * 卡片名称,用于复用卡片区分
     */
    private String cardName;
    /**
     * 卡片数据
     */
    public List<CardBean> dataSource = new ArrayList<CardBean>();
    /**
     * 卡片样式
     */
    private CSSRule cssRule;
    /**
     * 卡片当前显示的位置
     */
    private int currentItem = 0;
    private boolean isFirstCard;

    private int uninstalledFilter;

    /**
     * 带下装按钮的卡片中按钮的状态
     */
    private int installBtnStyle;


    public CardChunk(long id, AbsNode node, int maxLine) {
        // Passing null for the data leaves the list empty and the read offset at 0.
        init(id, node, maxLine, null);
    }

    public CardChunk(long id, AbsNode node, int maxLine, List<CardBean> dataSource) {
        init(id, node, maxLine, dataSource);
    }

    public void init(long id, AbsNode node, int maxLine, List<CardBean> dataSource) {
        this.id = id;
        this.node = node;
        this.maxLine = maxLine;
        // Beans are appended to whatever the list already holds, and init does not call
        // markLastCardBean, so chunk-last flags stay as they were on the passed beans.
        if (dataSource != null) {
            getDataSource().addAll(dataSource);
        }
        // Resets the read offset so getData(0) returns the first bean after init.
        setCurrentItem(0);
    }

    public boolean isNeedReOrder() {
        return needReOrder;
    }

    public void setNeedReOrder(boolean needReOrder) {
        this.needReOrder = needReOrder;
    }

    public boolean isDuplicate(String id) {
        // A null id is never a duplicate and is not recorded.
        if (id == null) {
            return false;
        }
        if (nodeKey.contains(id)) {
            return true;
        }
        // The check records the key as a side effect: the first call with "a" returns false and
        // stores it, and every later call with "a" returns true.
        nodeKey.add(id);
        return false;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return this.uri;
    }

    public void setPageUri(String pageUri) { this.pageUri = pageUri; }

    public String getPageUri() { return this.pageUri; }

    public void setQuickCardUri(String quickCardUri) {
        this.quickCardUri = quickCardUri;
    }

    public String getQuickCardUri() {
        return this.quickCardUri;
    }

    public void setNextPageNum(int next) {
        nextPageNum = next;
    }

    public int getNextPageNum() {
        return this.nextPageNum;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public int getSwipeDownRefresh() {
        return this.swipeDownRefresh;
    }

    public void setUninstalledFilter(int uninstalledFilter) {
        this.uninstalledFilter = uninstalledFilter;
    }

    public int getUninstalledFilter() {
        return this.uninstalledFilter;
    }

    public void setCSSRule(CSSStyleSheet cssStyleSheet, String path) {
        if (cssStyleSheet != null) {
            // A null sheet leaves any earlier rule in place; otherwise the path is turned into a
            // selector and resolved against the sheet's root rule, replacing the stored rule.
            CSSSelector selector = new CSSSelector(path);
            cssRule = selector.getRule(cssStyleSheet.getRootRule());
        }
    }

    public CSSRule getCSSRule() {
        return cssRule;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return this.cardName;
    }

    public long getId() {
        return id;
    }

    public int getSize() {
        return getDataSource().size();
    }

    public CardBean getData(int offset) {
        // Reads relative to currentItem: with currentItem 2 and 4 beans, offset 1 returns index 3
        // and offset 2 returns null because 4 is not below 4.
        if (getCurrentItem() + offset < getDataSource().size()) {
            // A negative combined index passes the size check but makes get throw, and that
            // exception is swallowed so the method returns null.
            try {
                return (CardBean) getDataSource().get(getCurrentItem() + offset);
            } catch (IndexOutOfBoundsException e) {
                // NOOP
            }
        }
        return null;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public boolean isFirstCard() {
        return isFirstCard;
    }

    public void setFirstCard(boolean firstCard) {
        isFirstCard = firstCard;
    }

    public List<CardBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<CardBean> dataSource) {
        this.dataSource = dataSource;
    }

    public void updateDataSource(int pos, List<CardBean> newCardList) {
        if (newCardList != null) {
            // Inserts at pos and shifts later beans right; for an ArrayList a pos outside 0..size
            // throws. A null list changes nothing, not even the chunk-last flags.
            getDataSource().addAll(pos, newCardList);
            markLastCardBean();
        }
    }

    public void updateDataSource(List<CardBean> newCardList) {
        // Appending is an insert at the current size, so the new beans go after the existing ones.
        updateDataSource(getSize(), newCardList);
    }

    public void refreshDataSource(List<CardBean> newCardList) {
        // The old beans are cleared even when the new list is null or empty; in that case the
        // chunk ends up empty and maxLine keeps its old value.
        getDataSource().clear();
        if (newCardList != null && newCardList.size() > 0) {
            // maxLine follows the new data: refreshing with 3 beans sets it to 3 and flags the
            // third bean as chunk-last.
            maxLine = newCardList.size();
            getDataSource().addAll(newCardList);
            markLastCardBean();
        }
    }

    private <V> boolean isEmpty(List<V> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    private void markLastCardBean() {
        if (!isEmpty(getDataSource())) {
            int size = getSize();
            // Every bean is reset first so the previous last bean loses its flag; with 2 beans
            // plus 1 appended, index 1 becomes false and index 2 true.
            for (int i = 0; i < size; i++) {
                CardBean cardBean = getDataSource().get(i);
                cardBean.setChunkLast(false);
                if (i == size - 1) {
                    cardBean.setChunkLast(true);
                }
            }
        }
    }

    /**
     * 根据subID移除列表中的CardBean并返回
     */
    public CardBean remove(String subID) {
        if (!isEmpty(getDataSource()) && !TextUtils.isEmpty(subID)) {

            // The iterator starts past the end and walks backwards, so when several beans share an
            // id the one nearest the end is removed, and only that one.
            ListIterator<CardBean> iterator = getDataSource().listIterator(getDataSource().size());
            while (iterator.hasPrevious()) {
                CardBean cardBean = iterator.previous();
                // Matches against CardBean.getId, the layout-id|detail-id key, not the detail id
                // alone; chunk-last flags are left as they are after the removal.
                if (subID.equals(cardBean.getId())) {
                    iterator.remove();
                    return cardBean;
                }
            }
        }
        return null;
    }

    public CardBean getLastCardBean() {
        if (!isEmpty(getDataSource())) {
            // Returns the bean at size minus 1, or null for an empty list, without consulting the
            // chunk-last flags.
            return getDataSource().get(getSize() - 1);
        }
        return null;
    }

    public int getInstallBtnStyle() {
        return installBtnStyle;
    }

    public void setInstallBtnStyle(int installBtnStyle) {
        this.installBtnStyle = installBtnStyle;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(128);
        s.append("CardChunk {node: ").append(node);
        s.append("maxLine: ").append(maxLine).append(", currentItem: ").append(getCurrentItem());
        s.append(", id: ").append(getId()).append(", swipeDownRefresh: ").append(getSwipeDownRefresh());
        s.append(", dataSource: ").append(getSize()).append(" }");
        return s.toString();
    }
}
