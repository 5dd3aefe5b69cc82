@file:SuppressLint("ClassVerificationFailure")

package com.huawei.fastapp

import android.annotation.SuppressLint
import android.graphics.Path
import android.os.Build.VERSION_CODES.KITKAT
import android.os.Build.VERSION_CODES.O
import androidx.annotation.RequiresApi
import androidx.core.graphics.PathSegment

/**
 * Returns a new [Path] that is the intersection of this [Path] and [p].
 */
@RequiresApi(KITKAT)
public infix fun Path.intersect(p: Path): Path =
    Path().apply { op(this@intersect, p, Path.Op.INTERSECT) }

/**
 * Returns the [PathSegment] values approximating this [Path], flattened with the given [error]
 * (0.5 by default).
 */
@RequiresApi(O)
public fun Path.flatten2(error: Float = 0.5f): Iterable<PathSegment> =
    androidx.core.graphics.PathUtils.flatten(this, error)

/**
 * For the baseline of [this], and specified [p] [Path], return the [Path] that includes
 * [this] path with [p] not included in it, i.e. everything except the parts of [p] that
 * are included in both [this] and [p]
 */
@RequiresApi(KITKAT)
public infix fun Path.difference(p: Path): Path =
    Path(this).apply { op(p, Path.Op.DIFFERENCE) }

/**
 * For the baseline of [this], and specified [p] [Path], return the [Path] that is combination
 * of [this] and [p]
 */
@RequiresApi(KITKAT)
public infix fun Path.union(p: Path): Path = Path(this).apply { op(p, Path.Op.UNION) }

/**
 * For the baseline of [this], and specified [p] [Path], return the [Path] that is combination
 * of [this] and [p]
 */
@RequiresApi(KITKAT)
public infix fun Path.unite(p: Path): Path = Path(this).apply { op(p, Path.Op.UNION) }

/**
 * For the baseline of [this], and specified [p] [Path], return the [Path] that is the
 * symmetricDifference of the specified [Path] objects
 */
@RequiresApi(KITKAT)
public infix fun Path.symmetricDifference(p: Path): Path =
    Path(this).apply { op(p, Path.Op.XOR) }
