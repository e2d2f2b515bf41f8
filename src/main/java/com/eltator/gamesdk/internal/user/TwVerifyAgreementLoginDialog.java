/*
 * A title-less dialog whose layout and views are looked up by resource name. The text given to
 * setText becomes a SpannableString in which the first occurrence of each agreement name is
 * clickable, and a tap opens TwCommonWebActivity with the matching URL as its url extra. setText
 * and the listener must be set before the view is created, since onCreateView reads the text, the
 * lists and the listener directly. The agree button only calls the listener and does not dismiss
 * the dialog itself.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * Asks the user to agree before logging in: the text with each agreement name a link to its page,
 * and an agree button.
 */
public class TwVerifyAgreementLoginDialog extends DialogFragment {
    private String mText;
    private List<String> mNames;
    private List<String> mUrls;
    private OnButtonResultListener mOnButtonResultListener;

    public interface OnButtonResultListener {
        void onAgree();
    }

    /**
     * Each name found in the text becomes a link to the URL at the same index.
     */
    public void setText(String text, List<String> names, List<String> urls) {
        this.mText = text;
        this.mNames = names;
        this.mUrls = urls;
    }

    public void setOnButtonResultListener(OnButtonResultListener listener) {
        this.mOnButtonResultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Has to run before the content view is attached, which DialogFragment does later with the
        // view from onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View root = inflater.inflate(TwUtils.addRInfo(activity, "layout", "tw_dialog_verify_agreement_login"), container, false);

        SpannableString text = new SpannableString(mText);
        // Names and URLs pair by index, so mUrls needs at least as many entries as mNames. Only
        // the first match of a name is linked: in "A and A", the name "A" links only the first A.
        // A name that is absent from the text is skipped.
        for (int i = 0; i < mNames.size(); i++) {
            int start = mText.indexOf(mNames.get(i));
            if (start == -1) {
                continue;
            }
            // Copied into a final local on each pass so every span opens its own page, not the
            // last one.
            final String url = mUrls.get(i);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", url));
                }
            }, start, start + mNames.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView textView = root.findViewById(TwUtils.addRInfo(activity, "id", "tw_verify_agreement_text"));
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        root.findViewById(TwUtils.addRInfo(activity, "id", "tw_verify_agreement_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnButtonResultListener.onAgree();
            }
        });
        return root;
    }
}
