// Stand-in for the widget library's ZxingScanView (library not served). No camera preview is
// built: opening reports an error through the listener (code 1 without camera permission, else 0).
package am.widget.zxingscanview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.Result;

public class ZxingScanView extends View {
    private d listener;
    private int errorCode = -1;

    /**
     * a(view): the scan could not start, see getErrorCode(); a(view, result, bitmap, scale): a
     * code was read.
     */
    public interface d {
        void a(ZxingScanView view);

        void a(ZxingScanView view, Result result, Bitmap bitmap, float scale);
    }

    public ZxingScanView(Context context) {
        super(context);
    }

    public ZxingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxingScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /**
     * Opens the scanner.
     */
    public void a() {
        // Granted permission still ends in an error (code 0); no scan runs, so the result callback
        // is never called.
        errorCode = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED ? 0 : 1;
        if (listener != null) listener.a(this);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        a();
    }
}
