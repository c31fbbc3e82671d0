// Stand-in for the banner library's page holder under its ProGuard name (library not served).
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

/**
 * a(context) makes the page view; a(context, position, item) shows an item in it.
 */
public interface b<T> {
    View a(Context context);

    void a(Context context, int position, T item);
}
