/*
 * Holds the last login answer passed to setInfoBean; getInfoBean returns null until one has been
 * stored.
 */
package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The logged-in user: the last login answer.
 */
public class TwSession {
    private LoginInfoBean infoBean;

    public void setInfoBean(Context context, LoginInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }
}
