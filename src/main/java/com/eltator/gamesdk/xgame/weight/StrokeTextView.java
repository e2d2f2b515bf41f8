/*
 * Text view that outlines its text by drawing it twice. It strokes the text in a fixed dark colour
 * at a width from the tw_dp_2 dimension, then fills it in the view's own text colours over that
 * stroke.
 */
package com.eltator.gamesdk.xgame.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class StrokeTextView extends TextView {
    /**
     * Saved text colours, restored after the stroke pass so the fill uses the view's real colours.
     */
    private ColorStateList oldColor;
    /**
     * 描边颜色
     */
    private int mStrokeColor;
    /**
     * 描边宽度
     */
    private int mStrokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        // Style attribute 0 means no default style beyond what the attributes and theme give.
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mStrokeColor = Color.parseColor("#2B2A2B");
        // Pixels for the current density, truncated, e.g. 4.5 px becomes 4.
        mStrokeWidth = (int) getResources().getDimension(TwUtils.addRInfo(getContext(),"dimen","tw_dp_2"));
    }




    @Override
    public void onDraw(Canvas canvas) {

        getPaint().setStyle(Paint.Style.STROKE);//描边
        getPaint().setStrokeWidth(mStrokeWidth);//画笔宽度
        oldColor = getTextColors();
        setTextColor(mStrokeColor);//描边颜色
        super.onDraw(canvas);

        getPaint().setStyle(Paint.Style.FILL);//恢复画笔
        setTextColor(oldColor);//恢复画笔颜色
        // Painted last, the fill hides the inner half of the stroke, leaving an outer outline.
        super.onDraw(canvas);

    }



}
