/*
 * Push reporter set up in two steps. initLogReport turns IMEI collection off, withholds collection
 * consent and reads jpush_dev_key from the SDK params. onCreateReport then grants consent,
 * registers with that key, stores the registration id as jig_rid and clears the badge.
 * initLogReport must run first, since onCreateReport uses devKey.
 */
package com.eltator.jpush;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushCollectControl;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;

public class JPushReporter extends AbstractReporter {

    private String devKey;

    @Override
    public void initLogReport(Context context) {
        super.initLogReport(context);
        JPushCollectControl.Builder builder = new JPushCollectControl.Builder();
        builder.imei(false);
        JPushInterface.setCollectControl(context, builder.build());
        JPushInterface.setDebugMode(true);
        JCollectionAuth.setAuth(context.getApplicationContext(), false);
        devKey = TWSDK.getInstance().getSDKParams().getString("jpush_dev_key");
        Log.e("JIGUANG", "jpush dev key = " + devKey);

    }

    @Override
    public void onCreateReport(Context context, Bundle bundle) {
        super.onCreateReport(context, bundle);
        // Consent is granted only here, after init withheld it, so registration waits for this
        // create report.
        JCollectionAuth.setAuth(context.getApplicationContext(), true);
        JPushInterface.registerByKey(context.getApplicationContext(), devKey);
        String rId = JPushInterface.getRegistrationID(context);
        TWSDK.getInstance().addExtParamToJsonObject("jig_rid", rId);
        JPushInterface.setBadgeNumber(context, 0);
    }

}
