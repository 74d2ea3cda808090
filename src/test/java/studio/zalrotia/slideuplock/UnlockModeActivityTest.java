/*
 * Tests the path from the settings screen into the unlock-mode screen, and from there into PIN
 * entry, sound effects and back again. Robolectric only records the activities an app starts. So
 * open() builds each child from the intent its parent recorded, and returnResult() feeds the
 * child's result code back to the parent by hand, which lets a test follow each step of the result
 * chain. Stored values are checked through ConfigPrefs, and the shared launch, dialog and idle
 * helpers come from SettingsActivityTest.
 */
package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.zalrotia.slideuplock.SettingsActivityTest.idle;
import static studio.zalrotia.slideuplock.SettingsActivityTest.latestDialog;
import static studio.zalrotia.slideuplock.SettingsActivityTest.launchAfterFirstOpen;
import static studio.zalrotia.slideuplock.SettingsActivityTest.press;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import studio.zalrotia.utils.ConfigPrefs;

@RunWith(RobolectricTestRunner.class)
public class UnlockModeActivityTest {
    /**
     * The pin_code value that entering 1, 2, 3, 4 twice saves, as
     * settingAPinFromSwipeModeSwitchesToPasswordMode checks.
     */
    private static final int PIN_1234 = LockActivityTest.PIN_1234;

    /** Starts the activity that parent asked for, from the intent it sent. */
    static <T extends Activity> T open(Activity parent, Class<T> type, int requestCode) {
        // Takes the parent's next start-for-result and asserts its class and request code, so a
        // wrong screen or code fails here. The child is then built from that same intent, so it
        // receives the extras the parent put on it.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T child = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return child;
    }

