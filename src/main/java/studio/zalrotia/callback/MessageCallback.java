package studio.zalrotia.callback;

public interface MessageCallback {
    /**
     * Delivers message code i with day, month and week text; TimeMessageSender ignores the text
     * when i is 0.
     */
    void send(int i, String str, String str2, String str3);
}
