/*
 * Oval shape for pre-Lollipop shadows. It draws a gradient circle shadowRadius wider than the
 * body, then the body filled with the drawable's paint, both centred in the host view rather than
 * in the shape bounds.
 */
package am.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

class ShadowOvalShape extends OvalShape {
    final MaterialProgressCircleImageView host;
    private RadialGradient gradient;
    private Paint shadowPaint = new Paint();
    private int diameter;

    public ShadowOvalShape(MaterialProgressCircleImageView host, int shadowRadius, int diameter) {
        super();
        this.host = host;
        this.host.shadowRadius = shadowRadius;
        this.diameter = diameter;
        // The gradient fades across its two colour stops over shadowRadius px from its centre and
        // clamps beyond that.
        this.gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, this.host.shadowRadius, new int[] { 0x3D000000, 0x00000000 }, null, Shader.TileMode.CLAMP);
        shadowPaint.setShader(this.gradient);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final int viewWidth = host.getWidth();
        final int viewHeight = host.getHeight();
        // A diameter of 80 and a shadowRadius of 7 give a shadow circle of radius 47 under a body
        // of radius 40.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + host.shadowRadius), shadowPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
    }
}
