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
        // Types 1001 to 1003 share the 忘记密码 title and 1004 shows 温馨提示. Any other type leaves the
        // current title unchanged.
        switch (type) {
            case 1001:
            case 1002:
            case 1003:
                mTextViewTitle.setText("忘记密码");
                break;
            case 1004:
                mTextViewTitle.setText("温馨提示");
                break;
        }
    }
}
