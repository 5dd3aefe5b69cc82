/*
 * Gallery preview screen view that binds a ViewPager, bottom bar, selection checkbox, layer
 * overlay and duration label from the activity layout. The presenter pushes state in through the
 * setters, while checkbox clicks, page changes and the finish menu item go back to it as
 * onCheckboxClicked, onPageSelected and onDoneClicked. onCreateMenu must run before setMenuTitle
 * or setupWidget can affect the finish item, because both skip it while menuItem is null.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.viewpager.widget.ViewPager
import com.huawei.fastapp.album.api.widget.Widget

/**
 * GalleryView
 *
 */
class GalleryPageView<Data>
(private val mActivity: Activity, presenter: MultiFileContract.Presenter?) :
    MultiFileContract.View<Data>(mActivity,presenter), View.OnClickListener {
    private val viewPager: ViewPager = mActivity.findViewById(R.id.view_pager)
    private val bottomLayout: RelativeLayout
    private val checkBox: AppCompatCheckBox
    private val layerLayout: FrameLayout
    private val durationText: TextView
    /**
     * Finish menu item; null until onCreateMenu inflates the menu.
     */
    private var menuItem: MenuItem? = null

    init {
        bottomLayout = mActivity.findViewById(R.id.layout_bottom)
        checkBox = mActivity.findViewById(R.id.check_box)
        checkBox.setOnClickListener(this)
        layerLayout = mActivity.findViewById(R.id.layout_layer)
        layerLayout.setOnClickListener(this)
        durationText = mActivity.findViewById(R.id.tv_duration)
    }

    override fun setAdapter(adapter: PreviewPagerAdapter<Data>) {
        // Keeps neighbouring pages alive: more than three pages gives a limit of 3, exactly three
        // gives 2, and two or fewer leaves the ViewPager default; for example, 10 items gives 3.
        if (adapter.getCount() > 3) viewPager.setOffscreenPageLimit(3) else if (adapter.getCount() > 2) viewPager.setOffscreenPageLimit(
            2
        )
        viewPager.adapter = adapter
    }

    override fun setBottomBarVisible(display: Boolean) {
        bottomLayout.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    override fun setMenuTitle(title: String?) {
        if (menuItem == null) return
        menuItem!!.title = title
    }

    override fun onClick(v: View) {
        // Only a click on the checkbox reaches the presenter.
        if (v === checkBox) {
            val presenter = presenter!! as MultiFileContract.Presenter
            presenter.onCheckboxClicked()
        }
    }

    override fun setCurrentPage(position: Int) {
        viewPager.currentItem = position
    }

    override fun setDuration(duration: String?) {
        durationText.text = duration
    }

    override fun setDurationVisible(display: Boolean) {
        durationText.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun setLayerVisible(display: Boolean) {
        layerLayout.visibility = if (display) View.VISIBLE else View.GONE
    }

    @SuppressLint("RestrictedApi")
    override fun setupWidget(widget: Widget, checkable: Boolean) {
        StatusBarHelper.setTranslucent(mActivity)
        StatusBarHelper.setLightMode(mActivity)
        StatusBarHelper.setBackgroundColor(mActivity, resolveColor(R.color.atomic_mc10))
        StatusBarHelper.setStatusBarVisible(mActivity, View.SYSTEM_UI_FLAG_VISIBLE)
        setToolbarStyle(R.style.Album_AppTheme_Gallery_Widget_Toolbar)
        // When items cannot be selected, the finish item and the checkbox are both hidden;
        // otherwise the checkbox uses the widget's text colours for both its tint and its label.
        if (!checkable) {
            if (menuItem != null) {
                menuItem!!.isVisible = false
            }
            checkBox.visibility = View.GONE
        } else {
            val textColors = widget.textColors
            checkBox.supportButtonTintList = textColors
            checkBox.setTextColor(textColors)
        }
        // Each call adds another listener, so calling setupWidget twice reports every page
        // selection to the presenter twice.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (presenter!! as MultiFileContract.Presenter).onPageSelected(position)
            }
        })
    }

    override fun onCreateMenu(menu: Menu) {
        menuInflater!!.inflate(R.menu.album_menu_preview, menu)
        // Kept so later setMenuTitle and setupWidget calls can change this item.
        menuItem = menu.findItem(R.id.album_menu_finish)
    }

    override fun onMenuItemSelected(item: MenuItem) {
        val id = item.itemId
        if (id == R.id.album_menu_finish) {
            val presenter = presenter!! as MultiFileContract.Presenter
            presenter.onDoneClicked()
        }
    }

    companion object {
        private const val TAG = "GalleryView"
    }
}
