package com.huawei.fastapp.core;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.ExpressionEngine2;
import com.huawei.fastapp.ExpressionEngine3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quick card's view model runs its "${...}" expressions with the card functions it puts in
 * its context ($cardMethods: $t and $tc).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCardExpressionTest {
    @Test
    public void cardTcPicksThePluralChoiceByCountAndTFillsPlaceholders() throws Exception {
        ExpressionEngine2.init(); // as FastSDKProxy.init and FastApplication do
        ExpressionEngine3 vm = new ExpressionEngine3(null);
        String apples = "'no apples | one apple | {n} apples'";
        assertEquals("5 apples", vm.evaluate("${$cardMethods.tc(" + apples + ", 5)}", true));
        assertEquals("one apple", vm.evaluate("${$cardMethods.tc(" + apples + ", 1)}", true));
        assertEquals("Hi Ann", vm.evaluate("${$cardMethods.t('Hi {0}', ['Ann'])}", true));
    }

    /** A card's expression formats and parses times with the engine's global time methods (TimeAbility). */
    @Test
    public void cardExpressionFormatsAndParsesTimes() throws Exception {
        ExpressionEngine2.init();
        ExpressionEngine3 vm = new ExpressionEngine3(null);
        assertEquals("1970-01-02 00:00", vm.evaluate("${timestamp2String('yyyy-MM-dd HH:mm', 86400000, 'UTC')}", true));
        assertEquals(86400000L, vm.evaluate("${string2Timestamp('yyyy-MM-dd', '1970-01-02', 'UTC')}", true));
    }
}
