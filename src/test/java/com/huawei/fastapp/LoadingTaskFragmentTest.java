/*
 * Adds a LoadingTaskFragment to a FragmentActivity and drives loadingView.onEvent with event
 * codes, then reads back which views show and the title text. setUp initialises ApplicationWrapper
 * and registers the preset-config module when it is absent. tearDown clears ServerTask's static
 * maintenance time so a value set in one test does not reach the next. Event 3 shows the retry
 * view with a network hint, 0 hides the whole root, and 537 builds an upgrade message from the
 * maintenance time. Event -405, with a listener registered, hands the activity over and keeps the
 * page hidden.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.md.bootstrap.PresetConfigModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingTaskFragmentTest {
    @Before
    public void setUp() {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // the start registers the preset-config module (BootstrapRegistry); the task fragment asks it for the app type
        if (ComponentRepository.getRepository().lookup(PresetConfigModuleBootstrap.name()) == null) {
            PresetConfigModuleBootstrap.register(ComponentRepository.getRepository());
        }
    }

    @After
    public void tearDown() {
        // setMaintainTime sets static state, so it is reset after every test.
        ServerTask.setMaintainTime(null);
    }

    /**
     * commitNow adds the fragment synchronously, so getView already returns its inflated view.
     */
    private static View start(LoadingTaskFragment<LoadingFragmentProtocol> fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String message(View root) {
        // Failure messages are read from the R.id.title TextView.
        return ((TextView) root.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void loadingShowsProgressThenTheFailureWithItsRetryHint() {
        LoadingTaskFragment<LoadingFragmentProtocol> fragment = new LoadingTaskFragment<>();
        View root = start(fragment);
        assertEquals(View.VISIBLE, root.findViewById(R.id.loadProgress).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.retryview).getVisibility());

        // Event 3 hides the progress bar and shows the retry view with the network hint and the
        // network-error text.
        fragment.loadingView.onEvent(3);
        assertEquals(View.GONE, root.findViewById(R.id.loadProgress).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.retryview).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.networkHint).getVisibility());
        assertEquals(root.getContext().getString(R.string.fastapp_loadfail_network_error), message(root));

        // Event 0 after the failure hides the whole root.
        fragment.loadingView.onEvent(0);
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void serviceUpgradeNamesTheWaitInMinutesAndSeconds() {
        LoadingTaskFragment<LoadingFragmentProtocol> fragment = new LoadingTaskFragment<>();
        View root = start(fragment);

        // 130 seconds is shown as 2 minutes 10 seconds; 180 is exactly 3 minutes, and the message
        // then has no seconds part.
        ServerTask.setMaintainTime("130");
        fragment.loadingView.onEvent(537);
        assertEquals("The service is being upgraded. Try again in 2 minutes 10 seconds.", message(root));
        // The network hint stays hidden for this failure, unlike for event 3.
        assertEquals(View.GONE, root.findViewById(R.id.networkHint).getVisibility());

        ServerTask.setMaintainTime("180");
        fragment.loadingView.onEvent(537);
        assertEquals("The service is being upgraded. Try again in 3 minutes.", message(root));

        // A maintenance time that is not a number falls back to the message without a time.
        ServerTask.setMaintainTime("soon");
        fragment.loadingView.onEvent(537);
        assertEquals(root.getContext().getString(R.string.fastapp_loadfail_page_no_serve_without_time), message(root));
    }

    @Test
    public void flowControlWithARegisteredListenerHandsTheActivityOverAndKeepsThePageHidden() {
        LoadingTaskFragment<LoadingFragmentProtocol> fragment = new LoadingTaskFragment<>();
        View root = start(fragment);
        List<Activity> handedOver = new ArrayList<>();
        // The listener only records the Activity it receives; unregistering in finally leaves the
        // shared registry without it for later tests, even if onEvent throws.
        ActivityCallbackRegistry.getInstance().register("LoadingTaskFragmentTest", handedOver::add);
        try {
            fragment.loadingView.onEvent(-405);
        } finally {
            ActivityCallbackRegistry.getInstance().unregister("LoadingTaskFragmentTest");
        }
        assertEquals(1, handedOver.size());
        assertEquals(View.GONE, root.getVisibility());
    }
}
