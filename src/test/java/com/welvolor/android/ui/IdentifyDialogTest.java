/*
 * Checks the real-name dialog. Submitting a name and ID number keeps the user id and closes it
 * with a success toast. Empty fields give toasts in order, and a refused number closes the dialog
 * and then shows it again. Back cancels it unless the RealNameRequired setting is true.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.core.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdentifyDialogTest extends SdkTest {

    /**
     * Shows a new dialog and fills both fields without submitting.
     */
    private static IdentifyDialog open(String name, String code) {
        IdentifyDialog dialog = new IdentifyDialog();
        dialog.showDialog();
        ((EditText) dialog.findViewById(R.id.brFullName)).setText(name);
        ((EditText) dialog.findViewById(R.id.brIDCode)).setText(code);
        return dialog;
    }

    @Test
    public void identificationSetsTheUserAndCloses() throws Exception {
        // A user id is set first so the test can check that identification leaves it unchanged.
        SdkConfig.getInstance().setUserId("u7");
        IdentifyDialog dialog = open("张三", "11010519491231002X");
        click(dialog, R.id.brSubmit);
        waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u7", SdkConfig.getInstance().getUserId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyFieldsToastAndRefusedNumberShowsTheDialogAgain() throws Exception {
        IdentifyDialog dialog = open("", "");
        click(dialog, R.id.brSubmit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.brFullName)).setText("张三");
        click(dialog, R.id.brSubmit);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.brIDCode)).setText("123");
        // performClick without idle lets the next check see the dialog hidden while the request is
        // still running, before the refusal shows it again.
        dialog.findViewById(R.id.brSubmit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(dialog::isShowing);
    }

    @Test
    public void cancelledOnlyWhenRealNameIsNotRequired() {
        IdentifyDialog dialog = open("", "");
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // The setting changes before the second dialog is made, so only that dialog refuses back.
        setting("RealNameRequired", "true");
        dialog = open("", "");
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
