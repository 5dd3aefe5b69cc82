/*
 * Drives two cashier widgets inside a Robolectric activity. HostMarketView defers to its listener
 * for a price whenever the switch is toggled. StayDialogController takes its settings from JSON
 * objects and reports the user's choice through IStayResultCallBack. Each test collects callbacks
 * in a list, so their number and order can be asserted after the UI action.
 */
package com.baidu.poly.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.poly.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly.widget.hostmarket.HostMarketView;
import com.baidu.poly.widget.staydialog.IStayResultCallBack;
import com.baidu.poly.widget.staydialog.StayDialogController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cashier's widgets: the host offer's switch and the dialog that asks before a payment is given up. */
@RunWith(RobolectricTestRunner.class)
public class PolyWidgetsTest {
    /**
     * setup() creates, starts and resumes the activity before any widget is inflated against it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void offerSwitchAsksForThePriceAndAFailedPriceTurnsItBack() {
        List<CalculatePriceCallBack> pending = new ArrayList<>();
        HostMarketView view = new HostMarketView(activity);
        view.setListener(new HostMarketView.HostMarketListener() {
            @Override
            public void preButtonStatusChange(boolean checked, PayChannelEntity entity, CalculatePriceCallBack callBack) {
                // The entity is already marked selected (1) when the listener is asked, before any
                // price is known.
                assertEquals(1, entity.getIsSelected());
                // The callback is held rather than answered, so the test decides the price outcome
                // afterwards.
                pending.add(callBack);
            }

            @Override
            public void onCalculatePriceEnd(CalculatePriceCallBack.Data data) {
            }
        });
        PayChannelEntity offer = new PayChannelEntity();
        offer.setDisplayName("Host coupon");
        offer.setPayText("-1.00");
        view.update(offer);
        Switch offerSwitch = view.findViewById(com.huawei.fastapp.R.id.poly_host_market_switch);
        assertEquals(View.VISIBLE, offerSwitch.getVisibility());

        offerSwitch.performClick();
        assertEquals(1, pending.size());
        // Answering with Data(1) is treated as a failed price: the switch turns back off, the
        // selection returns to 0, no second price request is made and a failure toast is shown.
        pending.get(0).onResult(new CalculatePriceCallBack.Data(1));
        assertFalse(offerSwitch.isChecked());
        assertEquals(0, offer.getIsSelected());
        assertEquals(1, pending.size());
        assertEquals(activity.getString(com.huawei.fastapp.R.string.poly_calculate_price_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stayDialogTakesTheFirstSettingsOnlyAndGivingUpIsReported() throws Exception {
        StayDialogController controller = new StayDialogController();
        // The first object turns the dialog on with a title; the second would turn it off but is
        // ignored, so isShowStayDialog stays true.
        controller.setCloseDialogObject(new JSONObject().put("is_show_dialog", 1).put("dialog_title", "Leave?"));
        controller.setCloseDialogObject(new JSONObject().put("is_show_dialog", 0));
        assertTrue(controller.isShowStayDialog());

        List<String> answers = new ArrayList<>();
        controller.showStayDialog(activity, new IStayResultCallBack() {
            @Override
            public void giveUpPay() {
                answers.add("give up");
            }

            @Override
            public void keepOnPay() {
                answers.add("keep on");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // The double cast lets the List<View> be passed where an ArrayList<View> is expected; the
        // object really is an ArrayList, so it works at runtime.
        content.findViewsWithText((ArrayList<View>) (List<?>) found, "Leave?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        // Finds the give-up button by its label text and clicks the first match.
        content.findViewsWithText((ArrayList<View>) (List<?>) found, "放弃", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper lets posted dismissal and callback work run before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("give up"), answers);
        assertFalse(dialog.isShowing());
    }
}
