/*
 * Stand-in for Geetest OneLogin's result listener (the SDK is served by no registry here): the
 * result of a prefetch or token request, and the auth page's events.
 */
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.app.Dialog;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    /** status 200 on success; otherwise metadata.error_data tells why. */
    public abstract void onResult(JSONObject jsonObject);

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthDialogCreate(Dialog dialog) {
    }

    public void actionBeforeAuthDialogShow(Dialog dialog) {
    }

    public void actionAfterAuthDialogShow(Dialog dialog) {
    }

    public void onSwitchButtonClick() {
    }

    public void onBackButtonClick() {
    }
}
