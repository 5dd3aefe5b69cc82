/*
 * Binds two divider cells, one to a box node and one to a divider card that is the box's child,
 * and checks several results. The bound cells form a parent-and-child element tree. The divider
 * view is one pixel tall. Click and long click on the bound view reach the card action service
 * registered on the engine. Unbinding the child removes it from the tree. The service is
 * registered before the clicks, and unbind runs last, after every tree and click check.
 */
package com.huawei.flexiblelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.action.BaseAction;
import com.huawei.flexiblelayout.card.buildin.FLDivider;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.services.action.CardActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardElementTreeTest {
    @Test
    public void boundCellsFormTheElementTreeAndForwardActions() {
        Context app = RuntimeEnvironment.getApplication();
        FLContext context = new FLContext(app);
        FLNodeData box = new FLNodeData("box");
        FLCardData line = new FLCardData(FLDivider.DIVIDER_NAME);
        // addChild links the card data to the box node, and the two cells are then bound to these
        // linked data objects.
        box.addChild(line);

        FLDivider boxCell = new FLDivider();
        FLDivider lineCell = new FLDivider();
        boxCell.bind(context, new FrameLayout(app), null, box);
        View view = lineCell.bind(context, new FrameLayout(app), null, line);
        // The expected height is one dp rounded to pixels. The +0.5 rounds to nearest before the
        // int cast truncates: density 1.5 gives 2.0, so 2 px, and density 1.0 gives 1 px.
        int onePx = (int) (app.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(onePx, view.getLayoutParams().height);

        Element<FLCardData> boxElement = Element.of(boxCell);
        Element<FLCardData> lineElement = Element.of(lineCell);
        assertSame(line, lineElement.getData());
        assertSame(boxElement, lineElement.getParent());
        assertEquals(1, boxElement.getChildren().size());

        final List<String> actions = new ArrayList<>();
        // The service records "type:actionName" for each call and returns true, which lets
        // performLongClick report the long click as handled.
        FLEngine.getInstance(app).registerService(CardActionService.class, new CardActionService() {
            @Override
            public boolean click(FLContext ctx, FLCell<?> cell, Action action) {
                actions.add(cell.getType() + ":" + action.getName());
                return true;
            }
        });
        // Attaches the view's click handling to lineCell, so each gesture ends in the service's
        // click with the matching action name.
        BaseAction.bindTo(context, view, lineCell);
        view.performClick();
        assertTrue(view.performLongClick());
        // Entries are recorded in call order: the click first, then the long click.
        assertEquals("divider:FL_CARD_CLICK_ACTION", actions.get(0));
        assertEquals("divider:FL_CARD_LONG_CLICK_ACTION", actions.get(1));

        // After unbind the box reports no children, and Element.of on the cell no longer gives a
        // CardElement.
        lineCell.unbind();
        assertTrue(boxElement.getChildren().isEmpty());
        assertFalse(Element.of(lineCell) instanceof CardElement);
    }
}
