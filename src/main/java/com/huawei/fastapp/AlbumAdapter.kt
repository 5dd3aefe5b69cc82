/*
 * Shows album media in a RecyclerView, with an optional leading camera button cell before the
 * entries of albumFiles. getItemViewType picks a button, image or video type for each position,
 * and a media type of 2 gives the video type. onCreateViewHolder inflates the matching layout and
 * sets up the checkbox from choiceMode, and onBindViewHolder passes the AlbumFile to the holder's
 * bind. Holders subtract one from the adapter position when hasCamera is set, so callbacks get
 * list indices. Holders capture the listeners when they are created, so the listeners must be set
 * before the RecyclerView creates its holders.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.huawei.fastapp.album.Album
import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.utils.FastLogUtils

/**
 * hasCamera reserves adapter position 0 for the button cell. A choiceMode of 1 shows the per-item
 * checkbox, tinted with selector.
 */
internal class AlbumAdapter(
    context: Context?,
    private val hasCamera: Boolean,
    private val choiceMode: Int,
    private val selector: ColorStateList?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inflate.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A null list counts as empty in getItemCount. Assigning it does not notify the RecyclerView,
     * so the caller must trigger a refresh.
     */
    var albumFiles: List<AlbumFile>? = null
    /**
     * Read only when a button holder is created, so a later change does not reach existing button
     * cells.
     */
    var addPhotoClickListener: OnItemClickListener2? = null

    /**
     * Check the event CallBack.
     */
    private var checkedClickListener: OnCheckedClickListener? = null

    /**
     * Set the event CallBack.
     *
     * @param checkedClickListener [OnCheckedClickListener]
     */
    fun setClickListener(checkedClickListener: OnCheckedClickListener?) {
        this.checkedClickListener = checkedClickListener
    }

    /**
     * Click the event CallBack.
     */
    private var itemClickListener: OnItemClickListener2? = null


    /**
     * Like the checked listener, this is passed into image and video holders when they are
     * created, so holders that already exist keep the old value.
     */
    fun setItemClickListener(itemClickListener: OnItemClickListener2?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Example: hasCamera with 5 files gives 6 items, and without the camera it gives 5. A null
     * list gives 1 or 0.
     */
    override fun getItemCount(): Int {
        var count = if (hasCamera) 1 else 0
        val size: Int = if (albumFiles != null) albumFiles!!.size else 0
        count += size
        return count
    }

    /**
     * Get ViewType.
     */
    override fun getItemViewType(position: Int): Int {
        // Position 0 is the button whenever hasCamera is set. Otherwise its type comes from the
        // first file. With an empty list and no camera the count is 0, so the TYPE_IMAGE fallback
        // is not reached through normal binding.
        if (position == 0) {
            if (albumFiles != null && albumFiles!!.size > 0) {
                if (hasCamera) {
                    return TYPE_BUTTON
                }
                return if (albumFiles!![0].getMediaType() == 2) {
                    TYPE_VIDEO
                } else TYPE_IMAGE
            }
            return if (hasCamera) {
                TYPE_BUTTON
            } else TYPE_IMAGE
        }
        // Maps the adapter position to a list index. Example: with hasCamera, position 3 reads
        // albumFiles[2].
        val realPosition = if (hasCamera) position - 1 else position
        return if (albumFiles!![realPosition].getMediaType() == 2) {
            TYPE_VIDEO
        } else TYPE_IMAGE
    }

    /**
     * When the View holder, Bind the data to the View.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position. Button cells are skipped because they have no
        // data to bind.
        val type = getItemViewType(position)
        if (type == TYPE_IMAGE || type == TYPE_VIDEO) {
            if (holder is BaseViewHolder) {
                // This offset is subtracted from the holder's own adapter position, not from the
                // position parameter. Example: with hasCamera, adapter position 1 binds
                // albumFiles[0].
                val realPosition = if (hasCamera) 1 else 0
                val albumFile = albumFiles!![holder.getAdapterPosition() - realPosition]
                holder.bind(albumFile)
            }
        }
    }

    /**
     * Create a ViewHolder.
     *
     * @param parent parent View.
     * @param type type of View.
     * @return RecyclerView.VH
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Both holder and itemView are assigned in every branch that does not throw.
        val holder: RecyclerView.ViewHolder
        val itemView: View
        when (type) {
            TYPE_BUTTON -> {
                itemView = inflater.inflate(1896677565, parent, false)
                holder = ButtonViewHolder(itemView, addPhotoClickListener)
            }

            TYPE_IMAGE -> {
                itemView = inflater.inflate(1896677566, parent, false)
                holder = ImageViewHolder(itemView, hasCamera, itemClickListener, checkedClickListener)
                // Only choiceMode 1 shows the checkbox, and selector colours both its button tint
                // and its text. Every other mode removes the checkbox from layout with GONE.
                if (choiceMode == 1) {
                    holder.checkBox.setVisibility(View.VISIBLE)
                    holder.checkBox.supportButtonTintList = selector
                    holder.checkBox.setTextColor(selector)
                } else {
                    holder.checkBox.setVisibility(View.GONE)
                }
            }

            TYPE_VIDEO -> {
                itemView = inflater.inflate(1896677567, parent, false)
                holder = VideoViewHolder(itemView, hasCamera, itemClickListener, checkedClickListener)
                if (choiceMode == 1) {
                    holder.checkBox.setVisibility(View.VISIBLE)
                    holder.checkBox.supportButtonTintList = selector
                    holder.checkBox.setTextColor(selector)
                } else {
                    holder.checkBox.setVisibility(View.GONE)
                }
            }

            else -> {
                // Any type other than the three constants is logged and then raises a
                // RuntimeException.
                FastLogUtils.eF(TAG, "This should not be the case.")
                throw RuntimeException("error viewType")
            }
        }
        return holder
    }

    /**
     * Shared base, so onBindViewHolder can call bind on image and video holders without knowing
     * which one it has.
     */
    internal abstract class BaseViewHolder(curView: View) : RecyclerView.ViewHolder(curView) {
        abstract fun bind(albumFile: AlbumFile)
    }

    /**
     * Take a photo style for the Item.
     */
    internal class ButtonViewHolder(
        itemView: View,
        private val itemClickListener: OnItemClickListener2?
    ) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * The whole cell acts as the add or camera button.
         */
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Always reports index 0 and does nothing when no listener was supplied.
            if (itemClickListener != null && view === itemView) {
                itemClickListener.onItemClick(view, 0)
            }
        }
    }

    /**
     * Image style for the Item.
     */
    internal class ImageViewHolder(
        curView: View,
        private val hasCamera: Boolean,
        private val itemClickListener: OnItemClickListener2?,
        private val checkedClickListener: OnCheckedClickListener?
    ) : BaseViewHolder(curView), View.OnClickListener {
        private val imageView: ImageView
        private val layoutLayer: FrameLayout
        /**
         * Left public so that onCreateViewHolder can set its visibility and tint.
         */
        val checkBox: AppCompatCheckBox

        /**
         * Clicks on the cell, the checkbox and the overlay layer all go to onClick, which tells
         * them apart by view identity.
         */
        init {
            imageView = curView.findViewById(R.id.iv_album_content_image)
            layoutLayer = curView.findViewById(R.id.layout_layer)
            checkBox = curView.findViewById(R.id.check_box)
            curView.setOnClickListener(this)
            checkBox.setOnClickListener(this)
            layoutLayer.setOnClickListener(this)
        }

        /**
         * Image data Binding the View.
         *
         * @param albumFile image data
         */
        override fun bind(albumFile: AlbumFile) {
            // The checked state is set again on every bind because a recycled holder may still
            // show the previous file's state.
            val checked = albumFile.isChecked()
            checkBox.setChecked(checked)
            val albumConfig = Album.getAlbumConfig()
            // Album.getAlbumConfig() must return a config before any bind. Otherwise the !!
            // throws.
            albumConfig!!.getAlbumLoader().load(imageView, albumFile)
            val isDisable = albumFile.isDisable()
            // The overlay is shown only for disabled files. A click on it still reaches the item
            // listener, so the listener can react to disabled items.
            if (isDisable) layoutLayer.setVisibility(View.VISIBLE) else layoutLayer.setVisibility(View.GONE)
        }


        /**
         * Each callback gets the list index, which is the adapter position minus one when
         * hasCamera is set. The listeners are dereferenced with !!, so each one must be non-null
         * by the time its view is clicked.
         */
        override fun onClick(view: View) {
            if (view === itemView) {
                itemClickListener!!.onItemClick(view, getAdapterPosition() - if (hasCamera) 1 else 0)
            } else if (view === checkBox) {
                checkedClickListener!!.onCheckedClick(checkBox, getAdapterPosition() - if (hasCamera) 1 else 0)
            } else if (view === layoutLayer) {
                itemClickListener!!.onItemClick(view, getAdapterPosition() - if (hasCamera) 1 else 0)
            }
        }
    }

    /**
     * Same flow as ImageViewHolder, with an added duration label bound from the file.
     */
    internal class VideoViewHolder(
        itemView: View,
        private val hasCamera: Boolean,
        private val itemClickListener: OnItemClickListener2?,
        private val checkedClickListener: OnCheckedClickListener?
    ) :
        BaseViewHolder(itemView), View.OnClickListener {
        private val imageView: ImageView
        private val durationText: TextView
        private val layoutLayer: FrameLayout
        val checkBox: AppCompatCheckBox

        init {
            imageView = itemView.findViewById(R.id.iv_album_content_image)
            durationText = itemView.findViewById(R.id.tv_duration)
            layoutLayer = itemView.findViewById(R.id.layout_layer)
            checkBox = itemView.findViewById(R.id.check_box)
            itemView.setOnClickListener(this)
            checkBox.setOnClickListener(this)
            layoutLayer.setOnClickListener(this)
        }

        /**
         * Video data Binding the View.
         *
         * @param albumFile video data.
         */
        override fun bind(albumFile: AlbumFile) {
            val albumConfig = Album.getAlbumConfig()
            albumConfig!!.getAlbumLoader().load(imageView, albumFile)
            val checked = albumFile.isChecked()
            checkBox.setChecked(checked)
            // The duration text is rebuilt on every bind, so a recycled holder never keeps another
            // video's duration.
            val durationTextValue: String = DrawableTintUtils.formatDuration(albumFile.getDuration())
            durationText.setText(durationTextValue)
            val isDisable = albumFile.isDisable()
            if (isDisable) layoutLayer.setVisibility(View.VISIBLE) else layoutLayer.setVisibility(View.GONE)
        }

        /**
         * The item and checkbox branches use !!, but the overlay branch does nothing when
         * itemClickListener is null.
         */
        override fun onClick(view: View) {
            if (view === itemView) {
                itemClickListener!!.onItemClick(view, getAdapterPosition() - if (hasCamera) 1 else 0)
            } else if (view === checkBox) {
                checkedClickListener!!.onCheckedClick(checkBox, getAdapterPosition() - if (hasCamera) 1 else 0)
            } else if (view === layoutLayer && itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition() - if (hasCamera) 1 else 0)
            }
        }
    }

    companion object {
        private const val TAG = "AlbumAdapter"

        /**
         * Take a photo style for the Item.
         */
        const val TYPE_BUTTON: Int = 1

        /**
         * Image style for the Item.
         */
        private const val TYPE_IMAGE = 2

        /**
         * video style for the Item.
         */
        private const val TYPE_VIDEO = 3
    }
}
