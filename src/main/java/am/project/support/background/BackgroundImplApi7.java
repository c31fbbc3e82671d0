/*
 * Adds no behaviour; inherits the BaseBackgroundImpl fallbacks unchanged.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(7)
class BackgroundImplApi7 extends BaseBackgroundImpl {
}
