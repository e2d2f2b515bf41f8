/*
 * Radio button whose label is drawn twice for an outlined look. A stroke pass uses a fixed dark
 * colour and a width from the tw_dp_2 dimension, and then a fill pass uses the button's own text
 * colours, so checked and pressed colour states still apply to the fill.
 */
package com.eltator.gamesdk.xgame.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.eltator.gamesdk.utils.TwUtils;

public class StrokeRadioButton extends RadioButton {
    /**
     * Keeps the current text colours across the stroke pass so they can be put back for the fill.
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

    public StrokeRadioButton(Context context) {
        this(context, null);
    }

    public StrokeRadioButton(Context context, AttributeSet attrs) {
        // radioButtonStyle keeps the platform check mark and padding.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public StrokeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mStrokeColor = Color.parseColor("#2B2A2B");
        // Dimension in pixels for this density, truncated by the cast, e.g. 2.75 px becomes 2.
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
        // Fill drawn over the stroke leaves only the outer half of the stroke width visible.
        super.onDraw(canvas);

    }

}
