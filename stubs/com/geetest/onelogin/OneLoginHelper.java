/*
 * Stand-in for Geetest's OneLogin SDK (one-key login through the carrier), which no registry here
 * serves: the members TwOneLoginHelper calls. The SIM's operator and number come from
 * TelephonyManager; a prefetch stays valid for two minutes; requestToken shows the auth page as a
 * Dialog (layout gt_one_login_dialog in stubs/res) built from the theme, and its token is the
 * Base64 of "number:random", so the game's stand-in server can tell whose number it is.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Imitates the OneLogin helper as one shared instance whose fields carry state between calls. init
 * keeps the app context and whether an app id was given. preGetToken stores the SIM's number and
 * the time it was read. requestToken lays out an auth page from a theme and the custom views added
 * since the last page, then hands the listener a token built from the stored number. The page and
 * the token both read the number kept by the last successful prefetch, so preGetToken has to come
 * first.
 */
public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private static final long PREFETCH_VALID_MS = 2 * 60 * 1000;
    /** Per operator type: the carrier's name, and its own authentication terms with their page. */
    private static final String[][] CARRIERS = {
            {"CM", "中国移动", "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html"},
            {"CU", "中国联通", "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"},
            {"CT", "中国电信", "天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"}};

    /** The custom views of the next auth page. */
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private Context context;
    private boolean initSuccess;
    private String number;
    private long prefetchTime;
    private Dialog authDialog;
    private boolean checked;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** The stand-in logs nothing. */
    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    /** An empty app id fails, as the service refuses it; each init forgets the last prefetch. */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        initSuccess = !TextUtils.isEmpty(appId);
        number = null;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /** Reads the SIM's number; the answer comes on the main looper. */
    public void preGetToken(String appId, int timeout, final AbstractOneLoginListener listener) {
        // This stub ignores appId and timeout and reads the number locally from TelephonyManager
        // on the calling thread, where the SDK's prefetch asks the carrier's service within the
        // given timeout.
        String[] carrier = initSuccess ? carrier(context) : null;
        String line = carrier == null ? null : telephony(context).getLine1Number();
        final JSONObject result;
        if (TextUtils.isEmpty(line)) {
            result = json("status", 500, "metadata", json("error_data",
                    initSuccess ? "no SIM card of a known carrier with a number" : "OneLogin is not initialised"));
        } else {
            number = line;
            prefetchTime = SystemClock.elapsedRealtime();
            result = json("status", 200, "number", mask(line), "operatorType", carrier[0]);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    public boolean isPreGetTokenResultValidate() {
        return number != null && SystemClock.elapsedRealtime() - prefetchTime < PREFETCH_VALID_MS;
    }

    public JSONObject getCurrentNetworkInfo(Context context) {
        String[] carrier = carrier(context);
        return json("operatorType", carrier == null ? "" : carrier[0]);
    }

    public void addOneLoginRegisterViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    /**
     * Shows the auth page for the prefetched number. Its login button gives the token once the
     * privacy box is ticked, asking the theme's OneLoginAuthListener first when it is not.
     */
    public void requestToken(final Activity activity, final OneLoginThemeConfig theme,
                             final AbstractOneLoginListener listener) {
        // This stub shows the auth page as a Dialog over the caller's activity, where the SDK
        // opens an auth activity of its own, so dismissAuthActivity only dismisses this dialog.
        authDialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                listener.onBackButtonClick();
                super.onBackPressed();
            }
        };
        listener.actionBeforeAuthDialogShow(authDialog);
        View page = LayoutInflater.from(activity).inflate(id(activity, "layout", "gt_one_login_dialog"), null);
        authDialog.setContentView(page);
        authDialog.getWindow().setLayout(px(page, theme.dialogWidth), px(page, theme.dialogHeight));
        String[] carrier = carrier(activity);

        RelativeLayout body = find(page, "gt_one_login_second_root_layout");
        if (!TextUtils.isEmpty(theme.bgImage)) {
            body.setBackgroundResource(image(activity, theme.bgImage));
        }
        ImageView logo = find(page, "gt_one_login_logo_iv");
        logo.setImageResource(image(activity, theme.logoImage));
        logo.setVisibility(theme.logoHidden ? View.GONE : View.VISIBLE);
        place(logo, theme.logoWidth, theme.logoHeight, theme.logoOffsetY, 0);
        text(find(page, "gt_one_login_number_tv"), mask(number), theme.numberColor, theme.numberSize, theme.numberOffsetY);
        text(find(page, "gt_one_login_slogan_tv"), carrier[1] + "提供认证服务", theme.sloganColor, theme.sloganSize,
                theme.sloganOffsetY);
        final TextView login = text(find(page, "gt_one_login_submit_tv"), theme.loginText, theme.loginTextColor,
                theme.loginTextSize, 0);
        place(login, theme.loginWidth, theme.loginHeight, theme.loginOffsetY, 0);

        text(find(page, "gt_one_login_switch_tv"), theme.switchText, theme.switchColor, theme.switchSize, 0);
        View switchLayout = find(page, "gt_one_login_switch_layout");
        switchLayout.setVisibility(theme.switchHidden ? View.GONE : View.VISIBLE);
        place(switchLayout, 0, 0, theme.switchOffsetY, theme.switchOffsetX);
        switchLayout.setOnClickListener(v -> listener.onSwitchButtonClick());

        View privacy = find(page, "gt_one_login_privacy_ll");
        if (theme.privacyPlaced) {
            ((RelativeLayout.LayoutParams) privacy.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            place(privacy, theme.privacyWidth, 0, theme.privacyOffsetY, 0);
        }
        final ImageView box = find(page, "gt_one_login_check_iv");
        place(box, theme.checkBoxWidth, theme.checkBoxHeight, theme.checkBoxOffsetY, 0);
        check(theme, box, login, theme.checked);
        box.setOnClickListener(v -> check(theme, box, login, !checked));
        TextView clause = text(find(page, "gt_one_login_param_tv"), clause(theme.clauseStrings, carrier),
                theme.clauseColor, theme.clauseSize, 0);
        clause.setLinkTextColor(theme.clauseLinkColor);
        clause.setMovementMethod(LinkMovementMethod.getInstance());

        login.setOnClickListener(v -> {
            if (checked) {
                giveToken(listener);
                return;
            }
            theme.authListener.onOLAuthListener(activity, agreed -> {
                if (agreed) {
                    check(theme, box, login, true);
                    giveToken(listener);
                }
            });
        });

        for (final AuthRegisterViewConfig config : registerViews.values()) {
            body.addView(config.getView());
            if (config.getCustomInterface() != null) {
                config.getView().setOnClickListener(v -> config.getCustomInterface().onClick(activity));
            }
        }
        registerViews.clear();
        listener.onAuthDialogCreate(authDialog);
        authDialog.show();
        listener.actionAfterAuthDialogShow(authDialog);
    }

    public void dismissAuthActivity() {
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    private void giveToken(AbstractOneLoginListener listener) {
        // The token is made on the device from the stored number and a random value, and the
        // authcode is that value's first eight characters; in the SDK the token is issued by the
        // carrier's service.
        String random = UUID.randomUUID().toString().replace("-", "");
        String token = Base64.encodeToString((number + ":" + random).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        listener.onResult(json("status", 200, "process_id", UUID.randomUUID().toString().replace("-", ""),
                "token", token, "authcode", random.substring(0, 8)));
    }

    private void check(OneLoginThemeConfig theme, ImageView box, View login, boolean value) {
        checked = value;
        box.setImageResource(image(box.getContext(), value ? theme.checkBoxImageChecked : theme.checkBoxImage));
        login.setBackgroundResource(image(box.getContext(), value ? theme.loginImage : theme.loginImageUnchecked));
    }

    /** The lead text, each agreement name linked to its URL with the texts after it, then the carrier's terms. */
    private static CharSequence clause(String[] strings, String[] carrier) {
        SpannableStringBuilder text = new SpannableStringBuilder(strings[0]);
        for (int i = 1; i + 1 < strings.length; i += 4) {
            link(text, strings[i], strings[i + 1]);
            for (int j = i + 2; j < Math.min(i + 4, strings.length); j++) {
                text.append(strings[j]);
            }
        }
        link(text, carrier[2], carrier[3]);
        return text;
    }

    private static void link(SpannableStringBuilder text, String name, String url) {
        if (!name.isEmpty()) {
            int start = text.length();
            text.append(name);
            text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The carrier of a ready SIM, from its operator code; null for none or another carrier. */
    private static String[] carrier(Context context) {
        TelephonyManager telephony = telephony(context);
        String mccMnc = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getSimOperator() : "";
        switch (String.valueOf(mccMnc)) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CARRIERS[0];
            case "46001": case "46006": case "46009":
                return CARRIERS[1];
            case "46003": case "46005": case "46011":
                return CARRIERS[2];
            default:
                return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static TextView text(TextView view, CharSequence text, int color, int size, int offsetY) {
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        place(view, 0, 0, offsetY, 0);
        return view;
    }

    /** Sizes the view (0 keeps its own) and moves it offsetY dp down, and offsetX dp right when given. */
    private static void place(View view, int width, int height, int offsetY, int offsetX) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (width > 0) {
            params.width = px(view, width);
        }
        if (height > 0) {
            params.height = px(view, height);
        }
        params.topMargin = px(view, offsetY);
        if (offsetX != 0) {
            ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.leftMargin = px(view, offsetX);
        }
    }

    private static int px(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** A drawable of that name, else a mipmap. */
    private static int image(Context context, String name) {
        int id = id(context, "drawable", name);
        return id != 0 ? id : id(context, "mipmap", name);
    }

    private static int id(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static <T extends View> T find(View page, String name) {
        return page.findViewById(id(page.getContext(), "id", name));
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
