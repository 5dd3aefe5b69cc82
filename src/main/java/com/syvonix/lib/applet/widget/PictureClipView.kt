/*
 * source keeps the picture as it was given, while shown is the picture drawn and cut, which rotate
 * replaces. layoutPicture fits shown into the padded area as imageRect and resets the frame; it
 * runs on each new bitmap, rotation, reset and size change. Frame coordinates are view pixels
 * inside imageRect, and clipBitmap maps them back to bitmap pixels with one scale factor. On a
 * touch down the view picks a corner or the frame's inside, then applies each move to the frame
 * until up or cancel.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The image editor's clipper: the picture fitted in the view with a clip frame over it. Dragging inside the frame
 * moves it, dragging a corner resizes it (keeping the ratio when one is set); rotate turns the picture a quarter
 * turn clockwise; clipBitmap cuts the framed part out of the (turned) picture at its own resolution.
 */
class PictureClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Kept so that reset can undo every rotation; shown points to it until the first rotate.
     */
    private var source: Bitmap? = null
    private var shown: Bitmap? = null
    /**
     * Zero means no fixed ratio; setClipRatio takes only positive values.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    private val imageRect = RectF()
    private val frame = RectF()

    private val density = resources.displayMetrics.density
    /**
     * How far (24 dp) a touch may be from a corner on each axis and still grab that corner.
     */
    private val cornerTouchSize = 24 * density
    /**
     * pullCorner keeps each side at least this long unless the picture's edge forces the frame
     * smaller.
     */
    private val minFrameSize = 48 * density

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val shadePaint = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }

    /** What a drag does: move the frame, or pull one corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left). */
    private var dragCorner = NONE
    /**
     * Finger position at the previous event, so that each move applies only the step since then.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun setBitmapResource(bitmap: Bitmap?) {
        source = bitmap
        shown = bitmap
        layoutPicture()
    }

    /** A fixed clip ratio width:height; the frame is laid out again. */
    fun setClipRatio(width: Int, height: Int) {
        // A non-positive side is ignored and the previous ratio stays.
        if (width <= 0 || height <= 0) return
        ratioWidth = width
        ratioHeight = height
        // resetFrame does nothing while imageRect is empty; the ratio then takes effect at the
        // next layout.
        resetFrame()
        invalidate()
    }

    /** The picture as it was given (no turn) with the frame laid out again. */
    fun reset() {
        shown = source
        layoutPicture()
    }

    /** A quarter turn clockwise; the frame is laid out again over the turned picture. */
    fun rotate() {
        val bitmap = shown ?: return
        val matrix = Matrix().apply { postRotate(90f) }
        // Each turn makes a new bitmap with width and height swapped; the true flag filters the
        // rotated pixels.
        shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        layoutPicture()
    }

    /** The framed part of the picture, or null when there is no picture. */
    fun clipBitmap(): Bitmap? {
        val bitmap = shown ?: return null
        // Before layout (an empty imageRect) the whole picture is returned uncut.
        if (imageRect.width() <= 0f || imageRect.height() <= 0f) return bitmap
        // Bitmap pixels per view pixel; the fit keeps the aspect, so one factor serves both axes.
        // For example, a 2000 px wide bitmap shown 500 px wide gives 4, so a frame 100 px from the
        // image's left starts at bitmap x 400.
        val scale = bitmap.width / imageRect.width()
        val left = ((frame.left - imageRect.left) * scale).roundToInt().coerceIn(0, bitmap.width - 1)
        val top = ((frame.top - imageRect.top) * scale).roundToInt().coerceIn(0, bitmap.height - 1)
        // Width and height stay at least 1 and within what is left after left and top, so rounding
        // cannot carry the cut past the bitmap's edge.
        val width = (frame.width() * scale).roundToInt().coerceIn(1, bitmap.width - left)
        val height = (frame.height() * scale).roundToInt().coerceIn(1, bitmap.height - top)
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutPicture()
    }

    private fun layoutPicture() {
        val bitmap = shown
        val areaWidth = (width - paddingLeft - paddingRight).toFloat()
        val areaHeight = (height - paddingTop - paddingBottom).toFloat()
        // Without a size or a picture both rects go empty, which turns off touch handling and
        // cutting.
        if (bitmap == null || areaWidth <= 0f || areaHeight <= 0f) {
            imageRect.setEmpty()
            frame.setEmpty()
        } else {
            // The smaller ratio fits the whole picture inside the area. For example, a 1000x500
            // bitmap in an 800x800 area gives scale 0.8: it is shown 800x400, with 200 px above
            // and below.
            val scale = min(areaWidth / bitmap.width, areaHeight / bitmap.height)
            val w = bitmap.width * scale
            val h = bitmap.height * scale
            val left = paddingLeft + (areaWidth - w) / 2
            val top = paddingTop + (areaHeight - h) / 2
            imageRect.set(left, top, left + w, top + h)
            resetFrame()
        }
        invalidate()
    }

    /** The whole picture, or the largest centred part of it with the fixed ratio. */
    private fun resetFrame() {
        if (imageRect.isEmpty) return
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            frame.set(imageRect)
            return
        }
        // Starts from the full width and falls back to the full height when the height would not
        // fit. For example, ratio 1:1 over an 800x400 image gives h 800 > 400, so the frame is
        // 400x400 and centred.
        val ratio = ratioWidth.toFloat() / ratioHeight
        var w = imageRect.width()
        var h = w / ratio
        if (h > imageRect.height()) {
            h = imageRect.height()
            w = h * ratio
        }
        val left = imageRect.centerX() - w / 2
        val top = imageRect.centerY() - h / 2
        frame.set(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = shown ?: return
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint)
        // Four rectangles shade the picture above, below, left and right of the frame, leaving the
        // frame itself clear.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint)
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a picture or a laid-out frame, touches go to View's default handling.
        if (shown == null || frame.isEmpty) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A corner wins over the frame's inside, so a touch near a corner resizes even
                // when it falls within the frame.
                dragCorner = cornerAt(event.x, event.y)
                if (dragCorner == NONE && frame.contains(event.x, event.y)) dragCorner = MOVE
                lastX = event.x
                lastY = event.y
                // Keeps a scrolling parent from taking over the gesture once a drag has begun.
                if (dragCorner != NONE) parent?.requestDisallowInterceptTouchEvent(true)
                // Returning false for a touch outside the frame and its corners means the
                // gesture's later events do not come here.
                return dragCorner != NONE
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragCorner == MOVE) {
                    moveFrame(event.x - lastX, event.y - lastY)
                } else if (dragCorner != NONE) {
                    pullCorner(dragCorner, event.x, event.y)
                }
                lastX = event.x
                lastY = event.y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = dragCorner != NONE
                dragCorner = NONE
                // A finished drag counts as a click, so click listeners run after each move or
                // resize.
                if (handled && event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return handled
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun cornerAt(x: Float, y: Float): Int {
        val corners = arrayOf(
            floatArrayOf(frame.left, frame.top), floatArrayOf(frame.right, frame.top),
            floatArrayOf(frame.right, frame.bottom), floatArrayOf(frame.left, frame.bottom)
        )
        corners.forEachIndexed { index, c ->
            if (abs(x - c[0]) <= cornerTouchSize && abs(y - c[1]) <= cornerTouchSize) return index
        }
        return NONE
    }

    private fun moveFrame(dx: Float, dy: Float) {
        // The step is clamped so the frame stays inside imageRect. For example, with the frame 10
        // px from the image's left, a drag of -30 moves it only -10.
        val x = dx.coerceIn(imageRect.left - frame.left, imageRect.right - frame.right)
        val y = dy.coerceIn(imageRect.top - frame.top, imageRect.bottom - frame.bottom)
        frame.offset(x, y)
    }

    /** The pulled corner follows the finger inside the picture; the opposite corner stays. */
    private fun pullCorner(corner: Int, x: Float, y: Float) {
        // The corner opposite the pulled one stays put: corners 0 and 3 lie on the left, so the
        // right edge is fixed, and corners 0 and 1 lie on top, so the bottom edge is fixed.
        val fixedX = if (corner == 0 || corner == 3) frame.right else frame.left
        val fixedY = if (corner == 0 || corner == 1) frame.bottom else frame.top
        val px = x.coerceIn(imageRect.left, imageRect.right)
        val py = y.coerceIn(imageRect.top, imageRect.bottom)
        var w = max(abs(px - fixedX), minFrameSize)
        var h = max(abs(py - fixedY), minFrameSize)
        if (ratioWidth > 0 && ratioHeight > 0) {
            val ratio = ratioWidth.toFloat() / ratioHeight
            // With a fixed ratio, the side that is too long for the ratio is cut, so the frame
            // only shrinks to match. For example, ratio 1 with w 300 and h 200 gives 200x200.
            if (w / h > ratio) w = h * ratio else h = w / ratio
        }
        val maxW = if (corner == 0 || corner == 3) fixedX - imageRect.left else imageRect.right - fixedX
        val maxH = if (corner == 0 || corner == 1) fixedY - imageRect.top else imageRect.bottom - fixedY
        // If the minimum size or the ratio pushed the frame past the picture, both sides shrink by
        // one factor, which keeps the ratio but may take a side below minFrameSize.
        if (w > maxW || h > maxH) {
            val shrink = min(maxW / w, maxH / h)
            w *= shrink
            h *= shrink
        }
        val left = if (corner == 0 || corner == 3) fixedX - w else fixedX
        val top = if (corner == 0 || corner == 1) fixedY - h else fixedY
        frame.set(left, top, left + w, top + h)
    }

    private companion object {
        /**
         * NONE and MOVE lie outside the corner indices 0 to 3.
         */
        const val NONE = -1
        const val MOVE = 4
    }
}
