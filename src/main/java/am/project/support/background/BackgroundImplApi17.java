/*
 * Adds no behaviour; calls resolve to BackgroundImplApi16 or BackgroundImplApi11.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(17)
class BackgroundImplApi17 extends BackgroundImplApi16 {
}
