// Stand-in for the device framework's search view (outside code): the AppCompat SearchView it is built on, in an AppCompat theme.
package huawei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.SearchView;

public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        super(themed(context));
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(themed(context), attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(themed(context), attrs, defStyleAttr);
    }

    // The AppCompat view reads AppCompat theme attributes, which the screens' platform themes lack.
    private static Context themed(Context context) {
        return new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light);
    }
}
