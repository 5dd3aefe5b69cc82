/*
 * Turns a web download request into a saved file: it classifies the URL as http(s), data or blob,
 * shows a dialog where the user can edit a proposed file name, and then either queues an HTTP
 * download with the system DownloadManager or passes decoded bytes to WebDownloadTask.
 * showDownloadDialog fills the shared fields (url, type, mimeType, data, fileName, userAgent), and
 * the dialog's positive button overwrites fileName with the typed name before calling the caller's
 * listener, so startDownload must run only after that. Blob URLs are read through a generated
 * JavaScript snippet that reports a base64 data URL, and handleDataUrl decodes that form of string
 * and starts the data download.
 */
package com.huawei.fastapp.api.view.webview;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.UrlEscaper;
import com.huawei.fastapp.WebDownloadTask;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Download functionality on web resource
 */
public class WebDownloader {
    public static final String TAG = "WebDownloader";

    /**
     * Group 1 is the media type and group 2 the base64 payload; showDownloadDialog tries this
     * before DATA_REGEX.
     */
    public static final String DATA_BASE64_REGEX = "^data:(.*?);base64,(.*)";

    /**
     * The lazy group stops at the first comma, so group 1 is everything before it and group 2 the
     * rest; it also matches base64 URLs, which is why it is tried second.
     */
    public static final String DATA_REGEX = "^data:(.*?),(.*)";

    /**
     * Group 3 is the file name: for attachment; filename="report.pdf", group 2 takes the opening
     * quote and group 3 backs off to report.pdf so the closing quote can match \2; for
     * filename*=UTF-8''a.txt the optional UTF group takes the charset prefix and group 3 is a.txt.
     */
    public static final String CONTENT_DISPOSITION_REGEX =
            "attachment;\\s*filename[^;\\n]*=(UTF-\\d['\"]*)?(\"?)((['\"]).*?[.]$\\2|[^;\\n]*)\\2.*?";

    public static final Pattern DATA_BASE64_PATTERN = Pattern.compile(DATA_BASE64_REGEX);

    public static final Pattern DATA_PATTERN = Pattern.compile(DATA_REGEX);

    public static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(CONTENT_DISPOSITION_REGEX, Pattern.CASE_INSENSITIVE);

    public Context context;

    /**
     * The dialog currently shown; it is replaced each time showFileNameDialog runs, and
     * dismissDialog and setOnDismissListener act on it.
     */
    public AlertDialog dialog;

    /**
     * Starts empty; showDownloadDialog sets a proposed name and the positive button replaces it
     * with the trimmed text the user typed.
     */
    public String fileName = "";

    public UrlType type;

    public String url;

    /**
     * Decoded payload for data and blob downloads; it stays null for HTTP downloads, and
     * startDataDownload does nothing while it is null.
     */
    public byte[] data;

    public String mimeType;

    public String userAgent;

    public enum UrlType {
        HTTP,

        DATA,

        BLOB,

        BUTT,
    }

    public WebDownloader(Context context) {
        this.userAgent = "";
        this.url = null;
        this.mimeType = null;
        // BUTT means no download has been prepared, so startDownload does nothing until
        // showDownloadDialog sets a real type.
        this.type = UrlType.BUTT;
        this.data = null;
        this.context = context;
    }

    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    public static boolean isDataUrl(String urlString) {
        return URLUtil.isDataUrl(urlString);
    }

    public static boolean isBlobUrl(String urlString) {
        // The length check keeps substring(0, 5) in range, and the prefix test ignores case.
        if (urlString != null && urlString.length() > 4) {
            return urlString.substring(0, 5).equalsIgnoreCase("blob:");
        }
        return false;
    }

    /**
     * Classifies a url as http(s), data or blob; anything else is BUTT.
     */
    public static UrlType getUrlType(String url) {
        if (isHttpUrl(url)) {
            return UrlType.HTTP;
        }
        if (isDataUrl(url)) {
            return UrlType.DATA;
        }
        if (isBlobUrl(url)) {
            return UrlType.BLOB;
        }
        return UrlType.BUTT;
    }

    /**
     * The script fetches the blob with XHR as a Blob, reads it with FileReader.readAsDataURL and
     * calls system.getBase64InfoFromBlobURL(true, dataUrl); a non-200 status or a network error
     * calls it with (false, null) instead. The URL is escaped before it goes inside the
     * single-quoted JS string.
     */
    public static String buildBlobFetchScript(String blobUrl) {
        StringBuilder jsCode = new StringBuilder("javascript: ");
        jsCode.append("var xhr = new XMLHttpRequest();");
        jsCode.append("xhr.open('GET', '").append(UrlEscaper.escape(blobUrl)).append("', true);");
        jsCode.append("xhr.responseType = 'blob';");
        jsCode.append("xhr.onload = function(e) {")
                .append("    if (this.status == 200) {")
                .append("        var blobFile = this.response;")
                .append("        var reader = new FileReader();")
                .append("        reader.readAsDataURL(blobFile);")
                .append("        reader.onloadend = function() {")
                .append("            base64data = reader.result;")
                .append("            system.getBase64InfoFromBlobURL(true,base64data);")
                .append("        }")
                .append("    } else {")
                .append("        console.log('get response failed:' + this.status);")
                .append("       system.getBase64InfoFromBlobURL(false,null);").append("    }").append("};");
        jsCode.append("xhr.onerror = function(e){")
                .append("console.log('xhr request error.');")
                .append("system.getBase64InfoFromBlobURL(false,null);")
                .append("};");
        jsCode.append("xhr.send();");
        return jsCode.toString();
    }

