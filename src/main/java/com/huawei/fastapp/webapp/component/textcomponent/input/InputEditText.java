/*
 * Single-line input that links an EditText to a page component. It reports focus, blur, change,
 * confirm and keyboardChange events through eventSender.notifyProgress. When the soft keyboard
 * would cover the input, it shifts the page through scrollHelper. The constructor registers
 * keyboardListener with the activity helper, and it stays registered until
 * unregisterKeyboardListener is called.
 */
package com.huawei.fastapp.webapp.component.textcomponent.input;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.InputComponent;
import com.huawei.fastapp.InputEventSink;
import com.huawei.fastapp.KeyboardCallback;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.ProgressListener;
import com.huawei.fastapp.WebViewHost;
import com.huawei.fastapp.webapp.CutBoxLayout;
import com.huawei.fastapp.webapp.component.textcomponent.BaseEditTextView;

public class InputEditText extends BaseEditTextView implements TextView.OnEditorActionListener {
    public static final String TAG = "InputEditText";

    public ProgressListener eventSender;
    public InputEventSink inputHelper;
    public WebViewHost scrollHelper;
    /**
     * Keyboard height last used by scrollForKeyboardHeight. A show notice with the same height
     * returns before any scrolling.
     */
    public int keyboardHeight;
    /**
     * Set on keyboard show and cleared on hide, so a hide reports keyboardChange and clears focus
     * only after a show was seen.
     */
    public boolean keyboardShown = false;
    public KeyboardCallback keyboardListener = new KeyboardCallback() {
        @Override
        public void onSizeChange(int width, int height) {
            // do not handle in input component
        }

        @Override
        public void onKeyboardShow(int keyboardHeight) {
            new StringBuilder().append("receive onKeyBoardShow notify:").append(keyboardHeight);
            if (inputHelper.isAdjustPosition()) {
                scrollForKeyboardHeight(keyboardHeight);
            }
            keyboardShown = true;
            // The height is forwarded as received from the keyboard callback. handleFocusChange,
            // by contrast, converts its height to dp.
            eventSender.notifyProgress("keyboardChange", getText().toString(), 0, keyboardHeight, 0);
        }

        @Override
        public void onKeyboardHide(int keyboardHeight) {
            new StringBuilder().append("receive onKeyboardHide notify:").append(keyboardHeight);
            if (inputHelper.isAdjustPosition()) {
                resetScroll();
            }

            if (keyboardShown) {
                eventSender.notifyProgress("keyboardChange", getText().toString(), 0, 0, 0);
                clearFocus();
            }
            keyboardShown = false;
        }
    };

    /**
     * The collaborators are assigned after super(context) has already run init(), so init must not
     * use them.
     */
    public InputEditText(Context context, InputComponent inputComponent) {
        super(context);
        instance = inputComponent.getInstance();
        eventSender = inputComponent.asInputHost();
        inputHelper = inputComponent.asInputEventSink();
        scrollHelper = inputHelper.getWebViewHost();
        instance.getActivityHelper().addKeyboardListener(keyboardListener);
    }

    @Override
    public void init() {
        setOnFocusChangeListener(this);
        setOnEditorActionListener(this);
        setLines(1);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setBackground(null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setPadding(0, 0, 0, 0);
        setTextColor(Color.BLACK);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void handleFocusChange(boolean focused) {
        if (focused) {
            instance.getActivityHelper().setFocusedView(this);
            float keyboardHeight = instance.getActivityHelper().getKeyboardHeight();
            keyboardHeight = ParamUtils.pxToDp(instance.getContext(), keyboardHeight);
            eventSender.notifyProgress("focus", getText().toString(), 0, keyboardHeight, 0);
        } else {
            // Blur undoes any keyboard scroll, reports the text, then hides the soft keyboard.
            resetScroll();
            eventSender.notifyProgress("blur", getText().toString(), 0, 0, 0);
            instance.getActivityHelper().hideSoftInput(this);
        }
    }

    public final void resetScroll() {
        scrollHelper.setScrollPageY(0);
    }

    public final void scrollForKeyboardHeight(int keyboardHeight) {
        int cursorSpacing = inputHelper.getCursorSpacing();
        if (this.keyboardHeight == keyboardHeight) {
            return;
        }
        this.keyboardHeight = keyboardHeight;
        int webViewScrollY = scrollHelper.getWebViewScrollY();
        int viewHeight = getHeight();
        int webviewContainerHeight = scrollHelper.getWebviewContainerHeight();
        int editTextTop = ActivityUtils.castTo(getParent(), CutBoxLayout.class, false).getTop();

        // Offset is the space from the bottom of this input, placed by its parent box's top, to
        // the bottom of the web view container, plus the web view's scroll. Example: container
        // 1000, top 700, height 50 and scroll 0 give an offset of 250.
        int offset = webviewContainerHeight - editTextTop - viewHeight + webViewScrollY;
        int padding, autoScrollDistance = 0;
        new StringBuilder().append("autoScrollDistance:webviewx:").append(webViewScrollY).append("|height:")
            .append(viewHeight).append("|offset:").append(offset)
            .append("|containerHeight:").append(scrollHelper.getWebviewContainerHeight())
            .append("|editTextTop:").append(ActivityUtils.castTo(getParent(), CutBoxLayout.class, false).getTop());
        padding = (cursorSpacing > offset) ? offset : cursorSpacing;
        new StringBuilder().append("Padding:").append(padding).append("|cursorSpacing:").append(cursorSpacing);
        // Continuing the example: with a 300 keyboard and cursor spacing 20, differ is -50 and the
        // page scrolls 70. With a 240 keyboard, differ 10 is below padding 20, so the page scrolls
        // 10.
        int differ = offset - keyboardHeight;
        if (differ < 0) {
            // do not hide edit
            autoScrollDistance = -(differ - padding);
        } else if (padding > differ) {
            // keep the cursor spacing above the keyboard
            autoScrollDistance = padding - differ;
            padding = autoScrollDistance;
        }
        scrollHelper.setScrollPageY(autoScrollDistance);
        // Padding stays negative only when offset was negative, meaning the input already lies
        // below the container. The web view is then scrolled by that overflow.
        if (padding < 0) {
            scrollHelper.setWebViewScrollX(-padding);
        }
        new StringBuilder().append("autoScrollDistance:").append(autoScrollDistance);
    }

    // for cancel listener
    public void unregisterKeyboardListener() {
        instance.getActivityHelper().removeKeyboardListener(keyboardListener);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        new StringBuilder().append("get action Id").append(actionId);
        // Any of these five actions hides the keyboard unless confirm-hold is on, then reports
        // confirm and consumes the action.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!inputHelper.isConfirmHold()) {
                instance.getActivityHelper().hideSoftInput(this);
            }
            eventSender.notifyProgress("confirm", getText().toString(), 0, 0, 0);
            return true;
        } else if (event != null) {
            // An Enter key event is consumed without sending a confirm event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Replacements of equal length, such as swapping one character for another, report
        // nothing.
        if (lengthBefore == lengthAfter) {
            return;
        }
        // 8 is the backspace code, used when the text shrank. Otherwise this is the last inserted
        // character, e.g. typing 'a' at index 2 reads charAt(2).
        char keyCode = lengthBefore > lengthAfter ? 8 : text.charAt(start + lengthAfter - 1);

        String value = getText().toString();
        int selectionStart = getSelectionStart();
        eventSender.notifyProgress("change", value, selectionStart, 0, keyCode);
    }
}
