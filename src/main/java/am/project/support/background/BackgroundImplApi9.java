/*
 * Adds no behaviour; acts exactly like BackgroundImplApi7 and BaseBackgroundImpl.
 */
package am.project.support.background;

import android.annotation.TargetApi;

@TargetApi(9)
class BackgroundImplApi9 extends BackgroundImplApi7 {
}
