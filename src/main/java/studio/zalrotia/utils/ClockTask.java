/*
 * Timer task that keeps a four-digit clock and a date line in sync with the current time. On each
 * tick it takes a fresh Calendar, builds the current digits and date strings, and compares them
 * with the text the views show. It reports any change through ClockCallback.sendClock and
 * MessageCallback.send. start must be called to schedule the task and create the first Calendar,
 * and run drops the Calendar after every tick. run executes on the Timer thread, so both callbacks
 * are invoked there.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import studio.zalrotia.callback.ClockCallback;
import studio.zalrotia.callback.MessageCallback;
import studio.zalrotia.slideuplock.MainApplication;
import studio.zalrotia.slideuplock.R;

public final class ClockTask extends  TimerTask {
    /**
     * Set by start and at the start of each tick; run clears and nulls it when the tick ends.
     */
    private Calendar calendar;

    private ClockCallback timeListener;

    private MessageCallback dateListener;
    
	private TextView hourTens;
	private TextView hourOnes;
	private TextView minuteTens;
	private TextView minuteOnes;

	/**
	 * Calendar.HOUR or Calendar.HOUR_OF_DAY: the field read for the hour digits.
	 */
	private int hourField;
	
    private TextView monthView;
    private TextView weekdayView;
    private TextView dayView;

	/**
	 * Created by start; null until then.
	 */
	public Timer timer;

	/**
	 * Scores how many trailing clock positions changed, from 0 to 4: a mismatch at a higher
	 * position also counts each lower position that still matches. Example: the views show 12:59
	 * and digits hold 13:00; minute ones, minute tens and hour ones each add 1 and hour tens
	 * matches, giving 3. Returns 0 when digits or any view is null. The three views other than
	 * hour tens must hold at least one character.
	 */
	public final int countMismatches(char[] digits) {
		if (digits == null || minuteOnes == null || minuteTens == null || hourOnes == null || hourTens == null) return 0;
		char minute_ones = minuteOnes.getText().charAt(0);
		char minute_tens = minuteTens.getText().charAt(0);
		char hour_ones = hourOnes.getText().charAt(0);
		// An empty hour-tens view reads as a space, the same char currentTimeDigits puts there for
		// one-digit 12-hour times.
		char hour_tens = (hourTens.getText().equals("")) ? ' ' : hourTens.getText().charAt(0);

		int count = 0;
		if (digits[3] != minute_ones) //third
			count++;
		if (digits[2] != minute_tens) {  //second
			if (digits[3] == minute_ones) count++;
			count++;
		}
		if (digits[1] != hour_ones) {  //first
			if (digits[3] == minute_ones) count++;
			if (digits[2] == minute_tens) count++;
			count++;
		}
		if (digits[0] != hour_tens) {  //initial
			if (digits[3] == minute_ones) count++;
			if (digits[2] == minute_tens) count++;
			if (digits[1] == hour_ones) count++;
			count++;
		}
		// Caps the result at 4: for example, if only minute tens and hour ones differ, the score
		// is already 2 + 2 = 4.
		return (count > 4) ? 4 : count;
	}

    /**
     * Clock-only form: the date views and dateListener stay null, so run keeps date_count at 0 and
     * never calls send.
     */
    public ClockTask(ClockCallback timeListener,TextView hourTensView, TextView hourOnesView, TextView minuteTensView, TextView minuteOnesView, int hourField) {
        this.timeListener = timeListener;
        this.hourTens = hourTensView;
        this.hourOnes = hourOnesView;
        this.minuteTens = minuteTensView;
        this.minuteOnes = minuteOnesView;
        this.hourField = hourField;
    }

    public ClockTask(ClockCallback listener,
                     MessageCallback dateListener,
                     TextView weekday,
                     TextView month,
                     TextView day,
                     TextView hourTensView,
                     TextView hourOnesView,
                     TextView minuteTensView,
                     TextView minuteOnesView,
                     int hourField) {
        this.timeListener = listener;
        this.dateListener = dateListener;
        this.hourTens = hourTensView;
        this.hourOnes = hourOnesView;
        this.minuteTens = minuteTensView;
        this.minuteOnes = minuteOnesView;
        this.weekdayView = weekday;
        this.monthView = month;
        this.dayView = day;
        this.hourField = hourField;
    }

	/**
	 * Creates and schedules the Timer only once; the first run follows after 1000 ms and then
	 * repeats every 500 ms.
	 */
	public final void start() {
		if(timer == null){
			timer = new Timer();
			timer.schedule(this,1000,500);
		}
		if (calendar ==null){
			calendar = Calendar.getInstance();
		}
	}
	
	/**
	 * Returns hour tens, hour ones, minute tens and minute ones as chars read from calendar.
	 */
	public final char[] currentTimeDigits() {
		char[] results = new char[4];
		// With no Calendar, only slot 0 is set, to a space; slots 1 to 3 keep the char value 0.
		if(calendar == null){
			results[0] = ' ';
			return results;
		}
		String hour = String.valueOf(calendar.get(this.hourField));
		// 24-hour mode pads with a zero, so hour 7 gives '0','7'.
		if (hourField == Calendar.HOUR_OF_DAY) {
			if (hour.length() == 2) {
				results[0] = hour.charAt(0);
				results[1] = hour.charAt(1);
			} else {
				results[0] = '0';
				results[1] = hour.charAt(0);
			}
		}else if(hourField == Calendar.HOUR){
			if (hour.length() == 2) {
				results[0] = hour.charAt(0);
				results[1] = hour.charAt(1);
			}
			else if(hour.charAt(0) == '0'){
				results[0] = '1';
				results[1] = '2';
			} else {
				results[0] = ' ';
				results[1] = hour.charAt(0);
			}
		}
		// Minutes always pad to two digits: 5 gives '0','5'. If hourField is neither HOUR nor
		// HOUR_OF_DAY, slots 0 and 1 were left as char value 0.
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		if (minute.length() == 2) {
			results[2] = minute.charAt(0);
			results[3] = minute.charAt(1);
		} else {
			results[2] = '0';
			results[3] = minute.charAt(0);
		}
		return results;
	}
	
	/**
	 * Returns the unpadded day of month, the full month name and the short weekday name, in that
	 * order, from string resources. calendar must be set, which run ensures.
	 */
	public final String[] currentDateStrings(){
		String[] results = new String[3];
		// MONTH counts from 0, so +1 lines it up with the Calendar.X+1 cases below; DAY_OF_WEEK
		// counts Sunday as 1, hence the -1.
		final int[] dateFields = new int[]{calendar.get(Calendar.DATE),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_WEEK)-1};
		final Context context= MainApplication.getInstance().getApplicationContext();
		// day of week counted from 0 (Sunday)
		switch (dateFields[2]) {
			case 0:
				results[2] = context.getResources().getString(R.string.Sunday_simple_up);
				break;
			case 1:
				results[2] = context.getResources().getString(R.string.Monday_simple_up);
				break;
			case 2:
				results[2] = context.getResources().getString(R.string.Tuesday_simple_up);
				break;
			case 3:
				results[2] = context.getResources().getString(R.string.Wednesday_simple_up);
				break;
			case 4:
				results[2] = context.getResources().getString(R.string.Thursday_simple_up);
				break;
			case 5:
				results[2] = context.getResources().getString(R.string.Friday_simple_up);
				break;
			case 6:
				results[2] = context.getResources().getString(R.string.Saturday_simple_up);
				break;
		}
		switch (dateFields[1]) {
			case Calendar.JANUARY+1:
				results[1] = context.getResources().getString(R.string.January_full_up);
				break;
			case Calendar.FEBRUARY+1:
				results[1] = context.getResources().getString(R.string.February_full_up);
				break;
			case Calendar.MARCH+1:
				results[1] = context.getResources().getString(R.string.March_full_up);
				break;
			case Calendar.APRIL+1:
				results[1] = context.getResources().getString(R.string.April_full_up);
				break;
			case Calendar.MAY+1:
				results[1] = context.getResources().getString(R.string.May_full_up);
				break;
			case Calendar.JUNE+1:
				results[1] = context.getResources().getString(R.string.June_full_up);
				break;
			case Calendar.JULY+1:
				results[1] = context.getResources().getString(R.string.July_full_up);
				break;
			case Calendar.AUGUST+1:
				results[1] = context.getResources().getString(R.string.August_full_up);
				break;
			case Calendar.SEPTEMBER+1:
				results[1] = context.getResources().getString(R.string.September_full_up);
				break;
			case Calendar.OCTOBER+1:
				results[1] = context.getResources().getString(R.string.October_full_up);
				break;
			case Calendar.NOVEMBER+1:
				results[1] = context.getResources().getString(R.string.November_full_up);
				break;
			case Calendar.DECEMBER+1:
				results[1] = context.getResources().getString(R.string.December_full_up);
				break;
		}
		results[0] = String.valueOf(dateFields[0]);
		return results;
	}
	
	@Override
	public final void run() {
		if (calendar == null){
			calendar = Calendar.getInstance();
		}
		final char[] digits = currentTimeDigits();
		final String[] dateStrings = currentDateStrings();
		// count is 0 when the shown digits already match the current time.
		final int count = countMismatches(digits);
		int date_count = 0;
		if(weekdayView!=null && dayView!=null && monthView!=null) {
			final String weekday = weekdayView.getText().toString();
			final String month  = monthView.getText().toString();
			final String day   = dayView.getText().toString();
			// date_count starts at 4, or at 5 when the day differs. Each later mismatch adds 1,
			// plus 1 for each lower field that also differs. Example: only the day changed gives
			// 5; day and weekday changed gives 5 + 1 + 1 = 7.
			date_count = dateStrings[0].equals(day)? 4:5;
			if (!(dateStrings[2].equals(weekday))) {
				if (!(dateStrings[0].equals(day))) date_count++;
				date_count++;
			}
			if (!(dateStrings[1].equals(month))) {
				if (!(dateStrings[0].equals(day))) date_count++;
				if (!(dateStrings[2].equals(weekday))) date_count++;
				date_count++;
			}
			// Caps the result at 7.
			if(date_count > 7) date_count = 7;
			// A value of 4 means all three fields match, so it becomes 0 and no date update is
			// sent.
			if(date_count == 4) date_count = 0;
		}
		// The callbacks fire only on a change. dateListener is reached only when all three date
		// views exist, so the clock-only constructor never needs it.
		if (count != 0) this.timeListener.sendClock(count, digits[0], digits[1], digits[2], digits[3]);
		if (date_count != 0) this.dateListener.send(date_count, dateStrings[0],dateStrings[1],dateStrings[2]);
		// Clearing and dropping the Calendar makes the next tick build a new one holding the
		// current time.
		if(calendar!=null){
			calendar.clear();
			calendar  = null;
		}
	}
}
