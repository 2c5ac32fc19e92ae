/*
 * Drives the dialog that onRegister shows. A normal or quick registration signs in as u- plus the
 * account and shows the cover. Checks run in a fixed order, each with its own toast, and a taken
 * name brings the dialog back with the server's message in a prompt. Quick mode fills in generated
 * credentials and saves a screenshot.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTest;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RegisterDialogTest extends SdkTest {

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Opens the dialog and ticks the protocol box; only in normal mode does it type the account
     * and two matching passwords, while quick mode keeps its generated values.
     */
    private static Dialog openFilled(boolean quick, String name) {
        BRSdkApi.getInstance().onRegister(quick);
        Dialog dialog = shownDialog();
        ((CheckBox) dialog.findViewById(R.id.brProtocol)).setChecked(true);
        if (!quick) {
            type(dialog, R.id.brAccount, name);
            type(dialog, R.id.brPassword, "secret1");
            type(dialog, R.id.brPassword2, "secret1");
        }
        return dialog;
    }

    @Test
    public void registrationSignsInAndShowsTheCover() throws Exception {
        Dialog dialog = openFilled(false, "player1");
        click(dialog, R.id.brRegister);
        waitFor(() -> shownDialog() instanceof CoverDialog && shownDialog().isShowing());
        // The test server returns u- followed by the account name as the user id.
        assertEquals("u-player1", SdkConfig.getInstance().getUserId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void submitChecksFieldsInOrder() {
        BRSdkApi.getInstance().onRegister(false);
        Dialog dialog = shownDialog();
        // Each click stops at the first unmet rule, in this order: protocol box, account,
        // password, repeated password, matching passwords; the dialog stays open throughout.
        click(dialog, R.id.brRegister);
        assertEquals("请先阅读并勾选同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) dialog.findViewById(R.id.brProtocol)).setChecked(true);
        click(dialog, R.id.brRegister);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.brAccount, "player1");
        click(dialog, R.id.brRegister);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.brPassword, "secret1");
        click(dialog, R.id.brRegister);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.brPassword2, "secret2");
        click(dialog, R.id.brRegister);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void takenNameShowsTheServersErrorAndTheDialogAgain() throws Exception {
        // A first registration takes player1, so the second try with the same name is refused.
        click(openFilled(false, "player1"), R.id.brRegister);
        waitFor(() -> shownDialog() instanceof CoverDialog);
        Dialog dialog = openFilled(false, "player1");
        click(dialog, R.id.brRegister);
        waitFor(dialog::isShowing);
        // After the refusal the register button is enabled again, so the player can retry.
        assertTrue(dialog.findViewById(R.id.brRegister).isEnabled());
        // The register dialog shows again after the prompt, so the prompt is searched among all
        // shown dialogs instead of taken as the latest.
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(PromptDialog.class::isInstance).findFirst().get();
        assertEquals("用户名已存在", ((TextView) prompt.findViewById(R.id.brMessage)).getText().toString());
    }

    @Test
    public void quickRegistrationSavesAScreenshot() throws Exception {
        Dialog dialog = openFilled(true, null);
        String account = ((EditText) dialog.findViewById(R.id.brAccount)).getText().toString();
        // Quick mode fills br plus six lowercase letters or digits, an 8-character password and a
        // selected toggle.
        assertTrue(account.matches("br[a-z0-9]{6}"));
        assertEquals(8, ((EditText) dialog.findViewById(R.id.brPassword)).length());
        assertTrue(dialog.findViewById(R.id.brToggle).isSelected());
        click(dialog, R.id.brRegister);
        waitFor(() -> shownDialog() instanceof CoverDialog);
        assertEquals("u-" + account, SdkConfig.getInstance().getUserId());
        // Exactly one image lands in DCIM/Screenshots under Robolectric's external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").list().length);
        assertEquals("账号密码截图已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
