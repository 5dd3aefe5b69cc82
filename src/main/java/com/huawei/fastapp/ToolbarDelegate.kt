/*
 * Maps AbsToolbarDelegate operations onto a Toolbar found inside a host View: titles, subtitles,
 * the navigation icon, the menu and hiding the soft keyboard. inflateToolbar looks the toolbar up
 * by id, and setToolbar wires its menu and navigation clicks to the stored Callback. Until a
 * toolbar is set, the title, subtitle and icon setters do nothing. The navigation icon is kept
 * separately so it can be hidden and shown again.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar

/**
 * Delegates toolbar operations to a [Toolbar] inside a host [View].
 */
class ToolbarDelegate(view: View) : AbsToolbarDelegate<View>(view) {

    private var listener: AbsToolbarDelegate.Callback? = null

    private var toolbar: Toolbar? = null

    /**
     * The icon that setNavigationVisible(true) puts back after a hide.
     */
    private var navigationIcon: Drawable? = null

    /**
     * Throws if the host is null.
     */
    override val context2: Context?
        get() = host!!.context

    override val hostView: View?
        get() = host

    override val menu: Menu?
        get() = toolbar?.menu

    private fun onMenuItemClick(item: MenuItem): Boolean {
        listener?.onMenuItemClick(item)
        // Reports every menu click as handled, even when no listener is set.
        return true
    }

    private fun onNavigationClick(view: View) {
        listener?.onNavigationClick()
    }

    override fun hideSoftInput() {
        // Returns early when no view in the host has focus; the focused view's window token
        // identifies the window whose keyboard is closed.
        val focus = hostView!!.findFocus() ?: return
        IntentUtils.safeCast(context2!!.getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager::class.java, true)
            ?.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    @SuppressLint("RestrictedApi")
    override fun createMenuInflater(): MenuInflater {
        return SupportMenuInflater(context2)
    }

    override fun inflateToolbar() {
        // The cast throws if no view has this id or if that view is not a Toolbar.
        setToolbar(host!!.findViewById<View>(R.id.toolbar) as Toolbar)
    }

    override fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener { item ->
                onMenuItemClick(item)
            }
            this.toolbar!!.setNavigationOnClickListener { view -> onNavigationClick(view) }
            // Takes the icon the toolbar already has, so a later hide and show keeps it. A null
            // toolbar only clears the reference.
            navigationIcon = this.toolbar!!.getNavigationIcon()
        }
    }

    override fun setNavigationVisible(visible: Boolean) {
        // Hiding gives the toolbar null but keeps navigationIcon, so showing again restores the
        // same icon.
        toolbar?.setNavigationIcon(if (visible) navigationIcon else null)
    }

    override fun setNavigationIconRes(@DrawableRes resId: Int) {
        setNavigationIconDrawable(ResourceUtils3.getDrawable(context2!!, resId))
    }

    override fun setNavigationIconDrawable(drawable: Drawable?) {
        // Stored even with no toolbar yet, but a later setToolbar replaces it with that toolbar's
        // own icon.
        navigationIcon = drawable
        toolbar?.setNavigationIcon(drawable)
    }

    override fun setListener(listener: AbsToolbarDelegate.Callback?) {
        this.listener = listener
    }

    override fun setSubtitleRes(@StringRes resId: Int) {
        toolbar?.setSubtitle(resId)
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        toolbar?.setSubtitle(subtitle)
    }

    override fun setTitleRes(@StringRes resId: Int) {
        toolbar?.setTitle(resId)
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.setTitle(title)
    }

}
