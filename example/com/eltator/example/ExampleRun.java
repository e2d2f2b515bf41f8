package com.eltator.example;

import android.app.Activity;

import com.eltator.TestSupport;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in server on the manifest's port and runs
 * GameActivity under Robolectric, the Android host here, printing what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(18080);
        try {
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            TestSupport.waitFor(() -> !"".equals(SPUtils.get(game, "INITLOGINDATA", "")));
            System.out.println("init-before data: " + SPUtils.get(game, "initbeforebean数据", ""));
            System.out.println("init data: " + SPUtils.get(game, "INITLOGINDATA", ""));
            System.out.println("one-key-login style: " + (TwConnectSDK.getInstance().isUseXGameSDK() ? "xgame" : "default"));
        } finally {
            server.stop();
        }
    }
}
