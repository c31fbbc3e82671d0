/*
 * Shape for a ShapeImageView that draws a rectangle the size of the view with rounded top corners,
 * but only while the view holds a drawable; the other three overrides have empty bodies.
 * OperatorViewHolder installs it below API 21 with the card corner radius.
 */
package com.obvanor.tasty.business.customer.nearby.drawable;

import am.widget.shapeimageview.ShapeImageView;
import am.widget.shapeimageview.b;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 圆角形状 - 仅在有图像时绘制顶部圆角
 */
public class RoundRectShape extends b {

    private float radius = 0;
    private final RectF rect = new RectF();

    public RoundRectShape(float radius) {
        this.radius = radius;
    }

    @Override public void a(ShapeImageView iv, Canvas canvas, Paint paint) {
        // With no drawable nothing is drawn, so an empty image view gets no shape at all.
        if (iv.getDrawable() != null) {
            // The rect is rebuilt from the view's current width and height on every call, so it
            // follows size changes.
            rect.set(0, 0, iv.getWidth(), iv.getHeight());
            rect.bottom += radius * 2; // push the bottom corners out so only the top ones are rounded
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override public void a(ShapeImageView iv, Canvas canvas, float density, Paint paint) {

    }

    @Override public void b(ShapeImageView iv, Canvas canvas, float density, Paint paint) {

    }

    @Override public void a(ShapeImageView iv, Outline outline) {

    }


}
