/*
 * Returns TwOneLoginHelper's instance typed as AbstractOneLoginHelper, which SDK code uses only
 * through the abstract methods.
 */
package com.eltator.gamesdk.onelogin;

import com.eltator.onelogin.TwOneLoginHelper;

/**
 * Hands out the one-key-login helper.
 */
public class TwOneLoginManager {
    private static final TwOneLoginManager INSTANCE = new TwOneLoginManager();

    public static TwOneLoginManager getInstance() {
        return INSTANCE;
    }

    public AbstractOneLoginHelper getHelper() {
        return TwOneLoginHelper.getInstance();
    }
}
