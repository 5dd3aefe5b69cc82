package com.huawei.fastapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class DragDropHelper {
    public static final String TAG = "ReceiveContent";

    public static boolean onReceiveDragEvent(@NonNull View v, @NonNull DragEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || event.getLocalState() != null) {
            // Only drags from other processes are handled here, on API 24 to 30.
            // 只在API 24到30上处理来自其他进程的拖动。
            return false;
        }
        String[] mimeTypes = ViewCompat.getOnReceiveContentMimeTypes(v);
        if (mimeTypes == null) {
            // OnReceiveContentListener is not registered.
            // OnReceiveContentListener未注册
            return false;
        }
        Activity activity = findActivity(v);
        if (activity == null) {
            Log.i(TAG, "Can't handle drop: no activity: view=" + v);
            return false;
        }

        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            // Signals to the framework that we want to receive the drop action. The drop action event
            // will be received here only if we return true here for the drag-started event.
            // 通知框架我们希望接收drop动作。只有当我们对已启动的拖动事件返回true时，才会在此处接收drop动作事件。
            return !(v instanceof TextView);
        }

        // All ACTION_DROP events are handled here by redirecting to the onReceiveContent listener.
        // 所有ACTION_DROP事件在这里通过重定向到onReceiveContent监听器处理。
        if (event.getAction() == DragEvent.ACTION_DROP) {
            return v instanceof TextView ? DragDropApi24.handleDropOnText(event,
                    (TextView) v, activity) : DragDropApi24.handleDrop(event, v, activity);
        }
        // Falling back to existing platform handling (e.g. dragging text within TextView).
        // 返回到现有的平台处理(例如，在TextView中拖动文本)。
        return false;

    }

    /**
     * Returns true for every paste or pasteAsPlainText id on API below 31, even when the clipboard
     * is empty, so the action counts as handled.
     */
    public static boolean onReceivePaste(@NonNull TextView tv, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || ViewCompat.getOnReceiveContentMimeTypes(tv) == null) {
            // Don't interfere with API31 and after public framework behavior.
            // 不要干扰API31及之后的公共框架行为。
            return false;
        }
        // Other menu ids return false, leaving them to the default handling.
        if (id != android.R.id.paste && id != android.R.id.pasteAsPlainText) {
            // Only handling paste actions here.
            // 这里只处理paste动作。
            return false;
        }

        ClipboardManager cm = (ClipboardManager) tv.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // The flag argument is 1 only for pasteAsPlainText and 0 for a plain paste.
            ViewCompat.performReceiveContent(tv,
                    new ContentInfoCompat.Builder(clip, 1)
                            .setFlags(id != android.R.id.paste ? 1 : 0)
                            .build());

        }
        return true;
    }

    /**
     * Returns the Activity associated with the provided view.
     * <p>
     * 返回与所提供视图相关联的活动。
     * </p>
     */
    @Nullable
    public static Activity findActivity(@NonNull View view) {
        Context context = view.getContext();
        // Walks the chain of wrapped contexts until it finds an Activity. It returns null when the
        // chain ends at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @RequiresApi(24)
    public static final class DragDropApi24 {

        /**
         * Redirects to the registered receiver with special handling of text views.
         * <p>
         * 重定向到已注册的接收器，并对文本视图进行特殊处理。
         * </p>
         */
        @DoNotInline
        public static boolean handleDropOnText(@NonNull DragEvent event,
                                               @NonNull TextView view, @NonNull Activity activity) {
            // Permission is requested before the clip data is read.
            activity.requestDragAndDropPermissions(event);
            int offset = view.getOffsetForPosition(event.getX(), event.getY());
            view.beginBatchEdit();
            try {
                // The selection is moved to the drop point so the content is inserted there. This
                // requires getText() to be a Spannable, or a ClassCastException is thrown.
                Selection.setSelection((Spannable) view.getText(), offset);
                ViewCompat.performReceiveContent(view,
                        new ContentInfoCompat.Builder(event.getClipData(), 3)
                                .build());
            } finally {
                // Runs in finally so the batch edit is always closed, even when the insertion
                // throws.
                view.endBatchEdit();
            }
            return true;
        }

        @DoNotInline
        public static boolean handleDrop(@NonNull DragEvent event,
                                         @NonNull View view, @NonNull Activity activity) {
            // Content from another process needs these permissions before it can be passed on.
            activity.requestDragAndDropPermissions(event);
            ViewCompat.performReceiveContent(view, new ContentInfoCompat.Builder(event.getClipData(),
                    3).build());
            return true;
        }
    }
}
