/*
 * Lets the user crop a picture: onCreate decodes the source uri at reduced size into a
 * RotatableBitmap with its EXIF rotation, then adds a CropView. On size change the view works out
 * scale, the picture's shown rectangle and a centred frame of the asked ratio; drags move the
 * frame within that rectangle. Done maps the frame back to upright-picture pixels through scale
 * and shown, cuts that part out and writes it as a JPEG to the output uri. Every failure ends the
 * activity with result 404 and the exception under "error".
 */
package com.obvanor.tasty.business.common.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture turned upright by its EXIF orientation with a frame of the asked aspect ratio,
 * as large as fits; the user drags the frame, and done writes that part as a JPEG to the output uri.
 */
public class CropImageActivity extends LifecycleActivity implements View.OnClickListener {

    /**
     * Null when decoding failed; onDestroy checks for that before recycling.
     */
    private RotatableBitmap image;
    private Uri output;
    /** Picture and frame in view pixels; scale is view pixels per upright-picture pixel. */
    private final RectF shown = new RectF(), frame = new RectF();
    /**
     * Set in onSizeChanged; onClick divides by it, so the view must have been laid out first.
     */
    private float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        setupToolbar(R.id.cropimage_toolbar);
        findViewById(R.id.cropimage_btn_done).setOnClickListener(this);
        output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // On any failure the CropView is never added and the activity finishes at once through
        // fail.
        try {
            image = new RotatableBitmap(decode(getIntent().getData()), rotationOf(getIntent().getData()));
        } catch (Exception e) {
            fail(e);
            return;
        }
        ((ViewGroup) findViewById(R.id.cropimage_flyt_content)).addView(new CropView(this));
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides within 2048 pixels.
     */
    private Bitmap decode(Uri source) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the stream must be opened again for the real
        // decode.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles until the longer side fits; 4000×3000 stops at 2 and decodes as 2000×1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) throw new IllegalArgumentException("Not a picture: " + source);
        return bitmap;
    }

    private static int rotationOf(Uri source) {
        try {
            // A missing or unknown orientation tag falls through to 0.
            switch (new ExifInterface(source.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (Exception e) {
            // No EXIF data: the picture is taken as upright.
        }
        return 0;
    }

    private void fail(Exception e) {
        // The exception travels as a Serializable extra; 404 is the failure code ImageCropper's
        // callers check for.
        setResult(404, new Intent().putExtra("error", e));
        finish();
    }

    @Override
    public void onClick(View v) {
        Bitmap src = image.getBitmap();
        Matrix rotate = new Matrix();
        rotate.postRotate(image.getRotation());
        // The bitmap is rotated upright first, so frame offsets map straight onto its pixels.
        Bitmap upright = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), rotate, true);
        // Frame offsets divided by scale give upright pixels; with scale 0.54 and shown at
        // (0,690), frame (270,690,810,1230) gives x 500, y 0.
        int x = Math.max(0, Math.round((frame.left - shown.left) / scale));
        int y = Math.max(0, Math.round((frame.top - shown.top) / scale));
        // Width and height are capped at what remains past x and y, so rounding cannot cut beyond
        // the bitmap; the example gives 1000×1000.
        int w = Math.min(upright.getWidth() - x, Math.round(frame.width() / scale));
        int h = Math.min(upright.getHeight() - y, Math.round(frame.height() / scale));
        try {
            Bitmap cropped = Bitmap.createBitmap(upright, x, y, w, h);
            OutputStream out = getContentResolver().openOutputStream(output);
            // Quality 90 JPEG; the result carries the same output uri back.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (image != null) image.recycle();
    }

    private class CropView extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
        }

        /**
         * Fits the upright picture into the view and sets the frame to the largest centred
         * rectangle of the asked aspect ratio inside it.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio fits the whole picture; a 2000×1000 picture in a 1080×1920 view
            // gets 0.54, shown as 1080×540 centred vertically.
            scale = Math.min((float) w / image.getDisplayWidth(), (float) h / image.getDisplayHeight());
            float sw = image.getDisplayWidth() * scale, sh = image.getDisplayHeight() * scale;
            shown.set((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
            // Both aspect extras default to 1, giving a square frame.
            int ax = getIntent().getIntExtra("aspect_x", 1), ay = getIntent().getIntExtra("aspect_y", 1);
            // The frame takes the full width unless that would be too tall; in the example, 1:1
            // gives 540×540.
            float fw = Math.min(sw, sh * ax / ay), fh = fw * ay / ax;
            frame.set(shown.centerX() - fw / 2, shown.centerY() - fh / 2, shown.centerX() + fw / 2, shown.centerY() + fh / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The image's matrix is extended with scale and a shift to shown's corner, so the
            // bitmap is drawn over the same rectangle the crop maths uses.
            Matrix m = image.getDisplayMatrix();
            m.postScale(scale, scale);
            m.postTranslate(shown.left, shown.top);
            canvas.drawBitmap(image.getBitmap(), m, paint);
            // Four rectangles dim everything outside the frame, then the same paint, turned into a
            // white stroke, outlines it.
            Paint dim = new Paint();
            dim.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, dim);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
            dim.setColor(0xFFFFFFFF);
            dim.setStyle(Paint.Style.STROKE);
            dim.setStrokeWidth(2);
            canvas.drawRect(frame, dim);
        }

        /**
         * Dragging moves the frame, kept inside the picture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The move is clamped between the gaps to each edge of the picture, so the frame
                // can touch but never leave it.
                float dx = Math.max(shown.left - frame.left, Math.min(shown.right - frame.right, event.getX() - lastX));
                float dy = Math.max(shown.top - frame.top, Math.min(shown.bottom - frame.bottom, event.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, including the press, so the first move is measured from
            // where the finger went down.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true for the press keeps the following move events coming.
            return true;
        }
    }
}
