/*
 * Builds and shows an alert dialog as a retained DialogFragment. Title and message come from
 * fragment arguments, while button labels, visibility, styles, the custom view and listeners live
 * in fields set before showing. onCreateDialog builds the dialog from these fields. onStart then
 * runs after the dialog is shown, replaces button text and applies colors, backgrounds and a key
 * listener. Each button click notifies the click listeners and then dismisses the fragment, and
 * cancel and dismiss are passed on to their listeners. When show gets a context other than a
 * not-yet-added Activity, it starts VirtualActivity, shows the dialog there on resume, and
 * finishes that activity on dismiss.
 */
package com.huawei.appgallery.videokit.impl.view.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.impl.util.VideoActivityUtil
import com.huawei.appgallery.videokit.impl.util.VideoCutoutUtils
import com.huawei.appgallery.videokit.impl.util.VideoDialogUtil
import com.huawei.appgallery.videokit.impl.view.VirtualActivity

import java.util.HashMap

class VideoBaseAlertDialogEx : DialogFragment() {
    private var cancelBtnText: CharSequence? = null
    /**
     * Holds a View visibility constant. The default 0 equals View.VISIBLE, so the cancel and
     * confirm buttons appear unless hidden through setButtonVisible, while the neutral button
     * starts as GONE.
     */
    private var cancelBtnVisible = 0
    private var confirmBtnText: CharSequence? = null
    private var confirmBtnVisible = 0
    private var content: CharSequence? = null
    private var contentView: View? = null
    private var dialogOnClickListener: VideoDialogFragmentListener? = null
    private var iCloseDlgListener: IVideoCloseListener? = null
    private var mCancelListener: DialogInterface.OnCancelListener? = null
    private var mDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Maps a button id such as AlertDialog.BUTTON_POSITIVE to the style that addButtonStyle
     * applies in onStart.
     */
    private val mButtonStyles = HashMap<Int, ButtonStyle?>()
    private var mOnKeyListener: DialogInterface.OnKeyListener? = null
    /**
     * Set on the VirtualActivity path, so that onDismiss also finishes the activity hosting the
     * dialog.
     */
    private var needFinishActivity = false
    private var neutralBtnText: CharSequence? = null
    private var neutralBtnVisible = View.GONE
    private var onclickListener: VideoBaseAlertDialogClickListener? = null
    /**
     * Dialog title, read from the arguments under DIALOG_TITLE when the builder is set up.
     */
    private var tileContent: CharSequence? = null
    /**
     * Takes effect only if set before onCreateDialog. onDestroyView detaches the view from its
     * parent so a recreated dialog can attach it again.
     */
    fun addCenterView(view: View?) {
        contentView = view
    }

    /**
     * A zero field leaves that attribute unchanged. Styles for buttons the dialog lacks are
     * skipped because getButton returns null for them.
     */
    private fun addButtonStyle(mDialog: Dialog?) {
        if (mButtonStyles.size <= 0) {
            return
        }
        val dialog = if (mDialog is AlertDialog) mDialog as AlertDialog? else null
        if (dialog == null) {
            return
        }
        val set: Set<Map.Entry<Int, ButtonStyle?>> = mButtonStyles.entries
        for ((key, value) in set) {
            value?.let {
                val button = dialog.getButton(key)
                if (button != null) {
                    if (it.textColor != 0) {
                        button.setTextColor(it.textColor)
                    }
                    if (it.backgroundRes != 0) {
                        button.setBackgroundResource(it.backgroundRes)
                    }
                }
            }
        }
    }

