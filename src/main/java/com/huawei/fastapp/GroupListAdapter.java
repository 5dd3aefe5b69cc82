/*
 * Feeds an expandable list from ItemNode groups, whose children come from each node. Group rows
 * pick a view factory by item type; child rows are drawn only for card items and then given a
 * background and divider by their position in the group. Ids are plain positions, so hasStableIds
 * reports false. The activity is passed to every renderer.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {
    public List<ItemNode> groups = new ArrayList<ItemNode>();

    public Activity activity;

    public GroupListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isChildSelectable(int groupPosition,
                                     int childPosition) {
        return false;
    }

    @Override
    public ItemNode getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ItemNode item = getChild(groupPosition, childPosition);
        // only card items (type 3) are rendered as children
        if (item.getItemType() != 3) {
            // Any other type gets convertView back unchanged, which may be null when the list has
            // nothing to recycle.
            return convertView;
        }
        CardViewRenderer cardViewRender = new CardViewRenderer();
        View resultView = cardViewRender.getView(convertView, parent, activity, item);
        Object holder = resultView.getTag();
        // A view without a CardViewRenderer.ViewHolder tag skips the position styling.
        if (!(holder instanceof CardViewRenderer.ViewHolder)) {
            return resultView;
        }
        CardViewRenderer.ViewHolder cardHolder = (CardViewRenderer.ViewHolder) holder;
        // getChildId returns childPosition, so lastIndex is the child's position: in a group of
        // three, positions 0, 1 and 2 get listbg_top without divider, then listbg_middle and
        // listbg_bottom with dividers; a lone child gets listbg without divider.
        long lastIndex = getChildId(groupPosition, childPosition);
        int size = getChildrenCount(groupPosition);
        if (size == 1) {
            cardHolder.divider.setVisibility(View.GONE);
            cardHolder.container.setBackgroundResource(R.drawable.listbg);
        } else if (lastIndex == 0) {
            cardHolder.divider.setVisibility(View.GONE);
            cardHolder.container.setBackgroundResource(R.drawable.listbg_top);
        } else if (lastIndex == size - 1) {
            cardHolder.divider.setVisibility(View.VISIBLE);
            cardHolder.container.setBackgroundResource(R.drawable.listbg_bottom);
        } else {
            cardHolder.divider.setVisibility(View.VISIBLE);
            cardHolder.container.setBackgroundResource(R.drawable.listbg_middle);
        }
        return resultView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildCount();
    }

    @Override
    public List<ItemNode> getGroup(int groupPosition) {
        // Returns the group's child list, not the node; getGroupItem gives the node.
        return groups.get(groupPosition).getChildren();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View resultView = null;
        final ItemNode item = getGroupItem(groupPosition);
        IView viewFactory = null;
        // Type 0 uses GroupHeaderViewFactory, 1 and 2 share ChildItemViewFactory; any other type
        // leaves no factory and convertView is returned as it came.
        switch (item.getItemType()) {
            case 0:
                viewFactory = new GroupHeaderViewFactory();
                break;
            case 1:
            case 2:
                viewFactory = new ChildItemViewFactory();
                break;
            default:
        }
        if (viewFactory != null) {
            resultView = viewFactory.getView(convertView, parent, activity, item);
        } else {
            resultView = convertView;
        }
        return resultView;
    }

    public ItemNode getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setData(List<ItemNode> dataItems) {
        // Items are copied into groups, so later edits to the caller's list go unseen; nothing
        // here notifies observers, and a null list throws after groups is already cleared.
        groups.clear();
        groups.addAll(dataItems);
    }
}
