/*
 * A centered vertical container that shows an icon above an Indicator bar row. It inflates its
 * children at construction and starts hidden. show sets the icon and the number of bars, then
 * makes the view visible. setProgress passes through to the Indicator, and hide hides the view
 * again.
 */
package com.syvonix.lib.applet.media.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.media.R

class IndicatorView : LinearLayout {

    private val icon: ImageView
    private val indicator: Indicator

    constructor(context: Context?): super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        val density = context.resources.displayMetrics.density
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        visibility = View.GONE
        // Attached to this view, so the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(1896677784, this, true)

        icon = findViewById(R.id.icon)
        // R.id.indicator
        indicator = findViewById(1896482490)
    }

    /**
     * Progress is not reset here, so the Indicator keeps the last value set.
     */
    fun show(@DrawableRes iconRes: Int, max: Int) {
        icon.setImageResource(iconRes)
        indicator.setMax(max)
        visibility = View.VISIBLE
    }

    fun setProgress(progress: Int) {
        indicator.setProgress(progress)
    }

    fun hide() {
        visibility = View.GONE
    }
}
