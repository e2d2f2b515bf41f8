/*
 * Exercises the one-click login helper from TwOneLoginManager against StubServer, with a ready SIM
 * set through the telephony shadow. Every listener callback becomes a string in events, so tests
 * assert the order of events. initAndPrefetch inits the SDK and prefetches until the masked number
 * arrives, and open calls requestToken and returns the latest dialog. The tests cover the xgame
 * page's agreement check and token, its switch, back and icon events, the default page's account
 * and register events, and the failures before init, without a SIM and after a prefetch has aged.
 */
package com.eltator.onelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractOneLoginHelper;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwOneLoginHelperTest {
    /**
     * The listener appends in call order. After initAndPrefetch, index 0 holds the prefetch
     * result, so later assertions start at index 1.
     */
    private final List<String> events = new ArrayList<>();
    private StubServer server;
    private ShadowTelephonyManager sim;
    private AbstractOneLoginHelper helper;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        sim = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setLine1Number("13800001234");
        // The same helper comes back from the manager in every test, so per-test state on it is
        // reset here.
        helper = TwOneLoginManager.getInstance().getHelper();
        // The helper keeps the switches of its first xgame request while its agreement URLs are set.
        ReflectionHelpers.setField(helper, "mUserAgreeUrl", null);
        // Each callback's arguments are joined into one string, so a whole sequence can be
        // compared in a single assertion.
        helper.setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onPreGetTokenSuccess(String phone, boolean isRequestToken) {
                events.add("pre:" + phone + ":" + isRequestToken);
            }

            @Override
            public void onPreGetTokenFail(int resultCode, String resultInfo) {
                events.add("prefail:" + resultCode);
            }

            @Override
            public void onRequestTokenSuccess(String processId, String token, String authcode) {
                events.add("token:" + token);
            }

            @Override
            public void onRequestTokenFail(int resultCode, String resultInfo) {
                events.add("fail:" + resultCode);
            }

            @Override
            public void onOperationEvent(int eventCode) {
                events.add("event:" + eventCode);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity initAndPrefetch() throws Exception {
        Activity activity = TestSupport.initSdk();
        helper.preGetToken();
        // The masked number with false marks a plain prefetch. The true variant appears only when
        // requestToken prefetches again.
        TestSupport.waitFor(() -> events.contains("pre:138****1234:false"));
        return activity;
    }

    private Dialog open(Activity activity) {
        // The page under test is whichever dialog Robolectric saw created last.
        helper.requestToken(activity, BaseService.XIEYIHTML, false, false);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        return page;
    }

    private static <T extends View> T find(View root, String name) {
        return root.findViewById(TwUtils.addRInfo(root.getContext(), "id", name));
    }

    @Test
    public void xgameStyleGivesTheTokenOnceTheAgreementIsAccepted() throws Exception {
        Activity activity = initAndPrefetch();
        Dialog page = open(activity);
        View root = page.getWindow().getDecorView();
        TextView clause = find(root, "gt_one_login_param_tv");
        assertEquals("阅读并同意用户服务协议和隐私政策和中国移动认证服务条款", clause.getText().toString());
        // adjustView outlined the three names, the lead text and each 和 after a name.
        assertEquals(6, ((Spanned) clause.getText()).getSpans(0, clause.length(), UserGuidanceUtils.StrokeSpan.class).length);

        find(root, "gt_one_login_submit_tv").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View verify = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("TwVerifyAgreementLoginDialog")).getView();
        TextView text = find(verify, "tw_verify_agreement_text");
        assertEquals("为保障您的合法权益，请阅读并用户服务协议和隐私政策和中国移动认证服务条款", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // links[1] is the second named clause. Its click starts an activity carrying the privacy
        // URL as its "url" extra.
        links[1].onClick(text);
        assertEquals(server.baseUrl() + "/agreement/privacy.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Agreeing closes the login page and yields the token. The token is Base64 whose decoded
        // text begins with the SIM's full number and a colon.
        find(verify, "tw_verify_agreement_agree").performClick();
        assertFalse(page.isShowing());
        String token = events.get(1).substring("token:".length());
        assertTrue(new String(Base64.getDecoder().decode(token)).startsWith("13800001234:"));
    }

    @Test
    public void xgameSwitchBackAndThirdPartyIconsGiveTheirEvents() throws Exception {
        Activity activity = initAndPrefetch();
        Dialog page = open(activity);
        find(page.getWindow().getDecorView(), "gt_one_login_switch_layout").performClick();
        assertFalse(page.isShowing());
        // Switch, back on a fresh page, then the three icons give 3, 5, 6, 7 and 8 in that order.
        open(activity).onBackPressed();
        clickIcons(open(activity), 3);
        assertEquals(Arrays.asList("event:3", "event:5", "event:6", "event:7", "event:8"), events.subList(1, events.size()));

        // WeChat and Douyin show only when their switches are 1.
        server.data.getAsJsonObject("uiConfig").addProperty("switchWxLogin", 0);
        server.data.getAsJsonObject("uiConfig").addProperty("switchDyLogin", 2);
        // Cleared again so that the next initAndPrefetch reads the changed switches. With WeChat
        // at 0 and Douyin at 2 only one icon remains, and its click gives event 6.
        ReflectionHelpers.setField(helper, "mUserAgreeUrl", null);
        events.clear();
        activity = initAndPrefetch();
        clickIcons(open(activity), 1);
        assertEquals("event:6", events.get(1));
    }

    /**
     * Every LinearLayout child of the body that has no id must hold exactly count children, which
     * are clicked in order. If no such child exists, nothing is clicked or asserted.
     */
    private void clickIcons(Dialog page, int count) {
        ViewGroup body = find(page.getWindow().getDecorView(), "gt_one_login_second_root_layout");
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof LinearLayout && child.getId() == View.NO_ID) {
                assertEquals(count, ((ViewGroup) child).getChildCount());
                for (int j = 0; j < count; j++) {
                    ((ViewGroup) child).getChildAt(j).performClick();
                }
            }
        }
    }

    @Test
    public void defaultStyleAccountLoginAndRegisterGiveEvents1And2() throws Exception {
        // With use_xgame false the default page is used, whose view ids differ from the xgame
        // page.
        TestSupport.setSetting("use_xgame", "false");
        Activity activity = initAndPrefetch();
        Dialog page = open(activity);
        find(page.getWindow().getDecorView(), "eltator_account_login").performClick();
        assertFalse(page.isShowing());
        find(open(activity).getWindow().getDecorView(), "eltator_one_register").performClick();
        assertEquals(Arrays.asList("event:1", "event:2"), events.subList(1, events.size()));
    }

    @Test
    public void requestTokenFailsUninitialisedAndPrefetchesAgainWhenExpired() throws Exception {
        // An empty app id leaves the helper uninitialised, so requestToken fails at once with -1.
        TestSupport.setSetting("ELTATOR_ONELOGIN_APPID", "");
        Activity activity = TestSupport.initSdk();
        helper.requestToken(activity, false);
        assertEquals("fail:-1", events.get(0));

        TestSupport.setSetting("ELTATOR_ONELOGIN_APPID", "gt_game1001");
        // With the SIM absent, the prefetch fails with 500, recorded as the second event.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activity = TestSupport.initSdk();
        helper.preGetToken();
        TestSupport.waitFor(() -> events.size() == 2);
        assertEquals("prefail:500", events.get(1));

        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        activity = initAndPrefetch();
        // Indices 0 to 2 already hold fail:-1, prefail:500 and the fresh prefetch. After three
        // idle minutes, requestToken reports -2 and then prefetches again with isRequestToken
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        helper.requestToken(activity, false);
        TestSupport.waitFor(() -> events.contains("pre:138****1234:true"));
        assertEquals(Arrays.asList("fail:-2", "pre:138****1234:true"), events.subList(3, events.size()));
    }
}
