/*
 * Runs phone-number one-tap login through the OneLoginHelper library. It initializes the library,
 * pre-fetches the number, and builds and shows the authorization page in one of two styles, chosen
 * on each call by whether TwConnectSDK reports the xgame SDK. One shared instance holds the appid,
 * the agreement URLs, the third-party switch flags, an OneLoginLogic and a single listener, and
 * results, errors and button taps are passed to that listener as callbacks or numeric operation
 * events. requestToken depends on init having run first, because init stores the appid used for
 * pre-fetching and creates the OneLoginLogic that every page build reads. Extra views are
 * registered with addOneLoginRegisterViewConfig before requestToken is called, and the xgame style
 * also restyles the dialog's own views after the library creates it.
 */
package com.eltator.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.listener.CustomInterface;
import com.geetest.onelogin.listener.OneLoginAuthCallback;
import com.geetest.onelogin.listener.OneLoginAuthListener;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.onelogin.AbstractOneLoginHelper;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.xgame.weight.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一键登录相关帮助类
 */
public class TwOneLoginHelper extends AbstractOneLoginHelper {

    /**
     * Shared instance, created lazily by getInstance. It is volatile so that the double-checked
     * lock there hands other threads a fully constructed object, not a half-initialized one.
     */
    private static volatile TwOneLoginHelper sOneLoginHelper;
    /**
     * Service and privacy agreement URLs are filled only in xGameStyleRequestToken, by matching
     * keyword names in the init-before data. While either one is still empty, that lookup runs
     * again on the next xgame request.
     */
    private String mUserAgreeUrl;
    private String mPrivateAgreeUrl;
    /**
     * Set by init and reused by every preGetToken call, so a pre-fetch made before init passes a
     * null appid to the library.
     */
    private String mAppid;
    /**
     * Third-party login switches read from the cached init data in xGameStyleRequestToken. They
     * start at 0, and only the value 1 makes initThirdLoginView add the matching icon.
     */
    private int mSwitchWXLogin;
    private int mSwitchDYLogin;
    /**
     * Source of the agreement names and URLs for the privacy clause and the confirm dialog. init
     * creates a new one, so the field is null until init runs, and a second init replaces any
     * agreement data loaded earlier.
     */
    private OneLoginLogic mOneloginLogic;
    /**
     * Receives every callback and operation event this class sends. Each use checks for null, so
     * events are dropped when no listener is set.
     */
    private AbstractTwOneLoginListener mAbstractTwOneLoginListener;

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static TwOneLoginHelper getInstance() {
        if (sOneLoginHelper == null) {
            synchronized (TwOneLoginHelper.class) {
                if (sOneLoginHelper == null) {
                    sOneLoginHelper = new TwOneLoginHelper();
                }
            }
        }
        return sOneLoginHelper;
    }

