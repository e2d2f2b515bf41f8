/*
 * Checks the reward-video path of TwAdvRealize. Before SDK init, a show only raises a toast. After
 * init through TWSDK it opens the ADVTestDialog, whose countdown drives the listener's start,
 * reward and close callbacks. TestSupport.adListener records each callback as a string in a list,
 * so assertions compare exact event sequences. The main looper is advanced by hand, so each timed
 * step of the dialog happens only when the test idles it.
 */
package com.eltator.adv.realize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.adv.OnShowRewardVideoAdvListener;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwAdvRealizeTest {
    /**
     * Only the second test starts a server. tearDown checks for null so the first test, which
     * needs no server, can leave it unset.
     */
    private StubServer server;
    private final List<String> heard = new ArrayList<>();
    /**
     * JUnit builds a fresh instance for each test, so heard always starts empty.
     */
    private final OnShowRewardVideoAdvListener listener = TestSupport.adListener(heard);

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void showingBeforeInitOnlyToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The realizer is built directly, with no server and no SDK init, to reach the
        // not-initialised branch.
        new TwAdvRealize().showRewardVideoAdv(activity, "task-1", listener);
        assertEquals("[TwAdv] Application没调用初始化", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theTestDialogRewardsWithTenSecondsLeftAndReportsItsClose() throws Exception {
        server = TestSupport.startServer();
        TestSupport.setSetting("adv_realize", "com.eltator.adv.realize.TwAdvRealize");
        Activity activity = TestSupport.initSdk();
        TWSDK.getInstance().showRewardVideoAdv(activity, "task-9", listener);
        // Runs the pending fragment transaction so findFragmentByTag can return the dialog and its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((ADVTestDialog) activity.getFragmentManager().findFragmentByTag("ADVTestDialog")).getView();
        TextView countdown = root.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_countdown"));

        // A second show while the dialog is up is turned away, and the first caller keeps its
        // callbacks.
        List<String> second = new ArrayList<>();
        TWSDK.getInstance().showRewardVideoAdv(activity, "task-10", TestSupport.adListener(second));
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("start"), heard);
        // Three idle seconds give only start; the fourth second brings the reward, with the
        // countdown reading 10s, so the reward fires four seconds in with ten seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("广告播放剩余：10s", countdown.getText().toString());
        assertEquals(Arrays.asList("start", "reward:true:task-9:奖励名:0.0"), heard);

        // The close button adds close to heard. The list of the turned-away second caller stays
        // empty throughout.
        root.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "reward:true:task-9:奖励名:0.0", "close"), heard);
        assertTrue(second.isEmpty());
    }
}
