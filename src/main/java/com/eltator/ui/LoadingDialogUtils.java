/*
 * Holds at most one static loading dialog. Showing while it is up does nothing. Hiding dismisses
 * it and clears the reference, so the next show builds a new one.
 */
package com.eltator.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one loader the SDK's dialogs show while a request is out.
 */
public class LoadingDialogUtils {
    private static Dialog sLoading;

    public static void showLoading(Context context) {
        if (sLoading != null && sLoading.isShowing()) {
            return;
        }
        sLoading = new Dialog(context);
        sLoading.setContentView(new ProgressBar(context));
        // Not cancelable, so only hideLoading removes it.
        sLoading.setCancelable(false);
        sLoading.show();
    }

    public static void hideLoading() {
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
    }

    public static void dismissLoading() {
        hideLoading();
    }
}
