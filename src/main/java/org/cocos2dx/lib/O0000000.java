/*
 * Editor action listener that calls the edit box's b() unless the wrapped listener's a flag is
 * true. It returns false so the TextView's default handling of the action still runs.
 */
package org.cocos2dx.lib;

import android.view.KeyEvent;
import android.widget.TextView;

public final class O0000000 implements TextView.OnEditorActionListener {
    public final Cocos2dxEditBox.O00000000 a;

    public O0000000(Cocos2dxEditBox.O00000000 editBoxListener) {
        this.a = editBoxListener;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (!a.a) {
            a.editBox.b();
        }
        return false;
    }
}
