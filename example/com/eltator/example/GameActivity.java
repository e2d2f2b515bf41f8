/*
 * A game's activity in the order the SDK needs. onCreate registers the activity as the listener
 * before calling init, so the init answer reaches it, and onInitResult starts login only when init
 * succeeded. Login and pay results are printed as they arrive, with the values the SDK passes.
 */
package com.eltator.example;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;

/**
 * A game's own activity: it hands the SDK its listener, starts it and, once started, logs in.
 */
public class GameActivity extends Activity implements TWSDKListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TWSDK.getInstance().setSDKListener(this);
        TWSDK.getInstance().init(this);
    }

    @Override
    public void onInitResult(boolean success, String msg) {
        System.out.println("game: init " + (success ? "done" : "failed: " + msg));
        if (success) {
            TWSDK.getInstance().login(this);
        }
    }

    @Override
    public void onLoginResult(boolean success, String uid, String uname, String token) {
        System.out.println("game: login " + success + " uid=" + uid + " uname=" + uname + " token=" + token);
    }

    @Override
    public void onPayResult(boolean paid, String tradeNo) {
        System.out.println("game: pay " + (paid ? "paid" : "unpaid") + " " + tradeNo);
    }
}
