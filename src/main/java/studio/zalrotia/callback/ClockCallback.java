package studio.zalrotia.callback;

public interface ClockCallback {
    /**
     * Delivers message code i with two hour digits and two minute digits as characters.
     */
    void sendClock(int i, char c, char c2, char c3, char c4);
}
