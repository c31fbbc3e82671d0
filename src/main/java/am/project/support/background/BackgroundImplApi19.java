/*
 * Adds no behaviour; inherits everything from BackgroundImplApi17 and its parents.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(19)
class BackgroundImplApi19 extends BackgroundImplApi17 {
}
