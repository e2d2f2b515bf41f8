/*
 * Stand-in for Geetest OneLogin's answer to the privacy check: true ticks the box and goes on
 * with the login.
 */
package com.geetest.onelogin.listener;

public interface OneLoginAuthCallback {
    void onOLAuthCallback(boolean agreed);
}
