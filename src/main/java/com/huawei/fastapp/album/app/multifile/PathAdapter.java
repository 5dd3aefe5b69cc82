/*
 * Binds each File in a shared list to a row showing an icon, its name and, for files only, a
 * checkbox. Clicks on the row or the checkbox go to ItemClickListener by position, and a file's
 * checked state is asked of SelectionChecker by canonical path, so selection state lives with the
 * caller rather than in the adapter.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 *
 * 适配器
 *
 */
public class PathAdapter extends RecyclerView.Adapter<PathViewHolder> {
    private static final String TAG = "PathAdapter";
    /**
     * Same list object as the view's items; its owner changes it and must then trigger a notify.
     */
    private List<File> items;
    private Context context;
    private ItemClickListener clickListener;

    private SelectionChecker selectionChecker;

    public PathAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike updateItems, this does not notify; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<File> items) {
        this.items = items;
    }

    @Override
    @NonNull
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.album_mutifile_item, parent, false);
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PathViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        File file = items.get(position);
        // A null entry in the first row is the parent-directory row, drawn with the folder icon
        // and no checkbox.
        if (file == null && position == 0) {
            bindItemView(holder, ". . .", false, position);
        } else if (file != null) {
            bindItemView(holder, file.getName(), file.isFile(), position);
            if (file.isFile()) {
                try {
                    // Rebinding a recycled row resets the box from the checker, so a check mark
                    // left from another file does not carry over.
                    holder.getCheckBox().setChecked(isSelected(file.getCanonicalPath()));
                } catch (IOException exception) {
                    FastAppLog.error(TAG, "get path throw");
                }
            }
        } else {
            // A null at any other position leaves the row unbound and without listeners.
            return;
        }
        // A tap on the checkbox itself toggles it natively, so only the listener needs telling.
        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(position);
            }
        });
    }

    private void bindItemView(PathViewHolder holder, String name, boolean isShowCheckBox, int position) {
        if (holder == null || context == null) {
            return;
        }
        // isShowCheckBox doubles as the is-file flag, choosing the file icon over the folder icon.
        Drawable icon = isShowCheckBox ?
                context.getResources().getDrawable(R.drawable.file_img) :
                context.getResources().getDrawable(R.drawable.folder_img);
        holder.getIcon().setImageDrawable(icon);
        holder.getNameText().setText(name);
        holder.getCheckBox().setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);

        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCheckBox) { // 如果能展示多选框，那么就改变多选框的选中情况
                    // Tapping elsewhere in the row flips the box by hand to mirror the selection
                    // toggle the listener performs.
                    holder.getCheckBox().setChecked(!holder.getCheckBox().isChecked());
                }
                notifyClick(position);
            }
        });
    }

    private void notifyClick(int position) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    private boolean isSelected(String path) {
        return selectionChecker != null && selectionChecker.isChecked(path);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionChecker(SelectionChecker selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    @Override
    public int getItemCount() {
        // With no list set yet the view is empty rather than failing on null.
        return items == null ? 0 : items.size();
    }

    public void updateItems(List<File> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectionChecker {
        boolean isChecked(String path);
    }

}
