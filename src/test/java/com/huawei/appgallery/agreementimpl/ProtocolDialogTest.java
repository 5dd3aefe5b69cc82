/*
 * Builds the China sign dialog in a Robolectric activity with a single user option and drives it
 * by hand. Construction alone attaches the dialog's view, and the options layout gets one check
 * box per option, labelled with the option's text. Clicking a box flips that option's entry in the
 * SharedState singleton. Pressing confirm calls only the confirm path, after the view is detached,
 * and clears the dialog field.
 */
package com.huawei.appgallery.agreementimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;
import com.huawei.appgallery.agreement.api.bean.PermissionDescriptionType;
import com.huawei.appgallery.agreementimpl.impl.SharedState;
import com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog.ChinaAndCecondCenterProtocolDialog;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The agreement sign dialog: shown in the activity with one check box per user option, the boxes
 * write the shared option state, and agreeing takes the dialog down before the listener hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {
    @Test
    public void signDialogShowsOptionsAndAgreeDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Option id 7 is the key read back from SharedState below.
        AgreementUserOption option =
            new AgreementUserOption(7, "Personalised ads", AgreementUserOption.STATE.OPTION_STATE_DEFAULT);
        AgreementPageInfo page = new AgreementPageInfo("CN", 2, Collections.singletonList(option),
            PermissionDescriptionType.DIALOG);

        // No explicit show call follows, so the parent check below shows the constructor puts the
        // view on screen.
        ChinaAndCecondCenterProtocolDialog dialog = new ChinaAndCecondCenterProtocolDialog(activity, null, page, null);
        // The first slot records a cancel and the second whether the view was already detached
        // when confirm arrived.
        final boolean[] answers = new boolean[2];
        dialog.setOnclickListener(new BaseAlertDialogClickListener() {
            @Override
            public void performCancel() {
                answers[0] = true;
            }

            @Override
            public void performConfirm() {
                // the dialog is already gone when the listener hears the answer
                answers[1] = dialog.view.getParent() == null;
            }

            @Override
            public void performNeutral() {
            }
        });

        ViewGroup options = dialog.view.findViewById(R.id.protocol_linearlayout);
        assertTrue(dialog.view.getParent() instanceof ViewGroup);
        // One option given, one child in the options layout.
        assertEquals(1, options.getChildCount());
        CheckBox box = (CheckBox) options.getChildAt(0);
        assertEquals("Personalised ads", box.getText().toString());

        // The state before the click is read first, because SharedState is a singleton and its
        // starting value isn't fixed by this test.
        boolean before = SharedState.INSTANCE.getCheckboxState(7).isChecked();
        box.performClick();
        assertEquals(!before, SharedState.INSTANCE.getCheckboxState(7).isChecked());

        dialog.confirmBtn.performClick();
        // Confirm does not also call the cancel path.
        assertFalse(answers[0]);
        assertTrue(answers[1]);
        // The dialog field is cleared once it is dismissed.
        assertNull(dialog.dialog);
    }
}
