/*
 * Adds a title and a subtitle to the top banner. During construction it first sets the top margin
 * of the settings view to zero, then inflates a title layout and places it to the left of that
 * view inside the banner's RelativeLayout. The two text views are taken from that inflated layout,
 * so the setters work only if attaching the layout succeeded. Otherwise they do nothing.
 */
package com.huawei.fastapp.app.card.widget.topbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.fastapp.Logger6
import com.huawei.fastapp.R

/**
 * Top banner with a title and a subtitle.
 */
class NewTopBanner @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0)
    : TopBanner(context, attrs, defStyle) {

    /**
     * Null until addTitleView finds it in the inflated layout; it stays null if the container
     * check or the inflation fails.
     */
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private val TAG = "NewTopBanner"

    /**
     * The margin is reset before the title is added, and both steps look up views that must
     * already exist in this view's hierarchy when the init block runs.
     */
    init {
        // 重置Margin
        resetTopMargin()

        addTitleView()
    }

    /**
     * Add title view
     */
    fun addTitleView() {
        try {
            val settingTextView = findViewById<View>(R.id.topbannerLayout)
            // A missing container also takes this branch, because a null result is not a
            // RelativeLayout; in that case both text view fields stay null.
            if (settingTextView !is RelativeLayout) {
                Logger6.c(TAG, "id topbannerLayout is not a RelativeLayout")
                return
            }

            val context = context ?: return
            val topBannerTitleView = View.inflate(context, R.layout.topbanner_title_view, null)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The rule places the title to the left of settingTextView, so that view must be a
            // sibling inside the same RelativeLayout for the rule to take effect.
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.settingTextView)

            subTitleView = topBannerTitleView.findViewById(R.id.topbannerLayoutSubtitle)
            titleView = topBannerTitleView.findViewById(R.id.topbannerLayoutTitle)

            settingTextView.addView(topBannerTitleView, layoutParams)
        } catch(e: Exception) {
            e.printStackTrace()
            Logger6.c(TAG, "add banner title view error...")
        }
    }

    fun resetTopMargin() {
        val topBannerTitleView = findViewById<View>(R.id.settingTextView)
        if (topBannerTitleView != null) {
            val layoutParam = topBannerTitleView.layoutParams
            // Only RelativeLayout params are changed, and assigning them back makes the view
            // request a new layout.
            if (layoutParam is RelativeLayout.LayoutParams) {
                layoutParam.topMargin = 0
                topBannerTitleView.layoutParams = layoutParam
            }
        }
    }

    /**
     * Set banner text
     */
    public fun setSubTitleText(text: String) {
        subTitleView?.setText(text)
    }

    /**
     * Set banner text
     */
    public fun setTitleText(text: String) {
        titleView?.setText(text)
    }
}
