/*
 * Turns a card item into a list row view: getView passes any non-card item's view through, and
 * createView reuses a recycled view whose tag holds a ViewHolder or else inflates the layout
 * chosen by getLayoutId. Binding sets the title, the subtitle and the click listener on the
 * container, then installs an accessibility delegate on the row.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Renders card items into a card view layout.
 *
 */
public class CardViewRenderer extends GroupViewFactory {
    @Override
    public View getView(View view, ViewGroup parent, Activity activity, ItemNode item) {
        // Non-card items get the passed-in view back unchanged, which may be null; nothing is
        // inflated for them.
        if (!(item instanceof CardItem)) {
            return view;
        }
        return createView(view, parent, activity, (CardItem) item);
    }

    @Override
    public int getLayoutId(Activity activity) {
        // layout for large font scale
        if (TextViewUtils.isFontScaleLarge(activity)) {
            // Whichever of the two layouts is picked must contain views with the ids that
            // ViewHolder looks up; otherwise its fields are null and binding throws on setText.
            return 1896677701;
        }
        return 1896677700;
    }

    public View createView(View cardView, ViewGroup parent, Activity activity, CardItem card) {
        android.view.View view;
        Object mTag;
        // Inflating with attachToRoot false lets the list parent attach the row itself; the tag
        // caches the holder so later binds skip the lookups.
        if (cardView == null) {
            cardView = LayoutInflater.from(activity).inflate(getLayoutId(activity), parent, false);
            mTag = new ViewHolder(cardView);
            cardView.setTag(mTag);
        } else {
            mTag = cardView.getTag();
            // A recycled view tagged with anything other than a ViewHolder is dropped and a fresh
            // one inflated, so the cast below cannot fail.
            if (!(mTag instanceof ViewHolder)) {
                cardView = LayoutInflater.from(activity).inflate(getLayoutId(activity), parent, false);
                mTag = new ViewHolder(cardView);
                cardView.setTag(mTag);
            }
        }
        ViewHolder holder = (ViewHolder) mTag;
        holder.titleView.setText(card.getTitle());
        holder.subtitleView.setText(card.getSubtitle());
        // The listener goes on the container, not on the root row view.
        holder.container.setOnClickListener(card.getClickListener());
        view = cardView;
        // A new delegate replaces the previous one on every bind; it reports the root node as not
        // clickable, while the container keeps its own listener.
        cardView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
            }
        });
        return view;
    }

    /**
     * View holder of the card view.
     *
     */
    public static class ViewHolder {
        /**
         * container of view holder
         */
        public final LinearLayout container;

        /**
         * divider of view holder
         */
        public final View divider;

        /**
         * title view
         */
        public final TextView titleView;

        /**
         * sub title view
         */
        public final TextView subtitleView;

        /**
         * constructor
         *
         * @param convertView convert view
         */
        public ViewHolder(View convertView) {
            container = convertView.findViewById(1896482394);
            divider = convertView.findViewById(1896481573);
            titleView = convertView.findViewById(1896483652);
            subtitleView = convertView.findViewById(1896483622);
        }
    }
}
