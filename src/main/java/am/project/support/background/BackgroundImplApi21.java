/*
 * Adds no behaviour; inherits everything from BackgroundImplApi19 and its parents.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(21)
class BackgroundImplApi21 extends BackgroundImplApi19 {
}
