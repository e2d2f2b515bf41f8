package com.eltator.gamesdk.logreport.impl;

import android.content.Context;
import android.os.Bundle;

/**
 * A reporter that LogReportUtils loads by class name and starts from TWSDK.init: first
 * initLogReport with the application context, then onCreateReport with the game's activity.
 */
public abstract class AbstractReporter {

    public void initLogReport(Context context) {
    }

    public void onCreateReport(Context context, Bundle bundle) {
    }
}