    /**
     * Adds only the buttons whose stored visibility is View.VISIBLE, so setButtonVisible must run
     * before the dialog is created. Confirm and cancel take their labels from resources here, and
     * onStart may replace those labels with custom text.
     */
    protected fun initDialogBuilder(context: Context): AlertDialog.Builder {
        val arguments = arguments
        if (arguments != null) {
            tileContent = arguments.getCharSequence(DIALOG_TITLE)
            content = arguments.getCharSequence(DIALOG_CONTENT)
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(tileContent)
        // An empty message is passed as null, so no message is set.
        builder.setMessage(if (TextUtils.isEmpty(content)) null else content)
        if (confirmBtnVisible == View.VISIBLE) {
            // Clicks that arrive after the activity is destroyed are ignored. Otherwise the
            // listeners run first, then the fragment is dismissed while allowing state loss, with
            // IllegalStateException only logged.
            builder.setPositiveButton(R.string.video_exit_confirm,DialogInterface.OnClickListener { dialog, which ->  if (VideoActivityUtil.isActivityDestroyed(activity)) {
                return@OnClickListener
            }
                positiveButtonCallback(dialog)
                try {
                    dismissAllowingStateLoss()
                } catch (exception: IllegalStateException) {
                    Log.e(
                        TAG,
                        "initDialogBuilder IllegalStateException"
                    )
                }}
            )
        }
        if (cancelBtnVisible == View.VISIBLE) {
            builder.setNegativeButton(R.string.video_exit_cancel,DialogInterface.OnClickListener { dialog, _ ->
                if (VideoActivityUtil.isActivityDestroyed(activity)) {
                    return@OnClickListener
                }
                negativeButtonCallback(dialog)
                try {
                    dismissAllowingStateLoss()
                } catch (exception: IllegalStateException) {
                    Log.e(
                        TAG,
                        "initDialogBuilder IllegalStateException"
                    )
                }
            })
        }
        if (neutralBtnVisible == View.VISIBLE) {
            // Unlike the other two buttons, the neutral label comes from neutralBtnText, so it
            // must be set before creation for the button to have text at build time.
            builder.setNeutralButton(
                neutralBtnText,
                DialogInterface.OnClickListener { dialog, _ ->
                    if (VideoActivityUtil.isActivityDestroyed(activity)) {
                        return@OnClickListener
                    }
                    neutralButtonCallback(dialog)
                    try {
                        dismissAllowingStateLoss()
                    } catch (exception: IllegalStateException) {
                        Log.e(
                            TAG,
                            "initDialogBuilder IllegalStateException"
                        )
                    }
                })
        }
        contentView?.also {
            builder.setView(it)
        }
        return builder
    }

    /**
     * Notifies the plain click listener first, then the fragment listener with the host activity
     * and BUTTON_NEGATIVE. The neutral and positive callbacks below follow the same order.
     */
    private fun negativeButtonCallback(dialog: DialogInterface) {
        onclickListener?.also {
            it.performCancel()
        }
        dialogOnClickListener?.also {
            val activity: Activity = activity
            it.onClick(activity, dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    private fun neutralButtonCallback(dialog: DialogInterface) {
        onclickListener?.also {
            it.performNeutral()
        }
        dialogOnClickListener?.also {
            val activity: Activity = activity
            it.onClick(activity, dialog, DialogInterface.BUTTON_NEUTRAL)
        }
    }

    private fun positiveButtonCallback(dialog: DialogInterface) {
        onclickListener?.also {
            it.performConfirm()
        }
        dialogOnClickListener?.also {
            val activity: Activity = activity
            it.onClick(activity, dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

    /**
     * Replaces a button's label only when its custom text is non-empty and styles it through
     * VideoDialogUtil. Buttons with empty custom text keep their builder label.
     */
    private fun setButtonTextColor(mDialog: Dialog) {
        val dialog = if (mDialog is AlertDialog) mDialog else null
        if (dialog == null) {
            return
        }
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        if (button != null && !TextUtils.isEmpty(confirmBtnText)) {
            button.text = confirmBtnText
            VideoDialogUtil.setButtonColorFont(
                mDialog.getContext(),
                button,
                confirmBtnText.toString()
            )
        }
        val button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        if (button2 != null && !TextUtils.isEmpty(cancelBtnText)) {
            button2.text = cancelBtnText
            VideoDialogUtil.setButtonColorFont(
                mDialog.getContext(),
                button2,
                cancelBtnText.toString()
            )
        }
        val button3 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        if (button3 != null && !TextUtils.isEmpty(neutralBtnText)) {
            button3.text = neutralBtnText
            VideoDialogUtil.setButtonColorFont(
                mDialog.getContext(),
                button3,
                neutralBtnText.toString()
            )
        }
    }

    /**
     * Passes a cancel to the close listener, the cancel listener and the fragment listener in that
     * order, before the base handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        iCloseDlgListener?.also {
            it.onCloseDlg()
        }
        mCancelListener?.also {
            it.onCancel(dialog)
        }
        dialogOnClickListener?.also {
            val activity: Activity = activity
            it.onCancel(activity, dialog)
        }
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so that the labels, views and
        // listeners held only in fields survive. The arguments carry only the title and message.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // Returns null when there is no host activity. Otherwise builds the dialog and lets its
        // window extend into the display cutout.
        return if (activity != null) {
            val activity: Activity? = activity
            val dialog = initDialogBuilder(activity!!).create()
            VideoCutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.window)
            dialog
        } else null
    }

    override fun onDestroyView() {
        // For a retained fragment, clears the dismiss message so that destroying the view does not
        // dismiss the dialog.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
        // A view that still has a parent cannot be added to the next dialog's builder, so it is
        // detached here.
        if (contentView != null && contentView!!.parent is ViewGroup) {
            (contentView!!.parent as ViewGroup).removeView(contentView)
        }
    }

    /**
     * Runs the base dismissal, then finishes the host activity if the VirtualActivity path set
     * needFinishActivity, then notifies the dismiss listener. Any exception is logged and
     * swallowed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            super.onDismiss(dialog)
            if (needFinishActivity) {
                val activity = activity
                activity?.finish()
            }
            if (mDismissListener != null) {
                mDismissListener!!.onDismiss(dialog)
            }
        } catch (exception: Exception) {
            Log.e(TAG, "onDismiss error Exception")
        }
    }

    /**
     * super.onStart shows the dialog, and only then do AlertDialog buttons exist, so text, style
     * and key listener changes happen here rather than in onCreateDialog.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        VideoDialogUtil.setButtonTextCap(dialog)
        VideoCutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog?.window)
        setButtonTextColor(dialog!!)
        addButtonStyle(dialog)
        if (mOnKeyListener != null) {
            dialog.setOnKeyListener(mOnKeyListener)
        }
    }

    /**
     * Button ids other than positive, negative and neutral are ignored.
     */
    fun setButtonText(buttonType: Int, text: CharSequence) {
        if (buttonType == AlertDialog.BUTTON_POSITIVE) {
            confirmBtnText = text
        } else if (buttonType == AlertDialog.BUTTON_NEGATIVE) {
            cancelBtnText = text
        } else if (buttonType == AlertDialog.BUTTON_NEUTRAL) {
            neutralBtnText = text
        }
    }

    /**
     * Visibility is read only while the builder is set up, so a change after creation does not
     * affect the current dialog.
     */
    fun setButtonVisible(buttonType: Int, visibility: Int) {
        if (buttonType == AlertDialog.BUTTON_POSITIVE) {
            confirmBtnVisible = visibility
        } else if (buttonType == AlertDialog.BUTTON_NEGATIVE) {
            cancelBtnVisible = visibility
        } else if (buttonType == AlertDialog.BUTTON_NEUTRAL) {
            neutralBtnVisible = visibility
        }
    }

    fun setDismissDlgListener(mDismissListener: DialogInterface.OnDismissListener) {
        this.mDismissListener = mDismissListener
    }

    fun setOnKeyListenter(mOnKeyListener: DialogInterface.OnKeyListener) {
        this.mOnKeyListener = mOnKeyListener
    }

    fun setOnclickListener(listener: VideoBaseAlertDialogClickListener) {
        onclickListener = listener
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun show(context: Context) {
        val dialogTag = VideoBaseAlertDialogEx::class.java.simpleName
        show(context, dialogTag)
    }

    /**
     * Returns false when the activity is destroyed or the transaction throws
     * IllegalStateException. Returns true once show has committed the transaction, which is also
     * added to the back stack.
     */
    fun show(activity: Activity?, dialogTag: String): Boolean {
        if (VideoActivityUtil.isActivityDestroyed(activity)) {
            return false
        }
        val ft = activity?.fragmentManager?.beginTransaction()
        val prev = activity?.fragmentManager?.findFragmentByTag(dialogTag)
        // Any fragment already under the tag is removed before this one is shown.
        if (prev != null && ft != null) {
            ft.remove(prev)
        }
        ft?.addToBackStack(null)
        try {
            show(ft, dialogTag)
        } catch (exception: IllegalStateException) {
            Log.e(
                TAG,
                "show dialog error IllegalStateException"
            )
            return false
        }
        return true
    }
    /**
     * An Activity is used directly only while this fragment is not yet added. Any other non-null
     * context goes through VirtualActivity, including an Activity whose dialog is already added. A
     * null context returns false, while the VirtualActivity path returns true before the dialog
     * appears.
     */
    fun show(context: Context?, dialogTag: String): Boolean {
        return if (context is Activity && !isAdded) {
            needFinishActivity = false
            show(context, dialogTag)
        } else if (context != null) {
            // Without a usable activity, start VirtualActivity and show the dialog once it resumes
            val intent = Intent(context, VirtualActivity::class.java)
            // The instance hash code keys both the intent extra and the registered lifecycle,
            // which links the new activity to this dialog.
            intent.putExtra(VirtualActivity.LIFE_CYCLE_KEY, hashCode().toString())
            VirtualActivity.registerLife(
                hashCode().toString(),
                object : VirtualActivity.LifeCycle() {
                    override fun onResume() {
                        // Dismissing must now also finish this activity. The isAdded check keeps a
                        // repeated resume from showing the dialog a second time.
                        needFinishActivity = true
                        if (!isAdded) {
                            show(currentActivity, dialogTag)
                        }
                    }
                })
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } else {
            Log.e(TAG, "instance:" + context + ",isAdded: " + isAdded)
            false
        }
    }

    /**
     * Per-button overrides, where zero in either field means the default is kept.
     */
    class ButtonStyle {
        var backgroundRes = 0
        var textColor = 0
    }

    companion object {
        private var TAG = "BaseAlertDialogEx"
        private const val DIALOG_CONTENT = "content"
        private const val DIALOG_TITLE = "tileContent"
        /**
         * Dismisses the fragment under the tag only when the context is an Activity and the
         * fragment is a VideoBaseAlertDialogEx. Other cases are ignored and any errors are logged.
         */
        fun closeDialog(context: Context?, dialogTag: String) {
            try {
                if (context != null && context is Activity) {
                    val fragmentManager = context.fragmentManager
                    val prev = fragmentManager?.findFragmentByTag(dialogTag)
                    if (prev != null) {
                        if (prev is VideoBaseAlertDialogEx) {
                            try {
                                prev.dismissAllowingStateLoss()
                            } catch (exception: IllegalStateException) {
                                Log.e(TAG, exception.toString())
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                Log.e(TAG, "BaseAlertDialogEx dismiss Exception:", exception)
            }
        }

        /**
         * Creates the subclass through its no-argument constructor and stores the title and
         * message as arguments, which survive recreation. If reflection fails, it returns a plain
         * VideoBaseAlertDialogEx without arguments, so the title and message are unset.
         */
        fun <T : VideoBaseAlertDialogEx> newInstance(
            context: Context?,
            type: Class<T>, tileContent: CharSequence?,
            content: CharSequence?
        ): VideoBaseAlertDialogEx {
            return try {
                val instance: VideoBaseAlertDialogEx = type.newInstance()
                val args = Bundle()
                args.putCharSequence(DIALOG_TITLE, tileContent)
                args.putCharSequence(DIALOG_CONTENT, content)
                instance.arguments = args
                instance
            } catch (e: Fragment.InstantiationException) {
                VideoBaseAlertDialogEx()
            } catch (e: java.lang.InstantiationException) {
                VideoBaseAlertDialogEx()
            } catch (e: IllegalAccessException) {
                VideoBaseAlertDialogEx()
            }
        }
    }
}
