/*
 * A DialogFragment that builds a one-button AlertDialog from the server's dialog data.
 * setErrorInfo must be called before show, because onCreateDialog reads the title and content from
 * the object it kept.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Shows the title and content the server sent in place of a login (e.g. a wrong password).
 */
public class LoginErrorDialog extends DialogFragment {
    private LoginInfoBean.Data.Dialog dialog;

    public void setErrorInfo(String account, String password, LoginInfoBean.Data.Dialog dialog) {
        this.dialog = dialog;
    }

    public void show(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 确定 button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(dialog.getTitle())
                .setMessage(dialog.getContent())
                .setPositiveButton("确定", null)
                .create();
    }
}
