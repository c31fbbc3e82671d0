/*
 * Draws its bounds as a rectangle with only the top two corners rounded, by stretching the
 * rectangle downward so the bottom arcs fall outside; the Drawable and color given to the
 * constructor go to the superclass.
 */
package com.obvanor.tasty.business.customer.nearby.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

/**
 * 圆角Drawable
 */
public class RoundRectDrawable extends am.a.a_2 {

    private float radius = 0;
    private final RectF rect = new RectF();

    public RoundRectDrawable(Drawable bg, @ColorInt int disabledDark, float radius) {
        super(bg, disabledDark);
        this.radius = radius;
    }

    @Override
    protected void a(Canvas canvas, Paint paint) {
        // With bounds 200 px high and radius 8, the rect ends at 216, so the bottom arcs (208 to
        // 216) lie below the drawable.
        rect.set(getBounds());
        rect.bottom += radius * 2; // push the bottom corners out so only the top ones are rounded
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
