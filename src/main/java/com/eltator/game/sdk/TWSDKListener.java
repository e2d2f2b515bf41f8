package com.eltator.game.sdk;

/**
 * What the game hands to TWSDK to learn the results of init, login and pay.
 */
public interface TWSDKListener {
    void onInitResult(boolean success, String msg);

    void onLoginResult(boolean success, String uid, String uname, String token);

    void onPayResult(boolean paid, String tradeNo);
}
