// Stand-in for the ROM framework's blur engine (outside code, name as the ROM ships it): no blur here.
package huawei.android.widget.a.a;

import android.graphics.Canvas;
import android.view.View;

/**
 * Keeps the enabled flag its callers set; f() (draw through the engine) is false because this
 * machine has no window blur, so views draw their own background.
 */
public class a {
    private boolean enabled;

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(View view, boolean visible, boolean immediately) {
    }

    public boolean f() {
        return false;
    }

    public void a(Canvas canvas, View view) {
    }
}
