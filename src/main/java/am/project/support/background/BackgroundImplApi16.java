/*
 * From API 16, sets backgrounds with View.setBackground; memory and heap queries come from
 * BackgroundImplApi11.
 */
package am.project.support.background;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;

@TargetApi(16)
class BackgroundImplApi16 extends BackgroundImplApi14 {
    @Override
    public void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
