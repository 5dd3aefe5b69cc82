// Stand-in for the ROM's popup window (outside code): the plain Android PopupWindow.
package huawei.android.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow(Context context) {
        super(context);
    }
}