    /** Hands the finished child's result back to parent under requestCode. */
    static void returnResult(Activity parent, Activity child, int requestCode) {
        assertTrue(child.isFinishing());
        // Only the result code travels back. The data intent is always null, so the parent must
        // not depend on extras in the result.
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), null);
        idle();
    }

    static void tap(Activity activity, int... ids) {
        // Clicks every id first and idles once at the end. Handlers that post work run only after
        // the last click.
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        idle();
    }

    static void typePin(PasswordSettingActivity pin, int... digits) {
        int[] keys = {R.id.rl_num_0_pwd_setting, R.id.rl_num_1_pwd_setting, R.id.rl_num_2_pwd_setting,
                R.id.rl_num_3_pwd_setting, R.id.rl_num_4_pwd_setting, R.id.rl_num_5_pwd_setting,
                R.id.rl_num_6_pwd_setting, R.id.rl_num_7_pwd_setting, R.id.rl_num_8_pwd_setting,
                R.id.rl_num_9_pwd_setting};
        for (int digit : digits) {
            // Each digit indexes the key table, so 3 taps the key for 3. A value outside 0 to 9
            // throws an ArrayIndexOutOfBoundsException.
            tap(pin, keys[digit]);
        }
    }

    static int dots(PasswordSettingActivity pin) {
        // Counts the dot views in the display row, which is how many digits the screen shows as
        // entered.
        return ((LinearLayout) pin.findViewById(R.id.ll_num_display_pwd_setting)).getChildCount();
    }

    static String prompt(PasswordSettingActivity pin) {
        return ((TextView) pin.findViewById(R.id.tv_password_set_comments_pwd_setting)).getText().toString();
    }

    static void back(Activity activity) {
        // Calls onKeyDown directly with only a key-down event, so the activity's own back handling
        // decides the result code.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void waitASecond() {
        // Advances the main looper's clock by a second, so the delayed reset of an error prompt
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String label(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.unlock_mode_comments_text)).getText().toString();
    }

    static UnlockModeActivity openUnlockMode(SettingsActivity settings) {
        // The unlock-mode row starts UnlockModeActivity for result under 61441.
        tap(settings, R.id.layout_unlock_mode_settings);
        return open(settings, UnlockModeActivity.class, 61441);
    }

    static void savePin(int pin) {
        // Puts the stored settings into password mode with the given PIN. It must run before
        // launch, since the screens read these values when they open.
        ConfigPrefs.saveInt("unlock_mode", 719521);
        ConfigPrefs.saveInt("pin_code", pin);
    }

    @Test
    public void unlockModeRowOpensTheScreenMarkingSwipeByDefault() {
        UnlockModeActivity mode = openUnlockMode(launchAfterFirstOpen());
        // Opening the screen with no mode stored leaves unlock_mode at 699041, with the swipe
        // comment shown and the password comment hidden.
        assertEquals(699041, ConfigPrefs.getInt("unlock_mode"));
        assertEquals(View.VISIBLE, mode.findViewById(R.id.tv_slide_unlock_mode_comments_text).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.tv_password_unlock_mode_comments_text).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void settingAPinFromSwipeModeSwitchesToPasswordMode() {
        SettingsActivity settings = launchAfterFirstOpen();
        UnlockModeActivity mode = openUnlockMode(settings);
        tap(mode, R.id.rl_password_unlock_mode);
        PasswordSettingActivity pin = open(mode, PasswordSettingActivity.class, 3545);
        typePin(pin, 1, 2, 3, 4, 5, 6, 7);
        // Seven digits typed leave six dots, so the display stops accepting digits after six.
        assertEquals(6, dots(pin));
        // A dot's text is as large as its dimension, with the screen density applied once.
        TextView dot = (TextView) ((LinearLayout) pin.findViewById(R.id.ll_num_display_pwd_setting)).getChildAt(0);
        // Running at xhdpi, where density is not 1, means a dot text size that had density applied
        // twice would fail this check.
        assertEquals(pin.getResources().getDimension(R.dimen.num_display_size), dot.getTextSize(), 0.01f);
        tap(pin, R.id.rl_reset_pwd_setting);
        assertEquals(0, dots(pin));
        typePin(pin, 1, 2, 3, 4);
        tap(pin, R.id.rl_continue_pwd_setting);
        // The first Continue with 1234 asks for the PIN again and clears the display, and nothing
        // is saved yet.
        assertEquals(pin.getString(R.string.password_input_twice_comments_text), prompt(pin));
        assertEquals(0, dots(pin));
        typePin(pin, 1, 2, 3, 4);
        tap(pin, R.id.rl_continue_pwd_setting);
        // A matching second entry finishes with result 17 and saves password mode with the new
        // PIN. UnlockModeActivity passes this on as 3583, and the settings label then reads
        // "Password".
        assertEquals(17, shadowOf(pin).getResultCode());
        assertEquals(719521, ConfigPrefs.getInt("unlock_mode"));
        assertEquals(PIN_1234, ConfigPrefs.getInt("pin_code"));
        returnResult(mode, pin, 3545);
        assertEquals(3583, shadowOf(mode).getResultCode());
        returnResult(settings, mode, 61441);
        assertEquals("Password", label(settings));
    }

    @Test
    public void aMismatchedOrEmptyEntryIsRefusedAndThePromptComesBack() {
        SettingsActivity settings = launchAfterFirstOpen();
        UnlockModeActivity mode = openUnlockMode(settings);
        tap(mode, R.id.rl_password_unlock_mode);
        PasswordSettingActivity pin = open(mode, PasswordSettingActivity.class, 3545);
        tap(pin, R.id.rl_continue_pwd_setting);
        // Continue with no digits shows the empty-input message. A second later the prompt for the
        // current step returns.
        assertEquals(pin.getString(R.string.password_input_not_is_empty_comments_text), prompt(pin));
        waitASecond();
        assertEquals(pin.getString(R.string.password_input_default_comments_text), prompt(pin));

        typePin(pin, 1, 2, 3, 4);
        tap(pin, R.id.rl_continue_pwd_setting);
        tap(pin, R.id.rl_continue_pwd_setting);
        // An empty entry on the second step also shows the empty-input message, but then falls
        // back to the repeat prompt rather than the first one.
        assertEquals(pin.getString(R.string.password_input_not_is_empty_comments_text), prompt(pin));
        waitASecond();
        assertEquals(pin.getString(R.string.password_input_twice_comments_text), prompt(pin));

        typePin(pin, 1, 2, 3);
        tap(pin, R.id.rl_continue_pwd_setting);
        // A mismatched repeat keeps the screen open, clears the dots and saves nothing. The first
        // entry is kept, so typing 1234 afterwards still matches.
        assertEquals(pin.getString(R.string.password_input_wrong_comments_text), prompt(pin));
        assertFalse(pin.isFinishing());
        waitASecond();
        assertEquals(pin.getString(R.string.password_input_twice_comments_text), prompt(pin));
        assertEquals(0, dots(pin));
        assertEquals(699041, ConfigPrefs.getInt("unlock_mode"));

        typePin(pin, 1, 2, 3, 4);
        tap(pin, R.id.rl_continue_pwd_setting);
        assertEquals(17, shadowOf(pin).getResultCode());
    }

    @Test
    public void pinModeAsksForTheCurrentPinFirst() {
        savePin(PIN_1234);
        UnlockModeActivity mode = openUnlockMode(launchAfterFirstOpen());
        // In password mode, the unlock-mode screen starts a current-PIN check under 3537 as soon
        // as it opens, without any tap.
        PasswordSettingActivity check = open(mode, PasswordSettingActivity.class, 3537);
        typePin(check, 9);
        tap(check, R.id.rl_continue_pwd_setting);
        assertEquals(check.getString(R.string.password_input_wrong_comments_text), prompt(check));
        assertFalse(check.isFinishing());
        waitASecond();
        // The same digits in another order.
        typePin(check, 4, 3, 2, 1);
        tap(check, R.id.rl_continue_pwd_setting);
        assertFalse(check.isFinishing());
        waitASecond();
        typePin(check, 1, 2, 3, 4);
        tap(check, R.id.rl_continue_pwd_setting);
        // The right PIN finishes with 273. UnlockModeActivity stays open after receiving it.
        assertEquals(273, shadowOf(check).getResultCode());
        returnResult(mode, check, 3537);
        assertFalse(mode.isFinishing());
    }

    @Test
    public void changingThePinInPinModeSavesTheNewOne() {
        savePin(PIN_1234);
        SettingsActivity settings = launchAfterFirstOpen();
        UnlockModeActivity mode = openUnlockMode(settings);
        // Takes and discards the automatic current-PIN request, so that the next open() sees the
        // request the password row starts under 3543.
        shadowOf(mode).getNextStartedActivityForResult();
        tap(mode, R.id.rl_password_unlock_mode);
        PasswordSettingActivity pin = open(mode, PasswordSettingActivity.class, 3543);
        typePin(pin, 9, 9);
        tap(pin, R.id.rl_continue_pwd_setting);
        typePin(pin, 9, 9);
        tap(pin, R.id.rl_continue_pwd_setting);
        assertEquals(1, shadowOf(pin).getResultCode());
        // The expected value works out as 11429 % 25 = 4, then (-26 + 4) * 26 + 4 = -568. That is
        // the value saved after entering 9, 9 twice, and the screen finishes with result 1.
        assertEquals((-1 * 26 + 11429 % 25) * 26 + 11429 % 25, ConfigPrefs.getInt("pin_code"));
        returnResult(mode, pin, 3543);
        assertEquals(3583, shadowOf(mode).getResultCode());
    }

    @Test
    public void goingBackToSwipeAsksFirstAndRefreshesSettings() {
        savePin(PIN_1234);
        SettingsActivity settings = launchAfterFirstOpen();
        UnlockModeActivity mode = openUnlockMode(settings);
        tap(mode, R.id.rl_slide_unlock_mode);
        // The swipe row asks for confirmation first. The negative button keeps password mode and
        // leaves the screen open.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(719521, ConfigPrefs.getInt("unlock_mode"));
        assertFalse(mode.isFinishing());
        tap(mode, R.id.rl_slide_unlock_mode);
        // The positive button restores 699041 and finishes with 3583. Once that result reaches
        // settings, the label reads "Slide".
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(699041, ConfigPrefs.getInt("unlock_mode"));
        assertEquals(3583, shadowOf(mode).getResultCode());
        returnResult(settings, mode, 61441);
        assertEquals("Slide", label(settings));
    }

    @Test
    public void backOnEachPinScreenCancelsAndUnlockModeReturnsCancelled() {
        // Each pair is a password_setting_status extra and the result code that back gives for it.
        // For example, status 699 gives 3. Whichever one returns under 3545, UnlockModeActivity
        // finishes with 3580, the same code its own back key gives.
        int[][] cases = {{698, 51}, {699, 3}, {700, 819}};
        for (int[] c : cases) {
            UnlockModeActivity mode = Robolectric.buildActivity(UnlockModeActivity.class).setup().get();
            PasswordSettingActivity pin = Robolectric.buildActivity(PasswordSettingActivity.class,
                    new android.content.Intent().putExtra("password_setting_status", c[0])).setup().get();
            back(pin);
            assertEquals(c[1], shadowOf(pin).getResultCode());
            returnResult(mode, pin, 3545);
            assertEquals(3580, shadowOf(mode).getResultCode());
        }
        UnlockModeActivity mode = Robolectric.buildActivity(UnlockModeActivity.class).setup().get();
        back(mode);
        assertEquals(3580, shadowOf(mode).getResultCode());
    }

    @Test
    public void soundEffectSwitchesStartOnAndRowTapsFlipThem() {
        SettingsActivity settings = launchAfterFirstOpen();
        tap(settings, R.id.layout_sound_effect_settings);
        // The sound-effect row starts SoundEffectActivity for result under 864193.
        SoundEffectActivity sound = open(settings, SoundEffectActivity.class, 864193);
        Switch lock = (Switch) sound.findViewById(R.id.st_lock_sound_effect);
        Switch unlock = (Switch) sound.findViewById(R.id.st_unlock_sound_effect);
        assertTrue(lock.isChecked());
        assertTrue(unlock.isChecked());
        // Each row tap flips only its own switch and the value saved for it, so turning the lock
        // sound off leaves the unlock sound on. A third tap turns the lock sound back on.
        tap(sound, R.id.rl_lock_sound_effect);
        assertFalse(ConfigPrefs.getBoolean("lock_sound_effect"));
        assertTrue(ConfigPrefs.getBoolean("unlock_sound_effect"));
        tap(sound, R.id.rl_unlock_sound_effect);
        assertFalse(ConfigPrefs.getBoolean("unlock_sound_effect"));
        tap(sound, R.id.rl_lock_sound_effect);
        assertTrue(lock.isChecked());
        assertTrue(ConfigPrefs.getBoolean("lock_sound_effect"));
        back(sound);
        assertTrue(sound.isFinishing());
    }
}
