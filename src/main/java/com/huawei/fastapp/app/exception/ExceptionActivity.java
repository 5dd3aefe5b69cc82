/*
 * Shows an exception detail string, passed in the launching intent's extras, in a selectable red
 * text view, with one button that copies it to the system clipboard as plain text and one that
 * closes the screen. onCreate has to run first. It resolves the clipboard service, reads the
 * detail into detailString and registers this activity as the click listener for both buttons.
 * onClick then dispatches by view id.
 */
package com.huawei.fastapp.app.exception;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.R;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * ExceptionActivity.class
 */
public class ExceptionActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String DETAIL_KEY = "EXCEPTION_DETAIL";

    public static final String TAG = "ExceptionActivity";

    public TextView detailText;

    public Button copyButton;

    public Button closeButton;

    public ClipboardManager clipboardManager = null;

    /**
     * Starts empty, so a copy made before any detail arrives puts an empty clip rather than
     * nothing. onCreate overwrites it with the extra's value, which Bundle.getString returns as
     * null when the key is absent.
     */
    public String detailString = "";

    public final void copyToClipboard() {
        // clipboardManager stays null when the system service is missing or not a
        // ClipboardManager, and copying is then a silent no-op.
        if(clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("mDetailText", detailString);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through to the empty default and are ignored.
        switch (view.getId()) {
            case R.id.copyButton:
                copyToClipboard();
                break;
            case R.id.closeButton:
                finish();
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(1896677673);
        setTitle(1897005733);

        Object systemService = getSystemService(Context.CLIPBOARD_SERVICE);
        if (systemService instanceof ClipboardManager) {
            clipboardManager = (ClipboardManager) systemService;
        }

        detailText = findViewById(R.id.mDetailText);
        detailText.setHighlightColor(getResources().getColor(1896219897));
        detailText.setTextIsSelectable(true);
        detailText.setTextColor(Color.RED);

        SafeIntent intent = new SafeIntent(getIntent());
        Bundle bundle = intent.getExtras();
        // Without extras the text view keeps its layout content and detailString keeps its empty
        // initial value.
        if (bundle != null) {
            detailString = bundle.getString(DETAIL_KEY);
            detailText.setText(detailString);
        }

        copyButton = findViewById(R.id.copyButton);
        closeButton = findViewById(R.id.closeButton);
        copyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }
}
