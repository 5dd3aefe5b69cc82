/*
 * Tracks how deep a chain of diversion pages has gone and classifies each launch by level.
 * onActivityCreate registers a page in DiversionInfoUtil's shared list and tags the activity's
 * DiversionViewModel with its level. decreaseActivity removes that entry again. addDiversionStart
 * marks an outgoing Intent so the page it opens begins a fresh chain. computeLevel reads the view
 * model's level and the package stored per level and returns 0 for no diversion, 1, 2, or 3 for
 * any deeper page.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.impl.diversion.DiversionInfoUtil;
import com.huawei.appgallery.channelmanager.impl.diversion.DiversionViewModel;

/**
 * 页面拉起和多分发的逻辑类
 *
 */
public class DiversionUtil {

    private static final String TAG = "DiversionImpl";

    private static final String DIVERSION_LEVEL_PARAM_KEY = "__DIVERSION_START__";

    public static final int NOT_DIVERSION_LEVEL = 0;

    private static final int DIVERSION_START_LEVEL = 1;

    /**
     * With app detail first, any page not at level 1 gives 3. At level 1, a package equal to the
     * one stored for level 1 is the first page re-entered and gives 1; any other package gives 2.
     */
    private int getLevelByAppDetailStart(@NonNull String pkg, DiversionViewModel viewModel) {

        if (viewModel.getCurrentLevel() != FIRST_LEVEL) {
            ChannelManagerLog.LOG.i(TAG, "appDetailStart, n diversion");
            return N_DIVERSION_LEVEL;
        } else {
            if (isEquals(pkg, FIRST_DIVERSION_LEVEL)) {
                // 重入第一个页面
                ChannelManagerLog.LOG.i(TAG, "appDetailStart, 1 diversion");
                return FIRST_DIVERSION_LEVEL;
            } else {
                ChannelManagerLog.LOG.i(TAG, "appDetailStart, 2 diversion");
                return SECOND_DIVERSION_LEVEL;
            }
        }
    }

    /**
     * Otherwise a page at level 1 always gives 1. Level 2 counts only when its stored page type is
     * 1: matching the level-2 package gives 1 and any other package gives 2. Every remaining case
     * falls through to 3.
     */
    private int getLevelByOtherStart(@NonNull String pkg, DiversionViewModel viewModel) {

        if (viewModel.getCurrentLevel() == FIRST_LEVEL) {
            ChannelManagerLog.LOG.i(TAG, "otherStart, first diversion by first page");
            return FIRST_DIVERSION_LEVEL;
        }

        if (viewModel.getCurrentLevel() == SECOND_LEVEL
                && DiversionInfoUtil.getPageTypeByLevel(SECOND_LEVEL) == 1) {
            // 重入第一个页面
            if (isEquals(pkg, SECOND_LEVEL)) {
                ChannelManagerLog.LOG.i(TAG, "otherStart, 1 diversion by 1 page");
                return FIRST_DIVERSION_LEVEL;
            } else {
                ChannelManagerLog.LOG.i(TAG, "otherStart, 2 diversion by 2 page");
                return SECOND_DIVERSION_LEVEL;
            }
        }

        ChannelManagerLog.LOG.i(TAG, "otherStart, n diversion by n page");
        return N_DIVERSION_LEVEL;
    }

    /**
     * Returns null for a null activity; otherwise ViewModelProvider hands back the same view model
     * for that activity on each call.
     */
    private DiversionViewModel getViewModel(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        ViewModelProvider provider = new ViewModelProvider(activity);
        DiversionViewModel viewModel = provider.get(DiversionViewModel.class);
        return viewModel;
    }

    private boolean isEquals(String pkg, int level) {
        // pkg is non-null, so a level with no stored package simply compares false.
        return pkg.equals(DiversionInfoUtil.getPackageByLevel(level));
    }

