// Stand-in for the widget library's rating change listener under its ProGuard name (library not served).
package am.widget.drawableratingbar;

/**
 * Told when the user changes a DrawableRatingBar by touch: first a(rating), then a(rating, 1).
 */
public interface e {
    void a(int rating);

    void a(int rating, int fromUser);
}
