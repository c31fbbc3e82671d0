// Stand-in for the widget library's view-list pager adapter under its ProGuard name (library not
// served): the project's ViewListPagerAdapter.
package am.c;

import android.view.View;

import am.pager.ViewListPagerAdapter;

public class c extends ViewListPagerAdapter {
    public c(View... views) {
        super(views);
    }
}
