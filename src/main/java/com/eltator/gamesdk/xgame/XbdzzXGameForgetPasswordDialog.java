package com.eltator.gamesdk.xgame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.ForgetPasswordDialog;

/**
 * @explain：忘记密码页
 */
public class XbdzzXGameForgetPasswordDialog extends ForgetPasswordDialog {
    private RelativeLayout mRelativeLayoutTitleBg;
    private TextView mTextViewTitle;

    @Override
    public void initView(View view) {
        // Bound before super.initView, so both fields are already set if the parent's setup calls
        // selectType.
        mRelativeLayoutTitleBg = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_rl_title_bg"));
        mTextViewTitle = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_title"));
        super.initView(view);
    }

    @Override
    public void selectType(int type) {
        super.selectType(type);
        // The three verify and reset steps share the 忘记密码 title and the tips step shows 温馨提示.
        // Any other type leaves the current title unchanged.
        switch (type) {
            case TYPE_ACCOUNT_VERIFY:
            case TYPE_PHONE_VERIFY:
            case TYPE_RESET_PASSWORD:
                mTextViewTitle.setText("忘记密码");
                break;
            case TYPE_TIPS:
                mTextViewTitle.setText("温馨提示");
                break;
        }
    }
}
