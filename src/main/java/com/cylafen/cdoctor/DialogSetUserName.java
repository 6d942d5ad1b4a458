/*
 * A non-cancelable dialog that asks for a name. When the confirm button is pressed with non-empty
 * text, it shows a progress wheel, locks the button and the field, and passes the text to a
 * listener. Nothing here unlocks the inputs or closes the dialog, so whoever holds the listener
 * has to dismiss it.
 */
package com.cylafen.cdoctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.maxral.progresswheel.ProgressWheel;

public class DialogSetUserName extends Dialog {
    private Context mContext;

    private EditText mNameText;

    private ProgressWheel mProgressWheel;

    private OnPositiveClickListener mOnPositiveClickListener;

    public DialogSetUserName(Context context) {
        super(context, R.style.Theme_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_username);

        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mNameText = (EditText) findViewById(R.id.name_text);

        // The back key and outside taps cannot close the dialog, so the positive button is the
        // only exit inside it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        positiveBtn = findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored without feedback; text made only of whitespace still
                // counts as non-empty.
                if (!TextUtils.isEmpty(mNameText.getText())) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    positiveBtn.setEnabled(false);
                    mNameText.setEnabled(false);

                    if (mOnPositiveClickListener != null) {
                        mOnPositiveClickListener.onClick(mNameText.getText().toString());
                    }
                }
            }
        });
    }

    private View positiveBtn;

    /**
     * With no listener set, a press still locks the form.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public interface OnPositiveClickListener {
        public void onClick(String name);
    }
}
