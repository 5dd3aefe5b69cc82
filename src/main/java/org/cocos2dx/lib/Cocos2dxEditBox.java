package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The text box the engine opens over the game for keyboard input: an edit field (a) and a confirm
 * button. Text goes to the engine through a, b and c; e keeps the box open after a confirm.
 */
public class Cocos2dxEditBox {
    /** The box of the running game. */
    public static Cocos2dxEditBox i;

    public final O00000000 a;
    public final Button confirmButton;
    public final LinearLayout panel;
    public boolean e;

    /**
     * The edit field; its a flag keeps the box open after the keyboard's action key.
     */
    public static class O00000000 extends EditText {
        public final Cocos2dxEditBox editBox;
        public boolean a;

        public O00000000(Context context, Cocos2dxEditBox editBox) {
            super(context);
            this.editBox = editBox;
        }
    }

    public Cocos2dxEditBox(RelativeLayout layout) {
        Context context = layout.getContext();
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        a = new O00000000(context, this);
        a.setOnEditorActionListener(new O0000000(a));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new org.cocos2dx.lib.O00000000(this));
        panel.addView(a, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(confirmButton);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(panel, params);
        panel.setVisibility(View.GONE);
        a.setVisibility(View.GONE);
        i = this;
    }

    /** Closes the box and tells the engine that input is complete. */
    public void b() {
        String text = a.getText().toString();
        panel.setVisibility(View.GONE);
        a.setVisibility(View.GONE);
        Cocos2dxHelper.runOnGLThread(new com.huawei.fastapp.KeyboardCompleteTask(text));
    }

    /** The engine's keyboard input entry (text changed). */
    public static native void a(String text);

    /** The engine's keyboard entry for completed input. */
    public static native void b(String text);

    /** The engine's keyboard entry for confirmed input. */
    public static native void c(String text);
}
