/*
 * Calls the recents module's add through a script bridge and reads each callback answer. A single
 * test walks through three stages: the refusal under the default rule, then the status check once
 * a custom engine allows the call, then the frequency limit as the calls add up. tearDown clears
 * the custom engine, the retry counter and the app-info singleton, because all three are held
 * outside the test instance.
 */
package com.huawei.fastapp.api.module.recents;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.DomesticRuleEngine;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.RetryCounter;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * service.recents as ApiRegistry registers it: an app that the "recents" rule doesn't allow (the feature's default)
 * is refused with 200; an allowed app's record is checked (a status other than serialising or ended: 202); more than
 * ten calls are refused as too frequent (201).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class RecentModuleTest {
    /**
     * A format string in which %d is the record's status and %s the callback id, giving an
     * argument array of the record object followed by the id.
     */
    private static final String RECORD = "[{\"name\":\"Episode 3\",\"type\":1,\"status\":%d,\"progress\":\"3/10\","
        + "\"pic\":\"/common/cover.png\",\"path\":\"/pages/play\"}, \"%s\"]";

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.series", "service.recents", RecentModule.class, false);
        // what the loader sets for the running app
        QuickAppInfo2.getInstance().setPackageName("com.example.series");
    }

    @After
    public void tearDown() {
        RuleEngineHolder.setCustomEngine(null);
        // Resets the call count behind the too-frequently refusal, so later tests start counting
        // from zero.
        RetryCounter.getInstance().reset();
        QuickAppInfo2.setInstance(null);
    }

    /**
     * Issues one add with the given status and returns the answer stored under the callback id,
     * which the callers check for null.
     */
    private String add(int status, String callbackId) throws InterruptedException {
        script.call("add", String.format(RECORD, status, callbackId));
        return script.answer(callbackId);
    }

    @Test
    public void refusedUnlessTheRecentsRuleAllowsTheApp() throws Exception {
        // No custom engine is set yet, so the default rule decides this first call.
        String refused = add(1, "cb1");
        assertTrue(refused, refused != null && refused.contains("common error") && refused.contains("200"));

        RuleEngineHolder.setCustomEngine(new DomesticRuleEngine() {
            @Override
            public RuleEngineResultBean queryRuleSync(String feature) {
                // Answers "0" with an empty list for every feature, which lets the call through to
                // the record check.
                return new RuleEngineResultBean("0", new ArrayList<>());
            }
        });
        String badStatus = add(5, "cb2");
        assertTrue(badStatus, badStatus != null && badStatus.contains("status is inValid")
            && badStatus.contains("202"));

        // Calls 3 to 10 bring the total to ten, counting cb1 and cb2; their answers are not
        // checked.
        for (int call = 3; call <= 10; call++) {
            add(5, "cb" + call);
        }
        // The eleventh call is the first one refused as too frequent.
        String tooOften = add(5, "cb11");
        assertTrue(tooOften, tooOften != null && tooOften.contains("called too frequently")
            && tooOften.contains("201"));
    }
}
