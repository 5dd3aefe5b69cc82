/*
 * Provides a base for screen views built on a Source, which comes from an Activity or a View, and
 * paired with a presenter whose lifecycle drives them. Construction attaches the source, inflates
 * its menu, sends navigation and menu clicks to the presenter or to onItemSelected, and hands the
 * presenter's lifecycle a handler that maps events to the resume, pause, stop and destroy steps.
 * The other members read resources from the source's context or show dialogs, snackbars, toasts
 * and toolbar content. Many of them use getContext()!! or source.view!!, so they throw when the
 * source has no context or view.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar

/**
 * The presenter type is declared out, so a BaseView of a narrower presenter type can be used where
 * a wider one is expected.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
abstract class BaseView<out Presenter : ScopedTask>(
    internal val source: Source<*>,
    presenter: Presenter?
) {

    /**
     * The presenter must be non-null even though the parameter is nullable; passing null throws at
     * construction.
     */
    val presenter: Presenter = presenter!!

    /**
     * Wraps the activity in an ActivitySource, and the null rule on the presenter still applies.
     */
    protected constructor(activity: Activity, presenter: Presenter?) :
        this(ActivitySource(activity), presenter)

    protected constructor(view: View, presenter: Presenter) :
        this(ViewSource(view), presenter)

    init {
        // Runs before any menu or listener work, so refreshMenu and the listener below see an
        // attached source.
        source.attach()
        // inflateMenu is open and runs from the base constructor here, so an override runs before
        // the subclass's own property initializers.
        refreshMenu()

        source.setListener(object : Source.Listener {
            override fun onNavigationClick() {
                // Unlike the home menu item in onOptionsItemSelected, this path does not check
                // isNavigationBlocked.
                presenter!!.navigateBack()
            }

            override fun onMenuItemClick(item: MenuItem) {
                onOptionsItemSelected(item)
            }
        })

        // Only resume, pause, stop and destroy are handled; ON_CREATE, ON_START and ON_ANY fall to
        // the empty else branch.
        this.presenter.lifecycle.a(LifecycleOwnerCompat2 { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> onResume()

                Lifecycle.Event.ON_PAUSE -> onPause()

                Lifecycle.Event.ON_STOP -> onStop()

                Lifecycle.Event.ON_DESTROY -> onDestroy()

                else -> {
                    // ignore others
                }
            }
        })
    }

    /** Called when the presenter's lifecycle reaches ON_RESUME. */
    protected fun onResume() {
        resume()
    }

    /** Called when the presenter's lifecycle reaches ON_PAUSE. */
    protected fun onPause() {
        pause()
    }

    /** Called when the presenter's lifecycle reaches ON_STOP. */
    protected fun onStop() {
        stop()
    }

    /** Called when the presenter's lifecycle reaches ON_DESTROY; releases the source. */
    protected fun onDestroy() {
        // The source is released first, so destroyHook runs after release.
        releaseSource()
        destroyHook()
    }

    /** Called with the source's menu, if it has one. */
    protected open fun inflateMenu(menu: Menu) {}

    protected fun refreshMenu() {
        // Does nothing when the source has no menu.
        source.menu?.let(::inflateMenu)
    }

    /** Called for menu items other than home. */
    protected open fun onItemSelected(item: MenuItem) {}

    /** Whether the home button is kept from navigating back; always false. */
    protected fun isNavigationBlocked(): Boolean = false

    /** Focus to [view] and bring up the keyboard. */
    fun focusAndShowKeyboard(view: View) {
        view.requestFocus()

        // If castTo yields null, the keyboard request is skipped; SHOW_IMPLICIT marks the request
        // as implicit rather than forced.
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            .castTo(InputMethodManager::class.java, true)
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Handles the home button and passes other items to [onItemSelected]. */
    protected fun onOptionsItemSelected(item: MenuItem) {
        when (item.itemId) {
            // Because isNavigationBlocked always returns false, the home item always navigates
            // back.
            android.R.id.home -> if (!isNavigationBlocked()) presenter.navigateBack()

            else -> onItemSelected(item)
        }
    }

    /**
     * The toolbar may be null; refreshMenu then re-inflates against whatever menu the source now
     * reports.
     */
    fun setActionBar(actionBar: Toolbar?) {
        source.setToolbar(actionBar)
        refreshMenu()
    }

    protected fun setHomeButtonEnabled(showHome: Boolean) = source.setShowHome(showHome)

    protected fun setIconRes(@DrawableRes icon: Int) = source.setIconRes(icon)

    protected fun setIcon(icon: Drawable?) = source.setIcon(icon)

    protected fun setTitleRes(@StringRes title: Int) = source.setTitleRes(title)

    protected fun setTitle(title: String?) = source.setTitle(title)

    protected fun setSubtitleRes(@StringRes title: Int) = source.setSubtitleRes(title)

    protected fun setSubtitle(title: String?) = source.setSubtitle(title)

    fun showConfirmDialogRes(@StringRes title: Int, @StringRes message: Int, confirmClickListener: ButtonClickListener) {
        // getText2 returns CharSequence from Context.getText, so any styling in the string
        // resource is kept in the dialog.
        showConfirmDialog(getText2(title), getText2(message), confirmClickListener)
    }

    fun showConfirmDialogMessage(@StringRes title: Int, message: CharSequence?, confirmClickListener: ButtonClickListener) {
        showConfirmDialog(getText2(title), message, confirmClickListener)
    }

    fun showConfirmDialogMessageRes(title: CharSequence?, @StringRes message: Int, confirmClickListener: ButtonClickListener) {
        showConfirmDialog(title, getText2(message), confirmClickListener)
    }

    protected fun showConfirmDialog(title: CharSequence?, message: CharSequence?, confirmClickListener: ButtonClickListener) {
        // The cancel button's listener is empty, and only the confirm button reaches
        // confirmClickListener, with the button id in which.
        AlertDialog.Builder(getContext()!!).K(title).n(message)
            .r(R.string.cancel) { _, _ -> }
            .B(R.string.confirm) { _, which ->
                confirmClickListener.onClick(which)
            }.a().show()
    }

    /**
     * Functions related to alertDialog
     */

    fun showMessageDialogRes(@StringRes title: Int, @StringRes message: Int) {
        showMessageDialog(getText2(title), getText2(message))
    }

    fun showTwoButtonDialogRes(
        @StringRes title: Int,
        @StringRes message: Int,
        cancelClickListener: ButtonClickListener,
        confirmClickListener: ButtonClickListener
    ) {
        showTwoButtonDialog(getText2(title), getText2(message), cancelClickListener, confirmClickListener)
    }

    fun showMessageDialogTitleRes(@StringRes title: Int, message: CharSequence?) {
        showMessageDialog(getText2(title), message)
    }

    fun showTwoButtonDialogTitleRes(
        @StringRes title: Int,
        message: CharSequence?,
        cancelClickListener: ButtonClickListener,
        confirmClickListener: ButtonClickListener
    ) {
        showTwoButtonDialog(getText2(title), message, cancelClickListener, confirmClickListener)
    }

    fun showMessageDialogMessageRes(title: CharSequence?, @StringRes message: Int) {
        showMessageDialog(title, getText2(message))
    }

    fun showTwoButtonDialogMessageRes(
        title: CharSequence?,
        @StringRes message: Int,
        cancelClickListener: ButtonClickListener,
        confirmClickListener: ButtonClickListener
    ) {
        showTwoButtonDialog(title, getText2(message), cancelClickListener, confirmClickListener)
    }

    fun showMessageDialog(title: CharSequence?, message: CharSequence?) {
        // Has a single OK button whose listener does nothing, so the dialog only informs.
        AlertDialog.Builder(getContext()!!).K(title).n(message)
            .B(R.string.ok, { _, _ -> }).a().show()
    }

    fun showTwoButtonDialog(
        title: CharSequence?,
        message: CharSequence?,
        cancelClickListener: ButtonClickListener, confirmClickListener: ButtonClickListener
    ) {
        // Both buttons forward the clicked button id, so each listener can tell which was pressed.
        AlertDialog.Builder(getContext()!!).K(title).n(message)
            .r(R.string.cancel) { _, which -> cancelClickListener.onClick(which) }
            .B(R.string.confirm, { _, which ->
                confirmClickListener.onClick(which)
            }).a().show()
    }

    /**
     * Show a short snackbar for feedback.
     */
    fun showSnackbarRes(@StringRes message: Int) {
        // Requires the source to have a view and throws if it is null.
        val container: View = source.view!!
        Snackbar.make(container, message, Snackbar.LENGTH_SHORT).run {
            // The styling is the same as in showSnackbar: the transparentDark color and white text
            // on R.id.snackbar_text.
            G().setBackgroundColor(getColor(R.color.transparentDark))
            G().findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
            g0()
        }
    }

    fun showSnackbar(message: CharSequence?) {
        val container: View = source.view!!
        // A null message throws here because Snackbar.make needs a non-null text.
        Snackbar.make(container, message!!, Snackbar.LENGTH_SHORT).run {
            G().setBackgroundColor(getColor(R.color.transparentDark))
            G().findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
            g0()
        }
    }

    /** -----------GUI Resources Providers------------- */
    protected fun getContext(): Context? = source.context

    @ColorInt
    protected fun getColor(@ColorRes id: Int) = getContext()!!.getColorCompat(id)

    protected fun getDrawable(@DrawableRes id: Int) = getContext()!!.getDrawableCompat(id)

    protected fun getIntArray2(@ArrayRes id: Int) = resources.getIntArray(id)

    protected fun getMenuInflater(): MenuInflater? = source.menuInflater

    /**
     * Read anew on each access from the current context, and throws if the source has no context.
     */
    private val resources: Resources get() = getContext()!!.resources

    protected fun getString4(@StringRes id: Int) = getContext()!!.getString(id)

    /**
     * The varargs are spread into getString, so for example id with args 3 and "x" fills the
     * format placeholders in order.
     */
    protected fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any) =
        getContext()!!.getString(id, *formatArgs)

    protected fun getStringArray2(@ArrayRes id: Int) = resources.getStringArray(id)

    protected fun getText2(@StringRes id: Int) = getContext()!!.getText(id)

    /**
     * Uses LENGTH_LONG, unlike the snackbars, which use LENGTH_SHORT.
     */
    protected fun showToast(message: CharSequence?) =
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()

    protected fun showToastRes(@StringRes message: Int) =
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()

    fun pause() {}
    fun resume() {}
    fun stop() {}

    protected fun destroyHook() {}

    /**
     * Also called by onDestroy, so calling it directly means the source's release runs again at
     * destroy.
     */
    fun releaseSource() = source.release()

    /** [which] is the clicked dialog button, as passed to DialogInterface.OnClickListener. */
    interface ButtonClickListener {
        fun onClick(which: Int)
    }

    companion object {
        const val TAG = "BaseView"
    }
}
