/*
 * Two static switches over the same type constants: createView inflates the row layout and
 * createViewHolder wraps that view in the matching holder. A caller must pass the same itemType to
 * both, since only that pairing ties a holder to its layout; a new row type needs a case in each
 * switch.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;

/**
 * The rows of the content search list by view type: the title (more) row, an app row, a card row; any other
 * type gets an empty row that shows nothing.
 */
public final class ViewHolderFactory {
    public static final int TYPE_TITLE = 0;

    public static final int TYPE_APP = 1;

    public static final int TYPE_CARD = 2;

    /**
     * -1 has no case of its own in either switch; it reaches the default branches like any unknown
     * type.
     */
    public static final int TYPE_INVALID = -1;

    private ViewHolderFactory() {
    }

    @NonNull
    public static View createView(@NonNull ViewGroup parent, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (itemType) {
            case TYPE_TITLE:
                // attachToRoot is false because the list adds the row itself; the parent only
                // supplies layout params during inflation.
                return inflater.inflate(R.layout.content_search_title_item, parent, false);
            case TYPE_APP:
                return inflater.inflate(R.layout.content_search_app_item, parent, false);
            case TYPE_CARD:
                return inflater.inflate(R.layout.content_search_card_item, parent, false);
            default:
                // The default row is a bare view with full width and zero height, so an unknown
                // type takes up no room in the list.
                View empty = new View(parent.getContext());
                // Uses RecyclerView's own params class, the type the list works with for its item
                // views.
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return empty;
        }
    }

    @NonNull
    public static ContentSearchBaseViewHolder createViewHolder(@NonNull View view, int itemType) {
        switch (itemType) {
            case TYPE_TITLE:
                return new ContentSearchTitleViewHolder(view);
            case TYPE_APP:
                return new ContentSearchAppViewHolder(view);
            case TYPE_CARD:
                return new ContentSearchCardViewHolder(view);
            default:
                return new ContentSearchInvalidViewHolder(view);
        }
    }
}
