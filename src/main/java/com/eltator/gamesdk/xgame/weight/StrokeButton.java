/*
 * Button that draws its text twice to get an outlined look. The first pass strokes the glyphs in a
 * fixed dark colour at a width from the tw_dp_2 dimension, and the second pass fills them in the
 * button's own text colours on top.
 */
package com.eltator.gamesdk.xgame.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.eltator.gamesdk.utils.TwUtils;

public class StrokeButton extends Button {

    /**
     * Holds the button's own text colours during onDraw, so they can be restored after the stroke
     * pass.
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

    public StrokeButton(Context context) {
        this(context, null);
    }

    public StrokeButton(Context context, @Nullable AttributeSet attrs) {
        // Passing buttonStyle keeps the platform button styling.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StrokeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mStrokeColor = Color.parseColor("#2B2A2B");
        // getDimension gives pixels for the current density, and the cast truncates, e.g. 3.5 px
        // becomes 3.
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
        // The fill covers the inner half of each stroke, so only the outer half shows as an
        // outline.
        super.onDraw(canvas);

    }



}
