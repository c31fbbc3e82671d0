// Stand-in for the widget library's tab strip item click listener under its ProGuard name (library
// not served).
package am.widget.a;

/**
 * c(position): an item other than the current one was clicked; d(position): the current item was
 * clicked again; e(position): an item was double-clicked.
 */
public interface e {
    void c(int position);

    void d(int position);

    void e(int position);
}
