/*
 * An edit text that passes its current text to a registered callback when the input method's
 * search action fires; other editor actions get only the default handling.
 */
package com.syvonix.mop.plugins.maps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class SearchEditText : AppCompatEditText {
    companion object {}

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 监听输入法搜索键
     */
    private var onSearchListener: ((String) -> Unit)? = null

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnSearchListener(listener: (String) -> Unit) {
        onSearchListener = listener
    }

    override fun onEditorAction(actionCode: Int) {
        // Default handling runs first, then the listener receives the text as it stands at that
        // moment, which may be empty.
        super.onEditorAction(actionCode)
        when (actionCode) {
            EditorInfo.IME_ACTION_SEARCH -> {
                // Trigger Search
                onSearchListener?.invoke(text.toString())
            }
        }
    }

}
