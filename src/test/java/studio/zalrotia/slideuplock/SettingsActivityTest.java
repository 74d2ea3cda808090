/*
 * Robolectric tests that drive the settings screen the way a user would. Each test launches it
 * from the manifest's launcher intent, clicks a row, and checks the dialog that came up, the
 * buttons on it, the values in ConfigPrefs, the activities and services the app started or
 * stopped, and the licence file. The helpers are static so that UnlockModeActivityTest can reuse
 * them. Every helper that acts on the screen ends with idle(), so any work the activity posts has
 * run before the next assertion.
 */
package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import studio.zalrotia.utils.ConfigPrefs;

/**
 * The tests share no fields. Each one builds its own activity, and any state carried across
 * launches within one test lives in ConfigPrefs or in the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static ActivityController<SettingsActivity> launchController() {
        // Asks the package manager for the launcher intent instead of building one directly, so
        // each test also checks that the manifest makes SettingsActivity the launcher activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible. The
        // idle that follows lets layout and any dialogs posted during those callbacks appear.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return controller;
    }

    static SettingsActivity launch() {
        return launchController().get();
    }

    /** Runs what is due and advances one frame, so layout passes and their barriers clear. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static void click(SettingsActivity activity, int id) {
        // Clicks the whole row rather than its switch, because the rows carry the listeners the
        // tests exercise. The idle lets the dialog or activity start that the click posts take
        // place.
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        // Returns the most recently shown AlertDialog, or null after ShadowAlertDialog.reset().
        // Tests reset before an action so that a dialog left over from an earlier step can't pass
        // for a new one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int which) {
        // getButton takes DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. The idle afterwards
        // lets the button's handler finish before anything is asserted.
        dialog.getButton(which).performClick();
        idle();
    }

    static Switch lockSwitch(SettingsActivity activity) {
        return (Switch) activity.findViewById(R.id.lock_service_switch);
    }

    static File snFile(SettingsActivity activity) {
        // The licence file lives at resource/sn under the app's external files directory. Tests
        // read it, plant damaged contents in it, and check whether it still exists.
        return new File(activity.getExternalFilesDir(null), "resource/sn");
    }

    static ShadowApplication app() {
        // Robolectric's shadow application records every service the app starts and stops. Its
        // getNextStartedService and getNextStoppedService return null once nothing is left to
        // report.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Skips the once-only notification-access prompt, as after a first open. */
    static SettingsActivity launchAfterFirstOpen() {
        ConfigPrefs.saveBoolean("REQUEST_NOTIFICATION_ACCESS", true);
        return launch();
    }

    @Test
    public void launcherIntentOpensSettingsWithItsRows() {
        SettingsActivity activity = launchAfterFirstOpen();
        // All eight rows must inflate. With no unlock_mode stored, the mode label reads "Slide".
        int[] rows = {R.id.layout_lock_service_settings, R.id.layout_unlock_mode_settings,
                R.id.layout_sound_effect_settings, R.id.layout_wallpaper_set_settings,
                R.id.layout_clock_format_settings, R.id.layout_immersive_settings,
                R.id.layout_buy_pro_settings, R.id.layout_share_app_settings};
        for (int row : rows) {
            assertNotNull(activity.findViewById(row));
        }
        assertEquals("Slide", ((TextView) activity.findViewById(R.id.unlock_mode_comments_text)).getText().toString());
    }

    @Test
    public void switchingTheLockOnIsRefusedByTheLicenceCheckAndSavesTheRefusal() throws Exception {
        SettingsActivity activity = launchAfterFirstOpen();
        // A refused check leaves the switch off but still clickable, saves service_enabled as
        // false, writes the licence file, and starts no service.
        click(activity, R.id.layout_lock_service_settings);
        assertEquals(activity.getString(R.string.licsence_check_dont_allow_net_ok), message(latestDialog()));
        assertFalse(lockSwitch(activity).isChecked());
        assertTrue(lockSwitch(activity).isClickable());
        assertFalse(ConfigPrefs.getBoolean("service_enabled"));
        // The saved file's bytes are passed through com.google.android.a.a.a.a.c, and the
        // resulting text must hold LicenseCode="561Lite". The text is also given as the assertion
        // message, so a failure prints what was found.
        String saved = new String(com.google.android.a.a.a.a.c(Files.readAllBytes(snFile(activity).toPath())));
        assertTrue(saved, saved.contains("LicenseCode=\"561Lite\""));
        assertNull(app().getNextStartedService());
    }

    @Test
    public void aSavedRefusalIsReadBackAndRefusedAgain() {
        SettingsActivity activity = launchAfterFirstOpen();
        click(activity, R.id.layout_lock_service_settings);
        // Clears the first click's dialog, so the dialog checked next can only come from the
        // second check, which reads the file the first one saved.
        ShadowAlertDialog.reset();
        click(activity, R.id.layout_lock_service_settings);
        // -102: the saved licence code is not the licensed one; the file stays.
        assertEquals(activity.getString(R.string.licsence_check_dont_allow_net_ok), message(latestDialog()));
        assertTrue(snFile(activity).exists());
        assertFalse(lockSwitch(activity).isChecked());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void aDamagedLicenceFileIsReportedAndDeleted() throws Exception {
        SettingsActivity activity = launchAfterFirstOpen();
        File sn = snFile(activity);
        // The resource directory does not exist until a check has written to it, so it must be
        // created before the file can be planted.
        sn.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sn)) {
            // Text that is not Base64 makes the check fail with -103. That shows the error code in
            // the dialog and deletes the file.
            out.write("%%% not base64 %%%".getBytes());
        }
        click(activity, R.id.layout_lock_service_settings);
        assertEquals("Licence check error: -103", message(latestDialog()));
        assertFalse(sn.exists());
        assertFalse(lockSwitch(activity).isChecked());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void aSecureSystemLockWarnsOnceAndItsButtonsUncheckOrOpenSecuritySettings() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // With a secure system lock, the click shows the close-system-lock warning before any
        // licence check.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        SettingsActivity activity = launchAfterFirstOpen();
        click(activity, R.id.layout_lock_service_settings);
        AlertDialog warning = latestDialog();
        assertEquals(activity.getString(R.string.close_system_lock_msg), message(warning));
        // The warning's positive button opens the system security settings for result under
        // request code 3270.
        press(warning, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, forResult.intent.getAction());
        assertEquals(3270, forResult.requestCode);
        // Back from the security settings the check runs again; the warning is not repeated, so
        // the licence check follows and refuses.
        ShadowAlertDialog.reset();
        // Delivers result code 0, which is Activity.RESULT_CANCELED, for the security-settings
        // request, just as returning from that screen would.
        shadowOf(activity).receiveResult(forResult.intent, 0, null);
        idle();
        assertEquals(activity.getString(R.string.licsence_check_dont_allow_net_ok), message(latestDialog()));

        // A fresh install: the warning's OK unchecks the switch.
        ConfigPrefs.saveBoolean("CLOSE_SYSTEM_DIALOG", false);
        click(activity, R.id.layout_lock_service_settings);
        warning = latestDialog();
        assertEquals(activity.getString(R.string.close_system_lock_msg), message(warning));
        // The negative button leaves the lock off and dismisses the warning.
        press(warning, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(lockSwitch(activity).isChecked());
        assertFalse(warning.isShowing());
    }

    @Test
    public void switchingTheRunningLockOffStopsTheService() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Fakes a running LockService so that the activity finds the lock running at launch and
        // shows the switch already checked.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), LockService.class);
        shadowOf(am).setServices(Collections.singletonList(running));
        SettingsActivity activity = launchAfterFirstOpen();
        assertTrue(lockSwitch(activity).isChecked());
        // One click while the lock runs turns the switch off, records a stop of LockService, and
        // saves service_enabled as false.
        click(activity, R.id.layout_lock_service_settings);
        assertFalse(lockSwitch(activity).isChecked());
        assertEquals(LockService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertFalse(ConfigPrefs.getBoolean("service_enabled"));
    }

    @Test
    public void clockFormatAndImmersiveSwitchesAreSavedAndRestored() {
        SettingsActivity activity = launchAfterFirstOpen();
        // Each row click flips its switch and saves it. After one click each, clock_24_format
        // holds 11 and immersive_mode holds true. A second activity in the same test reads these
        // back, and clicking again gives 10 and false.
        click(activity, R.id.layout_clock_format_settings);
        click(activity, R.id.layout_immersive_settings);
        assertEquals(11, ConfigPrefs.getInt("clock_24_format"));
        assertTrue(ConfigPrefs.getBoolean("immersive_mode"));
        SettingsActivity reopened = launch();
        assertTrue(((Switch) reopened.findViewById(R.id.clock_format_switch)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.immersive_comments_switch)).isChecked());
        click(reopened, R.id.layout_clock_format_settings);
        click(reopened, R.id.layout_immersive_settings);
        assertEquals(10, ConfigPrefs.getInt("clock_24_format"));
        assertFalse(ConfigPrefs.getBoolean("immersive_mode"));
    }

    @Test
    public void notificationAccessPromptShowsOnFirstOpenOnlyAndOpensListenerSettings() {
        // Launches without the REQUEST_NOTIFICATION_ACCESS flag, so the first-open prompt shows.
        // Its positive button opens the notification-listener settings for result under 3542.
        SettingsActivity activity = launch();
        AlertDialog prompt = latestDialog();
        assertEquals(activity.getString(R.string.request_notification_access), message(prompt));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", forResult.intent.getAction());
        assertEquals(3542, forResult.requestCode);
        ShadowAlertDialog.reset();
        // A second launch shows no dialog at all. That proves the first launch recorded that the
        // prompt had been shown.
        launch();
        assertNull(latestDialog());
    }

    @Test
    public void closingTheNotificationAccessPromptUnchecksTheLockSwitch() {
        SettingsActivity activity = launch();
        // Removing the listener lets the switch be checked without starting the lock-enabling
        // flow. That way, only the prompt's negative button can be what turns it back off.
        lockSwitch(activity).setOnCheckedChangeListener(null);
        lockSwitch(activity).setChecked(true);
        AlertDialog prompt = latestDialog();
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(lockSwitch(activity).isChecked());
    }

    @Test
    public void aboutShareAndBuyPro() {
        SettingsActivity activity = launchAfterFirstOpen();
        // Menu item 1106 opens the about dialog, and that dialog's layout holds the
        // licence-agreement text view.
        shadowOf(activity).clickMenuItem(1106);
        idle();
        AlertDialog about = latestDialog();
        assertNotNull(about.findViewById(R.id.tv_license_agreenment));
        press(about, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());

        click(activity, R.id.layout_share_app_settings);
        // Sharing starts a chooser that wraps an ACTION_SEND intent. The text is checked only by
        // its prefix and suffix, so the store host is not pinned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Try this lock screen: https://"));
        assertTrue(text.endsWith("details?id=studio.zalrotia.slideuplock"));

        click(activity, R.id.layout_buy_pro_settings);
        AlertDialog buy = latestDialog();
        assertEquals(activity.getString(R.string.buy_pro_text_pop_msg), message(buy));
        press(buy, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(buy.isShowing());
        // The share chooser was already taken at the earlier check, so null here means the
        // negative button started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.layout_buy_pro_settings);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button opens an ACTION_VIEW intent for the pro package's store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id=studio.zalrotia.slideuplockpro"));
    }

    @Test
    public void unlockModeLabelFollowsTheStoredModeAndBackClosesTheScreen() {
        // Storing 719521 before launch makes the mode label read "Password". A back key down
        // followed by a back key up must finish the activity.
        ConfigPrefs.saveInt("unlock_mode", 719521);
        SettingsActivity activity = launchAfterFirstOpen();
        assertEquals("Password", ((TextView) activity.findViewById(R.id.unlock_mode_comments_text)).getText().toString());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
