package com.huawei.fastapp.album.widget.photoview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView
import com.huawei.fastapp.PhotoViewAttacher

/**
 * A SimpleDraweeView that calls update() on the attached PhotoViewAttacher whenever the displayed
 * drawable changes.
 */
class AttacherImageView : SimpleDraweeView {

    /**
     * Attacher for AttacherImageView
     */
    var attacher: PhotoViewAttacher? = null

    /**
     * Construction for AttacherImageView
     *
     * @param ctx Context
     */
    constructor(ctx: Context?) : super(ctx)

    /**
     * Construction for AttacherImageView
     *
     * @param ctx Context
     * @param attrs AttributeSet
     */
    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs)

    /**
     * Construction for AttacherImageView
     *
     * @param ctx Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    constructor(ctx: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)

    /**
     * Set the image drawable
     *
     * @param drawable Drawable
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Runs after the super call so the attacher sees the new drawable; does nothing while no
        // attacher is set.
        attacher?.update()
    }
}
