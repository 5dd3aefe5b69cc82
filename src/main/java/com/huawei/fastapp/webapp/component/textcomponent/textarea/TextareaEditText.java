/*
 * Multi-line text area that reports its state through PageEventListener callbacks as they are
 * named. Focus goes to onPageWarning, blur to onPageError, every edit to onPageUpdated, line-count
 * changes to onPageFinished, keyboard size to onPageStarted, and Done or completion to
 * onPageRemoved. Keyboard and completion listeners are attached only while the view has focus.
 * When the keyboard shows, the page is shifted so the cursor line stays above the keyboard and any
 * confirm bar. With autoHeight on, adjustScrollForCursor shifts the page by one line as new lines
 * are added.
 */
package com.huawei.fastapp.webapp.component.textcomponent.textarea;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.CompletionListener;
import com.huawei.fastapp.InputEventSink;
import com.huawei.fastapp.KeyboardCallback;
import com.huawei.fastapp.PageEventListener;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.WebViewHost;
import com.huawei.fastapp.webapp.CutBoxLayout;
import com.huawei.fastapp.webapp.component.textcomponent.BaseEditTextView;

import java.util.HashMap;

public class TextareaEditText extends BaseEditTextView implements TextView.OnEditorActionListener, CompletionListener {

    public static final String TAG = "TextareaEditText";

    public static final int MAX_LENGTH = 140;

    public PageEventListener eventSender;
    public InputEventSink inputHelper;
    public WebViewHost scrollHelper;

    /**
     * Line count captured before each edit, so afterTextChanged can tell whether the number of
     * lines changed.
     */
    public int lastLineCount = 0;
    /**
     * Enables adjustScrollForCursor; set through setAutoHeight.
     */
    public boolean autoHeight = false;
    public TextWatcher textWatcher = null;

    public TextareaEditText(Context context) {
        super(context);
    }

    public TextareaEditText(Context context, InputEventSink inputHelper, PageEventListener eventSender) {
        super(context);
        this.inputHelper = inputHelper;
        this.eventSender = eventSender;
        instance = inputHelper.getInstance();
        scrollHelper = inputHelper.getWebViewHost();
    }

    @Override
    public void init() {
        // Runs from the superclass constructor, before inputHelper, eventSender and instance are
        // assigned. It only configures the view and attaches listeners whose callbacks use those
        // fields later.
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
        setOnFocusChangeListener(this);
        initTextWatcher();
        addTextChangedListener(textWatcher);
        setOnEditorActionListener(this);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setGravity(Gravity.TOP);
        setMinLines(1);
    }

    @Override
    public void handleFocusChange(boolean focused) {
        // Attaching listeners on focus and removing them on blur means only the focused text area
        // reacts to keyboard and completion notices.
        if (focused) {
            instance.getActivityHelper().setFocusedView(this);
            instance.getActivityHelper().addCompletionListener(this);
            instance.getActivityHelper().addKeyboardListener(keyboardListener);
        } else {
            resetScroll();
            instance.getActivityHelper().removeCompletionListener(this);
            instance.getActivityHelper().removeKeyboardListener(keyboardListener);
        }

        sendFocusEvent(focused);
    }

