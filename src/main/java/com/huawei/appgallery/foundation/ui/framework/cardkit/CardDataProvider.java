/*
 * Keeps the ordered list of card chunks behind a card list and maps flat line positions onto them.
 * Each chunk contributes getAppropriateNum lines. getCardType, getItemType and getCardChunk walk
 * the chunks and sum those counts to find the chunk that owns a line. getItemType also folds a
 * per-bean combine key index into the upper bits of the type. Chunks are built through
 * CardFactory.createNode and appended or inserted by the addCardChunk overloads, while listeners
 * hear about clears and updates and the fromCache flag lets the first non-cache load replace
 * cached chunks.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardDataProvider {

    /**
     * Number of low bits left for the base card type in a combined item type; the combine key
     * index sits above them.
     */
    public static final int LEFT_SHIFT_BIT = 16;
    private static final String TAG = "CardDataProvider";
    /**
     * Per-provider record of combine key ids seen, keyed by the node class's simple name. An id's
     * position in its list fixes the index encoded into item types, so the lists must persist
     * across calls; only onDestroy resets them.
     */
    private final Map<String, List<String>> NODE_COMBINE_KEY = new ConcurrentHashMap<>();
    public boolean fromCache = false;
    public CSSStyleSheet cssSheet;
    public int nextPageNum;
    /**
     * Copy-on-write list: the full iterations in this class run over a snapshot and do not fail if
     * chunks are added or cleared meanwhile.
     */
    protected List<CardChunk> data = new CopyOnWriteArrayList();
    protected OnDataListener dataListener = null;
    protected OnDataClearListener dataClearListener = null;
    protected boolean hasMore = true;

    /**
     * Set when a layout of the page asks to leave out apps that are not installed.
     */
    private boolean needUninstalledFilter;
    protected Bundle arg = new Bundle();
    protected Context context;
    /**
     * Incremented for every chunk created and passed to setType, so chunks get distinct numbers in
     * creation order.
     */
    protected int sequence = 0;
    protected PageType pageType = PageType.DEFAULT;
    protected OnUpdateCurrentPageListener mUpdateCurrentPageListener;
    /**
     * Unknown until set, so it defaults to the largest int.
     */
    private int totalPages = Integer.MAX_VALUE;
    private String pageUri;
    public CardDataProvider(Context context) {
        // Only the application context is kept, so the provider does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    private int getCardType(int position, boolean useCombineKey) {
        Iterator<CardChunk> it = this.data.iterator();
        int resultCardType = -1;
        int appropriateNum = 0;
        int endLine;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int previousCardType = resultCardType;
            CardChunk cardChunk = it.next();
            endLine = getAppropriateNum(cardChunk) + appropriateNum;
            if (position + 1 > endLine) {
                appropriateNum = endLine;
                resultCardType = previousCardType;
            } else if (useCombineKey && cardChunk.node.isCombineKey()) {
                resultCardType = getCombineCardType(cardChunk, position, previousCardType, endLine, appropriateNum);
                break;
            } else {
                resultCardType = cardChunk.node.getCardType();
                break;
            }
        }
        return resultCardType;
    }

    // Cards sharing a combine key get the key's index (1-based) in the upper bits of the card type.
    private int getCombineCardType(CardChunk cardChunk, int position, int defaultCardType, int endLine,
        int appropriateNum) {
        // From getCardType this default is always -1, because the running result there changes
        // only on the breaking branches. It is returned if the loop ends without a match.
        int resultCardType = defaultCardType;
        // Starts from the line count before this chunk and steps forward by the node's
        // cards-per-line count until the position fits.
        while (appropriateNum < endLine) {
            if (position + 1 > appropriateNum + cardChunk.node.getCardNumberPreLine()) {
                appropriateNum += cardChunk.node.getCardNumberPreLine();
            } else {
                // Index of the first bean on the target line: lines into the chunk times cards per
                // line. endLine minus the chunk's line count is the number of lines before the
                // chunk.
                CardBean dataSource = cardChunk.dataSource.get(
                    (position - (endLine - getAppropriateNum(cardChunk))) * cardChunk.node.getCardNumberPreLine());
                String cardName = cardChunk.node.getClass().getSimpleName();
                List<String> keyList = NODE_COMBINE_KEY.get(cardName);
                if (keyList == null) {
                    keyList = new ArrayList<>();
                    NODE_COMBINE_KEY.put(cardName, keyList);
                }
                if (keyList.contains(dataSource.getId())) {
                    // Addition binds tighter than the shift, so this is (index + 1) << 16 plus the
                    // base type. With base type 7 and the id first in its list, that gives 65543.
                    resultCardType = (keyList.indexOf(dataSource.getId()) + 1 << LEFT_SHIFT_BIT) + cardChunk.node.getCardType();
                } else {
                    // A new id takes the next index, so the first distinct id yields 1 << 16 and
                    // the second 2 << 16.
                    keyList.add(dataSource.getId());
                    resultCardType = (keyList.size() << LEFT_SHIFT_BIT) + cardChunk.node.getCardType();
                }
                break;
            }
        }
        return resultCardType;
    }

    /**
     * Scans chunks from last to first, skipping trailing chunks that have no last bean.
     */
    private CardBean getLastCardBean() {
        if (!isEmpty(this.data)) {
            ListIterator<CardChunk> listIterator = this.data.listIterator(this.data.size());
            while (listIterator.hasPrevious()) {
                CardBean lastCardBean = listIterator.previous().getLastCardBean();
                if (lastCardBean != null) {
                    return lastCardBean;
                }
            }
        }
        return null;
    }

    public CardChunk addCardChunk(long id, int type, int maxLine, List<CardBean> dataSource) {
        return addCardChunk(id, type, maxLine, dataSource, null);
    }

    public void addCardChunks(List<CardChunk> chunks) {
        if (isEmpty(chunks)) {
            CardFrameLog.LOG.e(TAG, "addCardChunks, cardChunks is empty");
        } else {
            data.addAll(chunks);
        }
    }

    /**
     * Total lines across all chunks, using the same per-chunk count as the position lookups.
     */
    public int calculateLine() {
        int lines = 0;
        for (CardChunk aData : this.data) {
            lines += getAppropriateNum(aData);
        }
        return lines;
    }

    /**
     * The clear listener fires before the list is emptied, and only when there was something to
     * clear.
     */
    public void clear() {
        if (this.data != null) {
            if (!(dataClearListener == null || this.data.isEmpty())) {
                dataClearListener.onDataClear();
            }
            this.data.clear();
        }
    }

    /**
     * Returns null without advancing the sequence counter when CardFactory cannot create a node
     * for the type. The chunk is not added to the list here.
     */
    public CardChunk createCardChunk(long id, int type, int maxLine, List<CardBean> dataSource, String cardDataUri) {
        AbsNode node = CardFactory.createNode(context, type);
        if (node == null) {
            CardFrameLog.LOG.e(TAG, "addCardChunk, node == null, cardType = " + type);
            return null;
        }
        CardChunk cardChunk = new CardChunk(id, node, maxLine, dataSource);
        cardChunk.setType(this.sequence++);
        cardChunk.setUri(cardDataUri);
        return cardChunk;
    }

    /**
     * Line count for a chunk: maxLine when it is non-negative and the beans fill that many lines.
     * Otherwise it is the bean count over cards per line, rounded by adding 0.9 and truncating.
     * Example: 5 beans at 2 per line gives 2.5 + 0.9 = 3.4, so 3 lines; 4 beans give 2.9, so 2.
     */
    public int getAppropriateNum(CardChunk cardChunk) {
        int cardNumAppropriate = cardChunk.maxLine;
        if (cardNumAppropriate < 0 || (cardChunk.node.getCardNumberPreLine() * cardNumAppropriate) > cardChunk.getSize()) {
            return (int) ((((float) cardChunk.getSize()) / ((float) cardChunk.node.getCardNumberPreLine())) + 0.9f);
        }
        return cardNumAppropriate;
    }

    public Bundle getArg() {
        return this.arg;
    }

    /**
     * Finds the chunk holding line firstIndex and sets its current item to the first bean on that
     * line. Example: chunks of 3 and 2 lines with 2 cards per line in the second; firstIndex 4
     * selects the second chunk with current item (4 - 3) * 2 = 2. Returns null past the last line.
     */
    public CardChunk getCardChunk(int firstIndex) {
        int appropriateNum = 0;
        int previousLines = 0;
        for (CardChunk cardChunk : this.data) {
            int chunkLines = getAppropriateNum(cardChunk);
            appropriateNum += chunkLines;
            if (appropriateNum > firstIndex) {
                cardChunk.setCurrentItem((firstIndex - previousLines) * cardChunk.node.getCardNumberPreLine());
                return cardChunk;
            }
            previousLines += chunkLines;
        }
        return null;
    }

    public CardChunk getCardChunkByID(long cardChunkId) {
        for (CardChunk cardChunk : this.data) {
            if (cardChunk.id == cardChunkId) {
                return cardChunk;
            }
        }
        return null;
    }

    public int getCardChunkSize() {
        return this.data.size();
    }

    /**
     * Plain node type, ignoring combine keys.
     */
    public int getCardType(int position) {
        return getCardType(position, false);
    }

    public List<CardChunk> getDataItems() {
        return this.data;
    }

    public OnDataListener getDataListener() {
        return this.dataListener;
    }

    /**
     * Item type including the combine key index, so lines of a combine-key node whose first beans
     * have different ids get different types.
     */
    public int getItemType(int position) {
        return getCardType(position, true);
    }

    public String getPageUri() {
        return pageUri;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Once set to CSS or normal, the type sticks until a call with pageTypeReset. The choice
     * depends only on whether cssSheet is set at that moment.
     */
    public void initPageType(boolean pageTypeReset) {
        if (pageTypeReset) {
            this.pageType = PageType.DEFAULT;
        }
        if (this.pageType == PageType.DEFAULT) {
            this.pageType = (this.cssSheet != null ? PageType.CSS_PAGE : PageType.NORMAL_PAGE);
        }
    }

    public boolean isCssPage() {
        return this.pageType == PageType.CSS_PAGE;
    }

    private <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    public boolean isEmpty() {
        return this.data.isEmpty();
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public boolean isNeedUninstalledFilter() {
        return needUninstalledFilter;
    }

    public void setNeedUninstalledFilter(boolean needUninstalledFilter) {
        this.needUninstalledFilter = needUninstalledFilter;
    }

    public void notifyDataChanged() {
        // Clears are signalled here only when data is present and nextPageNum is exactly 2; the
        // update listener is notified either way.
        if (!(dataClearListener == null || this.data.isEmpty() || this.nextPageNum != 2)) {
            dataClearListener.onDataClear();
        }
        onDataChanged();
    }

    public void notifyUpdateCurrentPage() {
        OnUpdateCurrentPageListener onUpdateCurrentPageListener = this.mUpdateCurrentPageListener;
        if (onUpdateCurrentPageListener != null) {
            onUpdateCurrentPageListener.notifyUpdateCurrentPage();
        }
    }

    public void onBeforeDataChanged(boolean fromCache) {
        // Same as the two-argument form with isClear true.
        onBeforeDataChanged(fromCache, true);
    }

    public void onCreate() {
    }

    public void onDataChanged() {
        if (this.dataListener != null) {
            this.dataListener.onDataUpdated();
        }
    }

    public void onDestroy() {
        // Forgets all combine key ids, so item type indices start again from 1 on any later use.
        NODE_COMBINE_KEY.clear();
    }

    public CardBean remove(String bannerID) {
        // Searches chunks from last to first and stops at the first chunk that removes a bean with
        // this id. A null or empty id returns null without searching.
        if (!isEmpty(this.data) && !TextUtils.isEmpty(bannerID)) {
            ListIterator<CardChunk> listIterator = this.data.listIterator(this.data.size());
            while (listIterator.hasPrevious()) {
                CardBean remove = listIterator.previous().remove(bannerID);
                if (remove != null) {
                    return remove;
                }
            }
        }
        return null;
    }

    public void setArg(Bundle arg) {
        this.arg = arg;
    }

    public void setDataClearListener(OnDataClearListener dataClearListener) {
        this.dataClearListener = dataClearListener;
    }

    public void setDataListener(OnDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // When no more pages follow, the last bean in the list is flagged as the end of the page.
        if (!hasMore) {
            CardBean lastCardBean = getLastCardBean();
            if (lastCardBean != null) {
                lastCardBean.setPageLast(true);
            }
        }
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setUpdateCurrentPageListener(OnUpdateCurrentPageListener onUpdateCurrentPageListener) {
        this.mUpdateCurrentPageListener = onUpdateCurrentPageListener;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append(" CardDataProvider {size: ").append(getCardChunkSize());
        sb.append(", hasMore: ").append(this.hasMore);
        sb.append(", arg: ").append(this.arg);
        sb.append(", fromCache: ").append(this.fromCache);
        sb.append("}");
        return sb.toString();
    }
    public CardChunk addCardChunk(long id, int type, int maxLine, List<CardBean> dataSource, String cardDataUri) {
        // Appends at the end of the list.
        return addCardChunk(id, type, maxLine, dataSource, cardDataUri, this.data.size());
    }

    public void onBeforeDataChanged(boolean fromCache, boolean isClear) {
        // Cached data sets fromCache. The next non-cache call with isClear empties the list and
        // resets the flag, so fresh data replaces cached chunks instead of following them. A
        // non-cache call with isClear false leaves both the list and the flag unchanged.
        if (fromCache) {
            this.fromCache = true;
        } else if (this.fromCache && isClear) {
            clear();
            this.fromCache = false;
        }
    }

    public CardChunk addCardChunk(long id, int type, int maxLine, List<CardBean> dataSource, String cardDataUri, int position) {
        CardChunk cardChunk = createCardChunk(id, type, maxLine, dataSource, cardDataUri);
        if (cardChunk == null) {
            CardFrameLog.LOG.e(TAG, "addCardChunk, node == null, cardType = " + type);
            return null;
        }
        // The position follows List.add rules, so a value below 0 or above the current size throws
        // IndexOutOfBoundsException.
        this.data.add(position, cardChunk);
        return cardChunk;
    }

    public void addCardChunks(List<CardChunk> chunks, int position) {
        // Null or empty input is only logged.
        if (isEmpty(chunks)) {
            CardFrameLog.LOG.e(TAG, "addCardChunks, cardChunks is empty");
        } else {
            data.addAll(position, chunks);
        }
    }

    public interface OnUpdateCurrentPageListener {
        void notifyUpdateCurrentPage();
    }

    public interface OnDataListener {
        void onDataUpdated();
    }

    public interface OnDataClearListener {
        void onDataClear();
    }

    public enum PageType {
        DEFAULT,
        NORMAL_PAGE,
        CSS_PAGE
    }
}
