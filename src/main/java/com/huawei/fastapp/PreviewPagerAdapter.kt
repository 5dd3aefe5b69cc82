/*
 * Pager adapter that shows each list item as a zoomable image page: instantiateItem builds and
 * binds the view and stores the page position as its id, and the click handlers pass that id to
 * the listeners.
 */
package com.huawei.fastapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.drawable.ScalingUtils
import com.huawei.fastapp.album.widget.photoview.AttacherImageView

abstract class PreviewPagerAdapter<T>(val mContext: Context, val mPreviewList: List<T>?)
    : PagerAdapter(), View.OnClickListener, View.OnLongClickListener {

    private var onItemClickListener: OnItemClickListener2? = null
    private var onItemLongClickListener: OnItemClickListener2? = null

    abstract fun bindPreview(imageView: ImageView?, item: T, position: Int)

    fun setOnItemClickListener(onClickListener: OnItemClickListener2?) {
        this.onItemClickListener = onClickListener
    }

    fun setOnItemLongClickListener(longClickListener: OnItemClickListener2?) {
        this.onItemLongClickListener = longClickListener
    }

    /**
     * Removes the page only when the object is a View, which is what instantiateItem returns.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as? View ?: return
        container.removeView(view)
    }

    override fun getCount(): Int {
        return mPreviewList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = AttacherImageView(mContext)
        val hierarchy = imageView.hierarchy
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        imageView.setAttacher(PhotoViewAttacher(imageView))
        mPreviewList?.apply {
            bindPreview(imageView, get(position), position)
        }
        // The id carries the position, which onClick and onLongClick pass to onItemClick.
        imageView.id = position
        // Listeners are wired only if they were set before the page was created; pages built
        // earlier get no handler.
        if (onItemClickListener != null) {
            imageView.setOnClickListener(this)
        }
        if (onItemLongClickListener != null) {
            imageView.setOnLongClickListener(this)
        }
        container.addView(imageView)
        return imageView
    }

    /**
     * The identity check works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun onClick(v: View) {
        onItemClickListener?.apply { onItemClick(v, v.id) }
    }

    /**
     * Returns true even without a listener, so every long press is consumed.
     */
    override fun onLongClick(v: View): Boolean {
        onItemLongClickListener?.apply { onItemClick(v, v.id) }
        return true
    }

}
