/*
 * Checks that TaskFragment holds back a server result that arrives while its activity is stopped
 * after being recreated, and hands it to the listener once the activity starts again. setUp
 * initialises ApplicationWrapper and registers the preset config module unless the repository
 * already has it. The test adds the fragment without a view under the tag task and builds a
 * ServerCallBackImpl around it. It recreates and stops the activity, calls notifyResult, and
 * counts the listener's calls before and after start.
 */
package com.huawei.appgallery.taskfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.md.bootstrap.PresetConfigModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentResultTest {
    public static class PlainTaskFragment extends TaskFragment<Protocol> {
    }

    @Before
    public void setUp() {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // The lookup keeps the module from being registered twice when another test in the same
        // run has already done it.
        if (ComponentRepository.getRepository().lookup(PresetConfigModuleBootstrap.name()) == null) {
            PresetConfigModuleBootstrap.register(ComponentRepository.getRepository());
        }
    }

    @Test
    public void resultArrivingInTheBackgroundAfterRecreationIsDeliveredOnStart() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlainTaskFragment fragment = new PlainTaskFragment();
        List<TaskFragment.Response> delivered = new ArrayList<>();
        fragment.setOnExcuteListener(new TaskFragment.OnExcuteListener() {
            @Override
            public boolean onCompleted(TaskFragment task, TaskFragment.Response resp) {
                delivered.add(resp);
                // The listener only records each response; its return value and the other two
                // callbacks are not checked by this test.
                return false;
            }

            @Override
            public int onProgressUpdate(TaskFragment<?> task, int progress, TaskFragment.Response resp) {
                return 0;
            }

            @Override
            public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> requestQueue) {
            }
        });
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "task").commitNow();
        // The callback is made before recreate, like a request that was started before the
        // activity was rebuilt.
        TaskFragment.ServerCallBackImpl callback = new TaskFragment.ServerCallBackImpl(fragment);

        controller.recreate();
        // pause then stop leaves the recreated activity in the background when the result arrives.
        controller.pause().stop();
        BaseRequestBean request = new BaseRequestBean();
        ResponseBean response = new ResponseBean();
        callback.notifyResult(request, response);
        // No call while stopped: the result is held rather than delivered.
        assertEquals(0, delivered.size());

        controller.start();
        // After start, exactly one call arrives, and it carries the very response object that was
        // passed in.
        assertEquals(1, delivered.size());
        assertSame(response, delivered.get(0).responseObj);
    }
}
