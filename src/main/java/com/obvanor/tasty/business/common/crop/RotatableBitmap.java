/*
 * Pairs a bitmap with a rotation in degrees and derives its on-screen width and height and a
 * matrix that turns it about its centre.
 */
package com.obvanor.tasty.business.common.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotatableBitmap {

    private Bitmap bitmap;
    /**
     * Degrees, meant as multiples of 90. The constructor reduces the value modulo 360, so 450
     * becomes 90, but setRotation stores the value as given.
     */
    private int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getDisplayMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
            // rotated bounds. For 200x100 at 90 degrees it translates by (-100,-50), rotates, then
            // translates by (50,100), so the result fills a 100x200 box.
            m.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            m.postRotate(rotation);
            m.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return m;
    }

    public boolean isSideways() {
        // Odd multiples of 90 swap width and height: 90 gives 1 and 270 gives 3, so both are
        // sideways, while 180 gives 2 and is not.
        return ((rotation / 90) % 2) != 0;
    }

    public int getDisplayHeight() {
        if (bitmap != null) {
            return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
        }
        return 0;
    }

    public int getDisplayWidth() {
        if (bitmap != null) {
            return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
        }
        return 0;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // Cleared so that later size queries return 0 and the display matrix stays the
            // identity.
            bitmap = null;
        }
    }
}
