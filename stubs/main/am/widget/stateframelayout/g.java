// Stand-in for the widget library's full state click listener under its ProGuard name (library not served).
package am.widget.stateframelayout;

public interface g extends h {
}
