/*
 * Exercises the login dialog that TWSDK.login shows, against a StubServer whose AccountRoutes
 * keeps accounts and the SMS codes it sent. The tests cover account login with consent, the error
 * dialogs, phone code login behind a sum check, a cached init answer, the saved-accounts popup,
 * the one-key page and WeChat login. Each test may change server data, the SIM or settings before
 * start() initialises the SDK, then opens the dialog with open() or openOneKeyPage(). View helpers
 * look up ids by resource name under root. A successful login is read from TestSupport.heard by
 * loggedIn(), which removes it again so the dialog can be reopened and logged in once more.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.xgame.XbdzzXGameForgetPasswordDialog;
import com.eltator.gamesdk.xgame.XbdzzXGameLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XGameLoginDialogTest {
    private StubServer server;
    private AccountRoutes accounts;
    private Activity activity;
    private FragmentManager fm;
    /**
     * The shown dialog's content view; open and openOneKeyPage reassign it, and view, text and
     * click all search under it.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Bound to this test's server, so each test starts with its own accounts and sent codes.
        accounts = AccountRoutes.of(server);
    }

    @After
    public void tearDown() {
        // The loader is static: one a test leaves open must not outlive its activity.
        LoadingDialogUtils.hideLoading();
        server.stop();
    }

    /**
     * Kept out of setUp so a test can set server data, SIM state or settings first, because the
     * SDK reads them when it is initialised.
     */
    private void start() throws Exception {
        activity = TestSupport.initSdk();
        fm = activity.getFragmentManager();
    }

    /** TWSDK.login; with no SIM the one-key prefetch fails and the phone panel shows. */
    private void open() throws Exception {
        TWSDK.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("XGameLoginDialog");
        // instanceof is false for null too, so this also asserts the dialog was added under its
        // tag.
        assertTrue(dialog instanceof XbdzzXGameLoginDialog);
        root = dialog.getView();
        // Polled rather than asserted, since the root and its phone panel may become visible only
        // after login has returned.
        TestSupport.waitFor(() -> root.getVisibility() == View.VISIBLE && view("eltator_ll_content_phone").isShown());
    }

    private View view(String id) {
        return root.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(String id) {
        view(id).performClick();
        // Idling the main looper runs work the click handler posted, so the next assertion sees
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void accountPanel() throws Exception {
        // The count is taken before switching so the wait below needs a request sent by this
        // switch, not one left from an earlier panel.
        int filters = server.requests("/v2022/filter_account").size();
        click("eltator_iv_other_account");
        assertEquals("账号登录", text("eltator_tv_title"));
        TestSupport.waitFor(() -> server.requests("/v2022/filter_account").size() > filters);
        // Idles again so work posted when the filter answer arrives, such as filling the account
        // fields, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void agree() {
        View agreement = ((DialogFragment) fm.findFragmentByTag("TwVerifyAgreementLoginDialog")).getView();
        // Throws if the agreement dialog is not showing, so calling this also asserts the login
        // stopped for consent.
        agreement.findViewById(TwUtils.addRInfo(activity, "id", "tw_verify_agreement_agree")).performClick();
    }

    private String loggedIn() throws Exception {
        // heard already holds one entry before login; the login adds a second, shaped as login,
        // uid, user name and a 32-character value joined by colons.
        TestSupport.waitFor(() -> TestSupport.heard.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("XGameLoginDialog"));
        // Removing the login entry returns heard to one entry, so a later loggedIn waits for a new
        // login rather than seeing this one.
        String[] login = TestSupport.heard.remove(1).split(":");
        String uname = login[2];
        assertEquals("login:" + accounts.accounts.get(uname).uid, login[0] + ":" + login[1]);
        assertEquals(32, login[3].length());
        return uname;
    }

    private boolean reported(String uname) {
        for (StubServer.Request r : server.requests("/v2022/log_report")) {
            // Matches a log report of type register for this user name.
            if (r.param("report").equals("register") && r.param("uname").equals(uname)) return true;
        }
        return false;
    }

    @Test
    public void accountLoginAfterAgreeingRegistersThenAWrongPasswordShowsTheServersDialog() throws Exception {
        start();
        open();
        assertEquals("我已阅读并同意《用户服务协议》和《隐私政策》", text("eltator_tv_agreement_text"));
        accountPanel();
        type("eltator_et_account", "player1");
        type("eltator_et_password", "secret1");
        click("eltator_btn_account_login");
        // Consent is asked only after the login button, because the agreement row was not ticked
        // beforehand.
        agree();
        assertEquals("player1", loggedIn());
        // The stub stored the typed password for a new name, showing the login registered the
        // account.
        assertEquals("secret1", accounts.accounts.get("player1").pwd);
        TestSupport.waitFor(() -> reported("player1"));

        open();
        accountPanel();
        // On reopening, the account panel is filled with the last account that logged in.
        assertEquals("player1", text("eltator_et_account"));
        type("eltator_et_password", "wrong");
        // Ticking the agreement row first means this login goes to the server without the consent
        // dialog.
        click("eltator_rl_accept_agreement");
        click("eltator_btn_account_login");
        TestSupport.waitFor(() -> fm.findFragmentByTag("LoginErrorHandleDialog") != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码错误", shadowOf(error).getTitle());
        assertEquals("账号player1的密码不正确，请重新输入或找回密码", shadowOf(error).getMessage());
        // heard still holds only its first entry, so the failed login reported nothing to the
        // game.
        assertEquals(1, TestSupport.heard.size());

        // Any other error answer shows the error dialog with its code and message.
        type("eltator_et_password", "");
        click("eltator_btn_account_login");
        TestSupport.waitFor(() -> fm.findFragmentByTag("onAuthResult") != null);
        AlertDialog empty = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("onAuthResult")).getDialog();
        assertTrue(shadowOf(empty).getMessage().toString().endsWith("错误码：10103\n请输入账号和密码"));
        assertEquals(1, TestSupport.heard.size());

        // The forgot-password link opens the skin's dialog with the account.
        click("eltator_tv_forget_password");
        // The forgot-password dialog must be the same skin's subclass and receive the account name
        // from the login panel.
        DialogFragment forget = (DialogFragment) fm.findFragmentByTag("XGameForgetPasswordDialog");
        assertTrue(forget instanceof XbdzzXGameForgetPasswordDialog);
        assertEquals("player1", ((TextView) forget.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_account"))).getText().toString());
    }

    @Test
    public void phoneCodeLoginWithTheSentCodeAfterTheSecurityCheck() throws Exception {
        // Makes the stub require a sum check before it sends an SMS code.
        server.data.addProperty("needVerification", 1);
        start();
        open();
        assertEquals("手机登录", text("eltator_tv_title"));
        click("eltator_tv_send_code");
        // Both toasts come from input checks, before any request: first no phone, then no phone or
        // code.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        click("eltator_rl_accept_agreement");
        click("eltator_btn_phone_login");
        assertEquals("请输入手机号码和验证码", ShadowToast.getTextOfLatestToast());

        type("eltator_et_phone", "13900001111");
        click("eltator_tv_send_code");
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        // The check message is split on spaces, so parts 0 and 2 are the operands; a message of 3
        // + 4 would have 7 typed into the dialog's view.
        String[] sum = shadowOf(check).getMessage().toString().split(" ");
        ((TextView) shadowOf(check).getView()).setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2])));
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The send-code button turning disabled signals the code request went through after the
        // check.
        TestSupport.waitFor(() -> !view("eltator_tv_send_code").isEnabled());
        // A wrong code gets error 10102 from the server; its dialog must close when its positive
        // button is clicked.
        type("eltator_et_verify_code", "x");
        click("eltator_btn_phone_login");
        TestSupport.waitFor(() -> fm.findFragmentByTag("onAuthResult") != null);
        AlertDialog fail = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("onAuthResult")).getDialog();
        assertTrue(shadowOf(fail).getMessage().toString().endsWith("错误码：10102\n验证码错误"));
        fail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(fail.isShowing());
        // smsTo returns the code the stub sent to this number.
        type("eltator_et_verify_code", accounts.smsTo("13900001111"));
        click("eltator_btn_phone_login");
        assertEquals("13900001111", loggedIn());
        TestSupport.waitFor(() -> reported("13900001111"));

        open();
        // Reopening fills the phone field with the number that last logged in.
        assertEquals("13900001111", text("eltator_et_phone"));
    }

    @Test
    public void aCachedInitAnswerWithoutAgreementsStillOpensTheDialog() throws Exception {
        start();
        // Caches an init answer whose data has no agreement fields; the dialog must still open,
        // showing only the fixed opening of the agreement line.
        SPUtils.put(activity, "initbeforebean数据", "{\"errorCode\":0,\"data\":{}}");
        open();
        assertEquals("我已阅读并同意", text("eltator_tv_agreement_text"));
    }

    @Test
    public void savedAccountsPopupFillsTheFieldsAndDeletes() throws Exception {
        start();
        // Shared by other games on the device: the server knows dave, not carol.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "carol", "pc", "account", true);
        LoginInfoUtils.addLoginInfoToSDCard(activity, "dave", "pd", "account", true);
        accounts.add("dave", "pd", "");
        // Clears the app's own list after carol and dave are written, so only alice and bob, added
        // afterwards, can be in it, while the shared list keeps all four.
        SPUtils.put(activity, "eltator_login_infos", "");
        LoginInfoUtils.addLoginInfoToSDCard(activity, "alice", "pa", "account", true);
        LoginInfoUtils.addLoginInfoToSDCard(activity, "bob", "pb", "account", true);
        open();
        accountPanel();
        assertEquals("bob", text("eltator_et_account"));
        // Fields are prefilled with bob, the account added last.
        assertEquals("pb", text("eltator_et_password"));

        click("eltator_iv_more_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // Newest first, and carol is missing because the stub knows no such account.
        assertEquals("bob alice dave", names(rows));
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals("alice", text("eltator_et_account"));
        assertEquals("pa", text("eltator_et_password"));

        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("alice dave", names(rows));
        assertEquals("alice", text("eltator_et_account"));
        LoginInfo bob = new LoginInfo("bob", null, null);
        assertFalse(LoginInfoUtils.getInnerLoginInfo(activity.getApplication()).contains(bob));
        List<LoginInfo> shared = LoginInfoUtils.getLoginInfoFormSDCard(activity.getApplication());
        // Deletion reaches both the app's own list and the shared list, while carol, never shown
        // in the popup, stays in the shared list.
        assertFalse(shared.contains(bob));
        assertTrue(shared.contains(new LoginInfo("carol", null, null)));
    }

    private static String names(ViewGroup rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Joins the name view of each row with single spaces, for example bob alice dave.
            names.append(i > 0 ? " " : "").append(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText());
        }
        return names.toString();
    }

    /** A view of the one-key page when it is the dialog shown last. */
    private View page(String id) {
        android.app.Dialog page = ShadowDialog.getLatestDialog();
        // A hidden or dismissed dialog counts as no page, so waiting on this waits for the page to
        // be shown.
        return page == null || !page.isShowing() ? null : page.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    /** With a China Mobile SIM, TWSDK.login opens the one-key page and hides the dialog. */
    private void openOneKeyPage(String pageView) throws Exception {
        // The SIM is set up before start(), so the SDK sees it when initialised and login goes to
        // the one-key page.
        ShadowTelephonyManager sim = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setLine1Number("13800001234");
        start();
        TWSDK.getInstance().login(activity);
        TestSupport.waitFor(() -> page(pageView) != null);
        root = ((DialogFragment) fm.findFragmentByTag("XGameLoginDialog")).getView();
        // While the one-key page shows, the login dialog stays added but invisible.
        assertEquals(View.INVISIBLE, root.getVisibility());
    }

    @Test
    public void oneKeyLoginFromThePhoneIcon() throws Exception {
        openOneKeyPage("gt_one_login_switch_layout");
        // "Other number" on the one-key page goes back to the dialog's phone panel.
        page("gt_one_login_switch_layout").performClick();
        // Leaving the one-key page makes the dialog's phone panel visible again.
        assertTrue(view("eltator_ll_content_phone").isShown());

        click("eltator_iv_other_account");
        click("eltator_iv_other_phone");
        // The other-phone icon on the account panel goes back to the one-key page, hiding the
        // dialog again.
        assertEquals(View.INVISIBLE, root.getVisibility());
        // Submitting on the page logs in the SIM's number once consent is given.
        page("gt_one_login_submit_tv").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        agree();
        assertEquals("13800001234", loggedIn());
    }

    @Test
    public void defaultOneKeyPagesAccountEntryShowsTheAccountPanel() throws Exception {
        // With use_xgame false, the default one-key page is used, which has its own account entry
        // instead of the switch-number view.
        TestSupport.setSetting("use_xgame", "false");
        openOneKeyPage("eltator_account_login");
        page("eltator_account_login").performClick();
        assertEquals("账号登录", text("eltator_tv_title"));
        assertTrue(view("eltator_ll_content_account").isShown());
    }

    @Test
    public void weChatLogin() throws Exception {
        start();
        open();
        click("eltator_iv_other_wechat");
        assertEquals("微信登录", text("eltator_tv_title"));
        // The WeChat login finishes only after consent; the stub names the new user with a wx_
        // prefix and reports the registration.
        click("eltator_ll_content_wechat");
        agree();
        String uname = loggedIn();
        assertTrue(uname.startsWith("wx_"));
        TestSupport.waitFor(() -> reported(uname));
    }
}
