/*
 * Lays out children like a RelativeLayout but draws them inside a rounded rectangle, with an
 * optional stroke border. Attributes read once at construction fill an eight-entry corner radius
 * array. onSizeChanged turns that array and the padding into the clip path and sizes the offscreen
 * layer. dispatchDraw renders the children into that layer, strokes the path, then masks away
 * everything outside it. draw also clips the background when clipBackground is set, and setRadius
 * replaces all corners and rebuilds the path.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alibaba.weex.R
import com.huawei.appgallery.log.Log

class VideoRoundCornerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mStrokeWidth = 0

    private var mStrokeColor = 0

    private var clipBackground = false

    /**
     * Radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left; e.g. radius 8 with no per-corner values gives eight 8f entries.
     */
    private val mRadius = FloatArray(8)

    private var mClipPath: Path? = null

    private var mLayer: RectF? = null

    private var mPaint: Paint? = null

    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.VideoRoundCornerLayout)
            try {
                // Each corner attribute falls back to the shared radius, so only the corners that
                // are set differ from it; stroke width and colour fall back to resource values.
                mStrokeWidth = attributes.getDimensionPixelSize(7,
                        resources.getDimensionPixelSize(1896286793))
                val radius = attributes.getDimensionPixelSize(1, 0)
                mStrokeColor = attributes.getColor(6,
                        resources.getColor(1896222028))
                val topLeft = attributes.getDimensionPixelSize(4,
                        radius)
                val topRight = attributes.getDimensionPixelSize(5,
                        radius)
                val bottomLeft = attributes.getDimensionPixelSize(2,
                        radius)
                val bottomRight = attributes.getDimensionPixelSize(3,
                        radius)
                clipBackground = attributes.getBoolean(0, false)
                mRadius[0] = topLeft.toFloat()
                mRadius[1] = topLeft.toFloat()
                mRadius[2] = topRight.toFloat()
                mRadius[3] = topRight.toFloat()
                mRadius[4] = bottomRight.toFloat()
                mRadius[5] = bottomRight.toFloat()
                mRadius[6] = bottomLeft.toFloat()
                mRadius[7] = bottomLeft.toFloat()
            } catch (exception: RuntimeException) {
                Log.e(TAG, "VideoRoundCornerLayout initAttrs() RuntimeException")
            } finally {
                attributes.recycle()
            }
        }
        // Path, paint and layer are created even when attrs is null, so the drawing and sizing
        // code finds them non-null.
        mClipPath = Path()
        mPaint = Paint().apply {
            color = -0x1
        }
        mPaint?.isAntiAlias = true
        mLayer = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // An offscreen layer confines the transfer modes below to this view's own pixels, leaving
        // what is already on the canvas behind it untouched.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        // The stroke is centred on the path, and the masking below removes the half outside it, so
        // a 4 px width leaves about 2 px visible.
        if (mStrokeWidth > 0) {
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            mPaint?.strokeWidth = mStrokeWidth.toFloat()
            mPaint?.color = mStrokeColor
            mPaint?.style = Paint.Style.STROKE
            mClipPath?.run path@{
                mPaint?.run {
                    canvas.drawPath(this@path, this)
                }
            }
        }
        // Resets the paint to a fully opaque fill, because the mask depends on the paint's alpha
        // and not on the stroke colour.
        mPaint?.color = -0x1
        mPaint?.style = Paint.Style.FILL
        // Older versions keep only the clip path area; newer ones erase everything outside it
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // DST_IN keeps destination pixels only where the opaque path is drawn.
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            mClipPath?.run path@{
                mPaint?.run {
                    canvas.drawPath(this@path, this)
                }
            }
        } else {
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            // Builds the full layer rectangle minus the rounded path, so that DST_OUT clears
            // exactly the corner areas and any padding strip outside the path.
            val content = Path()
            content.addRect(0f, 0f, mLayer?.width()?.toInt()?.toFloat() ?: 0f,
                    mLayer?.height()?.toInt()?.toFloat() ?: 0f, Path.Direction.CW)
            mClipPath?.run {
                content.op(this, Path.Op.DIFFERENCE)
            }
            mPaint?.run {
                canvas.drawPath(content, this)
            }
        }
        // Composites the masked layer back onto the canvas; it pairs with the saveLayer above.
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        // Clips only what draw itself paints, such as the background; the children are masked
        // separately in dispatchDraw.
        if (clipBackground) {
            canvas.save()
            mClipPath?.run {
                canvas.clipPath(this)
            }
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The layer covers the whole view while the path is inset by the padding, so the padding
        // area is masked out; e.g. w=200 with 10 px side padding gives a path from 10 to 190.
        mLayer?.set(0f, 0f, w.toFloat(), h.toFloat())
        val bound = RectF()
        bound.left = paddingLeft.toFloat()
        bound.top = paddingTop.toFloat()
        bound.right = (w - paddingRight).toFloat()
        bound.bottom = (h - paddingBottom).toFloat()
        // Reset first, otherwise each size change would add another rounded rectangle to the same
        // path.
        mClipPath?.reset()
        mClipPath?.addRoundRect(bound, mRadius, Path.Direction.CW)
    }

    /**
     * Updates the radius array and rebuilds the clip path for the current size through
     * onSizeChanged.
     */
    fun setRadius(radius: Int) {
        for (index in mRadius.indices) {
            mRadius[index] = radius.toFloat()
        }
        // Before the first layout, width and height are 0, so the path is empty until the real
        // size arrives and onSizeChanged rebuilds it with the new radii.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    companion object {
        private const val TAG = "VideoRoundCornerLayout"
    }
}
