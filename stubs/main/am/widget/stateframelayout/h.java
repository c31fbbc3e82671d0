// Stand-in for the widget library's OnStateClickListener under its ProGuard name (library not served).
package am.widget.stateframelayout;

public interface h extends StateClickListener {
}