    @Override
    public void onCompleted() {
        // Hides the keyboard and reports the current text through onPageRemoved, the same event
        // the Done action sends.
        instance.getActivityHelper().hideSoftInput(this);
        HashMap<String, Object> data = new HashMap<>();
        data.put("value", getText().toString());
        eventSender.onPageRemoved(data);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only Done is handled, matching the IME option set in init. Unlike onCompleted, this path
        // does not hide the keyboard itself.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("value", getText().toString());
            eventSender.onPageRemoved(data);
            return true;
        }
        return false;
    }

    private void resetScroll() {
        scrollHelper.setScrollPageY(0);
    }

    private void scrollForKeyboardHeight(int keyboardHeight) {
        new StringBuilder().append("keyboardHeight:").append(keyboardHeight);
        // The confirm bar sits above the keyboard, so its height counts as covered space.
        if (inputHelper.isShowConfirmBar()) {
            keyboardHeight += instance.getActivityHelper().getConfirmBarHeight();
        }
        int webViewScrollY = scrollHelper.getWebViewScrollY();//webview有滚动距离
        // Uses the bottom of the cursor's line within the view rather than the view height, so the
        // cursor line is what stays visible.
        int viewHeight = getCursorHeight();
        CutBoxLayout cutBoxLayout =
            (CutBoxLayout) ActivityUtils.castTo(getParent().getParent(), CutBoxLayout.class, true);
        // The grandparent is expected to be the CutBoxLayout. When the cast yields null, nothing
        // is scrolled.
        if (cutBoxLayout == null) {
            return;
        }
        int offset;
        int editTextTop = cutBoxLayout.getTop() + getTop();
        int webviewContainerHeight = scrollHelper.getWebviewContainerHeight();

        offset = webviewContainerHeight - editTextTop - viewHeight + webViewScrollY;//offset代表光标距离底部距离
        new StringBuilder().append("autoScrollDistance:webviewx:").append(webViewScrollY).append("|height:")
            .append(viewHeight).append("|offset:").append(offset)
            .append("|containerHeight:").append(scrollHelper.getWebviewContainerHeight())
            .append("|editTextTop:").append(cutBoxLayout.getTop()).append("| getTop:").append(getTop());
        // A negative offset means the cursor line already lies below the container. The web view
        // is scrolled by the overflow, and the rest of the calculation starts from zero.
        if (offset < 0) {
            new StringBuilder().append("Begin to remove webviewHeight:").append(offset);
            scrollHelper.setWebViewScrollX(-offset);
            offset = 0;
        }
        int cursorSpacing = inputHelper.getCursorSpacing();
        int padding = Math.min(cursorSpacing, offset);
        int autoScrollDistance = 0;
        new StringBuilder().append("Padding:").append(padding).append("|cursorSpacing:").append(cursorSpacing);
        new StringBuilder().append("keyboardHeight:").append(keyboardHeight);
        // Example: offset 320 with a 400 keyboard gives differ -80, and with cursor spacing 30 the
        // page scrolls 110. With a 300 keyboard, differ is 20, below padding 30, so the page
        // scrolls 10.
        int differ = offset - keyboardHeight;//differ代表光标距离键盘顶部的距离
        if (differ < 0) {
            autoScrollDistance = -(differ - padding);
        } else if (padding > differ) {
            autoScrollDistance = padding - differ;
        }
        scrollHelper.setScrollPageY(autoScrollDistance);
        new StringBuilder().append("autoScrollDistance:").append(autoScrollDistance);
    }

    /**
     * Teardown for a text area that may still have focus, where the blur path has not yet removed
     * these listeners.
     */
    public void unregisterListeners() {
        instance.getActivityHelper().hideSoftInput(this);
        instance.getActivityHelper().removeCompletionListener(this);
        instance.getActivityHelper().removeKeyboardListener(keyboardListener);
    }

    public final void sendFocusEvent(boolean isFocus) {
        HashMap<String, Object> data = new HashMap<>();
        // Focus reports the text and the keyboard height in dp via onPageWarning. Blur hides the
        // keyboard and reports the text and cursor via onPageError.
        if (isFocus) {
            data.put("value", getText().toString());
            float keyboardHeight = instance.getActivityHelper().getKeyboardHeight();
            keyboardHeight = ParamUtils.pxToDp(instance.getContext(), keyboardHeight);
            data.put("height", keyboardHeight);
            eventSender.onPageWarning(data);
        } else {
            instance.getActivityHelper().hideSoftInput(this);
            data.put("value", getText().toString());
            data.put("cursor", getSelectionStart());
            eventSender.onPageError(data);
        }
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public final int getLinePixelY(int lineIndex) {
        // Top of the given line measured from the view's top, clamped to the view height. Example:
        // padding 0, line height 40 and no extra spacing give 120 for index 3, clamped to 100 in a
        // 100-pixel view.
        int ret =
            getPaddingTop() + (int) (lineIndex * (getLineHeight() + getLineSpacingExtra()));
        if (ret >= getHeight()) {
            ret = getHeight();
        }
        return ret;
    }

    private int getCursorBottom() {
        int keyboardHeight = instance.getActivityHelper().getKeyboardOffset();
        int y[] = new int[2];
        getLocationOnScreen(y);
        int ret = y[1] + getHeight();// 默认最后一行
        // Line index plus one gives the bottom edge of the cursor's line.
        int cursorLine = getLayout().getLineForOffset(getSelectionStart()) + 1;
        int cursorY = y[1] + getLinePixelY(cursorLine);
        if (cursorY - y[1] < getHeight()) {
            ret = cursorY;
        }
        // Shifted up by the keyboard offset and one line height before adjustScrollForCursor
        // compares it with the container height.
        ret = ret - keyboardHeight - getLineHeight();
        return ret;
    }

    private int getCursorHeight() {
        int cursorLine = getLayout().getLineForOffset(getSelectionStart()) + 1;
        int cursorY = getLinePixelY(cursorLine);
        return cursorY;
    }

    public final void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLineCount = getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 0) {
                    return;
                }
                HashMap<String, Object> data = new HashMap<>();
                data.put("value", s.toString());
                // start + count is the end of the inserted text. keyCode is 8 when the text is
                // empty, otherwise the last character of the whole text, which is the typed
                // character only when typing at the end.
                data.put("cursor", start + count);
                data.put("keyCode", s.length() <= 0 ? 8 : (int) s.charAt(s.length() - 1));
                eventSender.onPageUpdated(data);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int currentLineCount = getLineCount();

                // Height is reported only when the number of lines changes.
                if (currentLineCount == lastLineCount) {
                    return;
                }

                adjustScrollForCursor();
                // Example: 3 lines of 40 px give 120 px, sent raw as heightRpx and converted with
                // ParamUtils.pxToDp as height.
                float currentHeight = currentLineCount * getLineHeight();
                HashMap<String, Object> data = new HashMap<>();
                data.put("height", (int) ParamUtils.pxToDp(getContext(), currentHeight));
                data.put("heightRpx", currentHeight);
                data.put("lineCount", getLineCount());
                eventSender.onPageFinished(data);
            }
        };
    }

    public final KeyboardCallback keyboardListener = new KeyboardCallback() {
        @Override
        public void onSizeChange(int width, int height) {
            HashMap<String, Object> data = new HashMap<>();
            // The first callback argument is used as the keyboard height and divided by screen
            // density; e.g. 840 at density 3 reports 280.
            int keyboardHeight = width;
            int newHeight = (int) (keyboardHeight / ActivityUtils.getScreenDensity(getContext()));
            data.put("height", newHeight);
            eventSender.onPageStarted(data);
        }

        @Override
        public void onKeyboardShow(int keyboardHeight) {
            if (inputHelper.isAdjustPosition()) {
                scrollForKeyboardHeight(keyboardHeight);
            }
            if (inputHelper.isShowConfirmBar()) {
                instance.getActivityHelper().showConfirmBar();
            }
        }

        @Override
        public void onKeyboardHide(int keyboardHeight) {
            if (inputHelper.isAdjustPosition()) {
                resetScroll();
            }
            if (inputHelper.isShowConfirmBar()) {
                instance.getActivityHelper().hideConfirmBar();
            }
            // Clearing focus runs the blur path, which removes this listener and sends the blur
            // event.
            clearFocus();
        }
    };

    public final void adjustScrollForCursor() {
        // Acts only when adjustPosition and autoHeight are both on.
        if (inputHelper.isAdjustPosition() && autoHeight) {
            int keyboardHeight = 0;
            if(inputHelper.isShowConfirmBar()) {
                keyboardHeight = instance.getActivityHelper().getVisibleKeyboardHeight()
                        + instance.getActivityHelper().getConfirmBarHeight();
            } else {
                keyboardHeight = instance.getActivityHelper().getVisibleKeyboardHeight();
            }
            int cursorBottom = getCursorBottom();
            int lineHeight = getLineHeight();
            // If the room below the cursor is at least the keyboard height, no scroll is needed.
            if (scrollHelper.getWebviewContainerHeight() - cursorBottom >= keyboardHeight) {
                // do not need to scroll
                return;
            }

            int scrollPageY = scrollHelper.getScrollPageY();
            if (scrollPageY < keyboardHeight - lineHeight) {
                scrollHelper.setScrollPageY(scrollPageY + lineHeight);
            } else {
                // ScrollView cannot scroll
                scrollHelper.setWebViewScrollX(lineHeight);
            }
        }
    }

}
