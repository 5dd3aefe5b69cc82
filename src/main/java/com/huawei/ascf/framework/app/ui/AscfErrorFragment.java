/*
 * Shows a full-screen error dialog with no title, one message and one action button. newInstance
 * stores the message in the arguments bundle. onCreateView reads the message back, falling back to
 * a string resource when the key is absent, and wires the button. onCreateDialog makes the window
 * edge-to-edge with a transparent status bar whose icon tint follows dark mode. The button runs a
 * listener set through setClickListener, or finishes the host activity if none is set, while
 * releasing Back finishes the activity and removes its task.
 */
package com.huawei.ascf.framework.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.media.R;

import com.huawei.ascf.common.utils.UIUtil;
import androidx.core.view.WindowCompat;

public class AscfErrorFragment extends DialogFragment {

    private View.OnClickListener clickListener;

    /**
     * The message travels in the arguments bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static AscfErrorFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        AscfErrorFragment frag = new AscfErrorFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 1897136321);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Window tweaks apply only when the dialog has a window; light status bar icons are chosen
        // outside dark mode so they stay readable on the transparent bar.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(!UIUtil.isDarkMode());
        }
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(1896743067, container, false);
        View button = view.findViewById(1896547090);
        button.setOnClickListener(this::handleClick);
        Bundle args = getArguments();
        // With no arguments the text view keeps whatever the layout gives it; with arguments but
        // no ARG_MESSAGE key, the default string resource is shown.
        if (args != null) {
            TextView text = view.findViewById(R.id.text);
            String defaultMessage = requireContext().getString(1897005355);
            String message = args.getString(ARG_MESSAGE, defaultMessage);
            text.setText(message);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    /**
     * A listener set through setClickListener replaces the default of finishing the activity;
     * setting it back to null restores that default.
     */
    private void handleClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        } else {
            requireActivity().finish();
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int code, KeyEvent event) {
        // Only the key-up of Back is handled, so one press acts once; returning true consumes it,
        // and every other key falls through to the dialog's default handling.
        if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            requireActivity().finishAndRemoveTask();
            return true;
        }
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
