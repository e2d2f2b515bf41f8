/*
 * Passes each step of the password-recovery dialog to AccessRepository and routes the result back
 * to the dialog when the request finishes. Each callback first checks isActive, so results that
 * arrive after the dialog is gone or destroyed are dropped. All failures go to the dialog's
 * requestFail, and each success goes to the method for that step.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

public class ForgetPasswordViewModel extends AbsViewModel<ForgetPasswordDialog> {

    public ForgetPasswordViewModel(ForgetPasswordDialog view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        // True only while a dialog is referenced and not destroyed; both view and view.get() are
        // checked before any callback touches the dialog.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void verifyAccount(String username) {
        AccessRepository.provide().checkAccountHasPhone(username, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                if (isActive()) {
                    // The bean is passed on unchecked; the dialog decides between the phone step
                    // and the tips step.
                    view.get().verifyAccountSuccess(checkAccountHasPhoneBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code,message);
                }
            }
        });
    }

    public void verifyResetCode(String verifyCode, String sessionId) {
        // The session id here is the one returned when the code was sent.
        AccessRepository.provide().resetVerifyCode(verifyCode, sessionId, new Contract.OnCommonCallback() {

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().verifyCodeSuccess(baseDataV2);
                }
            }
        });
    }

    public void sendResetCode(String username) {
        AccessRepository.provide().resetSendCode(username, new Contract.OnCommonCallback() {

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().sendPhoneVerifyCodeSuccess(baseDataV2);
                }
            }
        });
    }

    public void resetPassword2(String password1, String sessionId) {
        // The repository takes the session id before the password, the reverse of this method's
        // parameter order.
        AccessRepository.provide().resetPassword(sessionId, password1, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().resetPasswordSuccess(baseDataV2);
                }
            }
        });
    }
}
