package studio.zalrotia.callback;

public interface MessageCallback {
    /**
     * Delivers a message code with day, month and week text; TimeMessageSender ignores the text
     * when the code is 0.
     */
    void send(int code, String day, String month, String week);
}
