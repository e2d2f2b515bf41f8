/*
 * Shows a non-cancelable dialog asking for the sum of two random digits. Pressing a button calls
 * exactly one listener method: success for the right answer, cancel for a wrong one or for 取消.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.eltator.gamesdk.statistics.util.ToastUtils;

import java.util.Random;

/**
 * The security check asked for by the init data, standing in for a captcha service: a small sum
 * to answer in a dialog.
 */
public class SecurityVerifyHelper {
    private final Activity activity;
    private final VerifyListener listener;

    public interface VerifyListener {
        void onVerifySuccess();

        void onVerifyCancel();
    }

    public SecurityVerifyHelper(Activity activity, VerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void verify() {
        Random random = new Random();
        // Each digit is 0 to 9, so the answer is 0 to 18.
        int a = random.nextInt(10);
        int b = random.nextInt(10);
        EditText answer = new EditText(activity);
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Not cancelable, so neither back nor an outside tap can close it without a callback.
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage(a + " + " + b + " = ?")
                .setView(answer)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> {
                    // Compared as text after trimming: for 3 + 4, " 7 " passes but "07" fails.
                    if (String.valueOf(a + b).equals(answer.getText().toString().trim())) {
                        listener.onVerifySuccess();
                    } else {
                        ToastUtils.toastShow(activity, "验证失败");
                        listener.onVerifyCancel();
                    }
                })
                .setNegativeButton("取消", (d, w) -> listener.onVerifyCancel())
                .show();
    }
}
