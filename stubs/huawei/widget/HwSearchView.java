// Stand-in for the device framework's search view (outside code): the AppCompat SearchView it is built on, which
// adds to its screen's theme the AppCompat attributes that its layout reads and the theme lacks.
package huawei.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;

public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        super(withAppCompatAttributes(context));
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(withAppCompatAttributes(context), attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withAppCompatAttributes(context), attrs, defStyleAttr);
    }

    private static Context withAppCompatAttributes(Context context) {
        context.getTheme().applyStyle(R.style.Theme_AppCompat_Light, false);
        return context;
    }
}
