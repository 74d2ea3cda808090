package studio.zalrotia.callback;

/**
 * Receives the keypad's buttons from ActionClickListener: Cancel, Reset, Continue, a digit key's
 * code, and Done with the listener's status.
 */
public interface StateListener {
    void onCancel();

    void onReset();

    void onContinue();

    void onKey(int keyCode);

    void onDone(int status);
}