    /**
     * 设置一键登录回调接口
     * @param listener
     */
    @Override
    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
        // The anonymous listeners read this field when they fire, not when they are created, so a
        // listener set while a request is in flight receives that request's results.
        this.mAbstractTwOneLoginListener = listener;
    }

    /**
     * 初始化一键登录sdk
     * @param context  context
     * @param appid  极验提供的appid
     */
    @Override
    public void init(Context context, String appid) {
        LogUtil.e("init onelogin appid = " + appid);
        // Library logging is turned on unconditionally, whatever the build type.
        OneLoginHelper.with()
                .setLogEnable(true)
                .init(context, appid);
        this.mAppid = appid;
        // mAppid and mOneloginLogic are assigned only after the library init call returns, so an
        // exception thrown from that call leaves both unset.
        mOneloginLogic = new OneLoginLogic();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.75, 15 dp is 41.25 + 0.5 = 41.75, cast to 41, and 17 dp is 46.75 + 0.5 = 47.25, cast
        // to 47.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dpi(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp. 972 px at density 3 gives 324, and
        // 210 px gives 70.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 添加一键登录授权页的自定义布局
     * @param activity
     * @param heightRatio 弹窗高的比例，自定义布局要根据比例修改
     * @param hiddenRegister  隐藏注册
     * @param isShowBack   是否显示返回按钮
     */
    private void initCustomView(Activity activity, float heightRatio, boolean hiddenRegister, boolean isShowBack) {
        // Event codes sent to onOperationEvent in this class: 1 account login, 2 register, 3
        // switch number, 4 custom back icon, 5 SDK back button, 6 eltator icon, 7 WeChat, 8 Douyin.
        // Each one dismisses the auth page first, except 5 in the xgame path.
        if (isShowBack) {
            // The optional back icon is a fixed 16 dp square, but its top and left margins scale
            // with heightRatio. At heightRatio 0.84 each margin is 20 * 0.84 = 16.8 dp, which
            // dip2px then rounds to pixels at the device density.
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(TwUtils.addRInfo(activity, "mipmap", "back"));
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dip2px(activity, 16f),
                    dip2px(activity, 16f));
            imageParams.setMargins(dip2px(activity, (20 * heightRatio)), dip2px(activity, (20f * heightRatio)), 0, 0);
            imageView.setLayoutParams(imageParams);

            // The library calls this CustomInterface when the icon is tapped. The handler closes
            // the auth page and only then reports the event, so the listener acts on a page that
            // is already closing.
            AuthRegisterViewConfig registerViewConfigLogo = new AuthRegisterViewConfig.Builder()
                    .setView(imageView).setRootViewId(0).setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            OneLoginHelper.with().dismissAuthActivity();
                            if (mAbstractTwOneLoginListener != null) {
                                mAbstractTwOneLoginListener.onOperationEvent(4);
                            }
                        }
                    })
                    .build();
            // defaultSDKRequestToken calls this method before requestToken, so this config and the
            // one registered under orderLogin already exist when the page is requested. When
            // isShowBack is false, nothing is registered under viewLogo in this call.
            OneLoginHelper.with().addOneLoginRegisterViewConfig("viewLogo", registerViewConfigLogo);
        }

        // Layouts and ids are resolved by type and name at runtime through TwUtils.addRInfo, so a
        // renamed resource must keep the same name string. The cast below requires the layout's
        // root element to be a RelativeLayout.
        int customLayoutId = TwUtils.addRInfo(activity, "layout", "eltator_dialog_one_key_custom");
        RelativeLayout relativeLayoutCustomView = (RelativeLayout) activity.getLayoutInflater().inflate(customLayoutId, null);

        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The custom block's top margin follows the dialog height: at heightRatio 0.84 it is 225 *
        // 0.84 = 189 dp, so the block keeps its place relative to the scaled login button.
        layoutParamsOther.setMargins(0, dip2px(activity, (225 * heightRatio)), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutCustomView.setLayoutParams(layoutParamsOther);

        // Hiding sets both the register entry and the view with id center_line to GONE. The click
        // listener below is still attached to the hidden register view, but a GONE view receives
        // no taps.
        if (hiddenRegister) {
            //隐藏注册入口
            relativeLayoutCustomView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_one_register")).setVisibility(View.GONE);
            relativeLayoutCustomView.findViewById(TwUtils.addRInfo(activity, "id", "center_line")).setVisibility(View.GONE);
        }

        //自定义布局的点击事件
        relativeLayoutCustomView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_account_login"))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is dismissed before the listener learns of the tap, so an account-login
                // screen opened by the listener does not sit under the auth page.
                OneLoginHelper.with().dismissAuthActivity();
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onOperationEvent(1);
                }
            }
        });
        relativeLayoutCustomView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_one_register"))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneLoginHelper.with().dismissAuthActivity();
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onOperationEvent(2);
                }
            }
        });
        // No CustomInterface is given here, because the clicks are handled by the listeners
        // already attached to the child views inside the inflated layout.
        AuthRegisterViewConfig authRegisterViewConfigOrderLogin = new AuthRegisterViewConfig.Builder()
                .setView(relativeLayoutCustomView).setRootViewId(0).build();
        OneLoginHelper.with().addOneLoginRegisterViewConfig("orderLogin", authRegisterViewConfigOrderLogin);
    }

    /**
     * 预取号
     */
    @Override
    public void preGetToken() {
        // Passes false, which comes back unchanged in onPreGetTokenSuccess. That lets the listener
        // tell a plain pre-fetch from the refresh requestToken starts when the earlier pre-fetch
        // has expired.
        preGetToken(false);
    }

    /**
     * 预取号
     * @param isRequestToken 随预取号成功回调一起返回
     */
    @Override
    public void preGetToken(final boolean isRequestToken) {
        // Asynchronous: the outcome arrives later in onResult on the library's schedule, with 5000
        // given as the library's timeout argument.
        OneLoginHelper.with().preGetToken(mAppid, 5000, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Log.e("GameSdk", "预取号 = " + jsonObject.toString());
                // Only status 200 counts as success. Any other value, including a missing status
                // that optInt reads as 0, goes to onPreGetTokenFail with that same status.
                int status = jsonObject.optInt("status");
                if (status == 200) {
                    // optString gives an empty string when number is absent, so a successful
                    // result can still hand the listener an empty phone value.
                    String phone = jsonObject.optString("number");
                    if (mAbstractTwOneLoginListener != null) {
                        // isRequestToken is passed back as given: false from the no-argument
                        // overload, true from the re-fetch that requestToken starts after
                        // reporting code -2.
                        mAbstractTwOneLoginListener.onPreGetTokenSuccess(phone, isRequestToken);
                    }
                } else {
                    if (mAbstractTwOneLoginListener != null) {
                        // The failure text comes from the error_data field nested inside metadata
                        // in the result JSON.
                        mAbstractTwOneLoginListener.onPreGetTokenFail(status,
                                jsonObject.optJSONObject("metadata").optString("error_data"));
                    }
                }
            }
        });
    }

    /**
     * 获取一键登录token
     */
    @Override
    public void requestToken(Activity activity, boolean isHiddenRegister) {
        // Uses a fixed agreement string, shows no back button, and keeps the caller's choice about
        // hiding registration.
        requestToken(activity, "http://www.game-sdk.example/app/xieyi.html", isHiddenRegister, false);
    }

    /**
     * 获取一键登录token
     * @param xieyi 协议
     * @param isShowBack   是否显示返回按钮
     */
    @Override
    public void requestToken(Activity activity, String xieyi, boolean isHiddenRegister, boolean isShowBack) {
        // The checks run in order: library init first, reported as -1, then pre-fetch validity,
        // reported as -2. Only when both pass is any page built, so a failed check never shows UI.
        if (!OneLoginHelper.with().isInitSuccess()) {
            if (mAbstractTwOneLoginListener != null) {
                mAbstractTwOneLoginListener.onRequestTokenFail(-1, "初始化失败");
            }
            return;
        }

        if (!OneLoginHelper.with().isPreGetTokenResultValidate()) {
            if (mAbstractTwOneLoginListener != null) {
                mAbstractTwOneLoginListener.onRequestTokenFail(-2, "预取号已过期");
            }
            // After -2 is reported, a new pre-fetch starts with isRequestToken true, and the
            // method returns without showing the page. The listener can then call requestToken
            // again once onPreGetTokenSuccess arrives.
            preGetToken(true);  //预取号过期重新预取号
            return;
        }

        // Runs before either style reads getAgreementName and getAgreeUrl to build its privacy
        // text. It needs init to have created mOneloginLogic.
        mOneloginLogic.initAgreement(activity);
        try {
            // The style is chosen again on every call, so one instance can show either layout,
            // depending on what TwConnectSDK reports at that moment.
            if (TwConnectSDK.getInstance().isUseXGameSDK()) {
                //xgame的布局
                xGameStyleRequestToken(activity, xieyi);
            } else {
                //默认布局
                defaultSDKRequestToken(activity, xieyi, isHiddenRegister, isShowBack);
            }
        } catch (Throwable e) {
            // A failure while building either layout is printed and reaches the listener as a fail.
            e.printStackTrace();
            if (mAbstractTwOneLoginListener != null) {
                mAbstractTwOneLoginListener.onRequestTokenFail(-3, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * 默认样式进行一键登录请求token
     * @param activity activity
     * @param xieyi 协议
     * @param hiddenRegister 隐藏注册
     * @param isShowBack 是否显示返回按钮
     */
    private void defaultSDKRequestToken(final Activity activity, String xieyi,
                                        boolean hiddenRegister, boolean isShowBack) {
        // 横屏竖屏时，弹框的宽高 （自定义）
        int minDialogWidth, minDialogHeight;
        //自定义布局元素原样式的宽高
        float oldWidth = 290, oldHeight = 300;

        //设置自定义窗口大小（根据解析度调整）
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Portrait sizes from widthPixels and landscape from heightPixels, which is the
            // shorter side in both cases. Example: 1080 px at density 3 gives width 972 / 3 = 324
            // dp and height 756 / 3 = 252 dp.
            minDialogWidth = px2dpi(activity, (float) (dm.widthPixels * 0.9));
            minDialogHeight = px2dpi(activity, (float) (dm.widthPixels * 0.7));
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            minDialogWidth = px2dpi(activity, (float) (dm.heightPixels * 0.9));
            minDialogHeight = px2dpi(activity, (float) (dm.heightPixels * 0.7));
        }

        // The theme builder is given dp, so each dimen is read in px and converted back.
        // A dimen of 210 px at density 3 becomes 210 / 3 = 70.
        int dp70 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_70")));
        int dp32 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_32")));
        int dp12 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_12")));
        int dp135 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_135")));
        int dp42 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_42")));
        int dp16 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_16")));
        int dp20 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_20")));
        int dp14 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_14")));
        int dp13 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_13")));
        int dp3 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_3")));
        int dp80 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_80")));
        int dp120 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_120")));
        int dp90 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_90")));
        int dp275 = px2dpi(activity, (int) activity.getResources().getDimension(
                TwUtils.addRInfo(activity, "dimen", "tw_dp_275")));

        /**按照原元素的样式得出比例*/
        float widthRatio = minDialogWidth / oldWidth;
        // Scales the 290 x 300 dp design to the computed dialog. With a 324 x 252 dp dialog,
        // widthRatio = 324 / 290 ≈ 1.117 and heightRatio = 252 / 300 = 0.84. The division is done
        // in float because oldWidth and oldHeight are floats.
        float heightRatio = minDialogHeight / oldHeight;

        LogUtil.e("一键登录弹窗 dialogWidth = " + minDialogWidth + " dialogHeight = " + minDialogHeight + "widthRatio = "
                + widthRatio + "  heightRatio = " + heightRatio);

        // Custom views have to be registered before requestToken at the end of this method. They
        // take heightRatio so they move with the login button, which is scaled by the same ratio.
        initCustomView(activity, heightRatio, hiddenRegister, isShowBack);

        // The privacy clause array starts with the lead-in text, then holds four strings for each
        // agreement: name, URL, an empty string and the joining word. Three empty strings close
        // the array, so two agreements give 1 + 8 + 3 = 12 entries.
        List<String> xieyiData = new ArrayList<>();
        xieyiData.add("阅读并同意");
        // Names and URLs are read at the same index, so the URL list must be at least as long as
        // the name list, or get(i) throws IndexOutOfBoundsException and requestToken reports code
        // -3.
        for (int i = 0; i < mOneloginLogic.getAgreementName().size(); i++) {
            xieyiData.add(mOneloginLogic.getAgreementName().get(i));
            xieyiData.add(mOneloginLogic.getAgreeUrl().get(i));
            xieyiData.add("");
            xieyiData.add("和");
        }
        xieyiData.add("");
        xieyiData.add("");
        xieyiData.add("");

        // Sizes given to the builder are in dp. Only the login button and the privacy layout
        // height scale with the ratios; the other elements use fixed dimens. At ratios 1.117 and
        // 0.84 the button is (int) 256.9 = 256 wide and (int) 37.8 = 37 high, with offset (int)
        // 138.6 = 138.
        OneLoginThemeConfig config = new OneLoginThemeConfig.Builder()
                .setDialogTheme(
                        true,
                        minDialogWidth,  // Dialog宽
                        minDialogHeight, // Dialog高
                        0,
                        0,
                        false,
                        false)
                .setAuthBGImgPath("eltator_one_login_bg") // 设置背景图
                .setAuthNavLayout(Color.parseColor("#00000000"),
                        dp70,
                        true,
                        true)
                .setLogoImgView("eltator_logo_onelogin",          // Logo图片
                        dp135,    // 图片宽
                        dp42,    // 图片高
                        false,
                        dp20,
                        0,
                        0)
                .setNumberView(Color.parseColor("#333333"),  // 手机号码字体颜色
                        dp32,
                        dp80,
                        0,
                        0)
                .setSloganView(Color.parseColor("#D2D2D2"),      // 标语字体颜色
                        dp12,
                        dp120,
                        0,
                        0)
                .setLogBtnLayout("eltator_onelogin_shape_all_round",
                        "eltator_onelogin_shape_all_round",
                        (int) (230f * widthRatio),   // 登录按钮宽
                        (int) (45f * heightRatio),   // 登录按钮高
                        (int) (165f * heightRatio),
                        0,
                        0)
                .setLogBtnTextView("本机号码登录",   // 登录按钮文字
                        Color.parseColor("#010101"),      // 按钮文字颜色
                        dp16)
                .setSwitchView("换号",
                        Color.parseColor("#FFA201"),
                        dp16,
                        false,
                        dp90,
                        0,
                        dp275)
                .setPrivacyLayout(minDialogWidth - dp20,//隐私协议布局的宽
                        (int) (256f * heightRatio),
                        0,
                        0,
                        true)
                .setPrivacyCheckBox("eltator_checkbox_gray_false_2",     // CheckBox 没有选中drawable
                        "eltator_checkbox_gray_true_2",      // CheckBox 选中的drawable
                        false,                                   // CheckBox 默认不勾中
                        dp14,
                        dp14,
                        -dp3)
                .setPrivacyClauseView(Color.parseColor("#CCCCCC"),
                        Color.parseColor("#FFA444"),
                        dp13)
                .setPrivacyClauseTextStrings(xieyiData.toArray(new String[0]))   //隐私条款灵活配置
                .setOneLoginAuthListener(new OneLoginAuthListener() {
                    @Override
                    public void onOLAuthListener(Context context, final OneLoginAuthCallback oneLoginAuthCallback) {
                        // When the library calls this listener, the current network's operator
                        // type selects one operator agreement from mOneloginLogic. That agreement
                        // is added to the dialog's keyword and URL lists, and the login continues
                        // only after the callback receives true.
                        JSONObject netWorkObject = OneLoginHelper.with().getCurrentNetworkInfo(activity);
                        OneLoginLogic.AgreementInfo agreementInfo = mOneloginLogic.
                                getOneLoginAgreementInfo(netWorkObject.optString("operatorType"));
                        // The lists are copied so that appending the operator agreement does not
                        // change the shared lists in mOneloginLogic, which later requests and
                        // adjustView read again.
                        final List<String> keywords = new ArrayList<>(mOneloginLogic.getAgreementName());
                        final List<String> urls = new ArrayList<>(mOneloginLogic.getAgreeUrl());
                        keywords.add(agreementInfo.getAgreementName());
                        urls.add(agreementInfo.getUrl());

                        final TwVerifyAgreementLoginDialog twVerifyAgreementLoginDialog = new TwVerifyAgreementLoginDialog();
                        // The text names the two base agreements as a literal phrase, then the
                        // operator agreement. keywords and urls stay paired by index, ending with
                        // the operator entry.
                        twVerifyAgreementLoginDialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策和"
                                        + agreementInfo.getAgreementName(),
                                keywords,
                                urls);
                        // onAgree is the only listener set on this non-cancelable dialog. It
                        // closes the dialog and passes true to the library callback so the login
                        // can go on.
                        twVerifyAgreementLoginDialog.setCancelable(false);
                        twVerifyAgreementLoginDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                            @Override
                            public void onAgree() {
                                twVerifyAgreementLoginDialog.dismiss();
                                oneLoginAuthCallback.onOLAuthCallback(true);
                            }
                        });
                        // The dialog is shown through the framework FragmentManager of the
                        // activity passed to requestToken, not through the auth page's own
                        // context.
                        twVerifyAgreementLoginDialog.show(activity.getFragmentManager(), "TwVerifyAgreementLoginDialog");
                    }
                })
                .build();

        // The library reports the token result and the auth page's lifecycle and button events
        // through this listener, and each handler passes them on to mAbstractTwOneLoginListener.
        OneLoginHelper.with().requestToken(activity, config, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Log.i("ONEONE", "onResult status = " + jsonObject.optInt("status"));
                // The auth page is closed on every result, success or failure, before the listener
                // is told the outcome.
                OneLoginHelper.with().dismissAuthActivity();
                final int statusResult = jsonObject.optInt("status");
                // Any status other than 200 is reported with that status and an empty message.
                // Unlike the xgame style, no failure code is filtered out here.
                if (statusResult != 200) {
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onRequestTokenFail(statusResult, "");
                    }
                } else {
                    // The three values are passed on as read; optString gives empty strings for
                    // any that are missing, even when the status is 200.
                    final String process_id = jsonObject.optString("process_id");
                    final String token = jsonObject.optString("token");
                    final String authcode = jsonObject.optString("authcode");
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onRequestTokenSuccess(process_id, token, authcode);
                    }
                }
            }

            @Override
            public void onAuthActivityCreate(Activity activity) {
                super.onAuthActivityCreate(activity);
                // The window flags of the activity held by TwConnectSDK are added to the auth
                // activity, so window modes such as fullscreen carry over from the game window.
                // Flags are only added here, never cleared.
                activity.getWindow().addFlags(
                        TwConnectSDK.getInstance().getActivity().getWindow().getAttributes().flags);
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onAuthActivityCreate();
                }
            }

            @Override
            public void onAuthDialogCreate(Dialog dialog) {
                super.onAuthDialogCreate(dialog);
                // The dialog form reports through the same onAuthActivityCreate callback as the
                // activity form, so the listener cannot tell which one was created.
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onAuthActivityCreate();
                }
            }

            @Override
            public void onSwitchButtonClick() {
                super.onSwitchButtonClick();
                // Switching number closes the page before reporting, so the listener can open its
                // own number-entry flow.
                OneLoginHelper.with().dismissAuthActivity();
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onOperationEvent(3);
                }
            }

            @Override
            public void actionBeforeAuthDialogShow(Dialog dialog) {
                // The window starts out not focusable, and actionAfterAuthDialogShow clears that
                // flag once the dialog is showing. The two handlers work as a pair around show.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The custom animation and the display-cutout mode apply only on API 29 (Q)
                    // and above. The transparent background and the fullscreen flag apply on every
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        window.setWindowAnimations(TwUtils.addRInfo(dialog.getContext(), "style", "eltator_sec_dialog_animations"));

                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // SHORT_EDGES lets the window draw into the display cutout along the
                        // screen's short edges, so the fullscreen dialog is not letterboxed around
                        // a notch.
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(lp);
                    }
                }
                // Android accepts window feature requests only before content is added, so this
                // has to run in the before-show hook.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            @Override
            public void actionAfterAuthDialogShow(final Dialog dialog) {
                // Focus is given back after show, so the dialog can take touches and key input
                // again.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            /**
             * 返回按钮点击
             */
            @Override
            public void onBackButtonClick() {
                super.onBackButtonClick();
                Log.i("ONEONE", "onBackButtonClick");
                OneLoginHelper.with().dismissAuthActivity();
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onOperationEvent(5);
                }
            }
        });
    }

    /**
     * 为xgame量身定制的
     * @param activity  activity
     * @param xieyi xieyi
     */
    private void xGameStyleRequestToken(final Activity activity, String xieyi) {
        // The URLs and login switches are loaded only while either URL is empty. Once both are
        // found, later calls skip this block and keep the cached switch values even if the stored
        // init data changes.
        if (TextUtils.isEmpty(mUserAgreeUrl) || TextUtils.isEmpty(mPrivateAgreeUrl)) {
            // Only the user detail is checked for null; getInitBeforeBean() and its getData() must
            // already be non-null here.
            InitBeforeBean.DataDTO.UserOnceDetailDTO detail =
                    TwConnectSDK.getInstance().getInitBeforeBean().getData().getUserOnceDetail();
            // A cached answer without the agreement details gives no keywords.
            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList =
                    detail != null ? detail.getKeyword() : new ArrayList<>();
            // A keyword whose name contains 服务 sets the service URL, and one containing 隐私 sets
            // the privacy URL. When several keywords match, the last one wins, and a name
            // containing both words sets both fields.
            for (int i=0; i<keywordList.size(); i++) {
                if (keywordList.get(i).getName().contains("服务")) {
                    mUserAgreeUrl = keywordList.get(i).getUrl();
                }
                if (keywordList.get(i).getName().contains("隐私")) {
                    mPrivateAgreeUrl = keywordList.get(i).getUrl();
                }
            }

            try {
                // Reads the init response cached as JSON under INITLOGINDATA. A null bean, or
                // missing data or uiConfig, leaves both switches as they were, and any exception
                // is printed and ignored, so a bad cache never stops the login.
                String initJson = (String) SPUtils.get(activity, "INITLOGINDATA", "");
                InitBean bean = JsonUtils.fromJson(initJson, InitBean.class);
                if (bean != null && bean.getData() != null && bean.getData().getUiConfig() != null) {
                    mSwitchWXLogin = bean.getData().getUiConfig().getSwitchWxLogin();
                    mSwitchDYLogin = bean.getData().getUiConfig().getSwitchDyLogin();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Unlike the default style, these sizes are fixed dimens converted to dp with no scaling
        // by screen size, so the dialog is always the dp300 by dp255 design.
        int dp115 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_115")));
        int dp36 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_36")));
        int dp20 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_20")));
        int dp15 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_15")));
        int dp12 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_12")));
        int dp13 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_13")));
        int dp4 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_4")));
        int dp300 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_300")));
        int dp255 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_255")));
        int dp11 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_11")));
        int dp237 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_237")));
        int dp37 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_37")));
        int dp41 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_41")));
        int dp48 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_48")));
        int dp226 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_226")));
        int dp70 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_70")));
        int dp93 = px2dpi(activity, (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_93")));

        // Built the same way as in the default style: the lead-in, four strings per agreement,
        // then three empty strings at the end.
        List<String> xieyiData = new ArrayList<>();
        xieyiData.add("阅读并同意");
        for (int i = 0; i < mOneloginLogic.getAgreementName().size(); i++) {
            xieyiData.add(mOneloginLogic.getAgreementName().get(i));
            xieyiData.add(mOneloginLogic.getAgreeUrl().get(i));
            xieyiData.add("");
            xieyiData.add("和");
        }
        xieyiData.add("");
        xieyiData.add("");
        xieyiData.add("");

        // The builder is kept in a variable and built further down, after setOneLoginAuthListener,
        // with the sizes taken straight from the fixed dimens above.
        OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder()
                .setDialogTheme(
                        true,
                        dp300,  // Dialog宽
                        dp255, // Dialog高
                        0,
                        0,
                        false,
                        false)
                .setAuthBGImgPath("") // 设置背景图
                .setAuthNavLayout(0,
                        0,
                        false,
                        true)
                .setLogoImgView("eltator_ic_xgame_logo",          // Logo图片
                        dp115,    // 图片宽
                        dp36,    // 图片高
                        true,
                        dp20,
                        0,
                        0)
                .setNumberView(Color.parseColor("#3D424C"),  // 手机号码字体颜色
                        dp20,
                        dp41,
                        0,
                        0)
                .setSwitchView("换号",
                        Color.parseColor("#FFEC49"),
                        dp12,
                        false,
                        dp48,
                        0,
                        dp226)
                .setSloganView(Color.parseColor("#999999"),      // 标语字体颜色
                        dp11,
                        dp70,
                        0,
                        0)
                .setLogBtnLayout("tw_bg_one_buttom_long",
                        "tw_bg_one_buttom_long",
                        dp237,   // 登录按钮宽
                        dp37,   // 登录按钮高
                        dp93,
                        0,
                        0)
                .setLogBtnTextView("本机号码一键登录注册",   // 登录按钮文字
                        Color.parseColor("#2B2B2B"),      // 按钮文字颜色
                        dp15)
                .setPrivacyCheckBox("eltator_checkbox_gray_false_2",     // CheckBox 没有选中drawable
                        "eltator_checkbox_gray_true_2",      // CheckBox 选中的drawable
                        false,                                   // CheckBox 默认不勾中
                        dp13,
                        dp13,
                        -dp4)
                .setPrivacyClauseView(Color.parseColor("#656565"),
                        Color.parseColor("#FFEC49"),
                        dp11)
                .setPrivacyClauseTextStrings(xieyiData.toArray(new String[0]))
                .setOneLoginAuthListener(new OneLoginAuthListener() {
                    @Override
                    public void onOLAuthListener(Context context, final OneLoginAuthCallback oneLoginAuthCallback) {
                        // Same operator lookup as in the default style. Here, though, the dialog
                        // text is built from the lists themselves, so it always names exactly the
                        // agreements that the keywords cover.
                        JSONObject netWorkObject = OneLoginHelper.with().getCurrentNetworkInfo(activity);
                        OneLoginLogic.AgreementInfo agreementInfo = mOneloginLogic.
                                getOneLoginAgreementInfo(netWorkObject.optString("operatorType"));
                        final List<String> keywords = new ArrayList<>(mOneloginLogic.getAgreementName());
                        final List<String> urls = new ArrayList<>(mOneloginLogic.getAgreeUrl());
                        keywords.add(agreementInfo.getAgreementName());
                        urls.add(agreementInfo.getUrl());

                        final TwVerifyAgreementLoginDialog twVerifyAgreementLoginDialog = new TwVerifyAgreementLoginDialog();
                        StringBuilder builderContent = new StringBuilder();
                        builderContent.append("为保障您的合法权益，请阅读并");
                        // Keywords are joined with 和 and there is none after the last one: names
                        // A, B and operator C give the lead-in followed by A和B和C.
                        for (int i = 0; i < keywords.size(); i++) {
                            builderContent.append(keywords.get(i));
                            if (i < (keywords.size() - 1)) {
                                builderContent.append("和");
                            }
                        }
                        twVerifyAgreementLoginDialog.setText(builderContent.toString(), keywords, urls);
                        twVerifyAgreementLoginDialog.setCancelable(false);
                        twVerifyAgreementLoginDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                            @Override
                            public void onAgree() {
                                twVerifyAgreementLoginDialog.dismiss();
                                oneLoginAuthCallback.onOLAuthCallback(true);
                            }
                        });
                        twVerifyAgreementLoginDialog.show(activity.getFragmentManager(), "TwVerifyAgreementLoginDialog");
                    }
                });

            // The third-party row and the divider are registered after the theme is built but
            // before requestToken, so their configs are in place when the page is requested.
            OneLoginThemeConfig config = builder.build();
            initThirdLoginView(activity);
            OneLoginHelper.with().requestToken(activity, config, new AbstractOneLoginListener() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    // The page is closed on every result before the code decides what, if
                    // anything, to report.
                    OneLoginHelper.with().dismissAuthActivity();
                    int statusResult = jsonObject.optInt("status");
                    // Failures are read from errorCode, not status. The three codes listed produce
                    // no callback at all, and any other code is reported with a message that
                    // embeds it, so code 500 gives 一键登录失败[500]. Success still requires status 200.
                    int errorCode = jsonObject.optInt("errorCode");
                    if (statusResult != 200) {
                        if (errorCode != -20301 && errorCode != -20302 && errorCode != -20303) {
                            if (mAbstractTwOneLoginListener != null) {
                                mAbstractTwOneLoginListener.onRequestTokenFail(errorCode, "一键登录失败[" + errorCode + "]");
                            }
                        }
                    } else {
                        String process_id = jsonObject.optString("process_id");
                        String token = jsonObject.optString("token");
                        String authcode = jsonObject.optString("authcode");
                        if (mAbstractTwOneLoginListener != null) {
                            mAbstractTwOneLoginListener.onRequestTokenSuccess(process_id, token, authcode);
                        }
                    }
                }

                @Override
                public void onAuthActivityCreate(Activity activity) {
                    // Unlike the default style, no window flags are copied from the game activity
                    // onto the auth activity here.
                    super.onAuthActivityCreate(activity);
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onAuthActivityCreate();
                    }
                }

                @Override
                public void onAuthDialogCreate(Dialog dialog) {
                    super.onAuthDialogCreate(dialog);
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onAuthActivityCreate();
                    }

                    // The xgame restyling runs as soon as the dialog exists, working on its decor
                    // view. adjustView catches its own exceptions, so a layout mismatch cannot
                    // break the dialog's creation.
                    adjustView(activity, dialog.getWindow().getDecorView());
                }

                @Override
                public void actionBeforeAuthDialogShow(Dialog dialog) {
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            window.setWindowAnimations(TwUtils.addRInfo(dialog.getContext(), "style", "eltator_sec_dialog_animations"));

                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景
                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(lp);
                        }
                    }
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }

                @Override
                public void actionAfterAuthDialogShow(final Dialog dialog) {
                    // The system UI flags are set while the window is still unfocusable, and only
                    // afterwards is FLAG_NOT_FOCUSABLE cleared, which completes the pair started
                    // in actionBeforeAuthDialogShow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 沉浸式全屏，隐藏状态栏和导航栏
                        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                @Override
                public void onSwitchButtonClick() {
                    super.onSwitchButtonClick();
                    OneLoginHelper.with().dismissAuthActivity();
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onOperationEvent(3);
                    }
                }

                @Override
                public void onBackButtonClick() {
                    super.onBackButtonClick();
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onOperationEvent(5);
                    }
                }
            });
    }

    /**
     * 调整xgame样式授权弹窗的布局
     * @param activity
     * @param root
     */
    private void adjustView(Activity activity, View root) {
        // Every step depends on view ids inside the library's dialog. A missing view returns null
        // and the next call on it throws, and the catch prints the error, leaving the changes made
        // before that point in place.
        try {
            Log.e("oneLogin", "adjustView" );

            // These dimens stay in pixels, unlike the dp values passed to the theme builder,
            // because they go straight into LayoutParams and margins.
            int dp12 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_12"));
            int dp17 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_17"));
            int dp153 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_153"));
            int dp45 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_45"));
            int dp200 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_200"));

            FrameLayout rootView = root.findViewById(
                    TwUtils.addRInfo(activity, "id", "gt_one_login_root_layout"));
           RelativeLayout relativeLayoutRoot = root.findViewById(
                     TwUtils.addRInfo(activity, "id", "gt_one_login_second_root_layout"));

            // The cast requires the inner layout's parent to be a FrameLayout. Margins of dp12 on
            // the sides and dp17 on top inset it, so its background image shows inside the outer
            // root, which is made transparent below.
            FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) relativeLayoutRoot.getLayoutParams();
            rootLayoutParams.setMargins(dp12, dp17, dp12, 0);
            relativeLayoutRoot.setLayoutParams(rootLayoutParams);
            relativeLayoutRoot.setBackgroundResource(TwUtils.addRInfo(activity, "mipmap", "tw_bg_dialog_2"));

            // The title view is inflated with no parent, then added as the last child of the outer
            // FrameLayout, so it draws on top of the children that were already there.
            View titleView = LayoutInflater.from(activity).inflate(
                    TwUtils.addRInfo(activity, "layout", "tw_layout_one_login_title"), null, false);
            titleView.setLayoutParams(new RelativeLayout.LayoutParams(dp153, dp45));

            rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            rootView.addView(titleView);

            // The number, switch and submit texts are made bold through their Paint's fake-bold
            // flag, since the library's views are used as they are.
            TextView textView = root.findViewById(TwUtils.addRInfo(activity, "id", "gt_one_login_number_tv"));
            textView.getPaint().setFakeBoldText(true);

            TextView textViewSwitch = root.findViewById(TwUtils.addRInfo(activity, "id", "gt_one_login_switch_tv"));
            // The switch TextView is swapped for a StrokeTextView with the same layout params,
            // colors, size and text. The size is set in px, matching what getTextSize returns.
            // Reusing the id keeps lookups by that id working.
            StrokeTextView newTextViewSwitch = new StrokeTextView(activity);
            newTextViewSwitch.setLayoutParams(textViewSwitch.getLayoutParams());
            newTextViewSwitch.setTextColor(textViewSwitch.getTextColors());
            newTextViewSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSwitch.getTextSize());
            newTextViewSwitch.setText(textViewSwitch.getText());
            newTextViewSwitch.setId(textViewSwitch.getId());
            newTextViewSwitch.getPaint().setFakeBoldText(true);

            RelativeLayout relativeLayoutSwitch = root.findViewById(
                    TwUtils.addRInfo(activity, "id", "gt_one_login_switch_layout"));
            // The replacement is added as the last child of the switch layout. The copied
            // RelativeLayout params, not the child order, still decide where it is placed.
            relativeLayoutSwitch.removeView(textViewSwitch);
            relativeLayoutSwitch.addView(newTextViewSwitch);

            TextView textSubmitTv = root.findViewById(TwUtils.addRInfo(activity, "id", "gt_one_login_submit_tv"));
            textSubmitTv.getPaint().setFakeBoldText(true);

            // The privacy row is the only lookup here that is checked for null; every other lookup
            // relies on the outer catch.
            LinearLayout linearLayout = root.findViewById(TwUtils.addRInfo(activity, "id", "gt_one_login_privacy_ll"));
            if (linearLayout != null) {
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            TextView textViewAgreement = root.findViewById(TwUtils.addRInfo(activity, "id", "gt_one_login_param_tv"));
            // A fixed dp200 width makes long clause text wrap inside the row, which the
            // CENTER_HORIZONTAL gravity above then centers.
            textViewAgreement.setLayoutParams(new LinearLayout.LayoutParams(dp200, ViewGroup.LayoutParams.WRAP_CONTENT));

            String stringSpan = textViewAgreement.getText().toString();
            // Building the SpannableString from the TextView's CharSequence copies any spans the
            // library already placed, so the existing links survive the restyle.
            SpannableString spannableString = new SpannableString(textViewAgreement.getText());
            List<String> keys = new ArrayList<>(mOneloginLogic.getAgreementName());
            // The operator agreement is taken as everything after the last 和: text ending in 和ABC
            // adds the key ABC. If the text contains no 和, lastIndexOf returns -1 and the key
            // becomes the whole text.
            keys.add(stringSpan.substring(stringSpan.lastIndexOf("和") + 1));
            // For the text 阅读并同意A和B with keys A and B: A gets a yellow stroke at 5..6, the lead-in
            // 0..5 turns white because i is 0, and the 和 at 6 turns white. B gets yellow at 7..8,
            // and no 和 follows it.
            for (int i = 0; i < keys.size(); i++) {
                int startNum = stringSpan.indexOf(keys.get(i));
                if (startNum != -1) {
                    int endNum = startNum + keys.get(i).length();
                    spannableString.setSpan(new
                            UserGuidanceUtils.StrokeSpan(activity, Color.parseColor("#FFEC49")),
                            startNum, endNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (i == 0) {
                    spannableString.setSpan(new
                                    UserGuidanceUtils.StrokeSpan(activity, Color.parseColor("#FFFFFF")),
                            0, startNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                int index = stringSpan.indexOf("和", startNum);
                if (index != -1) {
                    spannableString.setSpan(new
                                    UserGuidanceUtils.StrokeSpan(activity, Color.parseColor("#FFFFFF")),
                            index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            textViewAgreement.setText(spannableString);
            // LinkMovementMethod makes the clickable spans kept from the library's text respond to
            // taps.
            textViewAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加第三方登录
     * @param activity
     */
    private void initThirdLoginView(final Activity activity) {
        // These sizes are raw pixel values from the dimens, not dp, because they go straight into
        // LayoutParams.
        int dp42 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_42"));
        int dp18 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_18"));
        int dp14 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_14"));
        int dp36 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_36"));
        int dp05 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_0_5"));
        int dp143 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_143"));
        int dp12 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_12"));
        int dp209 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_209"));
        int dp48 = (int) activity.getResources().getDimension(TwUtils.addRInfo(activity, "dimen", "tw_dp_48"));

        // A centered horizontal row placed dp143 from the top holds the fixed first icon followed
        // by up to two optional icons, depending on the switches.
        LinearLayout linearLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, dp143, 0, 0);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Added no matter what the switches say, so the row always holds at least this icon.
        ImageView eltatorImageView = new ImageView(activity);
        eltatorImageView.setImageResource(TwUtils.addRInfo(activity, "mipmap", "eltator_ic_xgame_eltator"));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dp36, dp36);
        imageParams.setMargins(dp12, 0, dp12, 0);
        eltatorImageView.setLayoutParams(imageParams);
        eltatorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneLoginHelper.with().dismissAuthActivity();
                if (mAbstractTwOneLoginListener != null) {
                    mAbstractTwOneLoginListener.onOperationEvent(6);
                }
            }
        });

        linearLayout.addView(eltatorImageView);

        // Each optional icon appears only when its switch is exactly 1. The values come from
        // xGameStyleRequestToken's cache read, so when no cached data exists the row shows only
        // the first icon.
        if (mSwitchWXLogin == 1) {
            ImageView weChatImageView = new ImageView(activity);
            weChatImageView.setImageResource(TwUtils.addRInfo(activity, "mipmap", "eltator_ic_xgame_wechat"));
            RelativeLayout.LayoutParams weChatParams = new RelativeLayout.LayoutParams(dp36, dp36);
            weChatParams.setMargins(dp12, 0, dp12, 0);
            weChatImageView.setLayoutParams(weChatParams);
            weChatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneLoginHelper.with().dismissAuthActivity();
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onOperationEvent(7);
                    }
                }
            });

            linearLayout.addView(weChatImageView);
        }

        if (mSwitchDYLogin == 1) {
            ImageView douYinImageView = new ImageView(activity);
            douYinImageView.setImageResource(TwUtils.addRInfo(activity, "mipmap", "eltator_ic_xgame_douyin"));
            RelativeLayout.LayoutParams douyinParams = new RelativeLayout.LayoutParams(dp36, dp36);
            // This icon uses dp18 side margins, where the other two icons use dp12.
            douyinParams.setMargins(dp18, 0, dp18, 0);
            douYinImageView.setLayoutParams(douyinParams);
            douYinImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneLoginHelper.with().dismissAuthActivity();
                    if (mAbstractTwOneLoginListener != null) {
                        mAbstractTwOneLoginListener.onOperationEvent(8);
                    }
                }
            });

            linearLayout.addView(douYinImageView);
        }


        // The row and the divider below are registered under the keys other_login and line,
        // alongside any keys registered by initCustomView in the default style.
        final AuthRegisterViewConfig authRegisterViewConfig =
                new AuthRegisterViewConfig.Builder()
                        .setRootViewId(0)
                        .setView(linearLayout)
                        .build();
        OneLoginHelper.with().addOneLoginRegisterViewConfig("other_login", authRegisterViewConfig);

        // A thin dp05 by dp14 divider placed dp209 from the left and dp48 from the top. It is
        // positioned on its own, apart from the icon row, so it does not move when icons are added
        // or left out.
        View line = new View(activity);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(dp05, dp14);
        lineParams.setMargins(dp209, dp48, 0, 0);
        line.setLayoutParams(lineParams);
        line.setBackgroundResource(TwUtils.addRInfo(activity, "drawable", "eltator_bg_gradient_white_black_white"));
        final AuthRegisterViewConfig lineConfig = new AuthRegisterViewConfig.Builder()
                .setRootViewId(0)
                .setView(line)
                .build();
        OneLoginHelper.with().addOneLoginRegisterViewConfig("line", lineConfig);
    }

    /**
     * 预取号结果是否有效
     * @return
     */
    @Override
    public boolean isPreGetTokenSuccess() {
        // Uses the same validity check as requestToken, which decides there whether to show the
        // page or report -2 and pre-fetch again.
        return OneLoginHelper.with().isPreGetTokenResultValidate();
    }
}
