/*
 * Drives TWSDK.pay against a StubServer and watches the PaymentDialog fragment it shows. Picking a
 * pay channel sends the order to /v2022/pay/wap and starts TwCommonWebActivity on the cashier URL.
 * When the game activity resumes, the dialog sends /v2022/pay/query with the trade number and
 * shows an unpaid status and a query-again button. Once the trade is marked paid, a query puts the
 * pay result into TestSupport.heard and removes the dialog. Each test starts the server before
 * initialising the SDK and building the game activity, and stops the server afterwards.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.PaymentRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {
    private StubServer server;
    /**
     * The controller is kept, not just the activity, so a test can pause and resume the game as if
     * the player left it.
     */
    private ActivityController<Activity> game;

    @Before
    public void setUp() throws Exception {
        // The server must be running before initSdk, and the activity is built only after both.
        server = TestSupport.startServer();
        TestSupport.initSdk();
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the dialog by its fragment tag and resolves the id by resource name; with no dialog
     * shown this throws, so callers wait for the fragment first.
     */
    private View view(String id) {
        PaymentDialog dialog = (PaymentDialog) game.get().getFragmentManager().findFragmentByTag("PaymentDialog");
        return dialog.getView().findViewById(TwUtils.addRInfo(game.get(), "id", id));
    }

    private String status() {
        return ((TextView) view("eltator_tv_pay_status")).getText().toString();
    }

    @Test
    public void payOpensThePayPageAndQueriesOnReturnUntilPaid() throws Exception {
        // Order cp-1 for a price of 6.00; the money string must reach the server unchanged.
        TWSDK.getInstance().pay(game.get(), new TWPayParams("cp-1", "60钻石", "6.00"));
        TestSupport.waitFor(() -> game.get().getFragmentManager().findFragmentByTag("PaymentDialog") != null);
        view("eltator_btn_wechat").performClick();
        // Polled, because the pay page is started only after the wap request has been answered.
        TestSupport.waitFor(() -> shadowOf(game.get()).peekNextStartedActivity() != null);

        StubServer.Request wap = server.requests("/v2022/pay/wap").get(0);
        assertEquals("cp-1", wap.param("order_id"));
        assertEquals("wechat", wap.param("pay_type"));
        assertEquals("6.00", wap.param("money"));
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/pay/cashier.html?trade_no=TW"));
        // No query may be sent while the player is still on the pay page.
        assertTrue(server.requests("/v2022/pay/query").isEmpty());

        // The player comes back from the pay page without paying.
        game.pause().resume();
        TestSupport.waitFor(() -> "尚未支付".equals(status()));
        assertEquals(View.VISIBLE, view("eltator_btn_query_again").getVisibility());
        // The trade number sent in the query must be the one at the end of the opened pay URL, so
        // the dialog checks the same trade it sent the player to pay.
        String tradeNo = server.requests("/v2022/pay/query").get(0).param("trade_no");
        assertTrue(page.getStringExtra("url").endsWith(tradeNo));
        // A successful payment is heard as pay:true: followed by the trade number; none may be
        // heard while the trade is unpaid.
        assertFalse(TestSupport.heard.contains("pay:true:" + tradeNo));

        // From here the stub answers queries on this trade as paid, so only the manual query-again
        // click can report success.
        PaymentRoutes.markPaid(tradeNo);
        view("eltator_btn_query_again").performClick();
        TestSupport.waitFor(() -> TestSupport.heard.contains("pay:true:" + tradeNo));
        TestSupport.waitFor(() -> game.get().getFragmentManager().findFragmentByTag("PaymentDialog") == null);
    }

    @Test
    public void serverErrorReachesPayFailDeal() throws Exception {
        // An amount of 0 makes the stub answer the wap request with an error, whose message must
        // appear as the status.
        TWSDK.getInstance().pay(game.get(), new TWPayParams("cp-2", "60钻石", "0"));
        TestSupport.waitFor(() -> game.get().getFragmentManager().findFragmentByTag("PaymentDialog") != null);
        view("eltator_btn_alipay").performClick();
        TestSupport.waitFor(() -> "订单金额无效".equals(status()));
        // No pay page was started for the failed order.
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }
}
