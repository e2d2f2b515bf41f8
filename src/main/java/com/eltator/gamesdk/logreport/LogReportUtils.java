/*
 * The single instance's constructor loads each reporter class named in REPORTERS by reflection.
 * Classes that fail to load are logged and left out, so the list can be empty and the forwarding
 * methods then do nothing. initLogReport and onCreateReport call every loaded reporter in list
 * order. The two report methods post key/value pairs tagged with a report name to the log_report
 * endpoint; the answer is ignored and failures are only logged.
 */
package com.eltator.gamesdk.logreport;

import android.content.Context;
import android.os.Bundle;

import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the SDK's start on to its reporters, and posts login errors and first registrations to
 * the server's log.
 */
public class LogReportUtils {
    private static final String[] REPORTERS = {"com.eltator.jpush.JPushReporter"};
    private static final LogReportUtils DEFAULT = new LogReportUtils();

    private final List<AbstractReporter> reporters = new ArrayList<>();

    private LogReportUtils() {
        for (String name : REPORTERS) {
            try {
                // newInstance needs an accessible no-arg constructor. A failing cast or
                // constructor is caught just like a missing class, and the reporter is skipped.
                reporters.add((AbstractReporter) Class.forName(name).newInstance());
            } catch (Exception e) {
                LogUtil.e("reporter " + name + " not loaded: " + e);
            }
        }
    }

    public static LogReportUtils getDefault() {
        return DEFAULT;
    }

    public void initLogReport(Context context) {
        for (AbstractReporter reporter : reporters) {
            reporter.initLogReport(context);
        }
    }

    public void onCreateReport(Context context, Bundle bundle) {
        for (AbstractReporter reporter : reporters) {
            reporter.onCreateReport(context, bundle);
        }
    }

    public void onLoginErrorReport(int type, int code, String msg, String requestUrl, String requestParams) {
        post("login_error", "type", String.valueOf(type), "code", String.valueOf(code), "msg", msg,
                "request_url", requestUrl, "request_params", requestParams);
    }

    public void onRegisterReport(String uname, String uid) {
        post("register", "uname", uname, "uid", uid);
    }

    /**
     * keysAndValues must hold an even count, alternating key then value. For example,
     * ("uname","a","uid","7") adds uname=a and uid=7 after report=register. A null value is sent
     * as an empty field.
     */
    private void post(final String report, String... keysAndValues) {
        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/log_report")
                .setEncrypt(true)
                .addParams("report", report);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addParams(keysAndValues[i], keysAndValues[i + 1]);
        }
        builder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onNext(BaseDataV2 data) {
            }

            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
                LogUtil.e(report + " report failed [" + code + "," + msg + "]");
            }
        });
    }
}
