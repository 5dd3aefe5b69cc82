/*
 * Routes tel: and mailto: links to other apps through Android intents. Callers can ask
 * isSupportedProtocol first and then pass the same URL to handleUrl; both match the prefix without
 * regard to case. A tel: link opens the dialer with a number cleaned of stray characters. A
 * mailto: link goes to the first installed app from a fixed package list, or shows an error dialog
 * when none is found. Every failure is caught and logged, so no exception reaches the caller.
 */
package com.huawei.ascf.components.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.fastapp.SetUtils;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Handles special protocols such as make call or send emails.
 *
 */
public class CustomProtocolHandler {
    private static final String TAG = "ProtocolHandler";

    // Mail apps tried in order when handling mailto: URLs.
    private static final String[] mailPackages = {
            "com.huawei.email",
            "com.hihonor.email",
            "com.android.email"
    };

    /**
     * Matches every character that cannot appear in a dialled number. Digits, plus, minus, star,
     * dot, hash, parentheses, whitespace, comma and semicolon are kept.
     */
    private static final Pattern phoneNumberPattern = Pattern.compile("[^0-9\\+\\-\\*\\.#\\(\\)\\s,;]");

    private final Context context;
    /**
     * Built once in the constructor and holds the same two prefixes that handleUrl tests.
     */
    private final Set<String> protocolPrefixes;

    public CustomProtocolHandler(Context context) {
        this.context = context;
        this.protocolPrefixes = SetUtils.asSet("tel:", "mailto:");
    }

    private void makeCall(String url) {
        // Make call protocol for URLs starting with "tel:"
        try {
            // The fixed offset of 4 is the length of "tel:". It is correct only because handleUrl
            // calls this method after a case-insensitive prefix match.
            String number = url.substring(4); // Take everything after prefix "tel:"

            // Remove everything except characters that are used in phone numbers.
            number = phoneNumberPattern.matcher(number).replaceAll("").trim();
            // For example, "+1 (555) abc-0100" becomes "+1 (555) -0100" after the replace and
            // trim. Encoding then percent-escapes spaces, parentheses and '#' so that Uri.parse
            // keeps the whole number in the data.
            number = Uri.encode(number);

            // ACTION_DIAL only fills in the dialer and does not place the call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            ActivityUtil.startActivity(context, intent);
        } catch (Exception e) {
            AscfTrace.e(TAG, "Failed to open make call: ", e);
        }
    }

    private void sendMail(String url) {
        // Opening an installed mail app for URLs starting with "mailto:"
        try {
            // The first installed package in array order wins, so the array order sets the
            // preference.
            String usingMailPackage = null;
            for (String mailPack : mailPackages) {
                if (isPackageInstalled(mailPack)) {
                    usingMailPackage = mailPack;
                    break;
                }
            }
            if (TextUtils.isEmpty(usingMailPackage)) {
                showMailNotFoundDialog();
                return;
            }
            String urlDecode = null;
            try {
                // The decoded text is only a validity check; the intent below still carries the
                // original URL. A malformed escape such as "%zz" throws here, which leaves
                // urlDecode null.
                urlDecode = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                AscfTrace.e(TAG, "Failed to decode URL");
            }
            Intent intent;
            if (!TextUtils.isEmpty(urlDecode)) {
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setPackage(usingMailPackage);
                intent.setData(Uri.parse(url));
                // The flag lets the activity start when the stored context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Reached when decoding failed or gave an empty string. The mail app then opens at
                // its launcher screen without any address.
                intent = context.getPackageManager().getLaunchIntentForPackage(usingMailPackage);
            }
            ActivityUtil.startActivity(context, intent);
        } catch (Exception e) {
            AscfTrace.e(TAG, "Failed to open send mail: ", e);
        }
    }

    public void handleUrl(String url) {
        try {
            // Locale.ROOT keeps the case folding independent of the device language. A null url
            // throws here and is logged by the catch below.
            String lowerCaseUrl = url.toLowerCase(Locale.ROOT);
            if (lowerCaseUrl.startsWith("tel:")) {
                makeCall(url);
            } else if (lowerCaseUrl.startsWith("mailto:")) {
                sendMail(url);
            } else {
                AscfTrace.w(TAG, "Unhandled protocol for url");
            }
        } catch (Exception ignorePrivacy) {
            AscfTrace.e(TAG, "Failed to process the protocol:", ignorePrivacy);
        }
    }

    /**
     * Checks if url can be handled by this class.
     *
     * @param url to be checked.
     * @return true, if this url can be handled.
     */
    public boolean isSupportedProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerCaseUrl = url.toLowerCase(Locale.ROOT);
        for (String prefix : protocolPrefixes) {
            if (lowerCaseUrl.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPackageInstalled(String packageName) {
        try {
            // Only the thrown NameNotFoundException decides the result; the returned info is not
            // used.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showMailNotFoundDialog() {
        DialogUtil.showDialog(context,
                context.getString(R.string.title_error_nomail),
                context.getString(R.string.message_error_no_mail),
                CustomProtocolHandler::logUnableToOpenMail);
    }

    /**
     * The dialog's button only logs; it takes no other action.
     */
    private static void logUnableToOpenMail(DialogInterface dialog, int which) {
        AscfTrace.w(TAG, "Unable to open Huawei Mail");
    }
}
