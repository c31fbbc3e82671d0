// Stand-in for the widget library's state click listener (library not served).
package am.widget.stateframelayout;

/**
 * Clicks on a StateFrameLayout's state views: a normal, b loading, c empty, d error.
 */
public interface StateClickListener {
    default void a(StateFrameLayout layout) {}

    default void b(StateFrameLayout layout) {}

    default void c(StateFrameLayout layout) {}

    void d(StateFrameLayout layout);
}
