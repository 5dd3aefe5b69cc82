/*
 * Checks how BundleInstallResultCallBack handles the store's answer to a bundle install report. A
 * failed first report of a successful install is cached through BundleInstallReportDAO. A later
 * resend with a success answer removes that row. A failed report of a failed install is never
 * cached. Each test first runs the module setup the app's start performs and clears the DAO
 * singletons, so the cache begins empty.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import static org.junit.Assert.assertEquals;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DbHelper2;
import com.huawei.hmf.md.bootstrap.AgreementDataModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DeviceKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.PresetConfigModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ServerReqKitModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundle install report's answer as BundleInstallResultCallBack handles it: a failed first report of a successful
 * install is kept in the store's app.db (DbHelper2 and its schema) for resending, and a successful resend removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleInstallResultCallBackTest {
    @Before
    public void setUp() {
        // what the application's start sets up for store requests
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // Registers the modules that store requests rely on, as the application start does.
        AgreementDataModuleBootstrap.register(ComponentRepository.getRepository());
        DeviceKitModuleBootstrap.register(ComponentRepository.getRepository());
        ServerReqKitModuleBootstrap.register(ComponentRepository.getRepository());
        PresetConfigModuleBootstrap.register(ComponentRepository.getRepository());
        // Clearing both static instances makes getInstance build them again for this test's
        // application rather than reuse the previous test's.
        DbHelper2.instance = null;
        BundleInstallReportDAO.instance = null;
    }

    /**
     * Builds a report for one fixed package and feature, so only the task id and install result
     * vary between cases.
     */
    private static BundleInstallResultReportReqBean request(String taskId, int result) {
        BundleInstallResultReportReqBean request = new BundleInstallResultReportReqBean();
        request.setTaskId(taskId);
        request.setPkgName("com.example.game");
        request.setFeatureName("level2");
        request.setResult(result);
        return request;
    }

    /**
     * The response code decides the outcome in these tests: 1 for a failed report and 0 for a
     * successful one. rtnCode_ stays 0 in both cases.
     */
    private static BundleInstallResultReportResBean response(int responseCode) {
        BundleInstallResultReportResBean response = new BundleInstallResultReportResBean();
        response.setResponseCode(responseCode);
        response.setRtnCode_(0);
        return response;
    }

    @Test
    public void failedReportIsCachedAndRemovedByASuccessfulResend() {
        BundleInstallReportDAO dao = BundleInstallReportDAO.getInstance();
        // The false flag marks a first report; with response code 1 on a successful install, the
        // report is kept for resending.
        new BundleInstallResultCallBack(false).notifyResult(
                request("task-1", BundleInstallResultReportReqBean.SUCCESS), response(1));
        assertEquals(1, dao.getCacheList().size());
        assertEquals("task-1", dao.getCacheList().get(0).getTaskId());
        assertEquals("level2", dao.getCacheList().get(0).getFeatureName());

        // The true flag marks a resend; a success answer for the same task removes its cached row.
        new BundleInstallResultCallBack(true).notifyResult(
                request("task-1", BundleInstallResultReportReqBean.SUCCESS), response(0));
        assertEquals(0, dao.getCacheList().size());
    }

    @Test
    public void failedReportOfAFailedInstallIsNotCached() {
        // The install itself failed, so even a failed report leaves the cache empty.
        new BundleInstallResultCallBack(false).notifyResult(
                request("task-2", BundleInstallResultReportReqBean.FAILURE), response(1));
        assertEquals(0, BundleInstallReportDAO.getInstance().getCacheList().size());
    }
}
