/*
 * Adds no behaviour; every call comes from BackgroundImplApi11.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(14)
class BackgroundImplApi14 extends BackgroundImplApi11 {
}
