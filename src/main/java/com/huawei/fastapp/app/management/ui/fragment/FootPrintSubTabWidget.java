/*
 * Shows a horizontal row of toggle buttons, one per Tab, inside a container inflated from its own
 * layout. addTab builds a button for the tab, tags the button with the tab, appends it and stores
 * its child index as the tab's position. A click calls Tab.select, which goes to selectTab; that
 * marks the button selected and notifies the tab's listener. setSubTabSelected is the quiet path:
 * it updates selectedTab and the buttons without calling any listener. If no LayoutInflater can be
 * obtained, container stays null and every method that uses it does nothing or returns null.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * 足迹tab切换的控件widget
 *
 */
public class FootPrintSubTabWidget extends LinearLayout
{
    private static final String TAG = "FootPrintSubTabWidget";

    /**
     * 监听tab选择
     */
    public interface TabSelectListener
    {
        void onTabSelected(Tab tab);
    }

    /**
     * One instance is created lazily and shared by all buttons. It works only on ToggleButtons
     * whose tag is a Tab and ignores any other view.
     */
    private static class TabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (!(v instanceof ToggleButton)
                    || !(v.getTag() instanceof Tab))
            {
                return;
            }
            ((Tab) v.getTag()).select();
        }
    }

    /**
     * An inner class so that select and setTitle can reach the owning widget. position stays
     * NO_POSITION until addTab places the tab.
     */
    public class Tab
    {
        private static final int NO_POSITION = -1;
        private int position;
        private CharSequence title;
        private TabSelectListener listener;
        private Object tag;

        public Tab(CharSequence title)
        {
            this.title = title;
            this.position = NO_POSITION;
        }

        public int getPosition()
        {
            return position;
        }

        public Object getTag()
        {
            return tag;
        }

        public TabSelectListener getListener()
        {
            return listener;
        }

        public CharSequence getTitle()
        {
            return title;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }

        public void setTag(Object tag)
        {
            this.tag = tag;
        }

        public void setListener(TabSelectListener listener)
        {
            this.listener = listener;
        }

        public void setTitle(CharSequence title)
        {
            this.title = title;
            // A tab not yet added has no button, so only the stored title changes. After addTab
            // the button is rebound to show the new text.
            if(this.position >= 0)
            {
                refreshTab(this.position);
            }
        }

        public void select()
        {
            selectTab(this);
        }
    }

    private LinearLayout container;
    private TabClickListener clickListener;
    private Tab selectedTab;
    private int tabMargin;


    public FootPrintSubTabWidget(Context context)
    {
        this(context, null);
    }

    public FootPrintSubTabWidget(Context context, AttributeSet attrs)
    {
        // Falls back to the hwSubTabBarStyle theme attribute for default styling.
        this(context, attrs, R.attr.hwSubTabBarStyle);
    }

    public FootPrintSubTabWidget(Context context, AttributeSet attrs,
                                      int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater;
        Object inflaterObj = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflaterObj instanceof LayoutInflater)
        {
            inflater = (LayoutInflater) inflaterObj;
        }
        else
        {
            inflater = null;
        }
        if (inflater == null)
        {
            // Leaves container null and tabMargin at 0, which turns the public methods into
            // no-ops.
            return;
        }
        View v = inflater.inflate(R.layout.layout_footprint_subtab, this, true);
        container = (LinearLayout) v.findViewById(R.id.footprint_subcontainer);
        // getDimensionOffset gives -1 when resources are missing; addTab applies margins only when
        // this value is positive.
        tabMargin = getDimensionOffset(R.dimen.footprint_subtab_margin);
    }

    private void bindTab(Object tabObj, ToggleButton tabView)
    {
        if (tabObj == null || !(tabObj instanceof Tab))
        {
            return;
        }
        Tab tab = (Tab)tabObj;
        CharSequence title = tab.getTitle();
        // A non-empty title is set as both the checked and unchecked text, so the label does not
        // change when the button toggles. An empty or null title hides the button with GONE and
        // clears its toggle texts.
        if(!TextUtils.isEmpty(title))
        {
            tabView.setTextOff(title);
            tabView.setTextOn(title);
            tabView.setText(title);
            tabView.setVisibility(VISIBLE);
        }
        else
        {
            tabView.setVisibility(GONE);
            tabView.setTextOff(null);
            tabView.setTextOn(null);
            tabView.setText(title);
        }
    }

    private ToggleButton createTabButton(Tab tab)
    {
        View childView = View.inflate(getContext(), R.layout.view_footprint_toggle, null);
        ToggleButton view = IntentUtils.safeCast(childView, ToggleButton.class, false);
        // The tag is how the click listener, getTab and refreshTab map a button back to its Tab.
        view.setTag(tab);
        bindTab(tab, view);
        view.setFocusable(true);
        if (clickListener == null)
        {
            clickListener = new TabClickListener();
        }
        view.setBackgroundResource(R.drawable.footprint_sub_background);
        view.setOnClickListener(clickListener);
        return view;
    }

    private int getDimensionOffset(int id)
    {
        if (getResources() == null)
        {
            return -1;
        }
        return getResources().getDimensionPixelOffset(id);
    }

    /**
     * Uses the view's selected state, not the checked state. Example: with three buttons and
     * selectedIndex 1, the states become false, true, false. An index of -1 or past the end clears
     * every button. The loop stops at the first child that is not a ToggleButton, and later
     * children keep their state.
     */
    private void setSubTabSelectedInner(int selectedIndex)
    {
        if (container == null)
        {
            return;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View childView = container.getChildAt(i);
            if (!(childView instanceof ToggleButton))
            {
                return;
            }
            ToggleButton toggleBtn = (ToggleButton) childView;
            toggleBtn.setSelected(i == selectedIndex);
        }
    }

    public Tab getTab(int position)
    {
        if (container == null)
        {
            return null;
        }
        // getChildAt returns null for an index outside the children, so an invalid position gives
        // null here.
        View view = container.getChildAt(position);
        if (view == null)
        {
            return null;
        }
        Object tagObj = view.getTag();
        if (tagObj instanceof Tab)
        {
            return (Tab) tagObj;
        }
        return null;
    }

    public Tab createTab(CharSequence title)
    {
        return new Tab(title);
    }

    public void selectTab(Tab tab)
    {
        // Selecting the current tab again does nothing, and the listener is not called a second
        // time. Passing null clears all buttons through index -1.
        if(selectedTab != tab)
        {
            // Button states are updated before the listener runs, so the listener sees the bar
            // already changed.
            setSubTabSelectedInner(tab != null ? tab.getPosition() : -1);
            selectedTab = tab;
            if (selectedTab != null && selectedTab.getListener() != null)
            {
                selectedTab.getListener().onTabSelected(selectedTab);
            }
        }
    }

    public void addTab(Tab tab, boolean isDefault)
    {
        if(container == null)
        {
            return;
        }
        ToggleButton view = createTabButton(tab);

        // Takes LinearLayout.LayoutParams, since this class extends LinearLayout: the width wraps
        // the title and the height fills the bar.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (tabMargin > 0)
        {
            // No right margin is set, so neighbouring buttons are separated by one margin. With a
            // margin of 8 px, each button sits 8 px after the previous one.
            params.setMargins(tabMargin, tabMargin, 0, tabMargin);
        }
        view.setLayoutParams(params);

        container.addView(view);
        // The position is the button's index just after it is appended; for the third tab this is
        // 2. It holds while the container only gets children from this method.
        tab.setPosition(container.getChildCount() - 1);

        if(isDefault)
        {
           // Goes through selectTab, so the tab's listener, typically the pager adapter, is
           // notified and can move its pager.
           tab.select();
        }
    }

    public void refreshTab(int position)
    {
        if (container == null)
        {
            return;
        }
        View v = container.getChildAt(position);
        if (!(v instanceof ToggleButton))
        {
            return;
        }
        ToggleButton toggle = (ToggleButton) v;
        Object tagObj = toggle.getTag();
        bindTab(tagObj, toggle);
    }

    public void setSubTabSelected(int index)
    {
        // Calls no listener. An invalid index leaves selectedTab null and clears all buttons.
        selectedTab = getTab(index);
        setSubTabSelectedInner(index);
    }
}
