/*
 * Backs an expandable feedback list from one flat list of items. App-info and group items are the
 * group rows, and only a GroupItem's children become child rows. The two group types keep the row
 * layouts apart, so a recycled view is rebound only into the layout it came from. Each child row
 * gets its action's click listener as it is bound.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen's list (FeedbackDistributionActivity): each item is a group, the app row or a titled
 * group; a group's action rows are its children, and a tap on one runs the action's listener.
 */
public class FeedbackAdapter extends BaseExpandableListAdapter {
    private final Context context;

    private List<ListItem> items = new ArrayList<>();

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ListItem> items) {
        // A null list becomes an empty one, so the count methods never meet null; a non-null list
        // is kept as given, not copied, and the list view redraws only after it is told the data
        // changed.
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ListItem item = items.get(groupPosition);
        // An item that is not a GroupItem, or a group with no child list, reports zero children,
        // so the list never asks getChild about the app row.
        return item instanceof GroupItem && ((GroupItem) item).getChildren() != null
            ? ((GroupItem) item).getChildren().size() : 0;
    }

    @Override
    public ListItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ListItem getChild(int groupPosition, int childPosition) {
        // Holds only for positions the list took from getChildrenCount, which guarantees a
        // GroupItem with a child list of that size.
        return ((GroupItem) items.get(groupPosition)).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so they carry no meaning once setItems
        // replaces the list.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        // Must match the number of values getGroupType returns, or the list could hand one
        // layout's recycled view to the other.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Type 1 is the app row and 0 is every other row, so a titled group is never bound into
        // the app layout.
        return items.get(groupPosition) instanceof AppInfoItem ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListItem item = items.get(groupPosition);
        if (item instanceof AppInfoItem) {
            View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.feedback_app_item, parent, false);
            AppInfoItem app = (AppInfoItem) item;
            ((TextView) view.findViewById(R.id.feedback_app_name)).setText(app.getName());
            ImageView icon = view.findViewById(R.id.feedback_app_icon);
            if (!TextUtils.isEmpty(app.getIcon())) {
                ImageLoadUtils.loadImage(context, app.getIcon(), R.drawable.mine_ic_app_placeholder, icon);
            }
            return view;
        }
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.feedback_group_item, parent, false);
        ((TextView) view.findViewById(R.id.feedback_group_title)).setText(((GroupItem) item).getTitleResId());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.feedback_action_item, parent, false);
        ListItem child = getChild(groupPosition, childPosition);
        if (child instanceof ActionItem) {
            ActionItem action = (ActionItem) child;
            ((TextView) view.findViewById(R.id.feedback_action_title)).setText(action.getTitleResId());
            ((TextView) view.findViewById(R.id.feedback_action_description)).setText(action.getDescriptionResId());
            // The listener is set on every bind because a recycled row may still carry the
            // listener of the action it showed before.
            view.setOnClickListener(action.getClickListener());
        }
        return view;
    }
}
