/*
 * Handles a WebView page's request for camera, microphone, protected-media or MIDI access. The
 * constructor builds a PermissionPrompt from the requested resources; for protected media this can
 * grant or deny at once and mark the request resolved. checkStoredPermissions then reads, off the
 * main thread, the resources saved earlier for this host and url, and continues on the main
 * executor. If every requested resource was saved it goes straight to requestPermissions;
 * otherwise it shows an agree/cancel dialog. Agreeing asks the requester for any missing Android
 * runtime permissions, and a grant stores the resources so a later identical request skips the
 * dialog.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类用于处理H5权限请求和弹窗。
 */
public class WebPermissionHandler {
    /**
     * 日志标签。
     */
    public static final String TAG = "WebPermissionHandler";

    /**
     * 权限名称到权限缩写的映射关系。
     */
    public static final Map<String, String> PERMISSION_NAMES = new HashMap<>(2);

    static {
        // buildPrompt only ever puts these two permissions into permissionNames, so the lookup in
        // createPermissionDialog finds an entry.
        PERMISSION_NAMES.put("android.permission.CAMERA", "CAMERA");
        PERMISSION_NAMES.put("android.permission.RECORD_AUDIO", "RECORD_AUDIO");
    }

    /**
     * 用于标识权限是否已被处理。
     */
    public boolean resolved = false;

    /**
     * sdk实例。
     */
    public final QASDKInstance sdkInstance;

    /**
     * Context。
     */
    public final Context context;

    /**
     * H5权限请求地址。
     */
    public final String url;

    /**
     * H5权限请求地址对应的实际Host。
     */
    public final String host;

    /**
     * 对应的webView的PermissionRequest对象，用于后续进行授权和拒绝。
     */
    public final PermissionRequest request;

    /**
     * 用于请求权限。
     */
    public final JsBridgeHandler requester;

    /**
     * 权限弹窗信息。
     */
    public PermissionPrompt prompt;

    /**
     * Dialog实例。
     */
    public Dialog dialog;

    /**
     * 构造实例。
     *
     * @param sdkInstance sdk实例
     * @param context Context
     * @param host host
     * @param url url
     * @param request PermissionRequest对象
     * @param requester 需要做权限申请的JsBridgeHandler
     */
    public WebPermissionHandler(
            QASDKInstance sdkInstance,
            Context context,
            String host,
            String url,
            PermissionRequest request,
            JsBridgeHandler requester) {
        this.sdkInstance = sdkInstance;
        this.context = context;
        this.url = url;
        this.request = request;
        this.requester = requester;
        this.host = host;
        // buildPrompt reads request, sdkInstance and url, so it must run after those fields are
        // assigned. It may also answer the request and set resolved during construction.
        this.prompt = buildPrompt(context);
    }

