/*
 * Supplies the quick-game user id, its SHA-256 hash and the player id. A process whose name equals
 * the package name keeps these in the singleton's fields, and query serves them as a one-row
 * cursor. In any other process, a getter whose field is empty calls fetchUserInfo, which queries
 * the package's quickgame IPC content provider and copies in any non-empty values. The player id
 * is also stored in QuickGameSp under the hashed id plus "_player_id". shouldUseUserId uses these
 * ids to choose per-user data files.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ipc.GameIPCProvider;

import java.io.File;

public class QuickGameUserInfoProvider implements ContentOperations {
    public static final String TAG = "QuickGameUserInfo";
    public static final QuickGameUserInfoProvider INSTANCE = new QuickGameUserInfoProvider();
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PLAYER_ID = "playerId";
    public static final String KEY_SHA_USER_ID = "sha_userId";
    public static final String METHOD_GET_USER_INFO = "get_user_info";
    public static final String SUFFIX_PLAYER_ID = "_player_id";

    public String userId;
    public String shaUserId;
    public String playerId;

    public static QuickGameUserInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * On API 28 and above Application.getProcessName is used; below that the name is looked up
     * from this process's pid.
     */
    public static String getProcessName(Context context) {
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            return PackageNameUtil.getProcessNameByPid(context, android.os.Process.myPid());
        }
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String method, String[] selectionArgs,
            String sortOrder) {
        FastLogUtils.iF(TAG, "query() uri: " + uri + ", selection: " + method);
        // A String switch throws NullPointerException when method is null. Any method other than
        // get_user_info yields a null cursor.
        switch (method) {
            case METHOD_GET_USER_INFO:
                return buildUserInfoCursor(context);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        return null;
    }

    public final Cursor buildUserInfoCursor(Context context) {
        // One row with columns userId, playerId and sha_userId. The values come through the
        // getters, so outside the main process, building the cursor can itself trigger an IPC
        // fetch.
        MatrixCursor cursor = new MatrixCursor(new String[] {KEY_USER_ID, KEY_PLAYER_ID, KEY_SHA_USER_ID}, 1);
        cursor.addRow(
                new Object[] {getInstance().getUserId(context), loadPlayerId(context), getInstance().getShaUserId()});
        return cursor;
    }

    /**
     * Falls back from the field (or an IPC fetch) to the value stored under the hashed-id key. A
     * value found there is written back through setPlayerId, which stores and reports it again.
     * The result is "" when both sources are empty.
     */
    public final String loadPlayerId(Context context) {
        String playerId = getInstance().getPlayerId(context);
        if (!TextUtils.isEmpty(playerId)) {
            return playerId;
        }
        String sp_key = getInstance().getShaUserId() + SUFFIX_PLAYER_ID;
        playerId = QuickGameSp.getString(sp_key, "");
        if (!TextUtils.isEmpty(playerId)) {
            getInstance().setPlayerId(playerId);
        }
        return playerId;
    }

    public String getPlayerId(Context context) {
        if (TextUtils.isEmpty(this.playerId) && !context.getPackageName().equals(getProcessName(context))) {
            fetchUserInfo(context);
        }
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
        // The key comes from the current hashed id, so setUserId should run first. Otherwise the
        // key is built from whatever getShaUserId returns, for example "null_player_id" when it is
        // null.
        String providerKey = getShaUserId() + SUFFIX_PLAYER_ID;
        QuickGameSp.putString(providerKey, playerId);
        HiAnalyticsReporter.setPlayerId(playerId);
    }

    public String getShaUserId() {
        if (TextUtils.isEmpty(this.shaUserId)) {
            Context context = AppContextHolder2.INSTANCE.getContext();
            // A fetch is tried only outside the main process; in the main process an unset hash
            // stays null.
            if (!context.getPackageName().equals(getProcessName(context))) {
                fetchUserInfo(context);
            }
        }
        return shaUserId;
    }

    public void setShaUserId(String shaUserId) {
        this.shaUserId = shaUserId;
    }

    public String getUserId(Context context) {
        if (TextUtils.isEmpty(this.userId) && !context.getPackageName().equals(getProcessName(context))) {
            fetchUserInfo(context);
        }
        return userId;
    }

    /**
     * Reads only the first row. An empty cursor, a missing column or a failed query throws inside
     * the try, is logged, and leaves the fields unchanged. Empty values never overwrite fields
     * that are already set.
     */
    public final void fetchUserInfo(Context context) {
        Cursor cursor = null;
        try {
            String url = "content://" + context.getPackageName() + ".provider.quickgame.ipc/"
                    + GameIPCProvider.IpcAction.GET_USER_INFO.getActionName();
            Uri uri = Uri.parse(url);
            cursor = context.getContentResolver().query(uri, null, METHOD_GET_USER_INFO, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                final String newUserId = cursor.getString(cursor.getColumnIndex(KEY_USER_ID));
                final String newPlayerId = cursor.getString(cursor.getColumnIndex(KEY_PLAYER_ID));
                final String newShaUserId = cursor.getString(cursor.getColumnIndex(KEY_SHA_USER_ID));
                this.userId = TextUtils.isEmpty(newUserId) ? this.userId : newUserId;
                this.playerId = TextUtils.isEmpty(newPlayerId) ? this.playerId : newPlayerId;
                this.shaUserId = TextUtils.isEmpty(newShaUserId) ? this.shaUserId : newShaUserId;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getUserInfo() cursor query exception: " + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getUserInfo() cursor close exception: " + e.getMessage());
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // The SHA-256 hex digest of userId becomes the hashed id that names per-user files and the
        // player-id storage key.
        shaUserId = ShaCoder.hexDigest(userId, "SHA-256");
    }

    /**
     * shouldUseUserId
     *
     * @param context context
     * @return boolean
     */
    public boolean shouldUseUserId(Context context, String fileName, boolean oldIsLogin) {
        // Only the com.petal.litegames package uses per-user files; any other package, or a null
        // context, returns false.
        if (context != null && "com.petal.litegames".equals(context.getPackageName())) {

        } else {
            FastLogUtils.iF(TAG, "game package is not petal");

            return false;
        }
        String sId = QuickGameUserInfoProvider.getInstance().getShaUserId();
        String pId = QuickGameUserInfoProvider.getInstance().getPlayerId(context);
        boolean useUserId = false;
        // With no hashed id the default path is used. If hash.fileName exists in the user data
        // dir, the user path is used. Otherwise, with a player id present, the user path is used
        // when oldIsLogin is true, when no default file exists, or when playerId.fileName exists.
        // Example: no hash file, oldIsLogin false, default file present and no player file gives
        // false.
        if (!TextUtils.isEmpty(sId)) {
            final File newPath = new File(FileUtils2.getUserDataDir(context), sId + "." + fileName);
            if (FileUtils2.exists(newPath)) {
                useUserId = true;
            } else {
                if (TextUtils.isEmpty(pId)) {
                    FastLogUtils.wF(TAG, "newPlayerId is empty");
                } else if (oldIsLogin || !FileUtils2.exists(
                        new File(FileUtils2.getDefaultDataDir(context), fileName))
                        || FileUtils2.exists(
                        new File(FileUtils2.getUserDataDir(context), pId + "." + fileName))) {
                    useUserId = true;
                } else {
                    FastLogUtils.wF(TAG, "no login game use default path");
                }
            }
        }

        FastLogUtils.iF(TAG, "useUserId：" + useUserId);
        return useUserId;
    }
}
