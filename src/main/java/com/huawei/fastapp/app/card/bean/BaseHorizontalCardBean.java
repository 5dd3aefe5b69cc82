/*
 * Generic base for horizontal card beans with children of type T; it keeps paging and layout
 * values and trims the child list in filter. Subclasses supply children by overriding
 * getChildList, which returns an empty list here, and may change the keep count, which is 3 by
 * default.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class BaseHorizontalCardBean<T extends BaseDistCardBean> extends BaseDistCardBean {
    private static final long serialVersionUID = 5703627462762930303L;
    /**
     * The paging fields only store values here; the defaults are offset 0, first page 12, next
     * page 2, hasNextPage_ 1 and hasMore true.
     */
    protected int offset = 0;
    protected int firstPageNum = 12;
    protected int height;
    protected int position = 0;

    protected int maxFilterNum = -1;
    protected boolean hasMore = true;
    protected int nextPageNum = 2;
    protected int hasNextPage_ = 1;
    public static final int DEFAULT_NORMAL_NUM = 3;
    public void setFirstPageNum(int firstPageNum) {
        this.firstPageNum = firstPageNum;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHasNextPage_(int hasNextPage_) {
        this.hasNextPage_ = hasNextPage_;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNextPageNum(int nextPageNum) {
        this.nextPageNum = nextPageNum;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean filter(int layoutId) {
        super.filter(layoutId);

        // A null child list makes this return true; any non-null list returns false after
        // trimming.
        if (getChildBeans() == null) {
            return true;
        }

        // firstPageNum records the child count before any trimming.
        this.firstPageNum = getChildBeans().size();

        ListIterator<T> iterator = getChildBeans().listIterator(0);

        // Walks from the front, removing children whose own filter returns true, and stops once
        // the size falls to the keep count; for example, 12 children that all filter true, with a
        // keep count of 3, lose the first 9.
        while (iterator.hasNext() && getChildBeans().size() > getKeepCount()) {
            T bean = iterator.next();
            if (bean.filter(layoutId)) {
                iterator.remove();
            }
        }

        return false;

    }

    @Override
    public List getChildList(){
        return Collections.emptyList();
    }

    public int getHasNextPage() {
        return hasNextPage_;
    }

    public int getPosition() {
        return position;
    }

    public int getFirstPageNum() {
        return firstPageNum;
    }

    public int getHeight() {
        return height;
    }

    public List<T> getChildBeans() {
        return getChildList();
    }

    public int getKeepCount() {
        return 3;
    }

    public int getMaxFilterNum() {
        return maxFilterNum;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
