// Stand-in for the banner library's page indicator alignment under its ProGuard name (library not
// served).
package com.bigkoo.convenientbanner;

import android.view.Gravity;

public enum b_2 {
    /**
     * Only centred alignment here; the library also aligns the dots left or right.
     */
    CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    b_2(int gravity) {
        this.gravity = gravity;
    }
}
