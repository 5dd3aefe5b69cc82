/*
 * Card bean holding NormalCardBean children plus offset, height and position, whose filter trims
 * the children down to getKeepCount, which is 3 here. HorizonCardBean overrides getKeepCount to
 * change that limit.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

import java.util.List;
import java.util.ListIterator;

public class CombineCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = 5703627462762930303L;
    private int offset = 0;
    private int firstPageNum = 12;
    private int height;
    private int position = 0;
    private List<NormalCardBean> list_;

    public CombineCardBean() {
    }

    /**
     * Unlike BaseHorizontalCardBean.filter, this does not call super.filter; a null list returns
     * true and any other list returns false.
     */
    @Override
    public boolean filter(int layoutId) {
        if (getList_() == null) {
            return true;
        } else {
            this.firstPageNum = getList_().size();
        }

        ListIterator<NormalCardBean> iterator = getList_().listIterator(0);

        // Removal stops once the size reaches the keep count: 5 children that all filter true lose
        // only the first 2.
        while (iterator.hasNext() && getList_().size() > getKeepCount()) {
            NormalCardBean bean = iterator.next();
            if (bean.filter(layoutId)) {
                iterator.remove();
            }
        }

        return false;
    }

    public int getPosition() {
        return this.position;
    }

    public int getFirstPageNum() {
        return this.firstPageNum;
    }

    public int getHeight() {
        return this.height;
    }

    public List<NormalCardBean> getList_() {
        return this.list_;
    }


    public int getKeepCount() {
        return 3;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setList_(List<NormalCardBean> list_) {
        this.list_ = list_;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
