/*
 * Rect and RectF helpers for scaling, offsetting, intersecting, merging, converting and combining
 * into Regions. Most of them copy the receiver first and change only the copy. transformRectF is
 * the exception: it maps the receiver in place and returns that same object. Float rectangles are
 * rounded outward to whole pixels with roundOut wherever an integer Rect or Region is needed.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

// Extension functions for Rect-like types

fun Rect.scaleRect(factor: Int): Rect {
    // Each edge is multiplied, so scaling is about the origin, not the centre: (1,2,3,4) times 2
    // gives (2,4,6,8).
    val result = Rect(this)
    result.top *= factor
    result.left *= factor
    result.right *= factor
    result.bottom *= factor
    return result
}

fun RectF.scaleRectF(factor: Float): RectF {
    val result = RectF(this)
    result.top *= factor
    result.left *= factor
    result.right *= factor
    result.bottom *= factor
    return result
}

fun RectF.scaleRectFInt(factor: Int): RectF {
    // The factor is converted once and then used for all four edges.
    val factorF = factor.toFloat()
    val result = RectF(this)
    result.top *= factorF
    result.left *= factorF
    result.right *= factorF
    result.bottom *= factorF
    return result
}

fun RectF.roundOutRect(): Rect {
    val rect = Rect()
    // roundOut takes floor of left/top and ceil of right/bottom, so (0.2,0.5,3.1,4.0) becomes
    // (0,0,4,4).
    roundOut(rect)
    return rect
}

fun Rect.toRectF(): RectF {
    return RectF(this)
}

fun Rect.toRegion(): Region {
    return Region(this)
}

fun RectF.roundOutToRegion(): Region {
    val rect = Rect()
    roundOut(rect)
    return Region(rect)
}

fun RectF.transformRectF(m: Matrix): RectF {
    // mapRect overwrites the receiver with the bounds of the mapped corners; callers holding this
    // RectF see the change.
    m.mapRect(this)
    return this
}

fun Rect.xorRegion(r: Rect): Region {
    // Region.op with XOR keeps the area covered by exactly one of the two rectangles.
    val region = Region(this)
    region.op(r, Region.Op.XOR)
    return region
}

fun RectF.xorRegionF(r: RectF): Region {
    // Both float rectangles are rounded outward before the XOR, so the region can be slightly
    // larger than the exact float shapes.
    val rect1 = Rect()
    roundOut(rect1)
    val region = Region(rect1)
    val rect2 = Rect()
    r.roundOut(rect2)
    region.op(rect2, Region.Op.XOR)
    return region
}

@SuppressLint("CheckResult")
fun Rect.intersectRect(r: Rect): Rect {
    val result = Rect(this)
    // Rect.intersect returns false and leaves the copy unchanged when the rectangles do not
    // overlap, so disjoint input returns a copy of the receiver.
    result.intersect(r)
    return result
}

@SuppressLint("CheckResult")
fun RectF.intersectRectF(r: RectF): RectF {
    val result = RectF(this)
    // As with the integer version, a miss leaves the copy equal to the receiver.
    result.intersect(r)
    return result
}

/**
 * Inside the getter, the name resolves to the platform field because members win over extensions,
 * so this reads the field and does not recurse; the same holds for the seven getters below.
 */
val RectF.left: Float
    get() = left

val Rect.left: Int
    get() = left

val RectF.top: Float
    get() = top

val Rect.top: Int
    get() = top

val RectF.right: Float
    get() = right

val Rect.right: Int
    get() = right

val RectF.bottom: Float
    get() = bottom

val Rect.bottom: Int
    get() = bottom

fun Rect.containsPoint(p: Point): Boolean {
    return contains(p.x, p.y)
}

fun RectF.containsPointF(p: PointF): Boolean {
    return contains(p.x, p.y)
}

/**
 * Shifts both axes by the same amount in the negative direction: (5,5,10,10) with 2 gives
 * (3,3,8,8).
 */
fun Rect.offsetByNegative(xy: Int): Rect {
    val result = Rect(this)
    result.offset(-xy, -xy)
    return result
}

fun Rect.offsetByNegativePoint(xy: Point): Rect {
    val result = Rect(this)
    result.offset(-xy.x, -xy.y)
    return result
}

fun RectF.offsetByNegativeF(xy: Float): RectF {
    val result = RectF(this)
    result.offset(-xy, -xy)
    return result
}

fun RectF.offsetByNegativePointF(xy: PointF): RectF {
    val result = RectF(this)
    result.offset(-xy.x, -xy.y)
    return result
}

fun Rect.subtractRect(r: Rect): Region {
    val region = Region(this)
    // DIFFERENCE keeps the receiver's area minus the overlap with r; the result can be empty or
    // non-rectangular.
    region.op(r, Region.Op.DIFFERENCE)
    return region
}

fun RectF.subtractRectF(r: RectF): Region {
    val rect1 = Rect()
    roundOut(rect1)
    val region = Region(rect1)
    val rect2 = Rect()
    r.roundOut(rect2)
    region.op(rect2, Region.Op.DIFFERENCE)
    return region
}

fun Rect.unionRect(r: Rect): Rect {
    val result = Rect(this)
    // union ignores an empty r, and if the copy is empty it takes r's bounds.
    result.union(r)
    return result
}

fun RectF.unionRectF(r: RectF): RectF {
    val result = RectF(this)
    result.union(r)
    return result
}

fun Rect.offsetRect(xy: Int): Rect {
    val result = Rect(this)
    result.offset(xy, xy)
    return result
}

fun Rect.offsetRectByPoint(xy: Point): Rect {
    val result = Rect(this)
    result.offset(xy.x, xy.y)
    return result
}

fun Rect.mergeRect(r: Rect): Rect {
    val result = Rect(this)
    result.union(r)
    return result
}

fun RectF.offsetRectF(xy: Float): RectF {
    val result = RectF(this)
    result.offset(xy, xy)
    return result
}

fun RectF.offsetRectFByPoint(xy: PointF): RectF {
    val result = RectF(this)
    result.offset(xy.x, xy.y)
    return result
}

fun RectF.mergeRectF(r: RectF): RectF {
    val result = RectF(this)
    result.union(r)
    return result
}