    public void addDiversionStart(Intent intent) {
        if (intent == null) {
            return;
        }

        ChannelManagerLog.LOG.i(TAG, "addDiversionStart");

        // The total level is copied into the Intent only when a chain already exists.
        intent.putExtra(DIVERSION_LEVEL_PARAM_KEY, DIVERSION_START_LEVEL);
        if (DiversionInfoUtil.getTotalLevel() > 0) {
            intent.putExtra("CHANNEL_EXTEND_DIVERSION_LEVEL", DiversionInfoUtil.getTotalLevel());
        }
    }

    public int computeLevel(FragmentActivity activity, @NonNull String pkg) {

        DiversionViewModel viewModel = getViewModel(activity);
        // Without a view model, registered page info or any stored level, the result is 3 if a
        // diversion page was entered before, else 0.
        if (null == viewModel || viewModel.getDiversionActivityInfo() == null
                || DiversionInfoUtil.getTotalLevel() <= 0) {
            if (DiversionInfoUtil.isEnterDiversionPage()) {
                ChannelManagerLog.LOG.i(TAG, "frontPageStart, n diversion by front page");
                return N_DIVERSION_LEVEL;
            }
            ChannelManagerLog.LOG.w(TAG, "diversionActivityInfo is null or total level <= 0, not diversion");
            return NOT_DIVERSION_LEVEL;
        }

        if (DiversionInfoUtil.isAppDetailFirst()) {
            return getLevelByAppDetailStart(pkg, viewModel);
        } else {
            return getLevelByOtherStart(pkg, viewModel);
        }
    }

    public void decreaseActivity(FragmentActivity activity) {

        DiversionViewModel viewModel = getViewModel(activity);
        if (null == viewModel) {
            return;
        }

        if (viewModel.getDiversionActivityInfo() != null) {
            ChannelManagerLog.LOG.i(TAG, "removeDiversion");
            // The level is read before viewModel.reset() so the removal uses this activity's
            // level.
            int level = viewModel.getCurrentLevel();
            DiversionInfoUtil.removeInfo(level);
            viewModel.reset();
        }
    }

    public void onActivityCreate(FragmentActivity activity) {
        DiversionViewModel viewModel = getViewModel(activity);
        if (null == viewModel) {
            return;
        }

        // A start-marked activity discards any earlier chain and becomes level 1.
        if (DiversionInfoUtil.isDiversionStart(activity)) {
            ChannelManagerLog.LOG.i(TAG, "addDiversion");
            // 多分发场景
            DiversionInfoUtil.resetDiversionInfos();
            // 添加页面
            DiversionInfoUtil.addDiversionInofs(FIRST_LEVEL);
            viewModel.setDiversionActivityInfo(FIRST_LEVEL);
            DiversionInfoUtil.setIsEnterDiversionPage(true);
        } else {
            // 非多分发场景的二跳
            int totalLevel = DiversionInfoUtil.getTotalLevel();
            if (totalLevel > 0) {
                ChannelManagerLog.LOG.i(TAG, "updateDiversion");
                // An unmarked page opened inside a chain is appended one past the current total: a
                // total of 2 gives level 3.
                int level = totalLevel + 1;
                DiversionInfoUtil.addDiversionInofs(level);
                viewModel.setDiversionActivityInfo(level);
                DiversionInfoUtil.setIsEnterDiversionPage(true);
            }
        }
    }

    public void updateLevelInfo(FragmentActivity activity, @NonNull String pkg) {
        DiversionViewModel viewModel = getViewModel(activity);
        if (viewModel == null) {
            return;
        }

        // Stores pkg against this activity's level, which isEquals later compares against.
        DiversionInfoUtil.updateLevelInfo(pkg, viewModel.getCurrentLevel());
    }

    /**
     * Page levels and returned diversion levels both use the values 1 and 2 but are separate
     * scales; 3 is returned for any deeper page.
     */
    private static final int FIRST_LEVEL = 1;
    private static final int FIRST_DIVERSION_LEVEL = 1;
    private static final int SECOND_DIVERSION_LEVEL = 2;
    private static final int N_DIVERSION_LEVEL = 3;
    private static final int SECOND_LEVEL = 2;
}
