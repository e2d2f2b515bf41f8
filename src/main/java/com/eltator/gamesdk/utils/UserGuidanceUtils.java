/*
 * Builds the clickable agreement sentence for a TextView from the names and URLs that
 * OneLoginLogic reloads, with each name opening its URL in TwCommonWebActivity. Also supplies a
 * span that draws text with an outline.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.onelogin.OneLoginLogic;

/**
 * The agreement text shown before login, and the outlined-text span it uses.
 */
public class UserGuidanceUtils {

    /**
     * 我已阅读并同意 and the cached agreement names, each a link to its page.
     */
    public static void handlerAgreementOnUserGuidance(final Activity activity, TextView textView) {
        OneLoginLogic logic = new OneLoginLogic();
        logic.initAgreement(activity);
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        // Names and URLs are read at the same index, because initAgreement fills the two lists in
        // step. With no agreements the text is the prefix alone.
        for (int i = 0; i < logic.getAgreementName().size(); i++) {
            final String url = logic.getAgreeUrl().get(i);
            // start is taken after the 和 separator, so each link covers only 《name》. For names A
            // and B the text is 我已阅读并同意《A》和《B》, with links from 7 to 10 and from 11 to 14.
            int start = text.append(i > 0 ? "和" : "").length();
            text.append("《").append(logic.getAgreementName().get(i)).append("》");
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", url));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans are drawn but do not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws its text as the Stroke widgets do: a #2B2A2B outline of tw_dp_2 first, then the fill
     * in the given colour.
     */
    public static class StrokeSpan extends ReplacementSpan {
        private final int mColor;
        private final int mStrokeWidth;

        public StrokeSpan(Context context, int color) {
            mColor = color;
            // getDimension gives pixels, and the cast drops the fraction.
            mStrokeWidth = (int) context.getResources().getDimension(TwUtils.addRInfo(context, "dimen", "tw_dp_2"));
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is that of the plain text, and fm is left as it is, so the outline neither
            // widens the span nor changes the line height.
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int oldColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(Color.parseColor("#2B2A2B"));
            canvas.drawText(text, start, end, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mColor);
            canvas.drawText(text, start, end, x, y, paint);
            // Only the colour is restored; the paint keeps the FILL style and this stroke width.
            paint.setColor(oldColor);
        }
    }
}
