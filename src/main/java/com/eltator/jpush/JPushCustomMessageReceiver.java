/*
 * Receives the push registration callback and stores the registration id under jig_rid in the
 * SDK's extra parameters after the parent's handling.
 */
package com.eltator.jpush;

import android.content.Context;

import cn.jpush.android.service.JPushMessageReceiver;

import com.eltator.game.sdk.TWSDK;

public class JPushCustomMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        TWSDK.getInstance().addExtParamToJsonObject("jig_rid", registrationId);
    }
}
