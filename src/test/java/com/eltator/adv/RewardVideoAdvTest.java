/*
 * Checks rewarded-video ads against a fresh stub server for each test. A test may edit the
 * server's ad data before initSdk, then shows an ad and checks what the listener heard and which
 * report codes reached /v2022/ad/report. Reports are matched by their code parameter, and the
 * helpers treat a site named in a 10001 report as loaded.
 */
package com.eltator.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdvTest {
    private StubServer server;
    private final List<String> heard = new ArrayList<>();
    /**
     * Built for each test instance, so each test starts with an empty heard list.
     */
    private final OnShowRewardVideoAdvListener listener = TestSupport.adListener(heard);

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * All ad reports with this code, in the order they arrived.
     */
    private List<StubServer.Request> reports(String code) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request r : server.requests("/v2022/ad/report")) {
            if (r.param("code").equals(code)) found.add(r);
        }
        return found;
    }

    private boolean loaded(String siteId) {
        for (StubServer.Request r : reports("10001")) {
            if (r.param("site_id").equals(siteId)) return true;
        }
        return false;
    }

    @Test
    public void aShownAdRewardsTheTaskThenLoadsTheNextSite() throws Exception {
        Activity activity = TestSupport.initSdk();
        // Waits for 980001 to load so the show has a cached ad.
        TestSupport.waitFor(() -> loaded("980001"));

        TWSDK.getInstance().showRewardVideoAdv(activity, "task-7", listener);
        // The six report codes that one successful show sends, all for site 980001.
        String[] codes = {"20001", "10003", "10008", "10015", "10016", "10005"};
        // The reports go out at once, so they may reach the server in any order.
        TestSupport.waitFor(() -> Arrays.stream(codes).noneMatch(c -> reports(c).isEmpty()) && loaded("980002"));

        // The listener hears start, the reward for task-7 and close, in that order and nothing
        // else.
        assertEquals(Arrays.asList("start", "reward:true:task-7:金币:10.0", "close"), heard);
        // Each report must carry the same non-empty report_id as the 20001 one, which ties the six
        // reports to one show.
        String reportId = reports("20001").get(0).param("report_id");
        assertNotEquals("", reportId);
        for (String code : codes) {
            assertEquals(code, reportId, reports(code).get(0).param("report_id"));
            assertEquals(code, "980001", reports(code).get(0).param("site_id"));
        }
        // The 10008 report's ecpm is JSON text that must name the shown slot.
        assertTrue(reports("10008").get(0).param("ecpm").contains("\"slotId\":\"980001\""));
        // The close asked for the next site with the primary and the floor ad.
        StubServer.Request siteConfig = server.requests("/v2022/ad/get_ad_site_config").get(0);
        assertEquals("5101001,5101002", siteConfig.param("and_ad_appid_str"));
        assertEquals("980001", siteConfig.param("and_ad_site_id"));
    }

    @Test
    public void withoutACachedAdTheShowReports10004AndNoReward() throws Exception {
        // Gives the first ad a sites list holding one empty id. Init then sends a 10002 report,
        // which the test waits for before the show.
        server.data.getAsJsonArray("ads").get(0).getAsJsonObject().add("sites", JsonParser.parseString("[\"\"]"));
        Activity activity = TestSupport.initSdk();
        TestSupport.waitFor(() -> !reports("10002").isEmpty());

        TWSDK.getInstance().showRewardVideoAdv(activity, "task-8", listener);
        TestSupport.waitFor(() -> !reports("10004").isEmpty());

        // The only callback is a failed reward with no name and a zero amount; start and close
        // never come.
        assertEquals(Arrays.asList("reward:false:task-8:null:0.0"), heard);
    }

    /** Inits the SDK and waits until the ad config's answer has been handled. */
    private Activity initWithConfig() throws Exception {
        Activity activity = TestSupport.initSdk();
        // advRealize is private, so reflection reads it; a set floorAd marks the config answer as
        // handled.
        Field field = TWSDK.class.getDeclaredField("advRealize");
        field.setAccessible(true);
        AdvBase adv = (AdvBase) field.get(TWSDK.getInstance());
        TestSupport.waitFor(() -> adv.floorAd != null);
        return activity;
    }

    @Test
    public void aConfigWithoutThisChannelsAdFailsTheShow() throws Exception {
        // Changes the first ad's type to ks, so the config has no ad for this channel.
        server.data.getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("ad_type", "ks");
        Activity activity = initWithConfig();

        TWSDK.getInstance().showRewardVideoAdv(activity, "task-3", listener);

        // Asserted straight after the show with no wait, so the failure reaches the listener
        // before the show returns, and no report at all is sent.
        assertEquals(Arrays.asList("reward:false:task-3:null:0.0"), heard);
        assertTrue(server.requests("/v2022/ad/report").isEmpty());
    }

    @Test
    public void aConfigWithoutASiteFailsTheShowWithItsReport() throws Exception {
        // An empty sites list: the show fails and a 20001 report gives the reason.
        server.data.getAsJsonArray("ads").get(0).getAsJsonObject().add("sites", new JsonArray());
        Activity activity = initWithConfig();

        TWSDK.getInstance().showRewardVideoAdv(activity, "task-4", listener);
        // The reports go out at once, so they may reach the server in any order.
        TestSupport.waitFor(() -> reports("20001").stream().anyMatch(r -> r.param("reason").equals("广告位为空")));

        assertEquals(Arrays.asList("reward:false:task-4:null:0.0"), heard);
    }
}
