/*
 * Lays out StrokeTextView, StrokeButton and StrokeRadioButton and draws each into a 200 by 80
 * bitmap. After drawing, each paint must hold a 2 dp stroke width yet be back in FILL style, with
 * the red text colour unchanged. A radio button built with the two-argument constructor must still
 * become checked when tapped.
 */
package com.eltator.gamesdk.xgame.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrokeWidgetTest {

    @Test
    public void drawsTheStrokeAndKeepsItsTextColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Converts 2 dp to pixels: at density 1 the expected width is 2, at 1.5 it is 3, truncated
        // by the int casts.
        float density = activity.getResources().getDisplayMetrics().density;
        TextView[] widgets = {new StrokeTextView(activity), new StrokeButton(activity), new StrokeRadioButton(activity)};
        for (TextView widget : widgets) {
            widget.setText("登录");
            widget.setTextColor(Color.RED);
            widget.measure(200, 80);
            widget.layout(0, 0, 200, 80);
            widget.draw(new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)));

            // The paint is read after draw: the stroke width stays set while the style has
            // returned to FILL.
            assertEquals((int) (2 * density), (int) widget.getPaint().getStrokeWidth());
            assertEquals(Paint.Style.FILL, widget.getPaint().getStyle());
            assertEquals(Color.RED, widget.getCurrentTextColor());
        }

        // Built as a layout builds it, a radio button keeps its platform style: a tap checks it.
        StrokeRadioButton radio = new StrokeRadioButton(activity, null);
        activity.setContentView(radio);
        shadowOf(Looper.getMainLooper()).idle();
        // A down and an up at the same point make a click, which checks the radio button.
        radio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        radio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isChecked());
    }
}