    public static String guessExtension(String mimeType) {
        String ext = null;
        if (mimeType != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            ext = mime.getExtensionFromMimeType(mimeType);
            if (ext != null) {
                ext = '.' + ext;
            }
        }
        if (ext == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    ext = ".html";
                } else {
                    ext = ".txt";
                }
            } else {
                ext = ".bin";
            }
        }
        return ext;
    }

    /**
     * Unlike generateFileName, an empty or null type gives .txt rather than the .bin that
     * guessExtension(null) would give.
     */
    public static String generateDefaultFileName(String mimeType) {
        String fileName;
        if (!TextUtils.isEmpty(mimeType)) {
            fileName = "file" + System.currentTimeMillis() + guessExtension(mimeType);
        } else {
            fileName = "file" + System.currentTimeMillis() + ".txt";
        }
        return fileName;
    }

    public static String generateFileName(String mimeType) {
        return "file" + System.currentTimeMillis() + guessExtension(mimeType);
    }

    /**
     * The positive button is given a null listener and replaced after show(), because getButton
     * returns the button only once the dialog is shown, and a click on the replacement does not
     * close the dialog by itself.
     */
    public final void showFileNameDialog(final View layout, final View.OnClickListener listener) {
        // Create a file dialog box, input the file name to download
        AlertDialog.Builder builder =
            DialogFactory.createBuilder(context);
        builder.setView(layout);
        builder.setTitle(R.string.fa_dialog_save_file);
        builder.setPositiveButton(R.string.fa_ok, null);
        final HwEditText input = (HwEditText) layout.findViewById(R.id.title);
        builder.setNegativeButton(R.string.fa_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
        // Override the following code to prevent closing the dialog box
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on click when there is no listener. A blank name, or one
                // isSafeFileName rejects, dismisses the dialog without calling the listener, yet
                // fileName already holds that rejected text.
                if (listener != null && input != null && input.getText() != null) {
                    WebDownloader.this.fileName = input.getText().toString().trim();
                    if (TextUtils.isEmpty(fileName) || !isSafeFileName(fileName)) {
                        dismissDialog();
                        return;
                    }
                    listener.onClick(v);
                }
            }
        });
    }

    public void startDownload() {
        switch (this.type) {
            case HTTP:
                // The instanceof check also covers a null result, in which case no download is
                // queued.
                Object downloadObj = context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadObj instanceof DownloadManager) {
                    DownloadManager downloadManager = (DownloadManager) downloadObj;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setTitle(fileName);
                    // Cookies stored for the page URL are forwarded so that the download request
                    // carries the same session as the web view.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (!TextUtils.isEmpty(cookies)) {
                        request.addRequestHeader("cookie", cookies);
                    }
                    if (!TextUtils.isEmpty(userAgent)) {
                        request.addRequestHeader("User-Agent", userAgent);
                    }
                    // The file goes under the public Downloads directory using the name confirmed
                    // in the dialog.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    downloadManager.enqueue(request);
                }
                break;
            case DATA:
                startDataDownload();
                break;
            // BLOB and BUTT start nothing here; blob bytes arrive later through handleDataUrl.
            default:
                break;
        }
    }

    /**
     * handle Data url
     *
     * @param data base64 data
     */
    public void handleDataUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!data.startsWith("data:")) {
            return;
        }

        try {
            // Everything after the first comma is decoded; with no comma indexOf gives -1, so the
            // whole string is passed to Base64.decode.
            String base64Data = data.substring(data.indexOf(",") + 1);
            this.data = Base64.decode(base64Data, Base64.DEFAULT);
            // Any exception, such as malformed base64, is swallowed and no download starts.
            startDataDownload();
        } catch (Exception e) {
            // decoding failed, nothing to download
        }
    }

    public final void startDataDownload() {
        if (this.data == null) {
            return;
        }
        // The current fileName and mimeType travel with the bytes, so they must already be set,
        // normally by showDownloadDialog.
        new WebDownloadTask(context, fileName, mimeType).execute(data);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public UrlType getType() {
        return type;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Rejects only null, names longer than 255 characters and any name containing "..", so "a..b"
     * is refused as well; other characters are not checked.
     */
    public static boolean isSafeFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        if (fileName.length() > 255) {
            return false;
        }
        if (fileName.contains("..")) {
            return false;
        }
        return true;
    }

    public final String extractFileNameFromHeader(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        // Percent-escapes are decoded before matching, so an encoded filename* value becomes
        // readable text in group 3.
        String decodeContent = Uri.decode(contentDisposition);
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(decodeContent);
            if (m.find()) {
                return m.group(3);
            }
        } catch (IllegalStateException ignored) {
        } catch (IndexOutOfBoundsException ignored) {
        }
        return null;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    @SuppressWarnings({"MissingPermission"})
    public void showDownloadDialog(final String url, final String userAgent, final String contentDisposition,
        final String mimeType, long contentLength, View.OnClickListener downloadListener, final UrlType type) {
        // The previous dialog is closed before the field is reused, and data is reset so bytes
        // from an earlier download are never saved under the new name.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.data = null;
        this.mimeType = mimeType;
        // Create a file dialog box, input the file name to download
        View layout = LayoutInflater.from(context).inflate(R.layout.fa_dialog, null);
        TextView size = (TextView) layout.findViewById(R.id.total_size);
        HwEditText editTitle = (HwEditText) layout.findViewById(R.id.title);
        switch (type) {
            case HTTP:
                size.setText(formatFileSize(context, contentLength));
                // A name from the Content-Disposition header wins; URLUtil.guessFileName is the
                // fallback when the header gives none.
                this.fileName = extractFileNameFromHeader(contentDisposition);
                if (TextUtils.isEmpty(this.fileName)) {
                    this.fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                }
                this.userAgent = userAgent;
                break;
            case DATA:
                Matcher matcher1 = DATA_BASE64_PATTERN.matcher(url);
                if (matcher1.matches()) {
                    // A non-empty mimeType from the caller is kept; the media type in the URL is
                    // used only when the caller gave none.
                    if (TextUtils.isEmpty(mimeType)) {
                        this.mimeType = matcher1.group(1);
                    }
                    this.fileName = generateFileName(this.mimeType);
                    try {
                        this.data = Base64.decode(matcher1.group(2), Base64.DEFAULT);
                    } catch (Exception e) {
                        this.data = null;
                        return;
                    }
                } else {
                    Matcher matcher2 = DATA_PATTERN.matcher(url);
                    if (!matcher2.matches()) {
                        return;
                    }
                    if (TextUtils.isEmpty(mimeType)) {
                        this.mimeType = matcher2.group(1);
                    }
                    this.fileName = generateFileName(this.mimeType);
                    try {
                        // A literal '+' is turned into %2B first so URLDecoder keeps it as a plus
                        // instead of a space; for data:,a+b%20c the bytes are the UTF-8 text "a+b
                        // c".
                        this.data = URLDecoder.decode(matcher2.group(2).replace("+", "%2B"), "UTF-8")
                                .getBytes(StandardCharsets.UTF_8);
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        return;
                    }
                }
                size.setText(formatFileSize(context, data.length));
                break;
            case BLOB:
                // The name is generated before the type is defaulted, so an empty type yields a
                // .txt name while mimeType becomes text/plain.
                this.fileName = generateDefaultFileName(mimeType);
                if (TextUtils.isEmpty(mimeType)) {
                    this.mimeType = "text/plain";
                }
                size.setText(formatFileSize(context, contentLength <= 0 ? 0 : contentLength));
                break;
            default:
                break;
        }
        // The check also covers BUTT, where fileName may still be null or left over from earlier,
        // so the edit box always receives a non-null name.
        if (!isSafeFileName(this.fileName)) {
            this.fileName = generateDefaultFileName(this.mimeType);
        }
        editTitle.setText(this.fileName);
        try {
            // Puts the cursor after the name; if placing it throws IndexOutOfBoundsException, the
            // error is ignored and the dialog still opens.
            editTitle.setSelection(fileName.length());
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
        }
        this.url = url;
        this.type = type;
        showFileNameDialog(layout, downloadListener);
    }

    /**
     * Divides by 1024 until the value is under 1024 or PB is reached, then formats with two
     * decimals in an English locale so the separator is a dot: 1572864 gives 1536 KB, then 1.50 in
     * the MB string. A null context gives "", and a size of zero or less gives a fixed resource
     * string.
     */
    public static String formatFileSize(Context context, long size) {
        if (context == null) {
            return "";
        }
        int suffix;
        float fileSize = 0;
        if (size <= 0) {
            return context.getResources().getString(1897005811);
        }
        fileSize = size;
        if (fileSize >= 1024) {
            suffix = R.string.data_units_kb;
            fileSize = (fileSize / 1024);
        } else {
            suffix = R.string.data_units_b;
        }

        if (fileSize >= 1024) {
            suffix = R.string.data_units_mb;
            fileSize = (fileSize / 1024);
        }
        if (fileSize >= 1024) {
            suffix = R.string.data_units_gb;
            fileSize = (fileSize / 1024);
        }
        if (fileSize >= 1024) {
            suffix = R.string.data_units_tb;
            fileSize = (fileSize / 1024);
        }
        if (fileSize >= 1024) {
            suffix = R.string.data_units_pb;
            fileSize = (fileSize / 1024);
        }
        return context.getString(suffix, String.format(Locale.ENGLISH, "%.2f", fileSize));
    }
}
