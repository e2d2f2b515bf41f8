/*
 * Restyles the login dialog for each content mode. After the parent builds the view, it finds the
 * content layout, the title background and the title text by resource name. On each content switch
 * it lets the parent run its own switch first, then sets those three views again. The fields are
 * only assigned in initView, so selectContent must not run before initView for the four known
 * modes, or the view fields would still be null.
 */
package com.eltator.gamesdk.xgame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.XGameLoginDialog;

public class XbdzzXGameLoginDialog extends XGameLoginDialog {

    private LinearLayout mLinearLayoutContent;//内容主布局
    private RelativeLayout mRelativeLayoutTitleBg;//标题背景
    /**
     * Title text, set to the login mode's name on each content switch.
     */
    private TextView mTextViewTitle;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Ids are resolved by name through TwUtils.addRInfo against the application context, so
        // the inflated layout must define eltator_ll_content, eltator_rl_title_bg and
        // eltator_tv_title.
        mLinearLayoutContent = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content"));
        mRelativeLayoutTitleBg = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_title_bg"));
        mTextViewTitle = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_title"));

    }

    /**
     * Takes one of the parent's CONTENT_SHOW_TYPE_ constants. Title images and content backgrounds
     * are looked up by name as mipmap resources, the same way as the view ids.
     */
    @Override
    public void selectContent(int index) {
        // The parent switches the content first, and this then restyles it. Account and phone use
        // the tw_bg_dialog_3 content background, and WeChat and Douyin use tw_bg_dialog_4. Each
        // index has its own title background. Any other index keeps the previous styling.
        super.selectContent(index);
        switch (index) {
            case CONTENT_SHOW_TYPE_ACCOUNT:
                mRelativeLayoutTitleBg.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_title_account"));
                mTextViewTitle.setText("账号登录");
                mLinearLayoutContent.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_3"));
                break;
            case CONTENT_SHOW_TYPE_PHONE:
                mRelativeLayoutTitleBg.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_title_common"));
                mTextViewTitle.setText("手机登录");
                mLinearLayoutContent.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_3"));
                break;
            case CONTENT_SHOW_TYPE_WECHAT:
                mRelativeLayoutTitleBg.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_title_wx"));
                mTextViewTitle.setText("微信登录");
                mLinearLayoutContent.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_4"));
                break;
            case CONTENT_SHOW_TYPE_DOUYIN:
                mRelativeLayoutTitleBg.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_title_douyin"));
                mTextViewTitle.setText("抖音登录");
                mLinearLayoutContent.setBackgroundResource(TwUtils.addRInfo(getActivity().getApplicationContext(), "mipmap", "tw_bg_dialog_4"));
                break;
        }
    }
}
