/*
 * Click handler that takes the edit box's current text as a String and runs a KeyboardConfirmTask
 * with it on the GL thread. It then calls b() on the edit box unless the box's e flag is set.
 */
package org.cocos2dx.lib;

import android.view.View;

import com.huawei.fastapp.KeyboardConfirmTask;

public final class O00000000 implements View.OnClickListener {
    public final Cocos2dxEditBox a;

    public O00000000(Cocos2dxEditBox editBox) {
        this.a = editBox;
    }

    @Override
    public final void onClick(View view) {
        String text = this.a.a.getText().toString();
        Cocos2dxHelper.runOnGLThread(new KeyboardConfirmTask(text));

        if (!a.e) {
            a.b();
        }
    }
}
