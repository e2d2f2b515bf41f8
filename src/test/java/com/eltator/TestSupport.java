/*
 * Test helpers shared by the Robolectric tests. The stub server is started before the SDK is
 * inited, because its base URL goes into the manifest settings the SDK reads. waitFor runs the
 * main looper's queued tasks by hand so that those answers reach the listeners.
 */
package com.eltator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eltator.adv.OnShowRewardVideoAdvListener;
import com.eltator.adv.Reward;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free port, points the api_host setting at it, and waits for
 * answers that come back on the main looper.
 */
public final class TestSupport {
    /** What the game's listener heard, e.g. "init:true", "login:uid:uname:token", "pay:true:tradeNo". */
    public static final List<String> heard = new ArrayList<>();

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        // Must run before initSdk, since the SDK reads api_host when it inits.
        setSetting("api_host", server.baseUrl());
        return server;
    }

    /** Changes a manifest meta-data entry before the SDK reads it. */
    public static void setSetting(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // Edits the meta-data in the package info held by Robolectric's package manager, which is
        // what the app later gets back for its own package.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time; after that the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs every task queued on the main looper, and the short sleep then gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** An activity with the SDK inited against the running server. */
    public static Activity initSdk() throws InterruptedException {
        // heard is static and shared by all tests, so it is cleared before each init.
        heard.clear();
        // setup drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWSDK.getInstance().setSDKListener(new TWSDKListener() {
            @Override
            public void onInitResult(boolean success, String msg) {
                heard.add("init:" + success);
            }

            @Override
            public void onLoginResult(boolean success, String uid, String uname, String token) {
                heard.add("login:" + uid + ":" + uname + ":" + token);
            }

            @Override
            public void onPayResult(boolean paid, String tradeNo) {
                heard.add("pay:" + paid + ":" + tradeNo);
            }
        });
        TWSDK.getInstance().init(activity);
        // A failed init never adds init:true, so it ends in the waitFor timeout.
        waitFor(() -> heard.contains("init:true"));
        return activity;
    }

    /** A rewarded-video listener noting "start", "reward:success:taskId:name:amount" and "close". */
    public static OnShowRewardVideoAdvListener adListener(List<String> heard) {
        // Writes to the list it is given, not to the static heard.
        return new OnShowRewardVideoAdvListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onArrived(Reward reward) {
                heard.add("reward:" + reward.isSuccess() + ":" + reward.getTaskId() + ":" + reward.getName() + ":" + reward.getAmount());
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        };
    }
}