    /**
     * 从完整的url当中获取host。
     *
     * @param url url
     * @return host
     */
    public static String parseHost(String url) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return new URI(url).getHost();
        } catch (URISyntaxException exception) {
            // 解析失败时返回原始url
            return url;
        }
    }

    /**
     * 根据PermissionRequest当中申请的权限，弹出对应的权限弹窗。
     */
    public void checkStoredPermissions() {
        // A protected-media request already granted or denied in the constructor must not be
        // answered a second time.
        if (resolved) {
            return;
        }
        ThreadPools2.backgroundExecutor()
                .execute(
                        () -> {
                            WebPermissionRecord record =
                                    new WebPermissionRecord(context, host);
                            Set<String> permissions = record.getPermissions(url);
                            boolean allStored = true;
                            // Every requested resource must already be saved. For example, saved
                            // {VIDEO} against requested {AUDIO, VIDEO} gives false, and the flow
                            // goes to the dialog.
                            for (String s : request.getResources()) {
                                if (!permissions.contains(s)) {
                                    allStored = false;
                                    break;
                                }
                            }
                            final boolean granted = allStored;
                            // The result is copied into a final local for the lambda, and the
                            // follow-up runs on the main executor because it may show a dialog.
                            ThreadPools2.mainExecutor()
                                    .execute(
                                            () -> handlePermissionCheck(granted));
                        });
    }

    /**
     * 该方法主要用于请求requestPermissions当中的权限。
     */
    public final void requestPermissions() {
        // The list is empty when the app already holds every needed runtime permission, or when
        // the resource needs none (protected media, MIDI). In that case the request is granted
        // without asking.
        if (prompt.requestPermissions.isEmpty()) {
            grantAndSave();
            return;
        }
        requester.requestPermissions(
                prompt.requestPermissions,
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            grantAndSave();
                        } else {
                            // A refusal denies the page request and saves nothing.
                            request.deny();
                        }
                    }
                });
    }

    /**
     * 权限未授予时添加到列表。
     *
     * @param list list
     * @param permission permission
     */
    @SuppressLint("WrongConstant")
    public final void addIfNotGranted(List<String> list, String permission) {
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the permission is held; any
        // denial code adds the permission to the list.
        if (PermissionChecker.checkSelfPermission(context, permission) != 0) {
            list.add(permission);
        }
    }

    /**
     * 检查"android.webkit.resource.PROTECTED_MEDIA_ID"权限。
     */
    public final void checkProtectContentState() {
        // When sdkInstance is not a FastSDKInstance, protected media is allowed without asking.
        String value = "value_allowed";
        if (sdkInstance instanceof FastSDKInstance) {
            value = ((FastSDKInstance) sdkInstance).getPlatformConfig().getProtectContentState(context);
        }

        switch (value) {
            case "value_allowed":
                request.grant(request.getResources());
                resolved = true;
                break;
            case "value_blocked":
                request.deny();
                resolved = true;
                break;
            // Any other configured value leaves resolved false, so buildPrompt continues and the
            // user is prompted.
            default:
                break;
        }
    }

    /**
     * 创建权限申请弹窗。
     *
     * @return 权限申请弹窗
     */
    public final AlertDialog createPermissionDialog() {
        // prompt is null for an empty resource list, a protected-media request already settled, or
        // an unrecognised first resource. handlePermissionCheck then denies.
        if (prompt == null) {
            return null;
        }

        View body;
        body = LayoutInflater.from(context)
                .inflate(R.layout.quickapp_webview_permission_body, null);
        HwTextView tv = body.findViewById(androidx.media.R.id.text);
        tv.setText(prompt.message);
        List<String> permissionNames = prompt.permissionNames != null
                ? prompt.permissionNames
                : Collections.emptyList();
        String permissionDiliverKey = null;
        // A title appears only for exactly one permission name. Microphone plus camera (two
        // names), protected media and MIDI (no names) all hide it.
        if (permissionNames.size() == 1) {
            permissionDiliverKey = PermissionDialogFactory.getPermissionTitle(
                    PERMISSION_NAMES.get(permissionNames.get(0)));
        }
        TextView permissionDiliverTextView;
        permissionDiliverTextView = body.findViewById(R.id.permission_keys_title);
        if (permissionDiliverTextView != null) {
            if (TextUtils.isEmpty(permissionDiliverKey)) {
                permissionDiliverTextView.setText("");
                // GONE removes the view so the empty title takes no space.
                permissionDiliverTextView.setVisibility(View.GONE);
            } else {
                permissionDiliverTextView.setText(permissionDiliverKey);
            }
        }

        AlertDialog dialog = DialogFactory.createBuilder(context)
                .setView(body)
                .setCancelable(false)
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                .setPositiveButton(
                        R.string.agree,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Agreeing does not grant directly; requestPermissions may still
                                // have to ask the system.
                                requestPermissions();
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                .create();
        // Enabling touch-outside cancel also makes the Dialog cancelable again, overriding
        // setCancelable(false). An outside tap or a back press then reaches the cancel listener,
        // which denies.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 关闭权限申请弹窗。
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 记录已授予的权限并授权。
     */
    public final void grantAndSave() {
        // Saving runs in the background while the grant happens at once on the calling thread. The
        // stored set becomes the union of what was saved for this url and the resources just
        // granted.
        ThreadPools2.backgroundExecutor()
                .execute(
                        () -> {
                            WebPermissionRecord record =
                                    new WebPermissionRecord(context, host);
                            Set<String> permissions = record.getPermissions(url);
                            Collections.addAll(permissions, request.getResources());
                            record.savePermissions(url, permissions);
                        });
        request.grant(request.getResources());
    }

    /**
     * 创建并构造PermissionPrompt对象。
     *
     * @param context context
     * @return PermissionPrompt对象
     */
    public final PermissionPrompt buildPrompt(Context context) {
        // With no resources there is nothing to prompt for, and the null prompt leads to a denial
        // in the dialog path.
        if (request.getResources().length == 0) {
            return null;
        }

        List<String> requestPermissions = new ArrayList<>();
        List<String> permissionNames = new ArrayList<>();
        String message;
        // The combined prompt is used only when both audio and video are requested; it asks for
        // whichever of the two runtime permissions the app lacks.
        List<String> resources = Arrays.asList(request.getResources());
        // 同时申请麦克风和摄像头时使用合并的提示
        if (resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                && resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            addIfNotGranted(requestPermissions, Manifest.permission.RECORD_AUDIO);
            addIfNotGranted(requestPermissions, Manifest.permission.CAMERA);
            permissionNames.add(Manifest.permission.RECORD_AUDIO);
            permissionNames.add(Manifest.permission.CAMERA);
            message = context.getString(
                    R.string.webview_require_microphone_and_camera_permission, url);
            return new PermissionPrompt(requestPermissions, permissionNames, message);
        }
        // Otherwise only the first resource chooses the prompt. For example, [VIDEO, MIDI] gets
        // the camera prompt, yet grantAndSave later grants and saves the whole array.
        switch (request.getResources()[0]) {
            case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                addIfNotGranted(
                        requestPermissions, Manifest.permission.RECORD_AUDIO);
                permissionNames.add(Manifest.permission.RECORD_AUDIO);
                message = context.getString(R.string.webview_require_microphone_permission,
                        url);
                break;
            case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                addIfNotGranted(requestPermissions, Manifest.permission.CAMERA);
                permissionNames.add(Manifest.permission.CAMERA);
                message = context.getString(R.string.webview_require_camera_permission, url);
                break;
            case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                // When the platform setting is allowed or blocked, the request is answered here
                // and no prompt is built.
                checkProtectContentState();
                if (resolved) {
                    return null;
                }
                message =
                        context.getString(
                                R.string.webview_require_protected_media_permission, url);
                break;
            case PermissionRequest.RESOURCE_MIDI_SYSEX:
                // MIDI needs no Android runtime permission, so both lists stay empty and agreeing
                // goes straight to grantAndSave.
                message = context.getString(R.string.webview_require_midi_sysex_permission, url);
                break;
            default:
                return null;
        }
        return new PermissionPrompt(requestPermissions, permissionNames, message);
    }

    /**
     * 处理权限检查。
     *
     * @param granted granted
     */
    public final void handlePermissionCheck(boolean granted) {
        if (granted) {
            requestPermissions();
        } else {
            // Any earlier dialog is closed before the field is overwritten, so it is not left on
            // screen with no reference to it.
            dismissDialog();
            dialog = createPermissionDialog();
            if (dialog != null) {
                dialog.show();
            } else {
                // With no prompt to show, the request is refused.
                request.deny();
            }
        }
    }

    /**
     * 权限弹窗信息。
     */
    public static class PermissionPrompt {
        /**
         * 待申请的权限。
         */
        public List<String> requestPermissions;

        /**
         * 弹窗中展示的权限名称。
         */
        public List<String> permissionNames;

        /**
         * 权限弹窗展示的消息。
         */
        public String message;

        /**
         * 构造实例。
         *
         * @param requestPermissions 待申请的权限。
         * @param permissionNames 弹窗中展示的权限名称
         * @param message 权限弹窗展示的消息
         */
        public PermissionPrompt(
                List<String> requestPermissions, List<String> permissionNames, String message) {
            // For microphone and camera, requestPermissions holds only the entries of
            // permissionNames that the app does not yet have; for protected media and MIDI both
            // lists are empty.
            this.requestPermissions = requestPermissions;
            this.permissionNames = permissionNames;
            this.message = message;
        }
    }
}
