/*
 * Shows a full-screen, non-cancelable dialog that counts down fifteen seconds and reports two
 * events to a registered OnArrivedListener: onArrived once the remaining count reaches ten, and
 * onClose whenever the dialog is dismissed. onCreateView sets up the window, builds the view and
 * starts the timer. onStart stretches the window to fill the screen. The close button and
 * onDestroyView both cancel the timer. The listener must be set before the count reaches ten to
 * receive onArrived.
 */
package com.eltator.adv.realize;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.TwUtils;

public class ADVTestDialog extends DialogFragment implements View.OnClickListener {
    private TextView mTextViewCountDown;
    private Button mButtonClose;
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds left, shown in the countdown text; it starts at 15 to match the 15 000 ms timer and
     * is set back to 15 when the timer finishes.
     */
    private int mTime = 15;

    /**
     * May be null; every callback checks it before use.
     */
    private OnArrivedListener mOnArrivedListener;

    public void onClick(View v) {
        // Nulling the timer after cancel means onDestroyView finds no timer to cancel again;
        // dismiss then leads to onDismiss, which sends onClose.
        if (v == mButtonClose) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window setup runs before inflation because requestWindowFeature must be called before
        // the dialog's content view is set, which happens after onCreateView returns.
        if (null != getDialog()) {
            Window window = getDialog().getWindow();
            if (null != window) {
                // The transparent background is applied only on API 29 and above; older versions
                // keep the default dialog background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Layout and view ids are looked up by type and name through TwUtils.addRInfo, using the
        // SDK's activity.
        View root = inflater.inflate(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "layout", "layout_dialog_adv_test"), container, false);

        mButtonClose = root.findViewById(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "id", "eltator_btn_close"));
        mTextViewCountDown = root.findViewById(TwUtils.addRInfo(TwConnectSDK.getInstance().getActivity(), "id", "eltator_tv_countdown"));

        mButtonClose.setOnClickListener(this);

        // Ticks about once a second for 15 s. Example: each tick lowers mTime, so on the fifth
        // tick it goes from 11 to 10, onArrived fires once and the text shows 10s.
        mCountDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTime--;
                mTextViewCountDown.setText("广告播放剩余：" + mTime + "s");
                if (mTime == 10 && mOnArrivedListener != null) {
                    mOnArrivedListener.onArrived();
                }
            }

            @Override
            public void onFinish() {
                // Resets the counter to its start value; the timer itself is not started again.
                mTime = 15;
                mTextViewCountDown.setText("广告播放结束");
            }
        }.start();

        // Back presses and outside touches do not dismiss, so the close button is the only way out
        // that the view offers.
        setCancelable(false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from writing to a view that is gone; the reference is already null after a
        // close click.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnArrivedListener != null) {
            mOnArrivedListener.onClose();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window full screen once the dialog is attached; the checks skip this when the
        // fragment has no dialog window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public interface OnArrivedListener {
        void onArrived();

        void onClose();
    }

    public void setOnArrivedListener(OnArrivedListener onArrivedListener) {
        mOnArrivedListener = onArrivedListener;
    }

}
