/*
 * Checks which engine RuleEngineHolder hands out and how
 * ForegroundStartChecker.queryJumpBackground turns that engine's status into the integer it passes
 * to its callback. Covers the default DomesticRuleEngine and a FixedEngine installed through
 * setCustomEngine. A custom engine stays in the holder's shared state across tests, so tearDown
 * clears it.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rule engine as ForegroundStartChecker asks it whether a hosted app may start pages from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineTest {
    @After
    public void tearDown() {
        RuleEngineHolder.setCustomEngine(null);
    }

    private static int queryJumpBackground() {
        // Starts at -1, so a callback that has not run by the time queryJumpBackground returns
        // reads as -1 rather than as a real answer.
        AtomicInteger status = new AtomicInteger(-1);
        ForegroundStartChecker.queryJumpBackground(status::set);
        return status.get();
    }

    @Test
    public void answersTheFeatureDefaultInChina() {
        assertEquals(DomesticRuleEngine.class, RuleEngineHolder.getEngine().getClass());
        assertEquals(0, queryJumpBackground());
        assertEquals("7", RuleEngineHolder.getEngine().queryRuleSync(FeatureRegistry.PAY_FEATURE).getStatus());
    }

    @Test
    public void customEngineDecidesAndUnreadableStatusAllows() {
        RuleEngineHolder.setCustomEngine(new FixedEngine("1"));
        assertEquals(1, queryJumpBackground());
        // A status that is not a number gives 0 here, where "1" gave 1.
        RuleEngineHolder.setCustomEngine(new FixedEngine("refused"));
        assertEquals(0, queryJumpBackground());
    }

    /** A rule engine that answers every feature with one status. */
    static final class FixedEngine extends DomesticRuleEngine {
        /**
         * Returned unchanged for every feature, together with an empty list.
         */
        private final String status;

        FixedEngine(String status) {
            this.status = status;
        }

        @Override
        public RuleEngineResultBean queryRuleSync(String feature) {
            return new RuleEngineResultBean(status, new ArrayList<>());
        }
    }
}
