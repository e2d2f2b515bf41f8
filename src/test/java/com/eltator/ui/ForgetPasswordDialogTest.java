/*
 * Walks ForgetPasswordDialog through its steps against StubServer, with AccountRoutes holding the
 * accounts and the SMS codes sent. The steps are account check, phone verification with a
 * send-code countdown, and password reset, or a tips panel for an account without a phone. The
 * helpers look views up by resource name in the dialog's view and idle the main looper after each
 * click. Server answers arrive asynchronously, so each step waits until the next panel shows. post
 * sends encrypted requests directly to build the server state the dialog then reads.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.xgame.XbdzzXGameForgetPasswordDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordDialogTest {
    private StubServer server;
    private AccountRoutes accounts;
    private Activity activity;
    private ForgetPasswordDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Adds account routes to this server. Its accounts map and smsTo expose the passwords
        // stored and the codes sent.
        accounts = AccountRoutes.of(server);
        activity = TestSupport.initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetsThePasswordOfAnAccountWithAPhone() throws Exception {
        // The account is made by a phone-code login, which binds the phone.
        String sessionId = post("/v2022/get_login_phone_code", "phone", "13812340000").get("sessionId").getAsString();
        JsonObject login = post("/v2022/check_login_phone_code", "phone", "13812340000",
                "code", accounts.smsTo("13812340000"), "sessionid", sessionId).getAsJsonObject("data");
        // reg of 1 shows the phone-code login created a new account, whose uname the dialog is
        // then given.
        assertEquals(1, login.get("reg").getAsInt());
        String uname = login.get("uname").getAsString();

        show(uname);
        // newInstance yields the xgame subclass, whose layout supplies the view ids used below.
        assertTrue(dialog instanceof XbdzzXGameForgetPasswordDialog);
        assertEquals(uname, text("eltator_et_account"));
        click("eltator_btn_verify_account");
        TestSupport.waitFor(() -> shown("eltator_ll_phone_verify"));
        // The bound phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0000", text("eltator_et_phone"));
        assertEquals("忘记密码", text("eltator_tv_title"));

        click("eltator_tv_send_code");
        // Sending a code starts a countdown on the button itself. One idle second moves it from
        // 59s to 58s, and the button stays disabled meanwhile.
        TestSupport.waitFor(() -> "59s".equals(text("eltator_tv_send_code")));
        assertFalse(view("eltator_tv_send_code").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", text("eltator_tv_send_code"));

        type("eltator_et_verify_code", accounts.smsTo("13812340000"));
        click("eltator_btn_phone_verify");
        TestSupport.waitFor(() -> shown("eltator_ll_reset_password"));
        type("eltator_et_password_1", "newpass1");
        type("eltator_et_password_2", "newpass1");
        click("eltator_btn_reset_password");
        // Success destroys the dialog and toasts. The stored password in AccountRoutes must now be
        // the new one.
        TestSupport.waitFor(dialog::isDestroyed);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", accounts.accounts.get(uname).pwd);
    }

    @Test
    public void anAccountWithoutPhoneReachesTheTips() throws Exception {
        // The third argument is the phone; empty, so the account check leads to the tips panel.
        accounts.add("nophone1", "pw", "");
        show("nophone1");
        click("eltator_btn_verify_account");
        TestSupport.waitFor(() -> shown("eltator_ll_tips"));
        assertEquals("温馨提示", text("eltator_tv_title"));
        assertTrue(shown("eltator_iv_close"));
        assertFalse(shown("eltator_iv_back"));
        // The cached init data has an official-account page, so customer service shows it.
        click("eltator_btn_call_sever");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("XGameWxGzhDialog"));
    }

    @Test
    public void emptyAccountWrongCodeAndUnequalPasswordsStopThere() throws Exception {
        accounts.add("player1", "oldpass", "13900001111");
        // A null username leaves the account field empty. Verifying then only toasts, stays on the
        // account panel and sends no request.
        show(null);
        click("eltator_btn_verify_account");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("eltator_ll_account_verify"));
        assertTrue(server.requests("/v2022/check_account_has_phone").isEmpty());

        type("eltator_et_account", "player1");
        click("eltator_btn_verify_account");
        TestSupport.waitFor(() -> shown("eltator_ll_phone_verify"));
        click("eltator_tv_send_code");
        TestSupport.waitFor(() -> !view("eltator_tv_send_code").isEnabled());
        // Appending a digit makes the code wrong. The server's 10203 error is toasted and the
        // phone panel stays.
        type("eltator_et_verify_code", accounts.smsTo("13900001111") + "1");
        click("eltator_btn_phone_verify");
        TestSupport.waitFor(() -> server.requests("/v2022/reset_verify_code").size() == 1
                && ShadowToast.getTextOfLatestToast().startsWith("错误码[10203"));
        assertTrue(shown("eltator_ll_phone_verify"));

        type("eltator_et_verify_code", accounts.smsTo("13900001111"));
        click("eltator_btn_phone_verify");
        TestSupport.waitFor(() -> shown("eltator_ll_reset_password"));
        type("eltator_et_password_1", "newpass1");
        type("eltator_et_password_2", "newpass2");
        click("eltator_btn_reset_password");
        // Unequal passwords are caught before any request: a toast, the same panel, no
        // reset_password call and the old password kept.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("eltator_ll_reset_password"));
        assertTrue(server.requests("/v2022/reset_password").isEmpty());
        assertEquals("oldpass", accounts.accounts.get("player1").pwd);
    }

    /**
     * Each call builds a new dialog and idles, so its view exists before any lookup.
     */
    private void show(String username) {
        dialog = ForgetPasswordDialog.newInstance();
        dialog.setCurrentUsername(username);
        dialog.show(activity.getFragmentManager(), "XGameForgetPasswordDialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        return dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(String id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Idling runs the UI work the click posted. Replies from the server still need waitFor.
     */
    private void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * params must be name, value pairs; an odd count fails on params[i + 1].
     */
    private JsonObject post(String path, String... params) throws Exception {
        PostFormV2Builder request = TwHttpUtils.getInstance().postV2().url("https://sdkapi.example" + path).setEncrypt(true);
        for (int i = 0; i < params.length; i += 2) {
            request.addParams(params[i], params[i + 1]);
        }
        List<JsonObject> answers = new ArrayList<>();
        request.build().execute(new BaseCallback<JsonObject>(JsonObject.class) {
            @Override
            public void onNext(JsonObject answer) {
                answers.add(answer);
            }

            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
            }
        });
        TestSupport.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }
}
