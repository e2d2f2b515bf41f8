/*
 * Checks that LogReportUtils sends its reports to /v2022/log_report with the expected params and
 * the common ext block. The first test shows the push registration id joins ext only once
 * registration finishes after init, so only later requests carry it. The second checks that the
 * six fields of a login error arrive intact. Reports are sent asynchronously, so both tests poll
 * the server's recorded requests.
 */
package com.eltator.gamesdk.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogReportUtilsTest {
    private static final String LOG = "/v2022/log_report";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushRegistrationIdGoesWithTheNextRequest() throws Exception {
        Activity activity = TestSupport.initSdk();
        // Registration is not at once: the init requests went with an empty id.
        assertEquals("", server.requests("/v2022/init").get(0).ext.get("jig_rid").getAsString());

        // One idle second on the main looper lets push registration complete. waitFor then polls
        // until TWSDK's ext params hold the id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> !TWSDK.getInstance().getExtParams().optString("jig_rid").isEmpty());
        // The id read back from JPushInterface is the value the next report must carry in ext.
        String rid = JPushInterface.getRegistrationID(activity);
        assertFalse(rid.isEmpty());

        LogReportUtils.getDefault().onRegisterReport("player1", "1001");
        TestSupport.waitFor(() -> server.requests(LOG).size() == 1);
        StubServer.Request report = server.requests(LOG).get(0);
        assertEquals(rid, report.ext.get("jig_rid").getAsString());
        // Joining report type, uname and uid checks all three in one assertion.
        assertEquals("register:player1:1001", report.param("report") + ":" + report.param("uname") + ":" + report.param("uid"));
    }

    @Test
    public void loginErrorReachesTheServersLog() throws Exception {
        TestSupport.initSdk();
        // The arguments land in type, code, msg, request_url and request_params in that order, as
        // the joined assertion below shows.
        LogReportUtils.getDefault().onLoginErrorReport(1, -1, "HTTP 500", "http://127.0.0.1/v2022/login", "u=a&p=b");
        TestSupport.waitFor(() -> server.requests(LOG).size() == 1);
        StubServer.Request report = server.requests(LOG).get(0);
        assertEquals("login_error:1:-1:HTTP 500:http://127.0.0.1/v2022/login:u=a&p=b",
                String.join(":", report.param("report"), report.param("type"), report.param("code"),
                        report.param("msg"), report.param("request_url"), report.param("request_params")));
    }
}
