/*
 * Ties a ViewPager to a FootPrintSubTabWidget so that each sub-tab owns one fragment page and
 * selection follows in both directions. The constructor makes this object the pager's adapter and
 * page listener. addTab wraps the fragment in a PageItem, stores it as the tab's tag, appends it
 * to items and hands the tab to the widget. A tapped tab reaches onTabSelected, which finds its
 * PageItem by identity and moves the pager. A swiped page reaches onPageSelected, which uses the
 * page index as the widget's tab index; the two indexes match while pages and tabs are appended in
 * step.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * FootPrintSubTab 与 ViewPager 的适配器
 *
 */
public class FootPrintSubTabPagerAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener, FootPrintSubTabWidget.TabSelectListener
{
	private static final String TAG = "FootPrintSubTabPagerAdapter";
    private FootPrintSubTabWidget tabWidget;
    private ArrayList<PageItem> items = new ArrayList<>();
    private ViewPager viewPager;
	
	public FootPrintSubTabPagerAdapter(FragmentManager fm, ViewPager pager,
									   FootPrintSubTabWidget tabs)
	{
		super(fm);
		this.tabWidget = tabs;
		viewPager = pager;
		viewPager.setAdapter(this);
		// Page selections from swipes come back to onPageSelected, which keeps the tab bar in line
		// with the pager.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onTabSelected(FootPrintSubTabWidget.Tab tab)
	{
		if (tab.getTag() instanceof PageItem)
		{
			PageItem item = (PageItem) tab.getTag();
			// Compares by identity. Each addTab creates a new PageItem, so at most one entry
			// matches. A tab whose tag is not a PageItem is ignored.
			for(int i = 0; i < items.size(); ++ i)
			{
				if (items.get(i) == item)
				{
					viewPager.setCurrentItem(i);
				}
			}
		}
	}

	public void addTab(@NonNull FootPrintSubTabWidget.Tab tab, Fragment fragment,
					   Bundle args, boolean isDefault)
	{

		// An already added or detached fragment keeps the arguments it has.
		if (!fragment.isAdded() && !fragment.isDetached())
		{
			fragment.setArguments(args);
		}
		PageItem item = new PageItem(fragment, args);
		tab.setTag(item);
		// A listener set by the caller is kept. Only a tab with no listener gets this adapter, and
		// only such tabs move the pager when tapped.
		if (tab.getListener() == null)
		{
			tab.setListener(this);
		}

		items.add(item);
		// The pager learns the new count before the widget is told. If isDefault makes the widget
		// select the tab at once, onTabSelected can then move the pager to the new last index.
		notifyDataSetChanged();

		tabWidget.addTab(tab, isDefault);

	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		// A negative, too large or null entry yields null instead of an exception.
		if(position < 0 || items.size() <= position || items.get(position) == null) {
			return null;
		}
		return items.get(position).fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Uses the widget's quiet selection path, which calls no TabSelectListener, so this does
		// not loop back into setCurrentItem.
		tabWidget.setSubTabSelected(position);
	}

	/**
	 * Holds a page's fragment. Its identity is what a tab carries in its tag and what
	 * onTabSelected searches for.
	 */
	private static class PageItem
	{
		private Fragment fragment;

		public PageItem(Fragment fragment, Bundle args)
		{
			this.fragment = fragment;
		}
	}
}
