/*
 * Holds the ordered list of ViewPager2 columns and, on a page change, tells the outgoing and
 * incoming fragments about the switch. Each column carries its own position, which addColumn and
 * insertColumn keep equal to its list index. Fragments for a position come from the
 * FragmentProvider. Tab indexes are resolved either by column type or by matching a column's tab
 * name against resource strings.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ViewPager2ChangeCallBack;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目导航，响应ViewPager2的页面切换
 *
 */
public class ColumnNavigator extends ViewPager2ChangeCallBack {
    public static final String TAG = "ColumnNavigator";

    public List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    /**
     * -1 means no position has been set; only setCurrentPosition changes it, and
     * onFragmentSelected does not.
     */
    public int currentPosition = -1;

    /**
     * The fragment last passed to onFragmentSelected; it is null until the first selection, so the
     * first switch only notifies the new fragment.
     */
    public Fragment currentFragment;

    public FragmentProvider fragmentProvider;

    public ColumnNavigator(FragmentManager fm, FragmentProvider fragmentProvider) {
        super(fm);
        this.fragmentProvider = fragmentProvider;
    }

    public static final String TAB_NAME_PLACEHOLDER_1 = "";
    public static final String TAB_NAME_PLACEHOLDER_2 = "";
    public static final String TAB_NAME_PLACEHOLDER_3 = "";
    public static final String TAB_NAME_PLACEHOLDER_4 = "";

    /**
     * Only pages implementing ILazyLoadedPage are touched, and setVisibility is skipped when the
     * page already has the requested value; a null fragment fails the instanceof test and is
     * ignored.
     */
    private void setLazyViewVisible(Fragment fragment, int visibility) {
        if (fragment instanceof ILazyLoadedPage) {
            ILazyLoadedPage lfPage = (ILazyLoadedPage) fragment;
            if (lfPage.getVisibility() != visibility) {
                lfPage.setVisibility(visibility);
            }
        }
    }

    public void addColumn(ColumnInfo column) {
        if (column != null) {
            // The position is the list size before adding, so columns added to an empty navigator
            // get 0, 1, 2 in order; null columns are dropped without taking a slot.
            column.setPosition(columns.size());
            columns.add(column);
        }
    }

    public void addColumns(List<ColumnInfo> columns) {
        for (ColumnInfo columnInfo : columns) {
            addColumn(columnInfo);
        }
    }

    public void clearColumns() {
        if (!ListUtils2.isEmpty(columns)) {
            columns.clear();
        }
    }

    /**
     * 判断是否包含对应栏目，栏目名需一致
     *
     * @param tabName 唯一的栏目名
     * @return boolean 检测结果
     */
    public boolean hasColumn(@NonNull String tabName) {
        if (columns != null) {
            for (ColumnInfo column : columns) {
                if (tabName.equals(column.getTabName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取栏目信息，栏目名需一致
     *
     * @param tabName 唯一的栏目名
     * @return 栏目信息
     */
    public ColumnInfo findColumn(@NonNull String tabName) {
        if (columns != null) {
            for (ColumnInfo column : columns) {
                if (tabName.equals(column.getTabName())) {
                    return column;
                }
            }
        }
        return null;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Fragment getCurrentFragment(int index) {
        // Delegates to the provider, so the index is a pager position, not a tab index.
        return fragmentProvider.getFragment(index);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getTabIndexByType(int queryType) {
        // Returns the tab index of the first column whose type matches, or -1 with a warning when
        // none does.
        for (ColumnInfo column : columns) {
            if (column.getType() == queryType) {
                return column.getTabIndex();
            }
        }

        FastLogUtils.wF(TAG, "can not getTabIndexByType");
        return -1;
    }

    public int getTabIndexByPosition(Context context, int position) {
        int count = columns.size();
        // An out-of-range position logs an error and yields 0 instead of throwing.
        if (position < 0 || position >= count) {
            FastLogUtils.eF(TAG, "ArrayIndexOutOfBoundsException");
            return 0;
        }
        ColumnInfo columnInfo = columns.get(position);
        String tabName = columnInfo.getTabName();
        return getTabIndexByName(context, tabName);
    }

    public int getTabIndexByName(Context context, String tabName) {
        Resources res = context.getResources();
        // A null Resources or an empty name short-circuits to 0 before any string lookup.
        if (res == null) {
            FastLogUtils.eF(TAG, "resources is null");
            return 0;
        }

        if (TextUtils.isEmpty(tabName)) {
            FastLogUtils.eF(TAG, "name is empty");
            return 0;
        }

        // The four resource strings map to 0, 2, 1 and 4 in the order they are checked, so the
        // result does not follow the order of the strings; any other name logs an error and yields
        // 0.
        if (tabName.equals(res.getString(1897007721))) {
            return 0;
        } else if (tabName.equals(res.getString(1897007720))) {
            return 2;
        } else if (tabName.equals(res.getString(1897007719))) {
            return 1;
        } else if (tabName.equals(res.getString(1897007722))) {
            return 4;
        } else if (tabName.equals(TAB_NAME_PLACEHOLDER_1)) {
            return 0;
        } else if (tabName.equals(TAB_NAME_PLACEHOLDER_2)) {
            return 2;
        } else if (tabName.equals(TAB_NAME_PLACEHOLDER_3)) {
            return 1;
        } else if (tabName.equals(TAB_NAME_PLACEHOLDER_4)) {
            return 4;
        }

        FastLogUtils.eF(TAG, "can not match tab name:" + tabName);
        return 0;
    }

    /**
     * 插入栏目，其他栏目的位置都会顺移一个位置
     *
     * @param column   栏目信息
     * @param position 插入位置
     */
    public void insertColumn(ColumnInfo column, int position) {
        // position may equal the size, which appends; for example, inserting X into [A, B] at 2
        // gives [A, B, X].
        if (position < 0 || position > columns.size()) {
            FastLogUtils.wF(TAG, "position not valid,position:" + position);
            return;
        }
        if (column != null) {
            columns.add(position, column);
            // Renumbers from the insertion point on: inserting X at 1 into A(0), B(1) gives A(0),
            // X(1), B(2), keeping positions equal to indexes.
            for (int index = position; index < columns.size(); index++) {
                ColumnInfo columnInfo = columns.get(index);
                columnInfo.setPosition(index);
            }
        }
    }

    public void setFragmentProvider(FragmentProvider fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public void onFragmentSelected(int position) {
        new StringBuilder().append("onPageSelected, index:").append(position);

        Fragment newFragment = fragmentProvider.getFragment(position);

        // Reselecting the same fragment does nothing; on a change the old fragment is unselected
        // and hidden before the new one is selected and shown.
        if (currentFragment != newFragment) {
            if (currentFragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) currentFragment).onColumnUnselected();
            }
            setLazyViewVisible(currentFragment, View.INVISIBLE);

            if (newFragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) newFragment).onColumnSelected(position);
            }
            setLazyViewVisible(newFragment, View.VISIBLE);

            currentFragment = newFragment;
        }
    }

    /**
     * 设置当前index
     *
     * @param position 当前位置
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }
}
