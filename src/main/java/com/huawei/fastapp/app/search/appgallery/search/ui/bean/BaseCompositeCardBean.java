/*
 * When the card is composite, drops each child whose own filter accepts the card type, and treats
 * the card as filtered once no child remains; otherwise the inherited check decides. Subclasses
 * supply the children through getChildList, whose default is a new empty list, so a composite
 * subclass that does not override it is always filtered.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BaseCompositeCardBean<T extends BaseCardBean> extends BaseDistCardBean {

    private static final long serialVersionUID = -4883647918267919539L;

    public boolean isComposite() {
        return true;
    }

    @Override
    public boolean filter(int cardType) {
        //单个卡片
        if (!isComposite()) {
            return super.filter(cardType);
        }
        //组合卡片
        List<T> list = getChildList();
        if (ListUtils3.isNullOrEmpty(list)) {
            return true;
        }
        // Removal goes through the iterator, so the list that getChildList returned is edited in
        // place while it is walked.
        ListIterator<T> iterator = list.listIterator(0);
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (t.filter(cardType)) {
                iterator.remove();
            }
        }
        return ListUtils3.isNullOrEmpty(list) || super.filter(cardType);
    }

    @Override
    public List<T> getChildList() {
        return new ArrayList<>();
    }
}
