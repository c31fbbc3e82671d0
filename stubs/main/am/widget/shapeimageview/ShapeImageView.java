// Stand-in for the widget library's ShapeImageView (library not served).
package am.widget.shapeimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView that keeps the aspect of a given image size, can be cut to a shape and draws a
 * state foreground over the image.
 */
public class ShapeImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int imageWidth, imageHeight;
    private b shape;
    private Drawable foreground;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * The size of the image to come; the view keeps its aspect (height from width).
     */
    public void a(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    public void setImageShape(final b shape) {
        this.shape = shape;
        if (Build.VERSION.SDK_INT >= 21) setShapeOutline();
        invalidate();
    }

    @TargetApi(21)
    private void setShapeOutline() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (shape != null) shape.a(ShapeImageView.this, outline);
            }
        });
    }

    public void setForeground(int resId) {
        if (foreground != null) foreground.setCallback(null);
        foreground = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (foreground != null) {
            foreground.setCallback(this);
            foreground.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(imageWidth, widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * imageHeight / imageWidth;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == null) {
            super.onDraw(canvas);
        } else {
            float density = getResources().getDisplayMetrics().density;
            shape.a(this, canvas, density, paint);
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            shape.a(this, canvas, maskPaint);
            canvas.restoreToCount(layer);
            shape.b(this, canvas, density, paint);
        }
        if (foreground != null) {
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null) foreground.setState(getDrawableState());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == foreground || super.verifyDrawable(who);
    }
}
