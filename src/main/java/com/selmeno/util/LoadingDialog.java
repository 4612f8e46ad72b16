/*
 * Inflates the loading layout once in the constructor and places it in a Dialog with the dialog
 * style and outside touches disabled. The text view found there is reused to change the message on
 * later shows.
 */
package com.selmeno.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.jjdxgs.R;

public class LoadingDialog {

    private Activity activity;

    private Dialog dialog;

    private TextView messageView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.loading, null);
        this.messageView = (TextView) layout
                .findViewById(R.id.wait_loading_text);
        this.dialog = new Dialog(this.activity, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        // Reports false while the activity is finishing, whatever the dialog's own state.
        if (this.dialog == null || this.activity == null
                || this.activity.isFinishing()) {
            return false;
        }
        return this.dialog.isShowing();
    }

    /**
     * show and showWithMessage do nothing while the activity is finishing, while dismiss still
     * closes the dialog then; exceptions are printed, not rethrown.
     */
    public void show() {
        try {
            if (this.dialog != null && this.activity != null
                    && !this.activity.isFinishing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWithMessage(String message) {
        try {
            if (this.dialog != null && this.activity != null
                    && !this.activity.isFinishing()) {
                // The message stays on the view, so a later plain show displays the last message
                // set.
                this.messageView.setText(message);
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismiss() {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
