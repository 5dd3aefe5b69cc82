package com.huawei.fastapp.api.component.tab;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.api.view.PercentLinearLayout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The tabs container: it keeps its tab-bar and tab-content children on one selected index and fires
 * "change" with the index whenever the user selects another tab or swipes to another page.
 */
@Component(name = "tabs", isLazy = false)
public class Tabs extends QAVContainer<PercentLinearLayout> {
    private int mIndex = 0;

    public Tabs(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public PercentLinearLayout createViewImpl() {
        PercentLinearLayout layout = new PercentLinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setComponent(this);
        return layout;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("index".equals(key)) {
            setIndex((int) Attributes.getLong(value, 0));
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void addChild(QAComponent child, int index) {
        super.addChild(child, index);
        if (child.getHostView() instanceof ViewPager) {
            // the tab content: its pages are the host's pages
            ViewPager pager = (ViewPager) child.getHostView();
            pager.setCurrentItem(mIndex, false);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onTabSelected(position);
                }
            });
        } else if (child instanceof TabBar) {
            ((TabBar) child).selectTab(mIndex);
        }
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Moves every child to the index; the page's own "index" attribute takes this path, so it fires no event.
     */
    public void setIndex(int index) {
        if (index < 0) {
            return;
        }
        mIndex = index;
        for (QAComponent child : mChildren) {
            if (child.getHostView() instanceof ViewPager) {
                ((ViewPager) child.getHostView()).setCurrentItem(index, false);
            } else if (child instanceof TabBar) {
                ((TabBar) child).selectTab(index);
            }
        }
    }

    /**
     * A selection by the user, from the bar or the content: the children follow and "change" is fired once
     * for each new index.
     */
    void onTabSelected(int index) {
        if (index == mIndex) {
            return;
        }
        setIndex(index);
        Map<String, Object> params = new HashMap<>(1);
        params.put("index", index);
        fireEvent("change", params);
    }

    @Override
    public boolean addEvent(String event) {
        // "change" is fired by onTabSelected, so no listener needs to be installed for it
        if (TextUtils.equals("change", event)) {
            return true;
        }
        return super.addEvent(event);
    }
}
