/*
 * Builds the searchable list of recent apps and hands it to a callback posted through
 * HandlerUtils. run first turns database-installed apps into type 1 entries, then appends my-app
 * items of packages not yet seen as type 2 entries, reusing icons from the earlier results set
 * through setHistoryList when package and version match. It then keeps entries whose upper-cased
 * name contains the keyword, whose pinyin contains the keyword's pinyin, or whose pinyin initials
 * do. Finally each kept entry's description is replaced by a text built from its requested
 * permissions.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.MyAppDbLogic;
import com.huawei.fastapp.app.management.ui.AppPermissionAdapter;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 最近打开快应用
 *
 */
public class SearchHistoryTask implements Runnable {
    /**
     * Runnable that merges the used-app records with the my-apps items, filters them by
     * keyword, attaches permission descriptions and hands the list to the callback.
     */
    public static final String TAG = "SearchHistoryTask";

    // use weak reference to avoid memory leak
    public final WeakReference<Context> contextRef;
    /**
     * May be null, in which case the results are dropped.
     */
    public final ValueCallback2<List<AppRpkInfo>> callback;

    public final String keyword;
    /**
     * Earlier list read only for icon reuse; it is a plain field, so set it before the task runs.
     */
    public List<AppRpkInfo> results;

    public SearchHistoryTask(Context context, String keyword, ValueCallback2<List<AppRpkInfo>> callback) {
        this.contextRef = new WeakReference<>(context);
        this.keyword = keyword;
        this.callback = callback;
    }

