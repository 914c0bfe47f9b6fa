package unnamed;

/** An action that the widget runs. */
public interface WidgetActionCallback {
}
