/*
 * Builds the username and password dialog for an HTTP authentication challenge from a WebView: the
 * title shows the scheme, host and port of the requesting URL, OK passes the two typed strings to
 * HttpAuthHandler.proceed, and both the cancel button and cancelling the dialog call cancel. The
 * two text watchers and the show listener share the positiveButton field, so OK starts disabled
 * and becomes enabled only while both fields are non-empty.
 */
package com.huawei.fastapp.api.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.DialogFactory;

public class WebHttpAuthHandler {
    /**
     * Both input fields are set by createAuthDialog, and the getters below read them, so they must
     * not run before that call.
     */
    public EditText usernameInput;
    public EditText passwordInput;
    /**
     * Stays null until the dialog is first shown, because AlertDialog creates its buttons only at
     * that point.
     */
    public Button positiveButton;
    public Context context;

    public WebHttpAuthHandler(Context context) {
        this.context = context;
    }

    public AlertDialog createAuthDialog(String url, final HttpAuthHandler handler) {
        View layout = LayoutInflater.from(context).inflate(R.layout.fa_auth_dialog, null);
        usernameInput = layout.findViewById(R.id.username_input);
        passwordInput = layout.findViewById(R.id.password_input);
        TextView titleView = layout.findViewById(R.id.alertTitle);
        titleView.setText(context.getString(R.string.fa_authentication_title, getOrigin(url)));
        usernameInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the dialog is shown find no button here; the show listener
                // then disables it anyway.
                if (positiveButton != null) {
                    positiveButton.setEnabled(passwordInput.getText().length() > 0 && s.length() > 0);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (positiveButton != null) {
                    positiveButton.setEnabled(usernameInput.getText().length() > 0 && s.length() > 0);
                }
            }
        });
        // The numeric negative-button label is passed directly as a resource id.
        AlertDialog alertDialog = DialogFactory.createBuilder(context).setView(layout)
                .setNegativeButton(1897005651, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(getUsernameText(), getPasswordText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // OK is disabled on show because both fields start empty and the watchers fire
                // only on later edits.
                positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setEnabled(false);
                }
            }
        });
        return alertDialog;
    }

    public static String getOrigin(@NonNull String url) {
        Uri uri = Uri.parse(url);
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://");
        builder.append(uri.getHost() != null ? uri.getHost() : "");
        builder.append(uri.getPort() != -1 ? ":" + uri.getPort() : "");
        return builder.toString();
    }

    public final String getUsernameText() {
        return usernameInput.getText().toString();
    }

    public final String getPasswordText() {
        return passwordInput.getText().toString();
    }
}
