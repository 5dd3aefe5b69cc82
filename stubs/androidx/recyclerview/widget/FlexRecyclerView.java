// Stand-in for the maker's FlexRecyclerView (the quick-app list component's host view): a RecyclerView that is a
// component host, passes touches to a gesture detector, and reports whether it is at either end. Bounce and page
// scrolling are kept as settings only (the layout managers do the paging).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class FlexRecyclerView extends RecyclerView implements ComponentHost {
    private final boolean cardRender;

    private QAComponent component;

    private GestureDetector gestureDetector;

    private boolean enableBounce;

    private boolean scrollPage;

    private int hostType;

    private boolean dirty;

    public FlexRecyclerView(Context context) {
        this(context, false);
    }

    public FlexRecyclerView(Context context, boolean cardRender) {
        super(context);
        this.cardRender = cardRender;
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    public boolean isScrollTop() {
        return !canScrollVertically(-1) && !canScrollHorizontally(-1);
    }

    public boolean isScrollBottom() {
        return !canScrollVertically(1) && !canScrollHorizontally(1);
    }

    public void setEnableBounce(boolean enableBounce) {
        this.enableBounce = enableBounce;
    }

    public void setScrollPage(boolean scrollPage) {
        this.scrollPage = scrollPage;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    /**
     * The view that moves the page together with the list ("scrollpage"): the nearest scrolling ancestor, or null.
     */
    public View getMoveableView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollView) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Marks the host's layout node as changed; the parent lays out again.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty && getParent() != null) {
            getParent().requestLayout();
        }
    }
}
