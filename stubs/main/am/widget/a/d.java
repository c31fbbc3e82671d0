// Stand-in for the widget library's tab strip change listener under its ProGuard name (library not
// served).
package am.widget.a;

/**
 * a(position): the pager came to rest on a page. a(from, to, progress): moving forward from the
 * current page; b(from, to, progress): moving back. progress runs 0 to 1.
 */
public interface d {
    void a(int position);

    void a(int from, int to, float progress);

    void b(int from, int to, float progress);
}
