/*
 * Message dialog built from view_tips_dialog by its Builder. The Builder collects the title,
 * message, cancelability and up to two button texts with listeners, then create() fills the layout
 * and wires each button. The two static helpers build common cases on the Builder and wrap the
 * listener with dismissThen, so the dialog closes before the caller's code runs.
 */
package com.pellavio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pellavio.R;

/**
 * Message dialog with a title and up to two buttons. A button's listener gets the dialog and
 * decides itself whether to dismiss it.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context, R.style.ViewDialog);
    }

    /**
     * One "确定" button that closes the dialog, then runs the listener. Back does not close it,
     * so the listener always runs.
     */
    public static void showTips(Context context, String msg, final DialogInterface.OnClickListener listener) {
        // Confirm uses the negative button slot. The positive button gets no text, so it stays
        // hidden.
        new Builder(context).setMessage(msg).setCancelable(false)
                .setNegativeButton(context.getString(R.string.view_confirm), dismissThen(listener))
                .create().show();
    }

    /**
     * "确定" closes the dialog and runs the listener; "取消" only closes it.
     */
    public static void showTipsWithCancel(Context context, String msg, final DialogInterface.OnClickListener listener) {
        // Confirm sits in the negative slot and cancel in the positive one, so the caller's
        // listener receives DialogInterface.BUTTON_NEGATIVE as which.
        new Builder(context).setMessage(msg)
                .setNegativeButton(context.getString(R.string.view_confirm), dismissThen(listener))
                .setPositiveButton(context.getString(R.string.view_cancel), dismissThen(null))
                .create().show();
    }

    /**
     * Wraps a listener so the dialog is dismissed first, and then the wrapped listener, if not
     * null, runs with the same dialog and which. With null, the tap only dismisses.
     */
    private static DialogInterface.OnClickListener dismissThen(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Stays true unless setCancelable(false) is called. create() passes it to
         * Dialog.setCancelable, which decides whether Back closes the dialog.
         */
        private boolean cancelable = true;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
            // The title defaults to view_tips_title. Calling setTitle with null or an empty string
            // hides the title view in create().
            this.title = context.getString(R.string.view_tips_title);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields, so one Builder can create several
         * dialogs.
         */
        public TipsDialog create() {
            final TipsDialog dialog = new TipsDialog(context);
            dialog.setContentView(R.layout.view_tips_dialog);
            dialog.setCancelable(cancelable);
            TextView tvTitle = dialog.findViewById(R.id.tv_tips_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_tips_message)).setText(message);
            bindButton(dialog, R.id.btn_tips_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, R.id.btn_tips_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        private void bindButton(final TipsDialog dialog, int id, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            // A null text hides the button, while an empty string still shows it, just blank.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it.
                    // Without one, the tap only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
