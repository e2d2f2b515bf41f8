package com.eltator.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eltator.TestSupport;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TWSDKInitTest {
    /**
     * Started fresh before each test and stopped after it, so recorded requests and edits to
     * server.data do not carry into the next test.
     */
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
    public void initCachesTheServersInitData() throws Exception {
        Activity activity = TestSupport.initSdk();

        // Read back from SharedPreferences rather than memory, to show that init persisted the
        // data. The key strings must match the SDK's own keys exactly.
        InitBeforeBean before = JsonUtils.fromJson((String) SPUtils.get(activity, "initbeforebean数据", ""), InitBeforeBean.class);
        List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords = before.getData().getUserOnceDetail().getKeyword();
        assertEquals("用户服务协议", keywords.get(0).getName());
        // Keyword URLs are expected under server.baseUrl(), the address the test server is running
        // on.
        assertEquals(server.baseUrl() + "/agreement/privacy.html", keywords.get(1).getUrl());
        assertEquals(keywords.get(1).getUrl(),
                TwConnectSDK.getInstance().getInitBeforeBean().getData().getUserOnceDetail().getKeyword().get(1).getUrl());

        InitBean init = JsonUtils.fromJson((String) SPUtils.get(activity, "INITLOGINDATA", ""), InitBean.class);
        assertEquals(server.baseUrl() + "/gzh.html", init.getData().getCustomer().getGzh_url());
        assertEquals(1, init.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus());
        // Both requests went encrypted and were read by the server with the app's key.
        assertEquals("game1001", server.requests("/v2022/init").get(0).param("appid"));
        assertTrue(server.requests("/v2022/init").get(0).params.containsKey("ext"));
    }

    @Test
    public void verificationFlagFollowsTheInitData() throws Exception {
        // Set before initSdk so the flag is part of the init answer that isNeedVerification later
        // reads.
        server.data.addProperty("needVerification", 1);
        TestSupport.initSdk();
        assertTrue(TwConnectSDK.getInstance().isNeedVerification());
    }

    @Test
    public void encryptedParamsReachTheServerAndTheAnswerComesBack() throws Exception {
        TestSupport.initSdk();
        // The route answers with error code 7 and echoes the phone param as its message. A value
        // with a space, & and = therefore shows the encrypted params survived encoding and
        // decoding unchanged.
        server.route("/echo", r -> StubServer.error(7, r.param("phone")));
        List<BaseDataV2> answers = new ArrayList<>();
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/echo").setEncrypt(true)
                .addParams("phone", "13800000000 &=")
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onNext(BaseDataV2 data) {
                        answers.add(data);
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                    }
                });
        TestSupport.waitFor(() -> !answers.isEmpty());
        // An error code from the server still arrives through onNext as a BaseDataV2, not through
        // onError.
        assertEquals(7, answers.get(0).getErrorCode());
        assertEquals("13800000000 &=", answers.get(0).getErrorMessage());
    }

    @Test
    public void httpAndParseFailuresReachOnErrorWithTheUrl() throws Exception {
        TestSupport.initSdk();
        // /html answers with non-JSON text so parsing fails, and /gone has no route so the HTTP
        // call fails. Both cases must end in onError.
        server.route("/html", r -> "<html>");
        List<String> errors = new ArrayList<>();
        BaseCallback<BaseDataV2> callback = new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onNext(BaseDataV2 data) {
                errors.add("next");
            }

            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
                errors.add(requestUrl);
            }
        };
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/html").build().execute(callback);
        // Each request waits for its error before the next is sent, so the entries in errors keep
        // request order.
        TestSupport.waitFor(() -> errors.size() == 1);
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/gone").addParams("a", "b").build().execute(callback);
        TestSupport.waitFor(() -> errors.size() == 2);
        // Although both requests named sdkapi.example, the requestUrl handed to onError is
        // server.baseUrl() plus the path.
        assertEquals(server.baseUrl() + "/html", errors.get(0));
        assertEquals(server.baseUrl() + "/gone", errors.get(1));
    }
}
