package com.huawei.fastapp

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView

/**
 * The quick app's own privacy policy, asked once before a deeplink opens one of its inner pages for
 * the first time (RealRpkLoadTask3.needShowRpkProtocol decides when). Rejecting stops the load.
 */
class RpkProtocolDialog {

    /**
     * The dialog names the app and links its privacy policy; it cannot be cancelled, so one of the
     * two listeners always answers.
     */
    fun create(
        activity: Activity,
        rejectListener: DialogInterface.OnClickListener,
        agreeListener: DialogInterface.OnClickListener,
        rpkName: String?,
        privacyUrl: String
    ): AlertDialog {
        val linkText = activity.getString(R.string.rpk_protocol_link)
        val message = SpannableString(activity.getString(R.string.rpk_protocol_message, rpkName ?: "", linkText))
        val start = message.toString().lastIndexOf(linkText)
        if (start >= 0) {
            message.setSpan(URLSpan(privacyUrl), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val dialog = DialogFactory.createBuilder(activity)
            .setTitle(R.string.rpk_protocol_title)
            .setMessage(message)
            .setNegativeButton(R.string.rpk_protocol_reject, rejectListener)
            .setPositiveButton(R.string.rpk_protocol_agree, agreeListener)
            .setCancelable(false)
            .create()
        dialog.setOnShowListener {
            dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        }
        return dialog
    }

    companion object {
        /**
         * No switch in this build turns the dialog off: the caller's own checks (deeplink start, an
         * inner page, a first open) decide alone.
         */
        @JvmStatic
        fun isNeedShowProtocol(): Boolean {
            return true
        }
    }
}
