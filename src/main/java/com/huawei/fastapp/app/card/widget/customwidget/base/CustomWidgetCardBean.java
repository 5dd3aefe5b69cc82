package com.huawei.fastapp.app.card.widget.customwidget.base;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;

import java.util.List;

/**
 * Card bean for custom widget cards.
 */
public class CustomWidgetCardBean extends BaseCompositeCardBean {
    /**
     * generated serialVersionUID
     */
    private static final long serialVersionUID = 9041286188866610413L;

    /**
     * Child card beans of this card.
     */
    private List<BaseCardBean> list_;

    /**
     * Obtain the CardBeans list of fastapps list.|获取快应用列表的CardBeans列表。
     *
     * @return The CardBeans list of fastapps list.|返回快应用列表的CardBeans列表。
     */
    @Override
    public List<BaseCardBean> getChildList() {
        // Same list as getList(); null until setList() is called.
        return this.list_;
    }

    /**
     * Obtain CardBean's List of fastapps list.
     *
     * @return List of fastapps list, the same list as returned by getChildList().
     */
    public List<BaseCardBean> getList() {
        return this.list_;
    }

    /**
     * Modify CardBean's List of fastapps list.|修改CardBean的List列表。
     *
     * @param list List of fastapps list to be modified.| 需要修改的List列表。
     */
    public void setList(List<BaseCardBean> list) {
        // Keeps the given list itself, so later changes made by the caller show through both
        // getters.
        this.list_ = list;
    }

    /**
     * Returns false for the smalllanterncard layout, otherwise the parent's result.
     * @return true or false.|布尔值
     */
    @Override
    public boolean isComposite() {
        // A smalllanterncard card is never composite, whatever the parent would return.
        if ("smalllanterncard".equals(this.getLayoutName())) {
            return false;
        }
        return super.isComposite();
    }
}
