/*
 * Builds a custom-looking alert: the Builder collects a title, a message and two click listeners.
 * create() shows a CustomAlert, inflates custom_alert, fills in its texts and buttons, and
 * installs that view as the window content, 280 dp wide. createWithView shows a dialog whose
 * content is a view the caller supplies instead. The dialog's own setTitle and setContent write
 * into TextViews that only create() stores, so they work only on dialogs made by create().
 */
package com.cylafen.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cylafen.cdoctor.R;
import com.cylafen.common.DisplayUtil;

public class CustomAlert extends AlertDialog {
    /**
     * Instances are meant to come from Builder, which keeps the Context here as well.
     */
    protected CustomAlert(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Assigned by Builder.create() from the inflated layout; they stay null for dialogs from
     * createWithView.
     */
    TextView titleView;
    TextView contentView;
    Context mContext;

    /**
     * titleView and contentView are assigned only by Builder.create(); otherwise these setters depend
     * on something else filling those fields first.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setContent(String content){
        contentView.setText(content);
    }


    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // Requires unstyled resource text, because getText returns a CharSequence that is cast
            // to String here.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Each listener receives the clicked button view. A null listener leaves that button
         * without a click listener from this builder.
         */
        View.OnClickListener positiveButtonClickListener;
        View.OnClickListener negativeButtonClickListener;

        public Builder setPositiveButton(View.OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(View.OnClickListener listener) {
            negativeButtonClickListener = listener;
            return this;
        }

        public CustomAlert create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // show() runs before the content is installed, so AlertDialog builds its own window
            // content first. The later getWindow().setContentView then replaces it rather than
            // being overwritten.
            CustomAlert dialog = new CustomAlert(context);
            dialog.show();
            View view = inflater.inflate(R.layout.custom_alert, null);
            dialog.titleView = (TextView) view.findViewById(R.id.title);
            dialog.contentView = (TextView) view.findViewById(R.id.content);
            // A null title or message leaves the text defined in the layout.
            if (title != null) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
            }
            if (message != null) {
                ((TextView) view.findViewById(R.id.content)).setText(message);
            }
            // Neither button dismisses the dialog here; the caller's listener must do so if the
            // dialog should close.
            if (negativeButtonClickListener != null) {
                ((Button) view.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(v);
                    }
                });
            }
            if (positiveButtonClickListener != null) {
                ((Button) view.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(v);
                    }
                });
            }
            // The width is 280 dp converted to pixels by DisplayUtil.dip2px, and the height wraps
            // the content.
            dialog.getWindow().setLayout(DisplayUtil.dip2px(280), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setContentView(view);
            // A tap outside the dialog cancels it; this is set only for create(), not for
            // createWithView.
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }

        /**
         * Create the custom dialog
         */
        public CustomAlert createWithView(View view) {
            // Create the dialog
            CustomAlert dialog = new CustomAlert(context);
            // This uses the same show-then-replace order as create(). Clearing
            // FLAG_ALT_FOCUSABLE_IM lets input fields in the supplied view bring up the soft
            // keyboard.
            dialog.show();
            dialog.getWindow().setLayout(DisplayUtil.dip2px(280), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setContentView(view);
            return dialog;
        }
    }
}