    public final void notifyResult(List<AppRpkInfo> list) {
        if (null == callback) {
            return;
        }

        // Delivery is posted through HandlerUtils instead of calling the callback on the thread
        // running this task.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.accept(list);
            }
        });
    }

    /**
     * 获取权限描述
     *
     * @return 权限描述
     */
    public final String getPermissionDescription(@NonNull Context context, List<InstalledAppPermissionInfo> permissions) {
        // When BooleanParser.isEmptyList reports no permissions, the default shortcut title is
        // returned.
        if (BooleanParser.isEmptyList(permissions)) {
            return context.getResources().getString(R.string.fastapp_search_shortcut_title);
        }

        // 通过权限名映射对应描述, 加入有序集合，方便后续排序
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            // Names missing from PERMISSION_STRING_IDS and resources resolving to empty text are
            // dropped, so permissionList can be shorter than permissions.
            Integer permDescRes = (Integer) AppPermissionAdapter.PERMISSION_STRING_IDS.get(permissions.get(i).getName());
            if (null != permDescRes) {
                String desc = context.getResources().getString(permDescRes);
                if (!TextUtils.isEmpty(desc)) {
                    permissionList.add(desc);
                }
            }
        }

        int permissionNum = permissionList.size();

        FastLogUtils.iF(TAG, "getPermissionDes:" + permissionNum);
        String desc = "";
        // Counts 2 to 8 each use a format resource taking that many arguments; 0 falls back to the
        // default title, e.g. when none of the permissions had a mapping.
        switch (permissionNum) {
            case 0:
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_title);
                break;
            case 1: {
                desc = permissionList.get(0);
                break;
            }
            case 2: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_two_title,
                        permissionList.get(0), permissionList.get(1));
                break;
            }
            case 3: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_three_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2));
                break;
            }
            case 4: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_four_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3));
                break;
            }
            case 5: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_five_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3),
                        permissionList.get(4));
                break;
            }
            case 6: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_six_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3),
                        permissionList.get(4), permissionList.get(5));
                break;
            }
            case 7: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_seven_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3),
                        permissionList.get(4), permissionList.get(5), permissionList.get(6));
                break;
            }
            case 8: {
                desc = context.getResources().getString(R.string.fastapp_search_shortcut_eight_title,
                        permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3),
                        permissionList.get(4), permissionList.get(5), permissionList.get(6), permissionList.get(7));
                break;
            }
            default: {
                // More than eight descriptions are folded pairwise with the two-item format: a, b,
                // c becomes two(two(a, b), c).
                String previousDesc = "";
                // 因为permissionList 是有序集合，转化关系应按照顺序转化
                for (int j = 0; j < permissionList.size(); j++) {
                    String currentDesc = permissionList.get(j);
                    if (TextUtils.isEmpty(previousDesc)) {
                        previousDesc = currentDesc;
                    } else {
                        previousDesc = context.getResources().getString(R.string.fastapp_search_shortcut_two_title,
                                previousDesc, currentDesc);
                    }
                }
                desc = previousDesc;
            }
        }
        return desc;
    }

    /**
     * 转换拼音
     *
     * @param name 需要转拼音的文本
     */
    public final String toPinyin(String name) {
        // Null or empty text comes back unchanged, and text without Chinese keeps its own case;
        // Chinese text is converted with ':' as the syllable separator and upper-cased with
        // Locale.US.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // 没有中文直接返回
        if (!PinyinConverter.containsChinese(name)) {
            return name;
        }

        // 中文转化为拼音
        return PinyinConverter.getInstance().toPinyin(name, ":").toUpperCase(Locale.US);
    }

    public final String getPinyinInitials(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return null;
        }
        // Takes the first character of each colon-separated piece, skipping empty pieces from
        // doubled or edge colons; e.g. KUAI:YING:YONG gives KYY.
        String[] split = pinyin.split(":");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (TextUtils.isEmpty(split[i])) {
                continue;
            }
            builder.append(split[i].charAt(0));
        }
        return builder.toString();
    }

    @NonNull
    public final String removeColons(@NonNull String text) {
        return text.replace(":", "");
    }

    public void setHistoryList(List<AppRpkInfo> results) {
        this.results = results;
    }

    @Override
    public void run() {

        // When no context is obtained from the weak reference, run ends without notifying the
        // callback.
        Context context = BooleanParser.getReferent(contextRef);
        if (null == context) {
            return;
        }

        // Package names already listed; it keeps the my-apps pass from repeating installed apps.
        List<String> hasRecords = new ArrayList<>();
        List<AppRpkInfo> list = new ArrayList<>();
        // 获取数据库中保存的快应用
        List<InstalledAppItem> appList = FastAppDBManager.getInstance(context.getApplicationContext()).queryAllApps();
        if (!BooleanParser.isEmptyList(appList)) {
            List<String> noRecordList = WhitelistUtils.getNoRecordRpkList(context);
            for (int i = 0; i < appList.size(); i++) {
                InstalledAppItem info = appList.get(i);
                // Entries need a non-blank version name and name; blank ones are skipped before
                // the no-record check.
                if (!ActionBarStyler.isBlank(info.getVersionName())
                        && !ActionBarStyler.isBlank(info.getName())) {
                    // Packages on the no-record list and those ProcessUtils.isPwaPackage accepts
                    // are left out.
                    if (WhitelistUtils.isNoRecordRpk(info.getPackageName(), noRecordList)
                            || ProcessUtils.isPwaPackage(info.getPackageName())) {
                        continue;
                    }
                    AppRpkInfo item = new AppRpkInfo();
                    item.setName(info.getName());
                    // The records carry no subtitle: the row's second line is the permission
                    // description set below.
                    item.setDescription(null);
                    // Type 1 entries carry an InstalledAppItem, which the icon reuse below matches
                    // on.
                    item.setType(1);
                    item.setInstalledItem(info);
                    list.add(item);
                    hasRecords.add(info.getPackageName());

                    // 复用已有结果中的应用图标
                    if (results != null && !results.isEmpty()) {
                        // The first earlier type 1 entry with the same package and version gives
                        // its icon; a changed version keeps the icon read from the database.
                        for (int j = 0; j < results.size(); j++) {
                            if (results.get(j).getType() == 1) {
                                InstalledAppItem fastApp = results.get(j).getInstalledItem();
                                if (fastApp != null && fastApp.getPackageName() != null &&
                                        fastApp.getPackageName().equals(info.getPackageName())) {
                                    if (fastApp.getVersionName() != null &&
                                            fastApp.getVersionName().equals(info.getVersionName())) {
                                        // 更新应用图标
                                        info.setIcon(fastApp.getIcon());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Items come in position order and are appended after all installed entries.
        List<MyAppItem> appItems = new MyAppDbLogic(context).queryAllMyAppOrderByPosition();
        if (!BooleanParser.isEmptyList(appItems)) {
            // 将手机系统和快应用桌面合并
            for (int i = 0; i < appItems.size(); i++) {
                MyAppItem appItem = appItems.get(i);
                // Skips packages already added, including repeats within this list, since each
                // added package joins hasRecords.
                if (hasRecords.contains(appItem.getPkgName())) {
                    continue;
                }
                if (ActionBarStyler.isBlank(appItem.getAppName())) {
                    continue;
                }
                if (!ActionBarStyler.isBlank(appItem.getAppId())
                        && !ActionBarStyler.isBlank(appItem.getAppName())) {
                    AppRpkInfo item = new AppRpkInfo();
                    item.setName(appItem.getAppName());
                    item.setDescription(null);
                    // Type 2 marks my-apps items, which carry a MyAppItem instead of an
                    // InstalledAppItem.
                    item.setType(2);
                    item.setMyAppItem(appItem);
                    list.add(item);
                    hasRecords.add(appItem.getPkgName());

                    // 复用已有结果中的应用图标
                    if (results != null && !results.isEmpty()) {
                        // Same icon reuse as for type 1, matched against earlier type 2 entries by
                        // package and version.
                        for (int j = 0; j < results.size(); j++) {
                            if (results.get(j).getType() == 2) {
                                MyAppItem appInfo = results.get(j).getMyAppItem();
                                if (appInfo != null && appInfo.getPkgName() != null &&
                                        appInfo.getPkgName().equals(appItem.getPkgName())) {
                                    if (appInfo.getVersionName() != null &&
                                            appInfo.getVersionName().equals(appItem.getVersionName())) {
                                        // 更新应用图标
                                        appItem.setAppIcon(appInfo.getAppIcon());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        List<AppRpkInfo> filterApps;
        // An empty or null keyword keeps every entry.
        if (TextUtils.isEmpty(keyword)) {
            filterApps = new ArrayList<>(list);
        } else {
            filterApps = new ArrayList<>();

            // 获取关键字的拼音
            String keyWordPinYin = toPinyin(keyword);
            // Keywords without Chinese come back as typed, so they are upper-cased here; colons
            // are removed to compare against whole-name pinyin.
            if (keyWordPinYin != null) {
                keyWordPinYin = removeColons(keyWordPinYin.toUpperCase(Locale.US));
            } else {
                keyWordPinYin = "";
            }

            for (int i = 0; i < list.size(); ++i) {
                AppRpkInfo item = list.get(i);
                String name = item.getName();
                if (!TextUtils.isEmpty(name)) {
                    // The plain match upper-cases both sides with Locale.US, so map matches Maps.
                    name = name.toUpperCase(Locale.US);
                    // 原始名称包含关键字进行匹配
                    if (name.contains(keyword.toUpperCase(Locale.US))) {
                        filterApps.add(item);
                    } else {
                        String namePinYin = toPinyin(name);
                        // name is already upper-case, so equal strings mean it has no Chinese and
                        // no pinyin match is tried.
                        if (!TextUtils.isEmpty(namePinYin) && !name.equals(namePinYin)) {
                            // Example: a keyword typed as ying becomes YING and matches an app
                            // whose pinyin joins to KUAIYINGYONG.
                            namePinYin = removeColons(namePinYin);
                            // 对转化后的拼音进行匹配
                            if (namePinYin.contains(keyWordPinYin)) {
                                filterApps.add(item);
                            } else {
                                // 通过拼音前缀进行匹配
                                String namePinYinPrefix = getPinyinInitials(toPinyin(name));
                                // Initials are compared with the whole keyword pinyin, so kyy
                                // matches a name whose pinyin is KUAI:YING:YONG via KYY.
                                if (namePinYinPrefix != null && !namePinYinPrefix.isEmpty() &&
                                        namePinYinPrefix.contains(keyWordPinYin)) {
                                    filterApps.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }

        // 根据API权限配置, 设置权限描述
        DynamicPermission ignoreAskPermission = new DynamicPermission(context);
        // Every kept entry's description is replaced, so the null set earlier never reaches the
        // callback; permissions are looked up by the entry's package name.
        for (int i = 0; i < filterApps.size(); i++) {
            AppRpkInfo item = filterApps.get(i);
            List<InstalledAppPermissionInfo> permList = ignoreAskPermission.queryRequestedPermissions(item.getPackageName());
            String permissionDescription = getPermissionDescription(context, permList);
            item.setDescription(permissionDescription);
        }
        notifyResult(filterApps);
    }
}
