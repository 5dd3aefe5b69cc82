/*
 * Runnable that shows or hides a vertical panel of text views on the activity, building it on
 * first use. When the panel exists, it is brought to front before being shown, or set GONE when
 * hidden. A missing host container makes the run a no-op. On the build pass the visible flag is
 * not applied, and the new panel keeps its default visibility.
 */
package org.cocos2dx.lib;

import android.view.View;
import android.widget.LinearLayout;

public final class O0000000000 implements Runnable {
    public final O000000000 b;
    public final boolean a;

    public O0000000000(O000000000 holder, boolean visible) {
        this.b = holder;
        this.a = visible;
    }

    @Override
    public final void run() {
        if (b.b.i != null) {
            if (a) {
                b.b.i.bringToFront();
            }
            b.b.i.setVisibility(a ? View.VISIBLE : View.GONE);
            return;
        }

        // Without the activity's container there is nowhere to attach the panel, so nothing is
        // built.
        if (b.b.a == null) {
            return;
        }

        // Build the debug info panel on first use.
        b.b.i = new LinearLayout(Cocos2dxActivity.o);
        b.b.i.setOrientation(LinearLayout.VERTICAL);
        b.b.a.addView(b.b.i);

        // All five text views share the one LayoutParams object from the holder.
        b.b.j = new Cocos2dxActivity.O000000000(Cocos2dxActivity.o);
        b.b.i.addView(b.b.j, b.a);

        b.b.k = new Cocos2dxActivity.O000000000(Cocos2dxActivity.o);
        b.b.k.setText("GL Opt:Enable");
        // This label is added but starts GONE.
        b.b.k.setVisibility(View.GONE);
        b.b.i.addView(b.b.k, b.a);

        b.b.l = new Cocos2dxActivity.O000000000(Cocos2dxActivity.o);
        b.b.i.addView(b.b.l, b.a);

        b.b.m = new Cocos2dxActivity.O000000000(Cocos2dxActivity.o);
        b.b.i.addView(b.b.m, b.a);

        b.b.n = new Cocos2dxActivity.O000000000(Cocos2dxActivity.o);
        b.b.i.addView(b.b.n, b.a);
    }
}
