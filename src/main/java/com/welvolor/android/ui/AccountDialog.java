package com.welvolor.android.ui;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkConfig;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account form: account, password fields with a show/hide toggle, the protocol box and the
 * submit button. A result signs the account in.
 */
public class AccountDialog extends BaseDialog {
    /**
     * Set in setContentView; null until a layout is set.
     */
    protected EditText accountInput;
    protected View passwordToggle;
    protected CheckBox protocolCheck;
    protected TextView submitButton;

    /**
     * Opens registration, normal or quick.
     */
    public static void showRegister(boolean quick) {
        // When quick, the dialog shown is whatever quickRegister returns.
        RegisterDialog dialog = new RegisterDialog();
        (quick ? dialog.quickRegister() : dialog).showDialog();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must hold brToggle and brRegister: their listeners are set without a null
        // check.
        accountInput = findViewById(R.id.brAccount);
        passwordToggle = findViewById(R.id.brToggle);
        protocolCheck = findViewById(R.id.brProtocol);
        submitButton = findViewById(R.id.brRegister);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * The toggle shows the password fields when selected and hides them otherwise.
     */
    @Override
    public void onClick(View view) {
        // Runs first, so brClose still cancels.
        super.onClick(view);
        if (view.getId() == R.id.brToggle) {
            // The selected state is the only record of visibility; the input type follows it.
            passwordToggle.setSelected(!passwordToggle.isSelected());
            int type = InputType.TYPE_CLASS_TEXT | (passwordToggle.isSelected()
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // A layout without either field just skips it, so brPassword2 is optional.
            for (int id : new int[]{R.id.brPassword, R.id.brPassword2}) {
                EditText input = findViewById(id);
                if (input != null) {
                    input.setInputType(type);
                }
            }
        }
    }

    /**
     * Signs the account in with the result's user id and token, closes, and shows the launch cover
     * when the result has one.
     */
    void onAccountResult(JSONObject result, String name, String password) throws JSONException {
        // A missing userId throws JSONException before anything changes; a missing token throws
        // after userId is already set.
        SdkConfig.getInstance().setUserId(result.getString("userId"));
        SdkConfig.getInstance().setToken(result.getString("token"));
        BRLogger.d("Signed in as %s", name);
        // Closed before the cover is shown.
        dismiss();
        JSONObject cover = result.optJSONObject("cover");
        if (cover != null) {
            // Only IllegalAccessException is caught; a cover value of the wrong type throws
            // JSONException out of this method after sign-in.
            try {
                new CoverDialog(BRJson.toBean(cover, new BRLoginResult.CoverData())).showDialog();
            } catch (IllegalAccessException e) {
                BRLogger.e(e, "Cover failed");
            }
        }
    }
}
