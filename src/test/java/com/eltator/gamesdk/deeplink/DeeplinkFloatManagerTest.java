/*
 * Drives DeeplinkFloatManager's floating PopupWindow button with synthetic touches. setUp inits
 * the SDK, shows the float and captures the latest popup and its ImageButton. drag sends a down,
 * an optional move and an up, idling the looper so layout and click handling run. The tests check
 * that a drag snaps the button to the nearer side with a matching drawable, that a tap opens the
 * deep link and reports it or removes the button depending on whether the news package is
 * installed, and that hide then show replaces the popup.
 */
package com.eltator.gamesdk.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.TestSupport;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkFloatManagerTest {
    private StubServer server;
    private Activity activity;
    private PopupWindow popup;
    private ImageButton button;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.initSdk();
        showFloat();
    }

    @After
    public void tearDown() {
        // The manager is reached through getInstance, so the float is dismissed here to keep it
        // from reaching the next test.
        DeeplinkFloatManager.getInstance().dismissFloat();
        server.stop();
    }

    /**
     * Reads whichever popup the application shadow saw last, so it must run right after show. The
     * id lookup uses the addRInfo overload that takes no context.
     */
    private void showFloat() {
        DeeplinkFloatManager.getInstance().show(activity);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        button = popup.getContentView().findViewById(TwUtils.addRInfo("id", "eltator_deeplink_IB"));
    }

    /** A finger down at x, moved to and lifted at toX. */
    private void drag(float x, float toX) {
        // All events share one timestamp and y = 60; only x decides which side the button snaps
        // to.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 60, 0));
        // Equal start and end x send no move, which makes the gesture a tap rather than a drag.
        if (toX != x) {
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 60, 0));
            // The moved window is laid out before the finger lifts.
            ShadowLooper.idleMainLooper();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 60, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the resource id the background drawable was created from, for comparison with the
     * addRInfo ids of the left and right icons.
     */
    private int icon() {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void dragSnapsToTheNearerSideWithItsIcon() {
        assertTrue(popup.isShowing());
        assertEquals(TwUtils.addRInfo("drawable", "eltator_deeplink_left"), icon());
        // Moving from x 10 to 250 puts the button on the right half, so it takes the right icon.
        drag(10, 250);
        assertEquals(TwUtils.addRInfo("drawable", "eltator_deeplink_right"), icon());
        // A drag is no tap: without the news app a tap would have removed the button.
        assertTrue(popup.isShowing());
        // The next drag starts from the right edge (320 wide): 320 - 200 lies on the left half.
        drag(250, 50);
        assertEquals(TwUtils.addRInfo("drawable", "eltator_deeplink_left"), icon());
    }

    @Test
    public void tapWithTheNewsAppReportsAndOpensTheDeepLink() throws Exception {
        PackageInfo news = new PackageInfo();
        news.packageName = "com.tencent.news";
        shadowOf(activity.getPackageManager()).installPackage(news);
        // Down and up at the same x form a tap, which with the news package installed starts the
        // deep-link activity.
        drag(10, 10);
        assertEquals("qqnews://article_9528?act=restore&from=examplesdk",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The report reaches the server asynchronously after the activity starts, so it is polled.
        TestSupport.waitFor(() -> !server.requests("/v2022/zht_update").isEmpty());
        StubServer.Request report = server.requests("/v2022/zht_update").get(0);
        assertEquals("3001", report.param("agent_id"));
        assertEquals("42", report.param("site_id"));
        assertEquals("game1001", report.param("app_id"));
    }

    @Test
    public void tapWithoutTheNewsAppRemovesTheButtonUntilShownAgain() {
        // With no news package installed, the tap dismisses the popup and starts no activity.
        drag(10, 10);
        assertFalse(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Calling showButton before show brings up a new, showing popup.
        DeeplinkFloatManager.getInstance().showButton();
        DeeplinkFloatManager.getInstance().show(activity);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void showAfterHideButtonReplacesThePopup() {
        PopupWindow first = popup;
        // hideButton followed by show must dismiss the old popup and present a new one whose
        // button is visible.
        DeeplinkFloatManager.getInstance().hideButton();
        showFloat();
        assertFalse(first.isShowing());
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
