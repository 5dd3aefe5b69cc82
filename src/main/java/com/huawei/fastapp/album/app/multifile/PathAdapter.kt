package com.huawei.fastapp.album.app.multifile

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.fastapp.MultifileViewHolder
import com.huawei.fastapp.R
import java.io.File
import java.io.IOException

/**
 * Adapter that works with [androidx.recyclerview.widget.RecyclerView] to show files and directories.
 */
class PathAdapter(private val context: Context?) :
    RecyclerView.Adapter<MultifileViewHolder>() {
    /**
     * Entries may be null. A null at index 0 is the parent-directory row, and other nulls are not
     * bound.
     */
    private var files: List<File?>? = null
    private var itemClickListener: OnItemClickListener? = null
    private var itemStateListener: ItemStateListener? = null

    /**
     * Bind file or directory item to view holder.
     *
     * @param holder   ViewHolder for item view.
     * @param fileName name to show.
     * @param isFile   is file or not.
     * @param position position of item.
     */
    fun bindItem(holder: MultifileViewHolder?, fileName: String?, isFile: Boolean, position: Int) {
        if (holder == null || context == null) {
            return
        }
        var icon: Drawable
        icon = if (isFile) {
            context.getResources().getDrawable(R.drawable.file_img)
        } else {
            context.getResources().getDrawable(R.drawable.folder_img)
        }
        holder.icon.setImageDrawable(icon)
        holder.nameView.setText(fileName)
        holder.checkBox.setVisibility(if (isFile) View.VISIBLE else View.GONE)
        // Tapping a file row flips its checkbox before reporting the position, so the mark changes
        // at once. Directory rows only report the position.
        holder.itemContainer.setOnClickListener { v ->
            if (isFile) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked())
            }
            onItemClick(position)
        }
    }

    /**
     * Without a state listener every file shows unchecked.
     */
    private fun isSelected(path: String): Boolean {
        if (itemStateListener != null) {
            return itemStateListener!!.isPathSelected(path)
        }
        return false
    }

    /**
     * The check state is taken from the state listener on every bind, so recycled holders show the
     * mark of the file they now display.
     */
    override fun onBindViewHolder(holder: MultifileViewHolder, position: Int) {
        if (files == null) {
            return
        }
        val file = files!![position]
        if (file == null && position == 0) {
            bindItem(holder, ". . .", false, position)
        } else if (file == null) {
            return
        } else {
            val fileName = file.name
            bindItem(holder, fileName, file.isFile(), position)
            if (file.isFile()) {
                try {
                    // The canonical path is the key of the selection list, which the click handler
                    // also builds with getCanonicalPath. Both sides must resolve paths the same
                    // way.
                    holder.checkBox.setChecked(isSelected(file.getCanonicalPath()))
                } catch (e: IOException) {
                    // Leave the check state unchanged when the path cannot be resolved.
                }
            }
        }
        // A direct tap on the checkbox flips it by itself, so only the position is reported here.
        holder.checkBox.setOnClickListener { v -> onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return if (files == null) 0 else files!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultifileViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_multi_choice, parent, false)
        return MultifileViewHolder(v)
    }

    fun setFiles(fileList: List<File?>?) {
        files = fileList
    }

    /**
     * setFiles leaves refreshing to the caller. This variant notifies at once.
     */
    fun setFilesAndNotify(fileList: List<File?>?) {
        files = fileList
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    /**
     * Set listener to know the item is already in the selected list or not.
     *
     * @param onItemState listener to know item state.
     */
    fun setItemStateListener(onItemState: ItemStateListener?) {
        itemStateListener = onItemState
    }

    /**
     * Position is the index into the list passed to setFiles.
     */
    fun onItemClick(position: Int) {
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(position)
        }
    }

    /**
     * Listener to receive item click event.
     */
    interface OnItemClickListener {
        /**
         * Called when received click event.
         *
         * @param position item position.
         */
        fun onItemClick(position: Int)
    }

    /**
     * Listener to know item state, it is selected or not.
     */
    interface ItemStateListener {
        /**
         * Return the item with [path] is selected or not.
         *
         * @param path path
         * @return selected returns true, else return false.
         */
        fun isPathSelected(path: String): Boolean
    }

    private companion object {
        private const val TAG = "PathAdapter"
    }
}
