/*
 * A chainable DialogFragment whose setters only store fields. onCreateDialog reads those fields
 * when the dialog is built, so they must be set before show(). The confirm listener is attached
 * later, in onStart, because the AlertDialog's buttons exist only by then.
 */
package com.eltator.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A message with a confirm button (the left one), and a cancel button unless only one is shown.
 * The confirm button runs the listener, which dismisses the dialog itself.
 */
public class TwCommomDialog extends DialogFragment {
    private String content;
    private boolean showOneBtn;
    private View.OnClickListener liftClickListener;

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Passes through to DialogFragment.setCancelable, so back presses and outside taps follow it,
     * and returns this for chaining.
     */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        this.liftClickListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton("确定", null);
        if (!showOneBtn) {
            builder.setNegativeButton("取消", null);
        }
        return builder.create();
    }

    /**
     * Setting the listener on the button itself replaces AlertDialog's own click handling, so a
     * confirm tap does not dismiss the dialog unless the listener does.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(liftClickListener);
    }
}
