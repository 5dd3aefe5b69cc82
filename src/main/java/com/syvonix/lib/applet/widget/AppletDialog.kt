/*
 * Collects the title, the button texts and the listeners through setters, but builds the views
 * only in onCreate. So every setter must run before the dialog is first shown, and a later call
 * changes nothing already on screen. The layout is a vertical column: the title sits above a
 * right-aligned row of buttons, with the negative button placed before the positive one. A click
 * on either button runs its listener, if it has one, and then dismisses the dialog.
 */
package com.syvonix.lib.applet.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The runtime's confirm dialog: a title and up to two buttons. Either button closes it; the
 * positive one first tells its listener.
 */
class AppletDialog(context: Context) : Dialog(context) {

    /** Told when the user confirms, with the dialog's input text and check state (none here: null, false). */
    interface ConfirmListener {
        fun onConfirm(view: String?, checked: Boolean)
    }

    /** Told when the user cancels through the negative button. */
    interface CancelListener {
        fun onCancel()
    }

    private var titleText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: ConfirmListener? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: CancelListener? = null

    /**
     * Overrides Dialog's own title: the text is only kept for onCreate and never reaches the
     * window's title bar, and a null title leaves out the title row.
     */
    override fun setTitle(title: CharSequence?) {
        titleText = title
    }

    fun setPositiveButton(text: CharSequence, listener: ConfirmListener?) {
        positiveText = text
        positiveListener = listener
    }

    fun setNegativeButton(text: CharSequence, listener: CancelListener?) {
        negativeText = text
        negativeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16 dp of padding in pixels; at density 2.0 this is 32 px.
        val padding = (context.resources.displayMetrics.density * 16).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        titleText?.let {
            root.addView(TextView(context).apply { text = it })
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        // A button is added only if its text was set; with neither text set, the row is added
        // empty.
        negativeText?.let {
            buttons.addView(Button(context).apply {
                text = it
                setOnClickListener {
                    negativeListener?.onCancel()
                    dismiss()
                }
            })
        }
        positiveText?.let {
            buttons.addView(Button(context).apply {
                text = it
                setOnClickListener {
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    positiveListener?.onConfirm(null, false)
                    dismiss()
                }
            })
        }
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }
}
