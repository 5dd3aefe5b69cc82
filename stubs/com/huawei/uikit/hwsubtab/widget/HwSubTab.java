// Stand-in for the maker's UI kit sub-tab strip (outside code): one tab of the strip.
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget subTabWidget;
    private CharSequence text;
    private HwSubTabListener callback;
    private Object tag;
    private int position = -1;

    public HwSubTab(HwSubTabWidget subTabWidget, CharSequence text) {
        this(subTabWidget, text, null);
    }

    public HwSubTab(HwSubTabWidget subTabWidget, CharSequence text, HwSubTabListener callback) {
        this.subTabWidget = subTabWidget;
        this.text = text;
        this.callback = callback;
    }

    public CharSequence getText() {
        return text;
    }

    /** Changes the text; a tab already in its strip shows the new text at once. */
    public void setText(CharSequence text) {
        this.text = text;
        HwSubTabWidget.SubTabView view = subTabWidget == null ? null : subTabWidget.getSubTabViewAt(position);
        if (view != null) {
            view.setText(text);
        }
    }

    public HwSubTabListener getCallback() {
        return callback;
    }

    public void setSubTabListener(HwSubTabListener callback) {
        this.callback = callback;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The index in the strip; -1 until the tab is added.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
