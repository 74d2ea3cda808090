package studio.zalrotia.callback;

/**
 * Receives lock state changes; the Code variants also carry a numeric action code.
 */
public interface StateListener {
    void onAction();

    void onRelease();

    void onDismiss();

    void onActionCode(int i);

    void onReleaseCode(int i);
}
