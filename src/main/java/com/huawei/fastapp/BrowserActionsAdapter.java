/*
 * Adapts a list of BrowserActionItem entries into menu rows built from the browser library's
 * context-menu row layout. getView inflates a row once and stores its icon and text views in a
 * ViewHolder set as the row's tag. When the list passes back a recycled row, getView reuses that
 * holder. Each row shows the item title. The icon comes from a resource id if there is one, else
 * from a fallback URI loaded asynchronously through BrowserServiceFileProvider, else the icon slot
 * is left empty.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.browseractions.BrowserServiceFileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

@Deprecated
public class BrowserActionsAdapter extends BaseAdapter {
    public final Context context;
    public final List<BrowserActionItem> items;

    /**
     * Caches a row's icon and text views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public ViewHolder(ImageView icon, TextView text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public BrowserActionsAdapter(List<BrowserActionItem> itemList, Context context) {
        this.items = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        BrowserActionItem menuAction = this.items.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = LayoutInflater.from(this.context).inflate(androidx.browser.R.layout.browser_actions_context_menu_row, null);
            ImageView iconView = (ImageView) convertView.findViewById(androidx.browser.R.id.browser_actions_menu_item_icon);
            TextView textView = (TextView) convertView.findViewById(androidx.browser.R.id.browser_actions_menu_item_text);
            // Both views are needed because every branch below writes to them, so a layout that
            // lacks either fails here instead of with a null dereference later.
            if (iconView == null || textView == null) {
                throw new IllegalStateException("Browser Actions fallback UI does not contain necessary Views.");
            }
            view = convertView;
            viewHolder = new ViewHolder(iconView, textView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A recycled row still carries the holder it was given when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String title = menuAction.getTitle();
        viewHolder.text.setText(title);
        // A nonzero resource id takes priority over the fallback URI; zero means the item has no
        // resource icon.
        if (menuAction.getIconRes() != 0) {
            viewHolder.icon.setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), menuAction.getIconRes(), null));
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else if (menuAction.getFallbackUri() != null) {
            // The bitmap loads in the background, and the listener below chooses what to show once
            // the future completes.
            final ListenableFuture<Bitmap> future = BrowserServiceFileProvider.loadBitmap(this.context.getContentResolver(), menuAction.getFallbackUri());
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    // The row may have been recycled for another item meanwhile
                    if (TextUtils.equals(title, viewHolder.text.getText())) {
                        Bitmap bitmap = null;
                        try {
                            // A failed or interrupted load leaves bitmap null, so the code falls
                            // through to hiding and clearing the icon.
                            bitmap = future.get();
                        } catch (ExecutionException | InterruptedException ignored) {
                        }
                        if (bitmap != null) {
                            viewHolder.icon.setVisibility(View.VISIBLE);
                            viewHolder.icon.setImageBitmap(bitmap);
                            return;
                        }
                        // View.INVISIBLE keeps the icon's space in the row.
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                        viewHolder.icon.setImageBitmap(null);
                    }
                }
            }, new Executor() {
                @Override
                public void execute(@NonNull Runnable runnable) {
                    // Runs the listener directly on the thread that calls the executor, with no
                    // hand-off to another thread.
                    runnable.run();
                }
            });
        } else {
            // Clearing the image stops a recycled row from still showing the previous item's icon.
            viewHolder.icon.setImageBitmap(null);
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
