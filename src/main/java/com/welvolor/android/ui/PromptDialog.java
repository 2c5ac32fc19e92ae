/*
 * Builds a prompt on the welvolor_prompt layout. The button setters return the dialog so calls
 * chain, as in PromptDialog.create(message).setPositiveButton(textId, listener).showDialog().
 * BRHttpListener shows request errors this way.
 */
package com.welvolor.android.ui;

import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.event.BRValueListener;

/**
 * A title, a message and up to two buttons; a button click closes the prompt and hands it to the
 * button's listener.
 */
public class PromptDialog extends BaseDialog {

    public PromptDialog(int titleId) {
        this(titleId, null);
    }

    public PromptDialog(int titleId, String message) {
        setContentView(R.layout.welvolor_prompt);
        setTitle(getString(titleId));
        // A null message, as passed by the one-argument constructor, leaves the message view
        // empty.
        setMessage(message);
    }

    public static PromptDialog create(String message) {
        return new PromptDialog(R.string.welvolor_prompt_title, message);
    }

    public PromptDialog setPositiveButton(int textId, BRValueListener<PromptDialog> listener) {
        return setButton(R.id.brPositive, textId, listener);
    }

    public PromptDialog setNegativeButton(int textId, BRValueListener<PromptDialog> listener) {
        return setButton(R.id.brNegative, textId, listener);
    }

    private PromptDialog setButton(int id, int textId, BRValueListener<PromptDialog> listener) {
        // The layout must hold a view with this id; the button is made visible only here.
        TextView button = findViewById(id);
        button.setText(textId);
        button.setVisibility(TextView.VISIBLE);
        button.setOnClickListener(view -> {
            // The prompt closes before the listener runs, so the listener may show it or another
            // dialog again. The listener must not be null, since it is called on click.
            dismiss();
            listener.onValue(this);
        });
        return this;
    }
}
