// Stand-in for the widget library's line drawable under its other ProGuard name (library not served).
package am.a;

public class e extends am.drawable.e {
    public e(int background, int lineColor, int lineWidth, int gravity) {
        super(background, lineColor, lineWidth, gravity);
    }
}
