/*
 * Runs the SDK end to end under Robolectric. It starts a local server on port 18080 and builds
 * GameActivity, whose onCreate starts init. It waits until the init answer is cached, then waits
 * for the login dialog and prints the cached data, the login style and the dialog's title and
 * visible fields. The server is stopped in finally, so the port is freed even when a wait or a
 * lookup throws.
 */
package com.eltator.example;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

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
            // SPUtils.get falls back to the given empty string, so this waits until TWSDK has
            // cached an init answer, which it does only when the errorCode is 0.
            TestSupport.waitFor(() -> !"".equals(SPUtils.get(game, "INITLOGINDATA", "")));
            System.out.println("init-before data: " + SPUtils.get(game, "initbeforebean数据", ""));
            System.out.println("init data: " + SPUtils.get(game, "INITLOGINDATA", ""));
            System.out.println("one-key-login style: " + (TwConnectSDK.getInstance().isUseXGameSDK() ? "xgame" : "default"));
            // GameActivity calls login only after a successful init, so the dialog comes after the
            // cache is filled. A missing fragment, or one whose view is not yet created, counts as
            // not shown.
            TestSupport.waitFor(() -> shown(game.getFragmentManager().findFragmentByTag("XGameLoginDialog")));
            View dialog = game.getFragmentManager().findFragmentByTag("XGameLoginDialog").getView();
            System.out.println("login dialog: " + ((TextView) dialog.findViewById(TwUtils.addRInfo(game, "id", "eltator_tv_title"))).getText());
            printFields(dialog);
        } finally {
            server.stop();
        }
    }

    private static boolean shown(Fragment dialog) {
        return dialog != null && dialog.getView() != null && dialog.getView().getVisibility() == View.VISIBLE;
    }

    /** The dialog's visible input fields (by hint), texts and buttons. */
    private static void printFields(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // EditText is tested before TextView because it is a TextView too. Button is also a
        // TextView, so a button with text prints as a button, and an empty TextView prints
        // nothing.
        if (view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + (view instanceof Button ? "button: " : "text: ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printFields(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
