// Stand-in for the ROM framework's pull-to-refresh layout (outside code): the androidx SwipeRefreshLayout.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HwSwipeRefreshLayout extends SwipeRefreshLayout {
    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
