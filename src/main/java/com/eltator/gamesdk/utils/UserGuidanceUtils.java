package com.eltator.gamesdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * The agreement text shown before login, and the outlined-text span it uses.
 */
public class UserGuidanceUtils {

    /**
     * Draws its text as the Stroke widgets do: a #2B2A2B outline of tw_dp_2 first, then the fill
     * in the given colour.
     */
    public static class StrokeSpan extends ReplacementSpan {
        private final int mColor;
        private final int mStrokeWidth;

        public StrokeSpan(Context context, int color) {
            mColor = color;
            mStrokeWidth = (int) context.getResources().getDimension(TwUtils.addRInfo(context, "dimen", "tw_dp_2"));
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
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
            paint.setColor(oldColor);
        }
    }
}
