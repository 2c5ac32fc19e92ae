/*
 * Registers an account from the name and password typed in the form, or from random values filled
 * by quickRegister. A tap on the register button checks the inputs in a fixed order, then hides
 * the dialog and posts the credentials; failure restores the form. On success with a generated
 * name or password, the dialog reappears and a screenshot of it is saved to the device's
 * screenshot folder before the account result is handed to AccountDialog.
 */
package com.welvolor.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.data.SdkResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterDialog extends AccountDialog {
    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * Null until quickRegister fills them; submitRegistration compares the sent values against
     * them.
     */
    private String generatedAccount;
    private String generatedPassword;

    RegisterDialog() {
        setContentView(R.layout.welvolor_reg_account);
        setTitle(getString(R.string.welvolor_reg_account));
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);
        passwordInput = findViewById(R.id.brPassword);
        confirmInput = findViewById(R.id.brPassword2);
    }

    RegisterDialog quickRegister() {
        setTitle(getString(R.string.welvolor_reg_quick));
        // Account is "br" plus six random characters; the password is eight random characters,
        // copied into the confirm field so the checks pass.
        accountInput.setText(generatedAccount = "br" + BRUtils.randomString(6));
        passwordInput.setText(generatedPassword = BRUtils.randomString(8));
        confirmInput.setText(passwordInput.getText());
        passwordToggle.performClick();
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the first failing check shows a toast: agreement box, account, password,
        // confirmation, then matching passwords.
        if (v.getId() == R.id.brRegister) {
            if (!protocolCheck.isChecked()) {
                BRUtils.shortToast(getString(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(accountInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_account));
            } else if (BRUtils.isEmpty(passwordInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_hint));
            } else if (BRUtils.isEmpty(confirmInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_affirm));
            } else if (!TextUtils.equals(passwordInput.getText(), confirmInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_diff));
            } else {
                submitRegistration();
            }
        }
    }

    private void submitRegistration() {
        // The dialog is hidden and the button disabled while the request runs; onFailure undoes
        // both.
        hide();
        submitButton.setEnabled(false);
        String requestRegisterUrl = SdkConfig.userUrl("/reg/user_name");
        String accountName = accountInput.getText().toString();
        String accountPwd = passwordInput.getText().toString();
        BRUtils.httpPost(requestRegisterUrl, new BRHashMap("userName", accountName)
                .put("userTemp", accountPwd), new BRHttpListener(getString(R.string.welvolor_register_text)) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                submitButton.setEnabled(true);
                show();
            }

            @Override
            protected void onSuccess(String value) throws Throwable {
                SdkResult bean = checkSuccess(value);
                // Either generated value still in use triggers the screenshot. Example:
                // quickRegister fills name and password, the user edits only the password, and the
                // name still matches.
                if (TextUtils.equals(accountName, generatedAccount) || TextUtils.equals(accountPwd, generatedPassword)) {
                    onRegisterSuccess();
                }
                onAccountResult(bean.getData(), accountName, accountPwd);
            }
        });
    }

    @Override
    void onAccountResult(JSONObject result, String name, String pass) throws JSONException {
        super.onAccountResult(result, name, pass);
    }

    private void onRegisterSuccess() {
        // The dialog is shown again before capturing so its content can be drawn.
        show();
        // Clicks the toggle only when it is not selected, so it ends selected before the capture.
        if (!passwordToggle.isSelected()) {
            passwordToggle.performClick();
        }
        if (saveScreenshot(captureScreen())) {
            BRUtils.shortToast(getString(R.string.welvolor_account_saved));
        }
    }

    private Bitmap captureScreen() {
        // Takes the bitmap from the view's drawing cache, then disables the cache again.
        getContentView().setDrawingCacheEnabled(true);
        Bitmap capture = Bitmap.createBitmap(getContentView().getDrawingCache());
        getContentView().setDrawingCacheEnabled(false);
        return capture;
    }

    private boolean saveScreenshot(Bitmap capture) {
        try {
            // Name is app name, time to the minute and ".png", so two saves in the same minute use
            // the same file.
            SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH.mm", Locale.getDefault());
            String filename = BRUtils.getAppName() + " " + time.format(new Date()) + ".png";
            File sd = Environment.getExternalStorageDirectory();
            File dst = new File(sd, "DCIM/Screenshots/" + filename);
            // Creates the DCIM/Screenshots folder if needed; failure throws with the folder path
            // and ends in the catch below.
            if (!dst.getParentFile().exists() && !dst.getParentFile().mkdirs()) {
                throw new IOException(dst.getParent());
            }
            try (OutputStream os = new FileOutputStream(dst)) {
                capture.compress(Bitmap.CompressFormat.PNG, 80, os);
                os.flush();
            }
            // Broadcasts a media scan for the file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(dst));
            getActivity().sendBroadcast(intent);
            return true;
        } catch (Throwable e) {
            // Any failure, including storage errors, is logged and reported as false, so no saved
            // toast appears.
            BRLogger.e(e, "Failed to save screenshot");
        }
        return false;
    }

    /**
     * Opens its URL on tap and draws in the theme colour without underline.
     */
    private class LinkSpan extends ClickableSpan {
        private final String url;

        private LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            BRUtils.openUrl(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(BaseDialog.getActivity().getResources().getColor(R.color.welvolor_theme));
            ds.setUnderlineText(false);
        }
    }
}
