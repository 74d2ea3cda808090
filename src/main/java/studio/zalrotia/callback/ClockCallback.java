package studio.zalrotia.callback;

public interface ClockCallback {
    /**
     * Delivers the number of changed digits with two hour digits and two minute digits as
     * characters.
     */
    void sendClock(int changedDigits, char h0, char h1, char m0, char m1);
}
