/*
 * Shows centered toasts with a custom layout through one shared Toast built on the first call,
 * using the application context. Later calls reuse that Toast and its text view. The text changes
 * only when the message differs from the last one, and the toast is shown again once the clock has
 * moved on.
 */
package com.selmeno.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.base.GameApplication;
import com.selmeno.jjdxgs.R;

public class ToastUtil {

    protected static Toast toast = null;
    private static LinearLayout toastLayout;
    private static TextView messageView;
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static String lastMessage = null;

    private static void showToast(Context context, String message, int duration) {
        if (toast == null) {
            // The duration from the first call stays fixed on the shared Toast; later showShort or
            // showLong calls do not change it.
            toast = Toast.makeText(context, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (toastLayout == null) {
                toastLayout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.toast, null);
            }
            messageView = (TextView) toastLayout.findViewById(R.id.toast_text);
            toast.setView(toastLayout);
            messageView.setText(message);
            toast.show();
            lastShowTime = currentTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            // message must not be null once the toast exists. lastMessage is not set on the first
            // call, so the next call rewrites the text even if it is the same.
            if (message.equals(lastMessage)) {
                // Same-message calls within the same millisecond skip show; because lastShowTime
                // is updated on every call, each call compares with the one just before it.
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                messageView.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    public static void showShort(String message) {
        showToast(GameApplication.appContext, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        showToast(GameApplication.appContext, message, Toast.LENGTH_LONG);
    }

}
